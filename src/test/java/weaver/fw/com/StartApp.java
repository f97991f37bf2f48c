package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import weaver.fw.com.server.CompanyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the company server's and the message server's stand-ins on loopback,
 * points the app's server address and IM settings at them and runs the launcher activity (WelcomeActivity) as the launcher would. It
 * follows the screens the app opens by itself (splash -> server or login screen), then prints the
 * texts of the visible views and writes a PNG of the screen (target/start.png, or -DstartApp.png=FILE).
 *
 *   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String base = CompanyServer.start();
		Application app = RuntimeEnvironment.getApplication();
		WeaverApplication.application.setServerAddress(base + "/emp");
		// the message server's stand-in, which this machine's message server settings point at
		com.zalmevel.platform.xmpp.server.MessageServer messages = com.talrilia.imkit.ImTestSupport.startMessageServer();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(app, WelcomeActivity.class.getName());
		Activity current = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		System.out.println("[start] server stand-in at " + base + ", message server at " + messages.getHost() + ":"
				+ messages.getPort() + "; launched WelcomeActivity");

		// Follow the screens the app opens by itself, for at most a few hops.
		for (int hop = 0; hop < 4; hop++) {
			settle(8);
			Intent next = shadowApp.getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("[start] the app opened " + cls.getSimpleName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
			current = controller.setup().get();
		}
		settle(4);

		View root = current.getWindow().getDecorView();
		System.out.println("[start] screen: " + current.getClass().getName());
		printTexts(root, "  ");
		File png = new File(System.getProperty("startApp.png", "target/start.png"));
		writePng(root, png);
		System.out.println("[start] wrote " + png.getAbsolutePath());
	}

	/** Lets background tasks, animations and posted work run for about the given seconds. */
	private static void settle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
	}

	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			String text = edit.getText().length() > 0 ? edit.getText().toString() : "(hint) " + edit.getHint();
			System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text);
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}

	private static void writePng(View root, File file) throws Exception {
		int width = root.getWidth() > 0 ? root.getWidth() : 1080;
		int height = root.getHeight() > 0 ? root.getHeight() : 1920;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
