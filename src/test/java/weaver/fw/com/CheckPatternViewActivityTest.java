package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15.1: the gesture lock opens on the right pattern; five wrong ones clear it and log out; it asks when the app comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CheckPatternViewActivityTest {
	private static final List<PatternView.Cell> PATTERN = Arrays.asList(
			PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2));
	private static final List<PatternView.Cell> OTHER = Arrays.asList(
			PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1), PatternView.Cell.of(2, 2), PatternView.Cell.of(1, 1));

	private CheckPatternViewActivity open() {
		Intent intent = new Intent();
		intent.putExtra("server", WeaverApplication.application.getServerAddress());
		return Robolectric.buildActivity(CheckPatternViewActivity.class, intent).setup().get();
	}

	@Test
	public void rightPatternUnlocks() {
		PatternLockUtils.setPattern(PATTERN);
		CheckPatternViewActivity activity = open();
		activity.onPatternDetected(PATTERN);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, PatternLockUtils.getErrorPswTimes());
	}

	@Test
	public void fiveWrongPatternsClearTheLock() throws Exception {
		// the lock guards a signed-in user's session, which the fifth wrong pattern ends
		AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		PatternLockUtils.setPattern(PATTERN);
		CheckPatternViewActivity activity = open();
		for (int i = 0; i < 4; i++) {
			activity.onPatternDetected(OTHER);
		}
		assertFalse(activity.isFinishing());
		assertEquals(4, PatternLockUtils.getErrorPswTimes());
		activity.onPatternDetected(OTHER);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse("the pattern is cleared", PatternLockUtils.isOpenPattern());
		// the logout it started ends on the login screen (and closes the contacts store before, not in a later test)
		assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 15));
	}

	/**
	 * The lock asks when the signed-in user brings the app back from the background; five wrong
	 * patterns log out, with the main screen's conversation list open behind the lock.
	 */
	@Test
	public void lockAsksWhenTheAppComesBack() throws Exception {
		AppTestSupport.startServer();
		org.robolectric.android.controller.ActivityController<MainActivity> main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
		PatternLockUtils.setPattern(PATTERN);
		main.pause().stop();
		main.restart().resume();
		Intent lock = AppTestSupport.nextStartedOf(CheckPatternViewActivity.class, 5);
		assertNotNull(lock);

		String token = WeaverApplication.config.msg_token;
		org.robolectric.android.controller.ActivityController<CheckPatternViewActivity> screen = Robolectric.buildActivity(CheckPatternViewActivity.class, lock).setup();
		for (int i = 0; i < 5; i++) {
			screen.get().onPatternDetected(OTHER);
		}
		assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 15));
		assertNull("the server no longer knows the token", CompanyServer.shared().userOfToken(token));
		// the finished lock goes away, so a later start may show it again
		screen.pause().stop().destroy();
	}
}
