package com.quadatec.hd.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.play.PlayPad;
import com.quadatec.hd.activity.play.PlayTV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user centre, opened from Desktop's user button. */
public class UserCenterTest extends AppTest {

	Desktop desktop;
	View root;

	/** Signs in, opens Desktop and, from its user button, the user centre with its records loaded. */
	UserCenter open(String card, String password) {
		desktop = Robolectric.buildActivity(Desktop.class, signIn(card, password)).setup().get();
		desktop.isExit = false;
		desktop.findViewById(R.id.imgbtn_user).performClick();
		Intent intent = shadowOf(desktop).getNextStartedActivity();
		assertEquals(UserCenter.class.getName(), intent.getComponent().getClassName());
		UserCenter uc = Robolectric.buildActivity(UserCenter.class, intent).setup().get();
		idleUntil("records", () -> !ShadowDialog.getLatestDialog().isShowing());
		root = uc.getWindow().getDecorView();
		return uc;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void confirm() {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void opensFromDesktopWithVersionAndCloses() {
		UserCenter uc = open("8001000000000001", "123456");
		assertEquals("1.0", text(root, R.id.textversion));
		assertEquals(R.id.playrecordlayout, ((android.view.ViewGroup) uc.findViewById(R.id.layout_uc_content)).getChildAt(0).getId());
		uc.findViewById(R.id.bg_shadow).performClick();
		assertTrue(uc.isFinishing());
	}

	@Test
	public void recordsShowWhatWasPlayedAndResumeOnThatDevice() {
		UserCenter uc = open("8001000000000001", "123456");
		ListView list = uc.findViewById(R.id.PlayRecord_lv);
		assertEquals("共4条", text(root, R.id.PlayRecord_tv_count));
		String[][] rows = { { "功夫之王", "（电视）", "继续播放" }, { "射雕英雄传 第5集", "已观看（平板）", "播放下一集" },
				{ "家有儿女 第12集", "已观看（平板）", "重新播放" }, { "美丽中国", "已观看（手机）", "重新播放" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.MyPlayRecordItem_tv_title));
			assertEquals(rows[i][1], text(row, R.id.MyPlayRecordItem_tv_playstatus));
			assertEquals(rows[i][2], text(row, R.id.MyPlayRecordItem_tv_contiue));
		}
		// 续播：在电视上从记录的位置开始
		list.getChildAt(0).findViewById(R.id.MyPlayRecordItem_tv_contiue).performClick();
		idleUntil("PlayTV", () -> shadowOf(uc).peekNextStartedActivity() != null);
		Intent play = shadowOf(uc).getNextStartedActivity();
		assertEquals(PlayTV.class.getName(), play.getComponent().getClassName());
		assertEquals("FILM0000000000000001", play.getStringExtra("contentId"));
		assertEquals(1800, play.getIntExtra("nptBegin", -1));
		assertTrue(play.getStringExtra("playHls").endsWith("/media/FILM0000000000000001.m3u8"));
		// 看完的一集：在平板上从头播放下一集
		list.getChildAt(1).findViewById(R.id.MyPlayRecordItem_tv_contiue).performClick();
		idleUntil("PlayPad", () -> shadowOf(uc).peekNextStartedActivity() != null);
		play = shadowOf(uc).getNextStartedActivity();
		assertEquals(PlayPad.class.getName(), play.getComponent().getClassName());
		assertEquals("TV2E0000000000000006", play.getStringExtra("contentId"));
		assertEquals("射雕英雄传 第6集", play.getStringExtra("name"));
		assertEquals(0, play.getIntExtra("nptBegin", -1));
	}
}
