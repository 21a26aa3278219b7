package com.quadatec.hd.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeTest extends AppTest {

	@Test
	public void downloadsVersionAndCitiesThenOpensLogin() {
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		idleUntil("Login", () -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}
}
