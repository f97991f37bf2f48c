package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy policy page: agreeing answers RESULT_OK; declining, after the warning, answers nothing.
 * Nothing in the tree starts PrivacyActivity (its caller is not in the first commit), so the page starts as
 * such a caller would, with the policy's address in "url", the one extra it reads.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PrivacyActivityTest {

	private PrivacyActivity open() throws Exception {
		String server = AppTestSupport.startServer();
		Intent intent = new Intent().putExtra("url", server.replace("/emp", "") + "/help/index.html");
		return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
	}

	@Test
	public void agreeingAnswersOk() throws Exception {
		PrivacyActivity activity = open();
		activity.findViewById(R.id.agree).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void decliningAfterTheWarningAnswersCanceled() throws Exception {
		PrivacyActivity activity = open();
		activity.findViewById(R.id.not_agree).performClick();
		AppTestSupport.clickInDialog("不同意");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
