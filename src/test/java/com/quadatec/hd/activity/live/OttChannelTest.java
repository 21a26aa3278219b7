/*
 * Tests for the OTT tab in Desktop: switching channels, the full-size toggle, volume, leaving
 * during load and a refused payment. open() signs in, clicks banner cell 6 and keeps the Desktop,
 * the OttChannel activity and its SegmentOtt channel strip in fields. It then waits until the
 * video view's path is the first channel's HLS address from StandIns.bo. Every test except the
 * loading one starts from that playing state and checks effects through the shadows of VideoView,
 * AudioManager and AlertDialog.
 */
package com.quadatec.hd.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.view.SegmentOtt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandIns;

public class OttChannelTest extends AppTest {

	Desktop desktop;
	OttChannel ott;
	SegmentOtt strip;

	/** Desktop's tab 6, once its first channel plays. */
	void open() {
		desktop = Robolectric.buildActivity(Desktop.class, signIn("8001000000000001", "123456")).setup().get();
		desktop.isExit = false;
		((GridView) desktop.findViewById(R.id.gridv_banner)).performItemClick(null, 6, 6);
		ott = (OttChannel) desktop.getLocalActivityManager().getActivity("OttChannel");
		strip = (SegmentOtt) ott.findViewById(R.id.segment);
		idleUntil("first channel", () -> playing("OTT00000000000000001"));
	}

	boolean playing(String channelId) {
		// A channel counts as playing when the HLS address that StandIns.bo gives for it equals
		// the path last set on the video view.
		return StandIns.bo.hls(channelId).equals(shadowOf(ott.videaview).getVideoPath());
	}

	/**
	 * The full-size toggle hides and shows these three views together: the Desktop top bar, the
	 * banner grid and the OTT frame image.
	 */
	void assertBars(int visibility) {
		assertEquals(visibility, desktop.findViewById(R.id.rlayout_top).getVisibility());
		assertEquals(visibility, desktop.findViewById(R.id.gridv_banner).getVisibility());
		assertEquals(visibility, ott.frame_image.getVisibility());
	}

	@Test
	public void playsChannelsTogglesFullSizeAndVolume() {
		open();
		assertEquals(3, strip.getChildCount());
		strip.getChildAt(2).findViewById(R.id.imageBtn).performClick();
		idleUntil("third channel", () -> playing("OTT00000000000000003"));
		// The trigon under a strip item marks the selected channel.
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.imageview_trigon).getVisibility());

		// 全屏按钮隐藏桌面上下栏，双击视频还原
		ott.imageBtn.performClick();
		assertBars(View.GONE);
		ott.framelayout.performClick();
		ott.framelayout.performClick();
		assertBars(View.VISIBLE);

		AudioManager audio = (AudioManager) ott.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A volume-up key press raises STREAM_MUSIC by one step and shows the sound seek bar.
		ott.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, ott.soundSeekBar.getVisibility());
		// Seek bar progress maps straight to the stream volume: setting progress to 2 gives a
		// volume of 2.
		ott.soundSeekBar.setProgress(2);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingWhileTheChannelsLoadEndsTheLoaderAndShowsNothing() throws InterruptedException {
		desktop = Robolectric.buildActivity(Desktop.class, signIn("8001000000000001", "123456")).setup().get();
		desktop.isExit = false;
		GridView tabs = (GridView) desktop.findViewById(R.id.gridv_banner);
		tabs.performItemClick(null, 6, 6);
		ott = (OttChannel) desktop.getLocalActivityManager().getActivity("OttChannel");
		// handlerThreadStart is private and loads the channel list, so it is read by reflection.
		HandlerThread loader = ReflectionHelpers.getField(ott, "handlerThreadStart");
		// 频道列表已下载，其结果还没到界面时离开
		shadowOf(loader.getLooper()).idle();
		// Clicking banner cell 0 leaves the OTT tab. The loader thread must end within five
		// seconds.
		tabs.performItemClick(null, 0, 0);
		loader.join(5000);
		assertFalse(loader.isAlive());
		// 迟到的频道列表不再建频道条，也不再鉴权第一个频道
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((SegmentOtt) ott.findViewById(R.id.segment)).getChildCount());
	}

	@Test
	public void refusedPaymentShowsItsMessage() {
		open();
		// Channel 1 is charged. The test waits for the charge dialog quoting 2.00, then confirms
		// it, and StandIns.bo refuses the payment with its own message.
		strip.getChildAt(1).findViewById(R.id.imageBtn).performClick();
		idleUntil("charge dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.00"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("refusal", () -> "账户余额不足，支付失败".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
