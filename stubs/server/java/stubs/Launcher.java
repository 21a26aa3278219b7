/*
 * Stand-in for the Android host that runs the app: Robolectric creates the app's own Application
 * from the manifest; this starts the manifest's launcher activity (the first MAIN/LAUNCHER entry,
 * or the one named by the first argument, e.g. UserConfiguration), runs the main looper while the
 * app's background tasks and the stand-in servers answer, starts each activity the app asks for
 * next, and writes a PNG of each screen shown to target/screens/NN-<Activity>.png. It ends once a
 * screen has settled and asks for nothing more. It clicks nothing: that is the user's part.
 * java stubs.Launcher [activity] [qualifiers, e.g. zh-rCN]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.quadatec.hd.AppTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class Launcher {

	/** How long a screen stays quiet without asking for another before the run ends. */
	static final long SETTLE_MS = 3000;
	static final long MAX_WAIT_MS = 60000;
	static final int MAX_SCREENS = 20;

	public static void main(String[] args) {
		System.setProperty("stubs.launcher.activity", args.length > 0 ? args[0] : "");
		System.setProperty("stubs.launcher.qualifiers", args.length > 1 ? args[1] : "");
		Result result = new JUnitCore().run(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Robolectric runs only inside its runner: the host's loop is this one run. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {

		@Test
		public void run() throws Exception {
			String qualifiers = System.getProperty("stubs.launcher.qualifiers");
			if (!qualifiers.isEmpty()) {
				RuntimeEnvironment.setQualifiers("+" + qualifiers);
			}
			AppTest.hostEmbeddedActivities();
			Intent next = launcherIntent(System.getProperty("stubs.launcher.activity"));
			ActivityController<? extends Activity> shown = null;
			File dir = new File("target/screens");
			dir.mkdirs();
			for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
				ComponentName component = next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
				if (component == null) {
					System.out.println("no activity of the app answers " + next);
					break;
				}
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
				if (shown != null) {
					shown.pause();
				}
				ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
				if (shown != null) {
					shown.stop();
					if (shown.get().isFinishing()) {
						shown.destroy();
					}
				}
				shown = started;
				System.out.println("started " + component.getShortClassName());
				next = settle();
				File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
				screenshot(shown.get(), png);
				System.out.println("screen " + png);
			}
		}

		/** The MAIN/LAUNCHER entry of the manifest whose class is named, or the first one in manifest order. */
		private static Intent launcherIntent(String name) throws Exception {
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
			List<String> entries = new ArrayList<String>();
			for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
				entries.add(entry.activityInfo.name);
			}
			for (ActivityInfo activity : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
				String cls = activity.name;
				if (entries.contains(cls) && (name.isEmpty() || cls.endsWith("." + name) || cls.equals(name))) {
					return new Intent(main).setClassName(pkg, cls);
				}
			}
			throw new IllegalArgumentException("no launcher entry " + name + " in the manifest");
		}

		/**
		 * Runs the main looper in step with the wall clock until the activity asks for another, or
		 * settles: no background task has run for SETTLE_MS (at most MAX_WAIT_MS in all).
		 */
		private static Intent settle() throws InterruptedException {
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			long end = System.currentTimeMillis() + MAX_WAIT_MS;
			long quietUntil = System.currentTimeMillis() + SETTLE_MS;
			while (System.currentTimeMillis() < Math.min(quietUntil, end)) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					return next;
				}
				if (tasks.getActiveCount() > 0) {
					quietUntil = System.currentTimeMillis() + SETTLE_MS;
				}
			}
			return null;
		}

		/** The activity's window, with any dialog it shows drawn over it in the middle. */
		private static void screenshot(Activity activity, File png) throws Exception {
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decor.draw(canvas);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				Context owner = dialog.getContext();
				while (owner instanceof ContextWrapper && owner != activity) {
					owner = ((ContextWrapper) owner).getBaseContext();
				}
				if (dialog.isShowing() && owner == activity) {
					View view = dialog.getWindow().getDecorView();
					canvas.save();
					canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
					view.draw(canvas);
					canvas.restore();
				}
			}
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
