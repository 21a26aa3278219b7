/*
 * Base for screens shown inside Desktop. It keeps the application object and sends the back key to
 * Desktop instead of finishing. Requests to show or hide the desktop's top and bottom bars go to
 * Desktop's static methods.
 */
package com.quadatec.hd.activity.base;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.application.SuperVodHDApplication;

import roboguice.activity.RoboActivity;

public class BaseActivity extends RoboActivity {

	private SuperVodHDApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (SuperVodHDApplication) getApplication();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true marks the back key as consumed, so default handling does not finish the
		// activity and Desktop decides where to go back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Desktop.switchActivityBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void hideDesktopTop() {
		Desktop.hideDesktopTop();
	}

	public void hideDesktopBottom() {
		Desktop.hideDesktopBottom();
	}

	public void showDesktopTop() {
		Desktop.showDesktopTop();
	}

	public void showDesktopBottom() {
		Desktop.showDesktopBottom();
	}

}
