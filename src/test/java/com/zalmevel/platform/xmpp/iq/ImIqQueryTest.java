package com.zalmevel.platform.xmpp.iq;

import android.app.Application;

import com.talrilia.imkit.RongContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule of the group search query (the search's conditions): only the filters that are set go to the
 * message server, the creator in lower case. The search by name itself, from the launcher, is in
 * MessageSearchDetailActivityTest; the call push query of a group meeting in VoiceCallTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImIqQueryTest {

    private static JSONObject query(BaseIQ iq) throws Exception {
        String xml = iq.getChildElementXML().toString();
        String open = "<query xmlns=\"http://zalmevel.com.cn/group\">";
        assertTrue(xml, xml.startsWith(open) && xml.endsWith("</query>"));
        return new JSONObject(xml.substring(open.length(), xml.length() - "</query>".length()));
    }

    @Test
    public void groupSearchSendsOnlyTheFiltersThatAreSet() throws Exception {
        RongContext.init(RuntimeEnvironment.getApplication());
        JSONObject byName = query(new GetMyConversationAllIQ("sales", 20, 2));
        assertEquals("getAllGroups", byName.getString("method"));
        assertEquals("sales", byName.getString("groupName"));
        assertEquals(20, byName.getInt("pageSize"));
        assertEquals(2, byName.getInt("pageNumber"));
        assertFalse(byName.has("createUser"));
        assertFalse(byName.has("createTimeStart"));
        assertFalse("an empty name is no filter", query(new GetMyConversationAllIQ("", 20, 1)).has("groupName"));

        JSONObject byConditions = query(new GetMyConversationAllIQ(null, 10, 1, "Alice|D1", "1", "tagA", 1000L, 0L));
        assertFalse(byConditions.has("groupName"));
        assertEquals("alice|d1", byConditions.getString("createUser"));
        assertEquals("1", byConditions.getString("groupType"));
        assertEquals("tagA", byConditions.getString("tagValue"));
        assertEquals(1000L, byConditions.getLong("createTimeStart"));
        assertFalse("an unset time is no filter", byConditions.has("createTimeEnd"));
    }
}
