/*
 * Tests sharing a film from its detail dialog: the platform dialog, sign-in on first use, the
 * message dialog with its character counter, and binding state that must outlast the dialog. share
 * taps the detail's share button and requires a newly created platform dialog. assertBound reads
 * the drawable resource a platform's bind button was created from. The message that is posted is
 * checked through ShareStrategy.POSTED and removed again so later tests start without it.
 */
package com.quadatec.hd.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.widget.shareplatform.strategy.ShareStrategy;
import com.widget.utils.PlatformType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends BrowseTest {

	@Test
	public void platformsBindUnbindAndSendWithTheCounter() {
		Activity home = home(chineseDesktop());
		Dialog film = openDetail(home, "FILM0000000000000001", "功夫之王");
		SharePlatformDialog platforms = share(film);
		assertBound(false, platforms, R.id.btn_bound_sina);
		assertBound(false, platforms, R.id.btn_bound_tencent);

		// sharing signs in first, then opens the message with its counter
		platforms.findViewById(R.id.btn_sina).performClick();
		// Tapping an unbound platform signs in first, so the auth toast and the bound state are
		// both in place by the time the message dialog exists.
		SendMsgDialog message = dialog(SendMsgDialog.class);
		assertEquals(home.getString(R.string.auth_success), ShadowToast.getTextOfLatestToast());
		assertBound(true, platforms, R.id.btn_bound_sina);
		assertText(home.getString(R.string.share_sina), message, R.id.textv_title);
		assertText("我正在观看\"功夫之王\"，一起来看吧！", message, R.id.edit_msg);
		assertText("122", message, R.id.textv_content_num);
		EditText edit = (EditText) message.findViewById(R.id.edit_msg);
		// 纯英文可到两倍长度，超出就计数变红、不能发送；删短后又能发送
		edit.setText("a".repeat(281));
		// 281 single letters push the counter to -1, one past what it allows, and while the
		// counter is negative the send button is disabled.
		assertText("-1", message, R.id.textv_content_num);
		assertFalse(message.findViewById(R.id.btn_send).isEnabled());
		edit.setText("");
		// With empty text the button stays clickable, and the refusal comes as an alert instead.
		message.findViewById(R.id.btn_send).performClick();
		assertEquals(home.getString(R.string.tip_send_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		edit.setText("好片");
		assertTrue(message.findViewById(R.id.btn_send).isEnabled());
		message.findViewById(R.id.btn_send).performClick();
		ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
		idleUntil("the post", () -> !message.isShowing());
		assertFalse(sending.isShowing());
		// POSTED keeps every message sent, per platform. remove both proves that this text went
		// out and clears it for later tests.
		assertTrue(ShareStrategy.POSTED.get(PlatformType.SINA).remove("好片"));

		// binding the other way, then unbinding; a new dialog shows the state kept
		platforms.findViewById(R.id.btn_bound_tencent).performClick();
		dialog(SendMsgDialog.class).findViewById(R.id.btn_cancel).performClick();
		platforms.findViewById(R.id.btn_bound_sina).performClick();
		assertBound(false, platforms, R.id.btn_bound_sina);
		platforms.findViewById(R.id.btn_close).performClick();
		// A fresh platform dialog must read the state kept from the earlier taps: the first
		// platform unbound, the second bound.
		SharePlatformDialog again = share(film);
		assertBound(false, again, R.id.btn_bound_sina);
		assertBound(true, again, R.id.btn_bound_tencent);
	}

	private static SharePlatformDialog share(Dialog detail) {
		// The latest dialog is captured before the click, so the identity check proves a new
		// dialog was built rather than the old one reused.
		SharePlatformDialog before = ShadowDialog.getLatestDialog() instanceof SharePlatformDialog ? (SharePlatformDialog) ShadowDialog.getLatestDialog() : null;
		detail.findViewById(R.id.detail_share).performClick();
		SharePlatformDialog platforms = dialog(SharePlatformDialog.class);
		assertTrue(platforms != before);
		return platforms;
	}

	/**
	 * A bound platform's button is drawn from btn_unbound and an unbound one from btn_bound, so
	 * the drawable names the action the button offers.
	 */
	private static void assertBound(boolean bound, Dialog platforms, int button) {
		assertEquals(bound ? R.drawable.btn_unbound : R.drawable.btn_bound,
				shadowOf(platforms.findViewById(button).getBackground()).getCreatedFromResId());
	}
}
