/*
 * Login tests outside zh_CN, where the layout shows four server fields and debug mode is forced.
 * Its public static helpers are shared with LoginChinaTest: form builds a Login aimed at
 * StandIns.bo and StandIns.rc, submit clicks and waits for Desktop, and messages and message read
 * back the alerts. The tests cover sign-in state, validation order, server and network errors,
 * class-menu caching by kVersion, remembered and visible passwords, the update download location,
 * the saved-cards popup and password reset. State changed in StandIns.bo is put back in finally
 * blocks, because later tests share it.
 */
package com.quadatec.hd.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.reset_psd.ResetPsd;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.service.UpdateService;
import com.quadatec.hd.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

/** Login outside zh_CN (login_configuration, debug mode forced), saved cards and password reset. */
public class LoginTest extends AppTest {

	/**
	 * The account that StandIns.bo accepts with this password; signIn and form use it throughout.
	 */
	public static final String CARD = "8001000000000001", PSD = "123456";

	public static SuperVodHDApplication app() {
		return (SuperVodHDApplication) RuntimeEnvironment.getApplication();
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static void set(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Messages of the alert dialogs shown so far, oldest first (progress dialogs left out). */
	public static List<String> messages() {
		List<String> list = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog, so it is excluded by name; otherwise
			// progress text would count as a message.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				list.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return list;
	}

	public static String message() {
		List<String> list = messages();
		// Returns null when no alert has been shown, otherwise the newest alert.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The host's network of the given type, connected or not. */
	public static void network(int type, NetworkInfo.State state) {
		// The detailed state follows the given state. The network is reported with subtype 0 and
		// as available.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
	}

	/** A new Login with card, password and the four server fields filled in. */
	public static Login form(String card, String psd) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		set(login, R.id.edit_smartcard, card);
		set(login, R.id.edit_psd, psd);
		set(login, R.id.boip, "127.0.0.1");
		set(login, R.id.boport, String.valueOf(StandIns.bo.port()));
		set(login, R.id.rcip, "127.0.0.1");
		set(login, R.id.rcport, String.valueOf(StandIns.rc.port()));
		return login;
	}

	public static void submit(Login login) {
		login.findViewById(R.id.btn_login).performClick();
		// Peeking waits without taking the intent. The get on the next line takes it, so any later
		// getNextStartedActivity in the same test sees only newer intents.
		idleUntil("Desktop", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("com.quadatec.hd.activity.desktop.Desktop", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signsInWithTheServerFieldsAndOpensDesktop() {
		signIn(CARD, PSD);
		SuperVodHDApplication app = app();
		// A good sign-in leaves status NORMAL, the static stbType set to HD, livechange set to 1
		// and four classes. It also saves the back-office port in the "ip" preferences.
		assertEquals("NORMAL", app.status);
		assertEquals("HD", SuperVodHDApplication.stbType);
		assertEquals(1, app.livechange);
		assertEquals(4, app.share_data_classes.size());
		assertEquals(String.valueOf(StandIns.bo.port()), app.getSharedPreferences("ip", 0).getString("boport", ""));
	}

	@Test
	public void checksEachFieldInOrderWithItsMessage() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Each round clicks login, checks the alert, then fills the next field. For example,
		// "8001" clears the empty-card error but triggers the length error. The seventh round
		// checks the missing RC port and fills nothing, because fields has six entries.
		int[] fields = { R.id.edit_smartcard, R.id.edit_smartcard, R.id.edit_psd, R.id.boip, R.id.boport, R.id.rcip };
		String[] values = { "8001", CARD, PSD, "127.0.0.1", "1", "127.0.0.1" };
		int[] expected = { R.string.login_error_card_isnull, R.string.login_error_card_length, R.string.login_error_psd_isnull,
				R.string.vod_hint_boip, R.string.vod_hint_boport, R.string.vod_hint_rcip, R.string.vod_hint_rcport };
		for (int i = 0; i < expected.length; i++) {
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(str(expected[i]), message());
			if (i < fields.length) {
				set(login, fields[i], values[i]);
			}
		}
		// No round gets as far as starting Desktop.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() {
		Login login = form(CARD, "000000");
		login.findViewById(R.id.btn_login).performClick();
		// The server's error text is shown as it comes, and login stays on the form.
		idleUntil("error", () -> "密码错误".equals(message()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unreachableBackOfficeShowsLoginFailThenReloadsTheCities() throws Exception {
		Login login = form(CARD, PSD);
		// Binding port 0 and closing the socket gives a port that nothing listens on, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		set(login, R.id.boport, String.valueOf(closed.getLocalPort()));
		Spinner cities = login.findViewById(R.id.spinner_cityitem);
		// The city spinner starts empty in this layout. The login failure is followed by the city
		// message, and the spinner then holds two cities.
		assertEquals(0, cities.getAdapter().getCount());
		login.findViewById(R.id.btn_login).performClick();
		idleUntil("city list", () -> str(R.string.vod_login_city_message).equals(message()));
		List<String> shown = messages();
		assertEquals(str(R.string.login_fail), shown.get(shown.size() - 2));
		assertEquals(2, cities.getAdapter().getCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void classMenuIsFetchedWhenKVersionGrowsElseReadFromItsFile() {
		JsonObject film = StandIns.bo.table("classes").get(0).getAsJsonObject().getAsJsonObject("film");
		String name = film.get("name").getAsString();
		SuperVodHDApplication app = app();
		try {
			signIn(CARD, PSD);
			// The first sign-in writes the class menu to class_info_dir.
			assertTrue(new File(app.class_info_dir).isFile());
			film.addProperty("name", "新片");
			signIn(CARD, PSD);
			// The name changed but kVersion did not, so the menu is read from the file and keeps
			// the old name.
			assertEquals(name, app.share_data_classId.get("film"));
			// Raising kVersion to 2 makes sign-in fetch the menu again. The new version is stored
			// under preference key index 3.
			StandIns.bo.data.addProperty("kVersion", 2);
			signIn(CARD, PSD);
			assertEquals("新片", app.share_data_classId.get("film"));
			assertEquals(2, app.getSharedPreferences(app.getResources().getStringArray(R.array.share_perference_key)[3], 0).getInt("kVersion", 0));
		} finally {
			film.addProperty("name", name);
			StandIns.bo.data.addProperty("kVersion", 1);
		}
	}

	@Test
	public void rememberAndShowPasswordChangeTheNextStart() {
		Login first = form(CARD, PSD);
		// These clicks turn on remember-password and show-password, so the next Login starts with
		// the password filled in and visible.
		first.findViewById(R.id.btn_autologin).performClick();
		first.findViewById(R.id.btn_showpsd).performClick();
		submit(first);
		Login next = Robolectric.buildActivity(Login.class).setup().get();
		EditText psd = next.findViewById(R.id.edit_psd);
		assertEquals(PSD, psd.getText().toString());
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psd.getInputType());
		// Clicking both again turns them off for this sign-in.
		next.findViewById(R.id.btn_autologin).performClick();
		next.findViewById(R.id.btn_showpsd).performClick();
		submit(next);
		// 不记住密码：保存的用户信息和卡号列表里都没有密码，本次登录仍用它鉴权
		String[] keys = app().getResources().getStringArray(R.array.share_perference_key);
		// Index 0 holds the saved user, whose password is now empty. Index 1 holds the card list,
		// which contains neither the plain nor the MD5 password. curuser still keeps the password
		// for this session.
		assertEquals("", app().getSharedPreferences(keys[0], 0).getString("psd", null));
		String saved = app().getSharedPreferences(keys[1], 0).getString("jsonStr", "");
		assertFalse(saved, saved.contains(PSD) || saved.contains(MD5.convert(PSD)));
		assertEquals(PSD, app().curuser.psd);
		Login last = Robolectric.buildActivity(Login.class).setup().get();
		psd = last.findViewById(R.id.edit_psd);
		assertEquals("", psd.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, psd.getInputType());
	}

	@Test
	public void updateDownloadedWhileStorageIsMountedStaysInTheAppsOwnFiles() {
		// External storage is reported as mounted, and the downloaded package must still land in
		// getFilesDir as SuperVod.apk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Version version = new Version();
		version.verCode = "2";
		version.verName = "2.0";
		version.state = "1";
		version.url = "http://www.media-portal.example/download/SuperVod.apk";
		new UpdateService(login, version, true).versionCompare();
		// versionCompare shows the update dialog. Confirming it starts the download, after which
		// the installer intent carries the file's path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);
		File apk = new File(shadowOf(login).getNextStartedActivity().getData().getPath());
		assertEquals(new File(login.getFilesDir(), "SuperVod.apk"), apk);
		assertTrue(apk.isFile());
	}

	@Test
	public void savedCardsPopupListsPicksAndDeletes() {
		Login first = form(CARD, PSD);
		set(first, R.id.edit_pet, "客厅");
		first.findViewById(R.id.btn_autologin).performClick();
		submit(first);
		// 不记住密码的新卡号登录后，在同一页删去另一张卡：存下的列表里也没有它的密码
		Login login = form("8001000000000002", "654321");
		login.findViewById(R.id.btn_autologin).performClick();
		submit(login);
		login.findViewById(R.id.userLoginDialogBtn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.list_card);
		assertEquals(2, list.getAdapter().getCount());
		// Item 0 is the first card; picking it fills in its card, password and pet name.
		list.performItemClick(null, 0, 0);
		assertEquals(CARD, text(login, R.id.edit_smartcard));
		assertEquals(PSD, text(login, R.id.edit_psd));
		assertEquals("客厅", text(login, R.id.edit_pet));
		login.findViewById(R.id.userLoginDialogBtn).performClick();
		// The popup is opened again and item 0, the first card, is deleted through a freshly built
		// row view. Deletion updates the adapter asynchronously.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgv_delete).performClick();
		idleUntil("delete", () -> list.getAdapter().getCount() == 1);
		String json = app().getSharedPreferences(app().getResources().getStringArray(R.array.share_perference_key)[1], 0).getString("jsonStr", "");
		assertFalse(json, json.contains("654321"));
		Login next = Robolectric.buildActivity(Login.class).setup().get();
		next.findViewById(R.id.userLoginDialogBtn).performClick();
		ListView saved = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_card);
		// A new Login reads the saved list from preferences, and only the second card is left.
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals("8001000000000002", ((com.quadatec.hd.activity.login.model.User) saved.getAdapter().getItem(0)).user);
	}

	@Test
	public void resetPasswordOnFirstUseChangesWhichPasswordSignsIn() {
		String card = "8001000000000002";
		try {
			// 第一次使用：重置去往表单上填的后台
			Login login = form(card, "654321");
			// 卡号为空：只提示，不进入重置页
			set(login, R.id.edit_smartcard, "");
			login.findViewById(R.id.btn_resetpsd).performClick();
			assertEquals(str(R.string.login_error_card_isnull), message());
			assertNull(shadowOf(login).getNextStartedActivity());
			set(login, R.id.edit_smartcard, card);
			set(login, R.id.edit_psd, "?");
			login.findViewById(R.id.btn_resetpsd).performClick();
			Intent intent = shadowOf(login).getNextStartedActivity();
			ResetPsd reset = Robolectric.buildActivity(ResetPsd.class, intent).setup().get();
			assertEquals(card, text(reset, R.id.textv_smartcard));
			set(reset, R.id.edit_new_psd, "111111");
			// Validation order: a missing confirmation, then a mismatch, then the server refusing
			// the identity number. Only the matching identity finishes the activity.
			reset.findViewById(R.id.btn_finish).performClick();
			assertEquals(str(R.string.reset_psd_error_psd_isnull), message());
			set(reset, R.id.edit_confirm_psd, "111112");
			reset.findViewById(R.id.btn_finish).performClick();
			assertEquals(str(R.string.reset_psd_error_psd_inconformity), message());
			set(reset, R.id.edit_confirm_psd, "111111");
			set(reset, R.id.edit_identity, "110101198001010011");
			reset.findViewById(R.id.btn_finish).performClick();
			idleUntil("identity refused", () -> "身份证号不符".equals(message()));
			set(reset, R.id.edit_identity, "110101198001010022");
			reset.findViewById(R.id.btn_finish).performClick();
			idleUntil("reset", reset::isFinishing);
			// The back office stores the MD5 of the new password.
			assertEquals(MD5.convert("111111"), StandIns.bo.user(card).get("psd").getAsString());

			Login old = form(card, "654321");
			old.findViewById(R.id.btn_login).performClick();
			idleUntil("old password refused", () -> "密码错误".equals(message()));
			signIn(card, "111111");
		} finally {
			// StandIns.bo is shared, so the card's original password hash is restored even if the
			// test fails.
			StandIns.bo.user(card).addProperty("psd", MD5.convert("654321"));
		}
	}
}
