package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock set in the settings after the login from the launcher asks when the app comes
 * back from the background; the right pattern opens it, five wrong ones clear it and log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CheckPatternViewActivityTest {
	private static final List<PatternView.Cell> PATTERN = Arrays.asList(
			PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2));
	private static final List<PatternView.Cell> OTHER = Arrays.asList(
			PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1), PatternView.Cell.of(2, 2), PatternView.Cell.of(1, 1));

	/** A finger on the screen's pattern view: down on the first dot, through the others, up on the last. */
	private static void draw(Activity screen, List<PatternView.Cell> cells) {
		PatternView view = screen.findViewById(R.id.pl_pattern);
		float size = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
				view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		for (int i = 0; i <= cells.size(); i++) {
			PatternView.Cell cell = cells.get(Math.min(i, cells.size() - 1));
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.size() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getPaddingLeft() + size * (cell.getColumn() + 0.5f),
					view.getPaddingTop() + size * (cell.getRow() + 0.5f), 0));
		}
	}

	/** The app goes to the background (home) and comes back to the main screen: the lock it starts then, or null. */
	private static ActivityController<CheckPatternViewActivity> comeBack(ActivityController<MainActivity> main) throws Exception {
		main.pause().stop();
		main.restart().resume();
		Intent lock = AppTestSupport.nextStartedOf(CheckPatternViewActivity.class, 5);
		return lock == null ? null : Robolectric.buildActivity(CheckPatternViewActivity.class, lock).setup();
	}

	@Test
	public void lockSetInTheSettingsAsksWhenTheAppComesBack() throws Exception {
		AppTestSupport.startServer();
		ActivityController<MainActivity> main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
		AppTestSupport.openMeTab(main.get());
		main.get().findViewById(R.id.my_setting_layout).performClick();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				AppTestSupport.nextStartedOf(SettingActivity.class, 5)).setup();
		settings.get().findViewById(R.id.ll_gesture_pass).performClick();
		ActivityController<PatternLockActivity> lockSetting = Robolectric.buildActivity(PatternLockActivity.class,
				AppTestSupport.nextStartedOf(PatternLockActivity.class, 5)).setup();
		lockSetting.get().findViewById(R.id.cb_pattern_open).performClick();
		Intent set = AppTestSupport.nextStartedOf(SetPatternActivity.class, 5);
		ActivityController<SetPatternActivity> setter = Robolectric.buildActivity(SetPatternActivity.class, set).setup();
		draw(setter.get(), PATTERN);
		draw(setter.get(), PATTERN);
		assertTrue("the same pattern twice is kept", setter.get().isFinishing());
		shadowOf(lockSetting.get()).receiveResult(set, shadowOf(setter.get()).getResultCode(), shadowOf(setter.get()).getResultIntent());
		assertEquals(View.VISIBLE, lockSetting.get().findViewById(R.id.ll_change_pattern).getVisibility());
		// back to the main screen
		setter.pause().stop().destroy();
		lockSetting.pause().stop().destroy();
		settings.pause().stop().destroy();

		ActivityController<CheckPatternViewActivity> lock = comeBack(main);
		assertNotNull("the lock asks", lock);
		draw(lock.get(), PATTERN);
		assertTrue(lock.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
		lock.pause().stop().destroy();

		String token = WeaverApplication.config.msg_token;
		lock = comeBack(main);
		assertNotNull("the lock asks again", lock);
		for (int i = 0; i < 4; i++) {
			draw(lock.get(), OTHER);
		}
		assertFalse(lock.get().isFinishing());
		assertEquals(4, PatternLockUtils.getErrorPswTimes());
		draw(lock.get(), OTHER);
		assertTrue(lock.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(lock.get()).getResultCode());
		assertFalse("the pattern is cleared", PatternLockUtils.isOpenPattern());
		assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 15));
		assertNull("the server no longer knows the token", CompanyServer.shared().userOfToken(token));
		// the finished lock goes away, so a later start may show it again
		lock.pause().stop().destroy();
	}
}
