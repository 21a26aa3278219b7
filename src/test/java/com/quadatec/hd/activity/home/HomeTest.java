/*
 * Checks Home inside Desktop: gallery dots and title text, one row per class, and posters that
 * open detail. It also covers the update flow. The stub portal reports version 2, which brings up
 * an offer; "next" only closes it, while accepting downloads an apk into apk_download_dir under
 * notification 1234 and then starts the package installer. The portal version is put back in
 * finally so other tests see version 1.
 */
package com.quadatec.hd.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.BrowseTest;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stubs.StandIns;

public class HomeTest extends BrowseTest {

	@Test
	public void galleryWithDotsAndTextRowsAndPostersOpenDetail() {
		Desktop desktop = desktop();
		Home home = (Home) desktop.getLocalActivityManager().getActivity("Home");
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.gridGroup);
		// Rows are filled after loading, so the test waits for all four.
		idleUntil("home rows", () -> rows.getChildCount() == 4);
		// gallery: the 5 hottest titles, one dot each, the selected one's title and description
		assertEquals(5, ((LinearLayout) home.findViewById(R.id.viewGroup)).getChildCount());
		TextView name = (TextView) home.findViewById(R.id.textv_name);
		idleUntil("the gallery title", () -> name.getText().length() > 0);
		assertEquals("功夫之王", name.getText().toString());
		assertEquals("功夫之王：一部2012年的影片。", ((TextView) home.findViewById(R.id.textv_descrip)).getText().toString());
		// one row per class, the first with its title shown
		TextView firstTitle = (TextView) rows.getChildAt(0).findViewById(R.id.textv_title);
		assertEquals("电影", firstTitle.getText().toString());
		GridView tvRow = (GridView) rows.getChildAt(1).findViewById(R.id.gridv);
		assertEquals(3, tvRow.getCount());

		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		allowNextDetail();
		// Position 6 is past the five gallery titles, so this click relies on the gallery mapping
		// such positions back onto its titles.
		gallery.performItemClick(null, 6, 6);
		detail("长江七号").dismiss();
		allowNextDetail();
		tvRow.getAdapter().getView(2, null, tvRow).performClick();
		detail("越狱");
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		StandIns.portal.verCode = "2";
		try {
			// The static UpdateService.flag is set false before each round that expects an offer.
			UpdateService.flag = false;
			ActivityController<Desktop> controller = Robolectric.buildActivity(Desktop.class, signIn("8001000000000001", "123456")).setup();
			controller.get().isExit = false;
			// state 1: "next" only closes the offer
			AlertDialog offer = offer(null);
			assertEquals(controller.get().getString(R.string.updaeservice_new), shadowOf(offer).getTitle());
			AlertDialog first = offer;
			first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idleUntil("the offer closed", () -> !first.isShowing());
			// Choosing "next" must not start the download notification.
			assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234));

			UpdateService.flag = false;
			// Pausing and resuming the activity brings the offer back, and offer(first) waits for
			// a dialog other than the first.
			controller.pause().resume();
			offer = offer(first);
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// task by task, to see the progress notification before the finished download cancels it
			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			// The looper is run one task at a time, at most 20, so the progress notification can
			// be seen before the finished download cancels it.
			for (int i = 0; i < 20 && shadowOf(nm).getNotification(1234) == null; i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertNotNull(shadowOf(nm).getNotification(1234).contentView);
			idleUntil("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
			Intent install = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals(new File(app().apk_download_dir, "SuperVod.apk"), apk);
			try (ZipFile zip = new ZipFile(apk)) {
				// The downloaded apk is a zip whose version.txt holds the stub's version text,
				// which proves the file came from the download.
				assertEquals("2 1.0", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
			}
			// Once the download finishes, the progress notification is gone.
			assertNull(shadowOf(nm).getNotification(1234));
		} finally {
			StandIns.portal.verCode = "1";
		}
	}

	private static AlertDialog offer(AlertDialog before) {
		// Comparing against the previous dialog by identity stops a stale, still-latest dialog
		// from being returned; a null before accepts any dialog that is showing.
		idleUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
