/*
 * Login tests in the zh_CN locale, where the layout has a city spinner instead of server fields.
 * login(city) runs Welcome until it starts its next activity, and by then the portal's cities are
 * loaded into the application; it then builds a Login, picks a city and fills in the card and
 * password. The remote-control address then comes from the mobile operator or from a timed Wi-Fi
 * ping, and the tests check the stored results, the network-failure alert and debug mode opened
 * through UserConfiguration. The shared helpers come from LoginTest.
 */
package com.quadatec.hd.activity.login;

import static com.quadatec.hd.activity.login.LoginTest.CARD;
import static com.quadatec.hd.activity.login.LoginTest.PSD;
import static com.quadatec.hd.activity.login.LoginTest.app;
import static com.quadatec.hd.activity.login.LoginTest.message;
import static com.quadatec.hd.activity.login.LoginTest.network;
import static com.quadatec.hd.activity.login.LoginTest.set;
import static com.quadatec.hd.activity.login.LoginTest.str;
import static com.quadatec.hd.activity.login.LoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.model.IP;
import com.quadatec.hd.activity.welcome.UserConfiguration;
import com.quadatec.hd.activity.welcome.Welcome;
import com.quadatec.hd.application.SuperVodHDApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

import stubs.StandIns;

/** Login in zh_CN (layout login): the city list, the address by network, debug mode. */
@Config(qualifiers = "+zh-rCN")
public class LoginChinaTest extends AppTest {

	/** Welcome loads the portal's cities; then a Login with card and password filled in and the given city picked. */
	static Login login(int city) {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome starts its next activity only after the city list is in place, and a Login built
		// earlier would have no cities.
		idleUntil("cities", () -> shadowOf(welcome).getNextStartedActivity() != null);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((Spinner) login.findViewById(R.id.spinner_cityitem)).setSelection(city);
		// Idling lets the spinner's selection callback run before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		set(login, R.id.edit_smartcard, CARD);
		set(login, R.id.edit_psd, PSD);
		return login;
	}

	/** Background tasks run at once on the main thread, so a test sees everything a click sets off. */
	static void runTasksInline() {
		// AsyncTask work runs synchronously on the calling thread, so the main looper sees its
		// results without a background wait.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void mobileNetworkTakesTheAddressOfTheSimOperator() {
		Login login = login(1);
		SuperVodHDApplication app = app();
		Spinner cities = login.findViewById(R.id.spinner_cityitem);
		assertEquals(2, cities.getAdapter().getCount());
		// 每个运营商一个 RC 端口，看登录用了哪一个
		for (List<IP> ips : app.share_data_city.values()) {
			for (IP ip : ips) {
				ip.rcport = String.valueOf(ip.nettype.hashCode());
			}
		}
		// With this subscriber id, login is expected to choose the "ct" entry, which the port
		// assertion below checks.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460030123456789");
		submit(login);
		assertEquals("ct".hashCode(), app.rcmGsPort);
		assertEquals(cities.getAdapter().getItem(1), app.curuser.cityName);
	}

	@Test
	public void wifiPingsTheAddressesThenReusesTheStoredResult() {
		// Mobile is turned off and Wi-Fi on with the SSID "home", so login takes the ping path.
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("home");
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		runTasksInline();
		Login login = login(0);
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after the click nothing is started yet, because the ping window is still open.
		assertNull(shadowOf(login).peekNextStartedActivity());
		// Ping 3 秒后取最快的地址
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf(login).getNextStartedActivity() != null);
		// Index 2 of share_perference_key names the file where the ping result and Wi-Fi name are
		// stored. The name is checked with contains rather than equals.
		String pingKey = app().getResources().getStringArray(R.array.share_perference_key)[2];
		assertTrue(app().getSharedPreferences(pingKey, 0).getBoolean("isPingSuccess", false));
		assertTrue(app().getSharedPreferences(pingKey, 0).getString("wifiName", "").contains("home"));

		// The new Login gets only the password. Desktop starts after a plain idle with no
		// three-second wait, which shows the stored ping result was reused.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		set(again, R.id.edit_psd, PSD);
		again.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(again).getNextStartedActivity() != null);
	}

	@Test
	public void wifiPingPicksTheAnsweringAddressWhileOthersAreSilent() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		Login login = login(0);
		// 前两个地址不应答，每次ping都等满2秒
		List<IP> ips = app().share_data_city.get(((Spinner) login.findViewById(R.id.spinner_cityitem)).getSelectedItem());
		// The first two addresses are replaced with ones that do not answer, so only the remaining
		// address can win the ping.
		ips.get(0).rcip = "10.255.255.1";
		ips.get(1).rcip = "10.255.255.2";
		login.findViewById(R.id.btn_login).performClick();
		// Ping 的 3 秒里各次ping在后台进行
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		idleUntil("Desktop", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("127.0.0.1", app().rcmGsIp);
	}

	@Test
	public void noNetworkStopsAtItsAlert() {
		Login login = login(0);
		// Only the mobile network is marked disconnected, and that is done after the form is
		// built.
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		runTasksInline();
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.dialog_msg_network_fail), message());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The Login that UserConfiguration opens (debug mode, no server fields), card and password filled in. */
	static Login configured() {
		UserConfiguration conf = Robolectric.buildActivity(UserConfiguration.class).setup().get();
		set(conf, R.id.boip, "127.0.0.1");
		set(conf, R.id.boport, String.valueOf(StandIns.bo.port()));
		set(conf, R.id.rcip, "127.0.0.1");
		set(conf, R.id.rcport, String.valueOf(StandIns.rc.port()));
		// Confirming UserConfiguration starts Login with an intent. Building Login from that
		// intent puts it in debug mode with the configured servers.
		conf.findViewById(R.id.btn_configure).performClick();
		Intent intent = shadowOf(conf).getNextStartedActivity();
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		set(login, R.id.edit_smartcard, CARD);
		set(login, R.id.edit_psd, PSD);
		return login;
	}

	@Test
	public void debugModeSignsInWithUserConfigurationValues() {
		submit(configured());
		// The login URL is built from the configured back-office IP and port plus the user/login
		// path.
		assertEquals("http://127.0.0.1:" + StandIns.bo.port() + "/rs/pad/v1/user/login", app().url_login);
	}

	@Test
	public void debugModeResetGoesToTheConfiguredBackOffice() {
		Login login = configured();
		login.findViewById(R.id.btn_resetpsd).performClick();
		// In debug mode the reset intent carries the configured back-office address and the card
		// typed on the form.
		Intent reset = shadowOf(login).getNextStartedActivity();
		assertEquals("127.0.0.1", reset.getStringExtra(str(R.string.key_ip)));
		assertEquals(String.valueOf(StandIns.bo.port()), reset.getStringExtra(str(R.string.key_port)));
		assertEquals(CARD, reset.getStringExtra(str(R.string.key_user)));
	}

	@Test
	public void resetWithAnEmptyCardShowsTheEmptyCardMessage() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// A fresh Login has an empty card, so the reset button only shows the empty-card message.
		login.findViewById(R.id.btn_resetpsd).performClick();
		assertEquals(str(R.string.login_error_card_isnull), message());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
