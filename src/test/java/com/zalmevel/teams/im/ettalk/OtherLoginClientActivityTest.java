package com.zalmevel.teams.im.ettalk;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.server.TeamsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The other clients logged in to my account, after the teams login from the settings.
 * Nothing in the app or the module starts this screen; it is opened as it is declared, without extras.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginClientActivityTest {

    @Test
    public void listsTheOtherClient() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        // The same account on an iPhone (device type 2), logged in straight at the IM server.
        JSONObject login = new JSONObject(TeamsTestSupport.post(server.getBaseUrl() + "teamsLogin",
                "username=zhangsan&password=" + TeamsTestSupport.PASSWORD + "&adviceInfo=iPhone&imei=2",
                "application/x-www-form-urlencoded"));
        JSONObject imLogin = new JSONObject().put("cmd", "Login").put("imcbseqid", 1)
                .put("ticket", login.getString("imTicketStr")).put("cid", "1").put("uid", "101")
                .put("client_type", 2).put("device_id", "iPhone-X");
        assertEquals(0, new JSONObject(TeamsTestSupport.post(server.getBaseUrl() + "im/cmd", imLogin.toString(),
                "application/json")).getJSONObject("ret").getInt("ret"));
        TeamsTestSupport.logInFromLauncher("zhangsan");

        OtherLoginClientActivity activity = TeamsTestSupport.start(OtherLoginClientActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), OtherLoginClientActivity.class));
        final RecyclerView list = activity.findViewById(R.id.et_recycler_view);
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("IPHONE · iPhone-X", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.et_tv_title)).getText().toString());
    }
}
