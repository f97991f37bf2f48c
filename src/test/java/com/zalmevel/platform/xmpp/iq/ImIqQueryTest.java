package com.zalmevel.platform.xmpp.iq;

import android.app.Application;

import com.talrilia.imkit.RongContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The queries the IM sends to the message server. Job 3.29 (search groups by name): the group search
 * IQ sends only the filters that are set and remembers its packet id so the answer can be matched.
 * Job 8.4 (group meeting): the call push IQ carries the alert and the invited users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImIqQueryTest {

    @Before
    public void setUp() {
        RongContext.init(RuntimeEnvironment.getApplication());
    }

    private static JSONObject query(BaseIQ iq, String xmlns) throws Exception {
        String xml = iq.getChildElementXML().toString();
        String open = "<query xmlns=\"" + xmlns + "\">";
        assertTrue(xml, xml.startsWith(open) && xml.endsWith("</query>"));
        return new JSONObject(xml.substring(open.length(), xml.length() - "</query>".length()));
    }

    @Test
    public void groupSearchSendsOnlyTheNameAndPagingAndRemembersItsPacket() throws Exception {
        GetMyConversationAllIQ iq = new GetMyConversationAllIQ("sales", 20, 2);
        JSONObject json = query(iq, "http://zalmevel.com.cn/group");
        assertEquals("getAllGroups", json.getString("method"));
        assertEquals("sales", json.getString("groupName"));
        assertEquals(20, json.getInt("pageSize"));
        assertEquals(2, json.getInt("pageNumber"));
        assertFalse(json.has("createUser"));
        assertFalse(json.has("createTimeStart"));
        assertEquals(iq.getPacketID(), RongContext.getInstance().SearchMessageIQCache.get("GroupTitleContainsIQ"));
        // An empty name sends no name filter.
        assertFalse(query(new GetMyConversationAllIQ("", 20, 1), "http://zalmevel.com.cn/group").has("groupName"));
    }

    @Test
    public void groupSearchFiltersLowercaseTheCreatorAndSkipUnsetTimes() throws Exception {
        JSONObject json = query(new GetMyConversationAllIQ(null, 10, 1, "Alice|D1", "1", "tagA", 1000L, 0L),
                "http://zalmevel.com.cn/group");
        assertEquals("alice|d1", json.getString("createUser"));
        assertEquals("1", json.getString("groupType"));
        assertEquals("tagA", json.getString("tagValue"));
        assertEquals(1000L, json.getLong("createTimeStart"));
        assertFalse(json.has("createTimeEnd"));
    }

    @Test
    public void callPushCarriesTheAlertAndTheInvitedUsers() throws Exception {
        JSONObject json = query(new CreateVoiceIQ("Bob invites you to a meeting", Arrays.asList("u1|d", "u2|d")),
                "http://zalmevel.com.cn/pushKitMessage");
        assertEquals("Bob invites you to a meeting", json.getString("alert"));
        JSONArray users = json.getJSONArray("userList");
        assertEquals(2, users.length());
        assertEquals("u2|d", users.getString(1));
    }
}
