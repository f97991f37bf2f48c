package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1.6: a server that wants a client certificate: the picked .p12 is opened with its password and kept for the connection. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ImportCertificateTest {

	private static File certificate(String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setEntry("client", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
				new KeyStore.PasswordProtection(password.toCharArray()));
		File file = File.createTempFile("client", ".p12");
		try (FileOutputStream out = new FileOutputStream(file)) {
			store.store(out, password.toCharArray());
		}
		return file;
	}

	/** Checks the server (which asks for a certificate), picks the file and types the password. */
	private ServerActivity importWith(String server, File file, String password) throws Exception {
		WeaverApplication.application.setServerAddress("");
		ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
		((EditText) activity.findViewById(R.id_2.server_edit)).setText(server.replace("/emp", ""));
		((TextView) activity.findViewById(R.id_2.btn_login)).performClick();
		Intent chooser = AppTestSupport.nextStarted(15);
		assertNotNull("the certificate is asked for", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) AppTestSupport.findEditText(dialog.getWindow().getDecorView());
		field.setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return activity;
	}

	@Test
	public void certificateIsKeptAndLoginOpens() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("authenticatorCertType", "1");
		CompanyServer secured = new CompanyServer(data);
		String server = secured.startServer() + "/emp";
		try {
			File file = certificate("Cert1234");
			importWith(server, file, "Cert1234");
			Intent next = AppTestSupport.nextStarted(5);
			assertNotNull(next);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(file.getAbsolutePath(), WeaverApplication.mPref.getString("certPath", null));
		} finally {
			secured.stop();
		}
	}

	@Test
	public void wrongCertificatePasswordIsRefused() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("authenticatorCertType", "1");
		CompanyServer secured = new CompanyServer(data);
		String server = secured.startServer() + "/emp";
		try {
			importWith(server, certificate("Cert1234"), "Guess");
			assertNull("no login screen", AppTestSupport.nextStarted(2));
			assertNull(WeaverApplication.mPref.getString("certPath", null));
		} finally {
			secured.stop();
		}
	}
}
