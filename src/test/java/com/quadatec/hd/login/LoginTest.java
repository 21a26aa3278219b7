package com.quadatec.hd.activity.login;

import static org.junit.Assert.assertEquals;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.application.SuperVodHDApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	@Test
	public void signsInWithTheServerFieldsAndOpensDesktop() {
		signIn("8001000000000001", "123456");
		SuperVodHDApplication app = (SuperVodHDApplication) RuntimeEnvironment.getApplication();
		assertEquals("NORMAL", app.status);
		assertEquals("HD", SuperVodHDApplication.stbType);
		assertEquals(4, app.share_data_classes.size());
	}
}
