package com.quadatec.hd.activity.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.LinearLayout;

import com.quadatec.hd.AppTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.home.Home;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DesktopTest extends AppTest {

	@Test
	public void opensWithItsTabsAndHome() {
		Desktop desktop = Robolectric.buildActivity(Desktop.class, signIn("8001000000000001", "123456")).setup().get();
		desktop.isExit = false;
		assertEquals(8, ((GridView) desktop.findViewById(R.id.gridv_banner)).getAdapter().getCount());
		Home home = (Home) desktop.getLocalActivityManager().getActivity("Home");
		idleUntil("home rows", () -> ((LinearLayout) home.findViewById(R.id.gridGroup)).getChildCount() > 0);
		assertTrue(((LinearLayout) home.findViewById(R.id.gridGroup)).getChildCount() == 4);
	}
}
