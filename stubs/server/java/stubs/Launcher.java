/*
 * Stand-in for the Android host that runs the app: Robolectric creates the app's own Application
 * from the manifest; this starts the manifest's launcher activity (the first MAIN/LAUNCHER entry,
 * or the one named by the first argument, e.g. UserConfiguration), runs the main looper while the
 * app's background tasks and the stand-in servers answer, starts each activity the app asks for
 * next (and each service it starts), gives surfaces their size and prepares the streams of the
 * host's VideoView as a device's display and player do, and writes a PNG of each screen shown to
 * target/screens/NN-<Activity>.png. Once a screen has settled it reads the user's actions, one a
 * line, from standard input (the touch screen and keys of this host):
 *   tap <id|text> [k]   a finger on the centre of the k-th (from 0) shown view with that id, or showing that
 *                       text; in a dialog or popup shown, else the screen; a disabled one is "no view"
 *   text <id> <words>   types the words into that field
 *   item <id> <n>       picks row n of that list, grid or spinner (a row that takes clicks itself is clicked)
 *   drag <id> <n> <m>   presses row n of that list or grid past the long-press time, moves onto row m, lifts
 *   swipe <id> <dx> <dy> a finger on that view's centre, moved by dx, dy pixels quickly in steps, lifted
 *   seek <id> <percent> a finger on that seek bar at that point of its length, then lifted
 *   back | key <name>   presses Back, or a key such as VOLUME_UP
 *   wait <seconds>      lets the app run
 * and writes a PNG after each; at the end of the input the run ends. Each toast and notification
 * that appears is printed; an intent that no activity of the app answers is handed on to the host
 * (printed) and the run goes on.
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
import android.media.MediaPlayer;
import android.app.Service;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class Launcher {

	/** How long a screen stays quiet without asking for another before the run ends. */
	static final long SETTLE_MS = 3000;
	static final long MAX_WAIT_MS = 60000;
	static final int MAX_SCREENS = 200;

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
	@Config(shadows = HostVideoView.class)
	public static class Host {

		@Test
		public void run() throws Exception {
			String qualifiers = System.getProperty("stubs.launcher.qualifiers");
			if (!qualifiers.isEmpty()) {
				RuntimeEnvironment.setQualifiers("+" + qualifiers);
			}
			AppTest.hostEmbeddedActivities();
			// a release device reports no unclosed resources (StrictMode's CloseGuard is off)
			dalvik.system.CloseGuard.setEnabled(false);
			// the host's media player: every stream the app opens lasts half an hour, with a 1280x720 picture
			org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
				// The source is never looked at: every stream gets the same length and picture
				// size, where a device's player reads both from the stream itself.
				org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1800000, 0);
				info.scheduleEventAtOffset(1, (player, shadow) -> {
					ReflectionHelpers.setField(shadow, "videoWidth", 1280);
					ReflectionHelpers.setField(shadow, "videoHeight", 720);
					android.media.MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
					if (size != null) {
						size.onVideoSizeChanged(player, 1280, 720);
					}
				});
				return info;
			});
			Intent next = launcherIntent(System.getProperty("stubs.launcher.activity"));
			Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
			BufferedReader user = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			File dir = new File("target/screens");
			dir.mkdirs();
			for (int n = 1; n <= MAX_SCREENS; n++) {
				ComponentName component = next == null ? null : next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
				if (next != null && component == null) {
					// 另一个应用（如安装器）接手
					System.out.println("handed on to the host: " + next.getAction() + " " + next.getDataString() + " " + next.getType());
				} else if (next != null) {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
					ActivityController<? extends Activity> shown = stack.peek();
					if (shown != null) {
						shown.pause();
					}
					stack.push(Robolectric.buildActivity(type, next).setup());
					createSurfaces(stack.peek().get().getWindow().getDecorView());
					if (shown != null) {
						shown.stop();
						if (shown.get().isFinishing()) {
							stack.remove(shown);
							shown.destroy();
						}
					}
					System.out.println("started " + component.getShortClassName());
				} else {
					System.out.println("> (tap <id|text> [k] | text <id> <words> | item <id> <n> | drag <id> <n> <m> | swipe <id> <dx> <dy> | seek <id> <%> | back | key <name> | wait <s>)");
					String line = user.readLine();
					if (line == null) {
						break;
					}
					act(stack.peek().get(), line.trim());
				}
				next = settle();
				while (next == null && !stack.isEmpty() && stack.peek().get().isFinishing()) {
					stack.pop().pause().stop().destroy();
					if (stack.isEmpty()) {
						return;
					}
					// No result reaches the activity shown again. On Android, an activity that
					// asked for a result through startActivityForResult gets onActivityResult
					// before it resumes.
					stack.peek().restart().resume();
					next = settle();
				}
				File png = new File(dir, String.format("%02d-%s.png", n, stack.peek().get().getClass().getSimpleName()));
				screenshot(stack.peek().get(), png);
				System.out.println("screen " + png);
			}
		}

		/** The host's display gives each surface of a new screen its window, and a surface given a fixed size that size. */
		private static void createSurfaces(View view) {
			if (view instanceof android.view.SurfaceView) {
				org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow
						.extract(view)).getFakeSurfaceHolder();
				int[] size = { view.getWidth(), view.getHeight() };
				android.view.SurfaceHolder display = (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(
						android.view.SurfaceHolder.class.getClassLoader(), new Class<?>[] { android.view.SurfaceHolder.class }, (proxy, method, args) -> {
							if (method.getName().equals("setFixedSize") && (size[0] != (Integer) args[0] || size[1] != (Integer) args[1])) {
								size[0] = (Integer) args[0];
								size[1] = (Integer) args[1];
								new Handler(Looper.getMainLooper()).post(() -> holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, size[0], size[1]));
							}
							return method.invoke(holder, args);
						});
				for (android.view.SurfaceHolder.Callback callback : new ArrayList<android.view.SurfaceHolder.Callback>(holder.getCallbacks())) {
					callback.surfaceCreated(display);
					callback.surfaceChanged(display, android.graphics.PixelFormat.RGBA_8888, size[0], size[1]);
				}
			} else if (view instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
					createSurfaces(((android.view.ViewGroup) view).getChildAt(i));
				}
			}
		}

		/** One action of the user on the screen shown. */
		private static void act(Activity activity, String line) throws Exception {
			String[] words = line.split("\\s+", 3);
			switch (words[0]) {
			case "tap":
				String target = line.substring(4).trim();
				int k = 0;
				if (target.matches(".* \\d+")) {
					k = Integer.parseInt(target.substring(target.lastIndexOf(' ') + 1));
					target = target.substring(0, target.lastIndexOf(' '));
				}
				// 纯数字是显示的文字（getIdentifier 会把它当作 id 数值）
				int tapId = target.matches("\\d+") ? 0 : activity.getResources().getIdentifier(target, "id", activity.getPackageName());
				List<View> shown = new ArrayList<View>();
				for (View root : roots(activity)) {
					if (shown.isEmpty()) {
						collect(root, tapId, target, shown);
					}
				}
				if (k >= shown.size()) {
					throw new IllegalArgumentException("no view " + target + " on the screen");
				}
				click(shown.get(k), target);
				break;
			case "text":
				((TextView) find(activity, words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "item":
				AdapterView<?> list = (AdapterView<?>) find(activity, words[1]);
				int row = Integer.parseInt(words[2]);
				View child = list.getChildAt(row - list.getFirstVisiblePosition());
				if (list instanceof android.widget.Spinner) {
					list.setSelection(row);
				} else if (child != null && child.hasOnClickListeners()) {
					child.performClick();
				} else {
					list.performItemClick(child, row, list.getItemIdAtPosition(row));
				}
				break;
			case "drag":
				AdapterView<?> grid = (AdapterView<?>) find(activity, words[1]);
				String[] rows = words[2].split("\\s+");
				View a = grid.getChildAt(Integer.parseInt(rows[0]) - grid.getFirstVisiblePosition());
				View b = grid.getChildAt(Integer.parseInt(rows[1]) - grid.getFirstVisiblePosition());
				stroke(a, a.getWidth() / 2f, a.getHeight() / 2f, b.getLeft() - a.getLeft(), b.getTop() - a.getTop(), ViewConfiguration.getLongPressTimeout() + 50);
				break;
			case "swipe":
				View swiped = find(activity, words[1]);
				String[] by = words[2].split("\\s+");
				stroke(swiped, swiped.getWidth() / 2f, swiped.getHeight() / 2f, Float.parseFloat(by[0]), Float.parseFloat(by[1]), 0);
				break;
			case "seek":
				View bar = find(activity, words[1]);
				float at = Float.parseFloat(words[2]) / 100f;
				// 竖的（音量）底部为 0，横的左端为 0
				boolean vertical = bar.getHeight() > bar.getWidth();
				float x = vertical ? bar.getWidth() / 2f : at * bar.getWidth(), y = vertical ? (1 - at) * bar.getHeight() : bar.getHeight() / 2f;
				long pressed = SystemClock.uptimeMillis();
				touch(bar, pressed, MotionEvent.ACTION_DOWN, x, y);
				touch(bar, pressed, MotionEvent.ACTION_UP, x, y);
				break;
			case "back":
			case "key":
				int code = words[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
				// 最上面的窗口（对话框、弹出窗口或屏幕）收到按键：窗口的根视图交给它的对话框或 Activity
				View top = roots(activity).get(0);
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					top.dispatchKeyEvent(new KeyEvent(action, code));
				}
				break;
			case "wait":
				long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
				while (System.currentTimeMillis() < end) {
					step();
				}
				break;
			default:
				System.out.println("unknown action: " + line);
			}
		}

		private static void touch(View view, long down, int action, float x, float y) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		}

		/**
		 * A finger put on the point (x, y) of the view, held for hold ms, moved by dx, dy in ten steps 10 ms
		 * apart, and lifted: through the root view of its window, in the window's coordinates, as a device delivers it.
		 */
		private static void stroke(View view, float x, float y, float dx, float dy, long hold) {
			View root = view.getRootView();
			int[] at = new int[2];
			view.getLocationInWindow(at);
			x += at[0];
			y += at[1];
			long down = SystemClock.uptimeMillis();
			touch(root, down, MotionEvent.ACTION_DOWN, x, y);
			run(hold);
			int steps = dx == 0 && dy == 0 ? 0 : 10;
			for (int i = 1; i <= steps; i++) {
				run(10);
				touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
			}
			touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
		}

		/** A finger on the view's centre; none reaches a view that is disabled, or whose nearest parent that takes clicks, or list it lies in, is. */
		private static void click(View view, String name) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				View target = v.isClickable() ? v : v.getParent() instanceof AdapterView ? (View) v.getParent() : null;
				if (target != null) {
					if (!target.isEnabled()) {
						throw new IllegalArgumentException("no view " + name + " on the screen");
					}
					break;
				}
			}
			stroke(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0, 0);
		}

		/** Where the user's finger lands, top first: the top dialog shown, the popup shown, the screen. */
		private static List<View> roots(Activity activity) {
			List<View> roots = new ArrayList<View>();
			Dialog dialog = topDialog(activity);
			if (dialog != null) {
				roots.add(dialog.getWindow().getDecorView());
			}
			PopupWindow popup = popup(activity);
			if (popup != null) {
				roots.add(popup.getContentView().getRootView());
			}
			roots.add(activity.getWindow().getDecorView());
			return roots;
		}

		/** The popup window the activity (or a screen embedded in it) shows, or null. */
		private static PopupWindow popup(Activity activity) {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() && owns(activity, popup.getContentView().getContext()) ? popup : null;
		}

		/** The shown views under root, in drawing order, with that id or showing that text. */
		private static void collect(View view, int id, String text, List<View> found) {
			if (!view.isShown()) {
				return;
			}
			if (id != 0 ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
				found.add(view);
			}
			if (view instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
					collect(((android.view.ViewGroup) view).getChildAt(i), id, text, found);
				}
			}
		}

		/** The view with that id name: in the top dialog or popup shown, else on the screen. */
		private static View find(Activity activity, String name) {
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = null;
			for (View root : roots(activity)) {
				if (view == null) {
					view = root.findViewById(id);
				}
			}
			if (view == null && activity instanceof android.app.ActivityGroup) {
				Activity tab = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
				view = tab == null ? null : tab.findViewById(id);
			}
			if (view == null) {
				throw new IllegalArgumentException("no view " + name + " on the screen");
			}
			return view;
		}

		/** The last dialog the activity (or a screen embedded in it) shows, or null. */
		private static Dialog topDialog(Activity activity) {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shows(activity, shown.get(i))) {
					return shown.get(i);
				}
			}
			return null;
		}

		private static boolean shows(Activity activity, Dialog dialog) {
			return dialog.isShowing() && owns(activity, dialog.getContext());
		}

		/** Whether the context is the activity's, or the screen embedded in it. */
		private static boolean owns(Activity activity, Context owner) {
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			return owner == activity || activity instanceof android.app.ActivityGroup
					&& owner == ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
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
		private static Intent settle() throws Exception {
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			long end = System.currentTimeMillis() + MAX_WAIT_MS;
			long quietUntil = System.currentTimeMillis() + SETTLE_MS;
			while (System.currentTimeMillis() < Math.min(quietUntil, end)) {
				step();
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

		/** 50 ms of the app's time: the main looper, the services, and what shows to the user meanwhile. */
		private static void step() throws Exception {
			Thread.sleep(50);
			run(50);
			runServices();
			List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toastsSeen < toasts.size(); toastsSeen++) {
				System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
			}
			android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
			for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
				if (NOTIFIED.add(n)) {
					System.out.println("notification: " + n.tickerText);
				}
			}
		}

		/** The main looper for ms of the app's time, as a device runs it: time passes while tasks run (ten a ms), so a task that posts itself again ends. */
		private static void run(long ms) {
			org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
			for (long t = 0; t < ms; t++) {
				for (int n = 0; n < 10 && !main.isIdle(); n++) {
					main.runOneTask();
				}
				org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			}
		}

		private static int toastsSeen;
		private static final java.util.Set<android.app.Notification> NOTIFIED = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<android.app.Notification, Boolean>());

		private static final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> SERVICES = new HashMap<String, org.robolectric.android.controller.ServiceController<? extends Service>>();

		/** Runs the services the app starts, and stops those it stops. */
		private static void runServices() throws ClassNotFoundException {
			org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
				ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
				if (component == null) {
					List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
					component = found.isEmpty() ? null : new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
				}
				if (component == null) {
					continue;
				}
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
				org.robolectric.android.controller.ServiceController<? extends Service> service = SERVICES.get(component.getClassName());
				if (service == null) {
					service = Robolectric.buildService(type, intent).create();
					SERVICES.put(component.getClassName(), service);
				}
				// Every start gets start id 1, where Android gives each start of a service a new,
				// rising id. A service that calls stopSelf(startId) can therefore stop here when a
				// device would keep it running.
				service.withIntent(intent).startCommand(0, 1);
			}
			for (Intent intent = app.getNextStoppedService(); intent != null; intent = app.getNextStoppedService()) {
				for (String name : new ArrayList<String>(SERVICES.keySet())) {
					// An intent without a component stops every service run here. Android stops
					// only the service the intent names; for apps targeting Lollipop or later, it
					// rejects an implicit intent.
					if (intent.getComponent() == null || intent.getComponent().getClassName().equals(name)) {
						SERVICES.remove(name).destroy();
					}
				}
			}
		}

		/** The activity's window, with any dialog it shows drawn over it in the middle, and a popup it shows where it stands. */
		private static void screenshot(Activity activity, File png) throws Exception {
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decor.draw(canvas);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (shows(activity, dialog)) {
					View view = dialog.getWindow().getDecorView();
					canvas.save();
					// Each dialog is drawn in the middle. On a device, the window manager places a
					// dialog's window by its gravity and offsets, so a dialog set to another
					// gravity shows elsewhere there than in these PNGs.
					canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
					view.draw(canvas);
					canvas.restore();
				}
			}
			PopupWindow popup = popup(activity);
			if (popup != null) {
				View view = popup.getContentView().getRootView();
				android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) view.getLayoutParams();
				canvas.save();
				canvas.translate(at.x, at.y);
				view.draw(canvas);
				canvas.restore();
			}
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** The host's VideoView: prepares each stream it is given once the app has set it up; a stream set again replaces it. */
	@Implements(android.widget.VideoView.class)
	public static class HostVideoView extends org.robolectric.shadows.ShadowVideoView {

		private int streams;

		@Override
		@Implementation
		protected void setVideoPath(String path) {
			super.setVideoPath(path);
			int stream = ++streams;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (stream == streams && getOnPreparedListener() != null) {
					// The listener gets a fresh MediaPlayer that was never given the path.
					// Android's VideoView passes the player it opened with the stream, and it
					// prepares only once its surface exists. Here the stream is reported prepared
					// on the next turn of the main looper, whether or not a surface was created.
					getOnPreparedListener().onPrepared(new MediaPlayer());
				}
			});
		}
	}
}
