package weaver.fw.com;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.activity.FileChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hidden authentication. On the first start's server screen, typing "隐身" shows its button; the
 * knock set there (port, code, a certificate picked from the phone) goes to the gateway before the server is checked.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class NetVertifyActivityTest {

	@Test
	public void knockIsSentBeforeTheServerCheck() throws Exception {
		String server = AppTestSupport.startServer();
		try (DatagramSocket gateway = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			gateway.setSoTimeout(15000);
			File cert = new File(Environment.getExternalStorageDirectory(), "client.p12");
			Files.write(cert.toPath(), "certificate".getBytes(StandardCharsets.UTF_8));

			ServerActivity serverScreen = AppTestSupport.serverScreenFromLauncher();
			EditText edit = serverScreen.findViewById(R.id.server_edit);
			edit.setText("隐身");
			View hidden = serverScreen.findViewById(R.id.net_vertify);
			assertEquals(View.VISIBLE, hidden.getVisibility());
			hidden.performClick();
			NetVertifyActivity knock = AppTestSupport.openStarted(NetVertifyActivity.class, 5).get();
			((TextView) knock.findViewById(R.id.udp_port)).setText(String.valueOf(gateway.getLocalPort()));
			((TextView) knock.findViewById(R.id.code_value)).setText("knock-1");
			// the certificate, picked in the file chooser that "导入证书" opens
			knock.findViewById(R.id.import_ceriter).performClick();
			Intent choose = AppTestSupport.nextStartedOf(FileChooserActivity.class, 5);
			FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, choose).setup().get();
			ListView files = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			int at = 0;
			while (!"client.p12".equals(files.getAdapter().getItem(at))) {
				at++;
			}
			files.performItemClick(null, at, at);
			shadowOf(knock).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			assertEquals(cert.getPath(), ((TextView) knock.findViewById(R.id.ceriter_path)).getText().toString());
			knock.findViewById(R.id.btn_login).performClick();
			assertEquals("保存成功", AppTestSupport.lastToast());

			edit.setText(server.replace("/emp", ""));
			serverScreen.findViewById(R.id.btn_login).performClick();
			byte[] buffer = new byte[512];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			gateway.receive(packet);

			StringBuilder sha = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest("certificate".getBytes(StandardCharsets.UTF_8))) {
				sha.append(String.format("%02x", b & 0xff));
			}
			assertEquals("knock-1|" + sha, new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
			// then the check goes on to the login screen (and ends here, not in the next test's application)
			assertNotNull(AppTestSupport.nextStartedOf(LoginActivity.class, 30));
		}
	}
}
