/*
 * Runs the Welcome activity under Robolectric against the app's shared state and checks three
 * outcomes. A normal start queues Login. A start reads the city list saved in city.xml and keeps
 * it when the download brings none. A start without network shows a dialog that cannot be
 * cancelled. Rather than checking right after setup, each test waits with idleUntil until an
 * activity start is queued.
 */
package com.quadatec.hd.activity.welcome;

import static com.quadatec.hd.activity.login.LoginTest.app;
import static com.quadatec.hd.activity.login.LoginTest.network;
import static com.quadatec.hd.activity.login.LoginTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;
import com.quadatec.hd.application.SuperVodHDApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.StandIns;

public class WelcomeTest extends AppTest {

	@Test
	public void downloadsVersionAndCitiesThenOpensLogin() {
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		// peekNextStartedActivity leaves the intent queued, so the following
		// getNextStartedActivity can still take it.
		idleUntil("Login", () -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void localCityListIsReadWhenStoredAndKeptWhenNoNewListComes() throws Exception {
		SuperVodHDApplication app = app();
		// A stored CityVersion together with city.xml in the app's private files makes Welcome
		// take the local list, whose only city is 本地.
		app.setVersionField(SuperVodHDApplication.KeyVersion.CityVersion.toString(), "1");
		try (OutputStream out = app.openFileOutput("city.xml", 0)) {
			out.write(("<?xml version='1.0' encoding='UTF-8' ?><city name=\"本地\"><ip><type>cu</type><boip>127.0.0.1</boip>"
					+ "<boport>1</boport><rcip>127.0.0.1</rcip><rcport>1</rcport></ip></city>").getBytes(StandardCharsets.UTF_8));
		}
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		idleUntil("Login", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(Collections.singleton("本地"), app.share_data_city.keySet());
		// 没有保存版本时重新下载；城市列表的回答为空时保留原有的列表
		shadowOf(welcome).getNextStartedActivity();
		app.clearVersionFromSharedPre();
		// share_data_city is emptied so that a 本地 entry afterwards can only come from the file
		// being read again.
		app.share_data_city.clear();
		String[] cities = StandIns.portal.cities;
		// StandIns.portal is a static field shared by every test in the JVM, so its cities are
		// nulled only inside this try and are put back in finally.
		StandIns.portal.cities = null;
		try {
			Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
			idleUntil("Login", () -> shadowOf(again).peekNextStartedActivity() != null);
			assertEquals(Collections.singleton("本地"), app.share_data_city.keySet());
		} finally {
			StandIns.portal.cities = cities;
		}
	}

	@Test
	public void noNetworkShowsItsDialogWhoseOkCloses() {
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.dialog_msg_network_fail), shadowOf(dialog).getMessage().toString());
		// The dialog is not cancelable, so the test leaves it through its positive button.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click queued before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}
}
