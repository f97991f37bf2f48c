package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.KeyStore;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server that wants a client certificate: the picked .p12 is opened with its password (a wrong one
 * is refused) and kept, encrypted, for the connection.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ImportCertificateTest {

	/** A client certificate file as a user has it: a key pair and its certificate (CN=client), made by the JDK's keytool. */
	private static File certificate(String password) throws Exception {
		File file = File.createTempFile("client", ".p12");
		file.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "client",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=client", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", file.getAbsolutePath(), "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		return file;
	}

	/**
	 * A TLS server on loopback that wants a client certificate: it answers one request with
	 * errcode 0 and keeps the subject of the certificate the client offered.
	 */
	private static final class ClientAuthServer extends Thread {
		final javax.net.ssl.SSLServerSocket socket;
		volatile String clientSubject;

		ClientAuthServer(File identity, String password) throws Exception {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (java.io.FileInputStream in = new java.io.FileInputStream(identity)) {
				store.load(in, password.toCharArray());
			}
			javax.net.ssl.KeyManagerFactory keys = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password.toCharArray());
			javax.net.ssl.X509TrustManager anyClient = new javax.net.ssl.X509TrustManager() {
				@Override
				public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
					clientSubject = chain[0].getSubjectX500Principal().getName();
				}

				@Override
				public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
				}

				@Override
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new java.security.cert.X509Certificate[0];
				}
			};
			javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), new javax.net.ssl.TrustManager[]{anyClient}, null);
			socket = (javax.net.ssl.SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
			socket.setNeedClientAuth(true);
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try (java.net.Socket client = socket.accept()) {
				java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream()));
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					// the request's headers
				}
				byte[] body = "{\"errcode\":\"0\"}".getBytes("UTF-8");
				client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				client.getOutputStream().write(body);
				client.getOutputStream().flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Test
	public void certificateIsKeptWithItsPasswordAndLoginOpens() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("authenticatorCertType", "1");
		CompanyServer secured = new CompanyServer(data);
		String server = secured.startServer() + "/emp";
		try {
			File file = certificate("Cert1234");
			// the first start's server screen: the server checked there asks for a certificate
			ServerActivity activity = AppTestSupport.serverScreenFromLauncher();
			((EditText) activity.findViewById(R.id.server_edit)).setText(server.replace("/emp", ""));
			activity.findViewById(R.id.btn_login).performClick();
			Intent chooser = AppTestSupport.nextStarted(15);
			assertNotNull("the certificate is asked for", chooser);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// the system's file picker answers with the picked file
			shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText field = AppTestSupport.findEditText(dialog.getWindow().getDecorView());
			field.setText("Guess");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertNull("a wrong password opens no login screen", AppTestSupport.nextStartedOf(LoginActivity.class, 2));
			assertNull(WeaverApplication.mPref.getString("certPath", null));

			field.setText("Cert1234");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 5));
			assertEquals(file.getAbsolutePath(), WeaverApplication.mPref.getString("certPath", null));
			assertNotEquals("the password is not kept as typed", "Cert1234", WeaverApplication.mPref.getString(file.getAbsolutePath(), null));

			// the kept certificate is offered to a server that asks for one
			ClientAuthServer tls = new ClientAuthServer(certificate("Server1234"), "Server1234");
			try {
				org.json.JSONObject answer = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(RuntimeEnvironment.getApplication())
						.getAndGetJson("https://127.0.0.1:" + tls.socket.getLocalPort() + "/emp/api/passport/check");
				assertEquals("0", answer.optString("errcode"));
				assertEquals("CN=client", tls.clientSubject);
			} finally {
				tls.socket.close();
			}
		} finally {
			secured.stop();
		}
	}
}
