package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weaver.fw.com.server.CompanyServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app part's tests: the server stand-in, the main looper, started screens. */
final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Starts the company server's stand-in and sets it as the app's server; returns the address with /emp. */
	static String startServer() {
		String server = CompanyServer.start() + "/emp";
		WeaverApplication.application.setServerAddress(server);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		return server;
	}

	/** Runs the main looper until cond holds (background tasks finish on their own threads). */
	static boolean waitFor(java.util.concurrent.Callable<Boolean> cond, int seconds) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next screen the app started, waiting up to the given seconds; null when none. */
	static Intent nextStarted(int seconds) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = app.getNextStartedActivity()) != null, seconds);
		return found[0];
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean isFinishing(Activity activity) {
		return activity.isFinishing();
	}
}
