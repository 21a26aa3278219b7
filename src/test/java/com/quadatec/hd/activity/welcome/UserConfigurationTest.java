/*
 * Drives the UserConfiguration screen through its configure button three times: an incomplete or
 * malformed entry is reported by message and starts nothing, and a complete entry opens Login with
 * the parsed port and the stored settings.
 */
package com.quadatec.hd.activity.welcome;

import static com.quadatec.hd.activity.login.LoginTest.app;
import static com.quadatec.hd.activity.login.LoginTest.message;
import static com.quadatec.hd.activity.login.LoginTest.set;
import static com.quadatec.hd.activity.login.LoginTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserConfigurationTest extends AppTest {

	@Test
	public void reportsTheFirstEmptyFieldThenOpensLoginInDebugMode() {
		UserConfiguration conf = Robolectric.buildActivity(UserConfiguration.class).setup().get();
		set(conf, R.id.boip, "127.0.0.1");
		set(conf, R.id.rcip, "127.0.0.1");
		// Only boip and rcip are filled, so the first missing field reported is boport.
		conf.findViewById(R.id.btn_configure).performClick();
		assertEquals(str(R.string.vod_hint_boport), message());
		assertNull(shadowOf(conf).getNextStartedActivity());
		set(conf, R.id.boport, "80 81");
		conf.findViewById(R.id.btn_configure).performClick();
		assertEquals(str(R.string.vod_hint_boport), message());
		assertNull(shadowOf(conf).getNextStartedActivity());
		set(conf, R.id.boport, "8081");
		set(conf, R.id.rcport, "1234");
		conf.findViewById(R.id.btn_configure).performClick();
		Intent intent = shadowOf(conf).getNextStartedActivity();
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		// Login gets the debug flag set. boport travels as an int, while rcport is kept as text in
		// the "ip" preferences.
		assertTrue(intent.getBooleanExtra("debug", false));
		assertEquals(8081, intent.getIntExtra("boport", 0));
		assertEquals("1234", app().getSharedPreferences("ip", 0).getString("rcport", ""));
		assertTrue(conf.isFinishing());
	}
}
