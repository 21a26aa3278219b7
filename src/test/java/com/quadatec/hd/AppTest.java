package com.quadatec.hd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;
import com.quadatec.hd.activity.login.Ping;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;

/** Base of the app's tests: the stand-ins run, and the main looper is idled while background tasks work. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	/** The app's AsyncTasks that have been started and have not yet posted their results. */
	private static final AtomicInteger unfinishedTasks = new AtomicInteger();

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
		hostEmbeddedActivities();
		countTasks();
	}

	/** Has the executors that the app's AsyncTasks run on (execute()'s default and Ping's own pool) count their tasks. */
	private static void countTasks() {
		AsyncTask.setDefaultExecutor(new CountingExecutor(AsyncTask.SERIAL_EXECUTOR));
		Executor pingExecutor = ReflectionHelpers.getStaticField(Ping.class, "pingExecutor");
		if (!(pingExecutor instanceof CountingExecutor)) {
			ReflectionHelpers.setStaticField(Ping.class, "pingExecutor", new CountingExecutor(pingExecutor));
		}
	}

	/**
	 * Counts a task from its execute() until its run has returned: an AsyncTask's run posts its result
	 * before it returns.
	 */
	private static class CountingExecutor implements Executor {
		private final Executor executor;

		CountingExecutor(Executor executor) {
			this.executor = executor;
		}

		@Override
		public void execute(Runnable task) {
			unfinishedTasks.incrementAndGet();
			try {
				executor.execute(() -> {
					try {
						task.run();
					} finally {
						unfinishedTasks.decrementAndGet();
					}
				});
			} catch (RuntimeException e) {
				unfinishedTasks.decrementAndGet();
				throw e;
			}
		}
	}

	/**
	 * Lets a test's unfinished background tasks post their results before Robolectric clears the main
	 * looper, so that none lands in the next test's looper with the views of this one.
	 */
	@After
	public void finishBackgroundTasks() {
		long end = System.currentTimeMillis() + 15000;
		while (!backgroundTasksDone() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether every AsyncTask that the app started has posted its result. */
	protected static boolean backgroundTasksDone() {
		return unfinishedTasks.get() == 0;
	}

	/**
	 * The host's part for Desktop's LocalActivityManager: SDK 35 asks the system package manager,
	 * which Robolectric lacks, whether an embedded activity is an SDK-sandbox one, unless that
	 * feature is off, as it is on a device without the SDK sandbox.
	 */
	public static void hostEmbeddedActivities() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper until the condition holds (background tasks and servers answer meanwhile). */
	protected static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in through Login's own form (the server-field layout of a non-Chinese locale); returns the Desktop intent it starts. */
	protected static Intent signIn(String card, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.edit_smartcard)).setText(card);
		((EditText) login.findViewById(R.id.edit_psd)).setText(password);
		((EditText) login.findViewById(R.id.boip)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.boport)).setText(String.valueOf(StandIns.bo.port()));
		((EditText) login.findViewById(R.id.rcip)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.rcport)).setText(String.valueOf(StandIns.rc.port()));
		login.findViewById(R.id.btn_login).performClick();
		idleUntil("Desktop", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals("com.quadatec.hd.activity.desktop.Desktop", next.getComponent().getClassName());
		return next;
	}
}
