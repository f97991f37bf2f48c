package weaver.fw.com;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** Job 1.7: hidden authentication: the knock set on its screen goes to the gateway before the server is checked. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class NetVertifyActivityTest {

	@Test
	public void knockIsSentBeforeTheServerCheck() throws Exception {
		String server = AppTestSupport.startServer();
		WeaverApplication.application.setServerAddress("");
		try (DatagramSocket gateway = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			gateway.setSoTimeout(15000);
			File cert = File.createTempFile("client", ".p12");
			Files.write(cert.toPath(), "certificate".getBytes(StandardCharsets.UTF_8));

			ServerActivity serverScreen = Robolectric.buildActivity(ServerActivity.class).setup().get();
			serverScreen.findViewById(R.id_2.net_vertify).performClick();
			Intent next = AppTestSupport.nextStarted(5);
			assertEquals(NetVertifyActivity.class.getName(), next.getComponent().getClassName());
			NetVertifyActivity knock = Robolectric.buildActivity(NetVertifyActivity.class, next).setup().get();
			((TextView) knock.findViewById(R.id.udp_port)).setText(String.valueOf(gateway.getLocalPort()));
			((TextView) knock.findViewById(R.id.code_value)).setText("knock-1");
			((TextView) knock.findViewById(R.id.ceriter_path)).setText(cert.getPath());
			knock.findViewById(R.id.btn_login).performClick();
			assertEquals("保存成功", AppTestSupport.lastToast());

			((EditText) serverScreen.findViewById(R.id_2.server_edit)).setText(server.replace("/emp", ""));
			((TextView) serverScreen.findViewById(R.id_2.btn_login)).performClick();
			byte[] buffer = new byte[512];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			gateway.receive(packet);

			StringBuilder sha = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest("certificate".getBytes(StandardCharsets.UTF_8))) {
				sha.append(String.format("%02x", b & 0xff));
			}
			assertEquals("knock-1|" + sha, new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
		}
	}
}
