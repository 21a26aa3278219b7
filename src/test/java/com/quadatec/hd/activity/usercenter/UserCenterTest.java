package com.quadatec.hd.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.login.Login;
import com.quadatec.hd.activity.play.PlayPad;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.activity.welcome.Welcome;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.DownloadStrategy;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.OperateCollect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.StandIns;
import stubs.UserCenterApi;

/** The user centre, opened from Desktop's user button. */
public class UserCenterTest extends AppTest {

	static final String CARD = "8001000000000001";
	/**
	 * Set by open and read by the helpers and tests afterwards. Calling click or type before open
	 * fails because root is still null.
	 */
	ActivityController<Desktop> desktopController;
	Desktop desktop;
	View root;
	SuperVodHDApplication app;
	/**
	 * When a test sets a locale before calling open, it becomes the resource qualifiers used to
	 * build Desktop.
	 */
	String locale;

	/** Signs in, opens Desktop and, from its user button, the user centre with its records loaded. */
	UserCenter open(String card, String password) {
		Intent signedIn = signIn(card, password);
		// The qualifiers must change before Desktop is built, or its layouts and strings would
		// come from the default locale.
		if (locale != null) {
			RuntimeEnvironment.setQualifiers(locale);
		}
		desktopController = Robolectric.buildActivity(Desktop.class, signedIn).setup();
		desktop = desktopController.get();
		desktop.isExit = false;
		app = (SuperVodHDApplication) desktop.getApplication();
		desktop.findViewById(R.id.imgbtn_user).performClick();
		// The user button only records a started intent. The test builds UserCenter from that
		// intent itself, since Robolectric does not launch started activities.
		Intent intent = shadowOf(desktop).getNextStartedActivity();
		assertEquals(UserCenter.class.getName(), intent.getComponent().getClassName());
		UserCenter uc = Robolectric.buildActivity(UserCenter.class, intent).setup().get();
		// The records load behind a progress dialog, so its closing is the sign that the list is
		// filled.
		idleUntil("records", () -> !ShadowDialog.getLatestDialog().isShowing());
		root = uc.getWindow().getDecorView();
		return uc;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	void click(int id) {
		root.findViewById(id).performClick();
	}

	void type(int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Assumes the latest dialog is an AlertDialog. Any other dialog type fails the cast.
	 */
	static void confirm() {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the toast with this text. */
	static void toast(String text) {
		idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Favours (or with del, unfavours) assets through the detail page's own helper, one after the other. */
	void favour(boolean del, String... ids) {
		List<Integer> done = new ArrayList<Integer>();
		// The handler stores each result's what code. The loop waits for one code per id and
		// requires it to be positive, so calls run one after another and a failure stops at that
		// id.
		OperateCollect collect = new OperateCollect(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				done.add(msg.what);
			}
		}, app);
		for (String id : ids) {
			if (del) {
				collect.delCollects(id);
			} else {
				collect.addCollect(id, id);
			}
			idleUntil("favourites", () -> !done.isEmpty());
			assertTrue(done.remove(0) > 0);
		}
	}

	@Test
	public void opensFromDesktopWithVersionAndCloses() {
		UserCenter uc = open(CARD, "123456");
		assertEquals("1.0", text(root, R.id.textversion));
		// The play-records panel must be the first content shown when the centre opens.
		assertEquals(R.id.playrecordlayout, ((ViewGroup) uc.findViewById(R.id.layout_uc_content)).getChildAt(0).getId());
		// Tapping the shade behind the panel finishes the activity.
		uc.findViewById(R.id.bg_shadow).performClick();
		assertTrue(uc.isFinishing());
	}

	@Test
	public void recordsShowWhatWasPlayedAndResumeOnThatDevice() {
		UserCenter uc = open(CARD, "123456");
		ListView list = uc.findViewById(R.id.PlayRecord_lv);
		assertEquals("共4条", text(root, R.id.PlayRecord_tv_count));
		// Each entry gives a row's title, its status with the device it was played on, and the
		// button's action. The unfinished film offers to resume, the finished episode offers the
		// next one, and finished single items offer to play again.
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
		// The film resumes on the TV player at its recorded position of 1800, with an HLS address
		// ending in the asset's own m3u8 file.
		assertEquals(1800, play.getIntExtra("nptBegin", -1));
		assertTrue(play.getStringExtra("playHls").endsWith("/media/FILM0000000000000001.m3u8"));
		// 看完的一集：在平板上从头播放下一集
		list.getChildAt(1).findViewById(R.id.MyPlayRecordItem_tv_contiue).performClick();
		idleUntil("PlayPad", () -> shadowOf(uc).peekNextStartedActivity() != null);
		play = shadowOf(uc).getNextStartedActivity();
		assertEquals(PlayPad.class.getName(), play.getComponent().getClassName());
		// The finished episode 5 leads to episode 6's id and name on the tablet player, started
		// from 0.
		assertEquals("TV2E0000000000000006", play.getStringExtra("contentId"));
		assertEquals("射雕英雄传 第6集", play.getStringExtra("name"));
		assertEquals(0, play.getIntExtra("nptBegin", -1));
	}

	@Test
	public void recordsReloadFailureIsShownAndTheListFollowsItsData() {
		UserCenter uc = open(CARD, "123456");
		ListView list = uc.findViewById(R.id.PlayRecord_lv);
		// The replacement strategy fails only the records URL, with an IOException, and passes
		// every other call to super. So the delete itself succeeds, but the reload that follows
		// fails.
		app.downloadInstance = new DownloadStrategy() {
			public Object download(String url, Map<String, Object> params, HttpRequestType type, Object t)
					throws java.io.IOException, com.quadatec.hd.error.ErrorCodeException, org.json.JSONException {
				if (url.equals(app.url_user_center_playrecord_get)) {
					throw new java.io.IOException("network down");
				}
				return super.download(url, params, type, t);
			}
		};
		try {
			click(R.id.PlayRecord_btn_edit);
			list.performItemClick(list.getChildAt(0), 0, 0);
			click(R.id.PlayRecord_btn_delete);
			confirm();
			// 删除后重新加载失败：提示出错，列表与它清空的数据一致
			String error = app.errorCodeInstance.getErrorString(new java.io.IOException());
			idleUntil("the error", () -> error.equals(alert()));
			// ListView.getCount is the list's cached item count. It matches the adapter only if
			// the list was told that the adapter's data changed.
			assertEquals(list.getAdapter().getCount(), list.getCount());
		} finally {
			UserCenterApi.seed(StandIns.bo);
		}
	}

	@Test
	public void recordsEditSelectDeleteAndClear() {
		try {
			// The second card's records include one the tablet cannot play, in row 1. Resuming it
			// raises an alert instead of starting a player.
			UserCenter uc = open("8001000000000002", "654321");
			ListView list = uc.findViewById(R.id.PlayRecord_lv);
			// 平板不能播放的片子不续播
			list.getChildAt(1).findViewById(R.id.MyPlayRecordItem_tv_contiue).performClick();
			idleUntil("alert", () -> "当前机顶盒不支持播放该影片".equals(alert()));
			click(R.id.PlayRecord_btn_edit);
			// Edit mode relabels the button and shows the bottom bar. The first row is then
			// selected and deleted after confirmation, which leaves one record.
			assertEquals("完成", text(root, R.id.PlayRecord_btn_edit));
			assertEquals(View.VISIBLE, root.findViewById(R.id.PlayRecord_lo_bottombar).getVisibility());
			list.performItemClick(list.getChildAt(0), 0, 0);
			click(R.id.PlayRecord_btn_delete);
			confirm();
			idleUntil("deleted", () -> "共1条".equals(text(root, R.id.PlayRecord_tv_count)));
			assertEquals("龙门飞甲", text(list.getChildAt(0), R.id.MyPlayRecordItem_tv_title));
			click(R.id.PlayRecord_btn_clear);
			confirm();
			idleUntil("cleared", () -> "共0条".equals(text(root, R.id.PlayRecord_tv_count)));
			click(R.id.PlayRecord_btn_edit);
			assertEquals("编辑", text(root, R.id.PlayRecord_btn_edit));
		} finally {
			UserCenterApi.seed(StandIns.bo);
		}
	}

	@Test
	public void favouritesListEditSelectDeleteAndClear() {
		UserCenter uc = open(CARD, "123456");
		// Favourites are added before the tab is opened so that its load sees both. The list shows
		// them in the order checked below, not in the order they were added.
		favour(false, "FILM0000000000000002", "TV000000000000000001");
		click(R.id.btn_collect);
		idleUntil("favourites", () -> "共2条".equals(text(root, R.id.MyFavorite_tv_count)));
		ListView list = uc.findViewById(R.id.MyFavorite_lv);
		assertEquals("家有儿女", text(list.getChildAt(0), R.id.MyFavoriteItem_tv_title));
		assertEquals("长江七号", text(list.getChildAt(1), R.id.MyFavoriteItem_tv_title));
		click(R.id.MyFavorite_btn_edit);
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(R.id.MyFavorite_btn_delete);
		confirm();
		idleUntil("deleted", () -> "共1条".equals(text(root, R.id.MyFavorite_tv_count)));
		assertEquals("长江七号", text(list.getChildAt(0), R.id.MyFavoriteItem_tv_title));
		click(R.id.MyFavorite_btn_clear);
		confirm();
		idleUntil("cleared", () -> "共0条".equals(text(root, R.id.MyFavorite_tv_count)));
	}

	@Test
	public void favouriteRowOpensItsDetail() {
		UserCenter uc = open(CARD, "123456");
		favour(false, "FILM0000000000000003");
		List<String> asked = new ArrayList<String>();
		app.downloadInstance = new DownloadStrategy() {
			public Object download(String url, Map<String, Object> params, HttpRequestType type, Object t)
					throws java.io.IOException, com.quadatec.hd.error.ErrorCodeException, org.json.JSONException {
				// Records every URL joined with its params map's toString. The favourite row's tap
				// is then matched against the detail URL followed by that asset's id.
				asked.add(url + params);
				return super.download(url, params, type, t);
			}
		};
		try {
			click(R.id.btn_collect);
			idleUntil("favourites", () -> "共1条".equals(text(root, R.id.MyFavorite_tv_count)));
			ListView list = uc.findViewById(R.id.MyFavorite_lv);
			list.performItemClick(list.getChildAt(0), 0, 0);
			idleUntil("detail", () -> asked.contains(app.url_detail_classid + "{assetId=FILM0000000000000003}"));
		} finally {
			favour(true, "FILM0000000000000003");
		}
	}

	@Test
	public void accountShowsCardAndResetsPassword() {
		open(CARD, "123456");
		click(R.id.btn_user);
		assertEquals(CARD, text(root, R.id.uc_tv_smartcardid));
		// Outside the Chinese locale the city line is gone and the sharing block is invisible. The
		// next test shows both under zh-CN.
		assertEquals(View.GONE, root.findViewById(R.id.uc_tv_mycity).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.user_relative).getVisibility());
		click(R.id.uc_btn_resetpwd);
		assertEquals(1, ((ViewFlipper) root.findViewById(R.id.uc_vp)).getDisplayedChild());
		assertEquals(CARD, text(root, R.id.uc_tv_smartcardid2));
		click(R.id.uc_btn_submit);
		assertEquals("新密码和确认密码不能为空", alert());
		type(R.id.uc_te_newpwd, "888888");
		type(R.id.uc_te_repeatpwd, "888889");
		click(R.id.uc_btn_submit);
		assertEquals("两次输入的密码不一致", alert());
		type(R.id.uc_te_repeatpwd, "888888");
		type(R.id.uc_te_idnumber, "110101198001010022");
		click(R.id.uc_btn_submit);
		idleUntil("failure", () -> "身份证号不符".equals(alert()));
		assertEquals("操作失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		JsonObject user = StandIns.bo.user(CARD);
		try {
			type(R.id.uc_te_idnumber, "110101198001010011");
			click(R.id.uc_btn_submit);
			idleUntil("success", () -> "密码修改成功".equals(alert()));
			assertTrue(MD5.convert("888888").equalsIgnoreCase(user.get("psd").getAsString()));
		} finally {
			user.addProperty("psd", MD5.convert("123456"));
		}
		click(R.id.btn_return);
		assertEquals(0, ((ViewFlipper) root.findViewById(R.id.uc_vp)).getDisplayedChild());
	}

	@Test
	public void accountInChinaShowsCityAndBindsSharePlatforms() {
		// 欢迎页下载城市列表，登录时选中第一个城市
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome must finish downloading cities before sign-in, because sign-in selects the first
		// city. The activity Welcome starts next marks that point.
		idleUntil("cities", () -> shadowOf(welcome).getNextStartedActivity() != null);
		locale = "+zh-rCN";
		open(CARD, "123456");
		click(R.id.btn_user);
		assertEquals(CARD, text(root, R.id.uc_tv_smartcardid));
		assertTrue(Arrays.asList(StandIns.portal.cities).contains(text(root, R.id.uc_tv_mycity)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.uc_tv_mycity).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.user_relative).getVisibility());
		// Each platform toggles between the bind and unbind labels. Binding first waits for the
		// success toast, and unbinding takes effect at once.
		for (int id : new int[] { R.id.btn_sina_bound, R.id.btn_tencent_bound, R.id.btn_renren_bound }) {
			assertEquals("绑定", text(root, id));
			click(id);
			toast("授权成功");
			assertEquals("解除绑定", text(root, id));
			click(id);
			assertEquals("绑定", text(root, id));
		}
	}

	@Test
	public void logOffStopsServiceClearsSessionAndReturnsToLogin() {
		UserCenter uc = open(CARD, "123456");
		click(R.id.btn_user);
		click(R.id.uc_btn_logoff);
		// Log-off stops the video service by its action, empties both share caches and clears
		// flag, starts Login, and finishes both Desktop and UserCenter while leaving isExit false.
		assertEquals("com.quadatec.hd.service.videoservice", shadowOf(app).getNextStoppedService().getAction());
		assertTrue(app.share_data_classes.isEmpty() && app.share_data_home.isEmpty() && !app.flag);
		assertEquals(Login.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!desktop.isExit && desktop.isFinishing() && uc.isFinishing());
	}

	@Test
	public void userGroupShowsTuningDataAndChangesTheGroup() {
		open(CARD, "123456");
		// The group tab reads its tuning data through VideoService, so the service is created
		// before the tab is opened.
		Robolectric.buildService(VideoService.class).create();
		click(R.id.btn_user_category);
		idleUntil("group", () -> "1".equals(text(root, R.id.user_current_group)));
		assertEquals("267Mhz", text(root, R.id.user_rate));
		assertEquals("QAM64", text(root, R.id.user_category_rate));
		assertEquals("6875Ks/s", text(root, R.id.user_mode));
		// Each pair is an input and the toast that refuses it: empty input, a value above 65535,
		// and the current group 1.
		String[][] refused = { { "", "请输入用户组号" }, { "65536", "用户组号不能大于65535" }, { "1", "新用户组与当前用户组相同" } };
		for (String[] r : refused) {
			type(R.id.user_importcategory, r[0]);
			click(R.id.user_commit);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		try {
			type(R.id.user_importcategory, "7");
			click(R.id.user_commit);
			confirm();
			toast("用户组修改成功");
			assertEquals("7", text(root, R.id.user_current_group));
			assertEquals(7, StandIns.rc.box(CARD).group);
		} finally {
			StandIns.rc.box(CARD).group = 1;
		}
	}

	@Test
	public void feedbackRefusesEmptyAndSqlTextThenSubmits() {
		open(CARD, "123456");
		click(R.id.btn_help);
		click(R.id.feedback_submit);
		assertEquals("反馈内容不能为空", alert());
		// Text with a quote and a comment marker is refused with an alert before anything is sent.
		type(R.id.feedback_content, "1' or 1=1 --");
		click(R.id.feedback_submit);
		assertEquals("输入内容含有非法字符", alert());
		click(R.id.radioBtn_demand);
		type(R.id.feedback_content, "<b>想看更多纪录片</b>");
		type(R.id.feedback_mobphone, "13800000000");
		type(R.id.feedback_email, "a@example.com");
		click(R.id.feedback_submit);
		toast("反馈已提交，谢谢！");
		JsonObject sent = UserCenterApi.FEEDBACK.get(UserCenterApi.FEEDBACK.size() - 1);
		assertEquals("2", sent.get("type").getAsString());
		assertEquals("想看更多纪录片", sent.get("content").getAsString());
		assertEquals("13800000000", sent.get("telephone").getAsString());
		assertEquals(CARD, sent.get("user").getAsString());
	}

	@Test
	public void logOffAfterDesktopIsGone() {
		UserCenter uc = open(CARD, "123456");
		// Desktop is destroyed first, to show that log-off still starts Login and finishes
		// UserCenter when Desktop is gone.
		desktopController.destroy();
		click(R.id.btn_user);
		click(R.id.uc_btn_logoff);
		assertEquals(Login.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(uc.isFinishing());
	}

	@Test
	public void userGroupRefusedClosesItsSpinner() {
		open(CARD, "123456");
		Robolectric.buildService(VideoService.class).create();
		click(R.id.btn_user_category);
		idleUntil("group", () -> "1".equals(text(root, R.id.user_current_group)));
		StandIns.rc.refuseWith = 0x15;
		try {
			type(R.id.user_importcategory, "9");
			click(R.id.user_commit);
			confirm();
			toast("智能卡号或密码错误");
		} finally {
			StandIns.rc.refuseWith = 0;
		}
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", text(root, R.id.user_current_group));
	}

	@Test
	public void playReceiverTakesOnlyTheAppsOwnBroadcasts() {
		UserCenter uc = open(CARD, "123456");
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass().getName().startsWith(UserCenter.class.getName())) {
				// The app's own receiver must be registered as not exported. An intent with no
				// extras is then delivered to show it is ignored without throwing, and the test
				// returns at the first matching receiver.
				assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
				// 没有附带数据的广播被忽略
				w.broadcastReceiver.onReceive(uc, new Intent("com.quadatec.hd.broadcast.playreceiver"));
				return;
			}
		}
		fail("no receiver of UserCenter");
	}

	@Test
	public void feedbackTypeStaysChosenAfterRevisitingTheTab() {
		open(CARD, "123456");
		click(R.id.btn_help);
		click(R.id.radioBtn_suggestion);
		// Leaving for the records tab and coming back must not reset the type control. The choice
		// made after returning, question, must be what is sent, as type 0.
		click(R.id.btn_record);
		click(R.id.btn_help);
		click(R.id.radioBtn_question);
		type(R.id.feedback_content, "问题");
		click(R.id.feedback_submit);
		toast("反馈已提交，谢谢！");
		assertEquals("0", UserCenterApi.FEEDBACK.get(UserCenterApi.FEEDBACK.size() - 1).get("type").getAsString());
	}
}
