package com.zalmevel.teams.domain.mapper;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.module.IMSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The conversation list model built from the IM server's sessions, and its order. */
@RunWith(RobolectricTestRunner.class)
public class ConversationItemMapperTest {

    @Test
    public void sessionsBecomeConversationItems() {
        TalriLiaClient.init(RuntimeEnvironment.getApplication());
        List<IMSession> sessions = GsonUtil.getObjects("["
                + "{\"session_id\":\"a\",\"session_type\":2,\"group_id\":\"g1\",\"group_mask\":4,\"group_task_id\":\"0\","
                + "\"update_tm\":1500,\"reminder\":0,\"remind_flag\":1,\"remind_msgid\":\"0\"},"
                + "{\"session_id\":\"b\",\"session_type\":8,\"to_cid\":\"9\",\"to_uid\":\"9\",\"img\":\"http://x/y.png\"},"
                + "{\"session_id\":\"c\",\"session_type\":99},"
                + "{\"session_id\":\"d\",\"session_type\":1,\"from_cid\":\"0\",\"from_uid\":\"5\"}]", IMSession.class);

        List<ConversationItem> items = new ConversationItemMapper().transformImSessionList(sessions);

        assertEquals("unknown types and bad ids are dropped", 2, items.size());
        ConversationItem group = items.get(0);
        assertEquals(ConversationType.GROUP, group.chatTarget.getConversationType());
        assertEquals(4, group.chatTarget.getGroupMask());
        assertEquals("", group.chatTarget.getEntityId());
        assertEquals(1500000L, group.updateTime);
        assertTrue(group.disturb);
        assertEquals("", group.remindMsgId);
        ConversationItem other = items.get(1);
        assertEquals(ConversationType.OTHER_TEAM, other.chatTarget.getConversationType());
        assertFalse(other.needTop);
        assertEquals("res", other.image.getScheme());
    }

    @Test
    public void aSavedGroupKeepsItsTaskId() {
        TalriLiaClient.init(RuntimeEnvironment.getApplication());
        ConversationItemMapper mapper = new ConversationItemMapper();
        List<ConversationItem> items = mapper.transformImSessionList(GsonUtil.getObjects("[{\"session_id\":\"a\","
                + "\"session_type\":2,\"group_id\":\"g1\",\"group_mask\":4,\"group_task_id\":\"t9\"}]", IMSession.class));

        ConversationItem reloaded = mapper.transformSessionEntity(mapper.transformConversationItemList(items).get(0));

        assertEquals("g1", reloaded.chatTarget.getGroupId());
        assertEquals("t9", reloaded.chatTarget.getEntityId());
    }

    @Test
    public void itemsSortPinnedThenTopThenNewest() {
        ConversationItem old = item("old", 100, false, ConversationItemSortType.Default);
        ConversationItem recent = item("recent", 200, false, ConversationItemSortType.Default);
        ConversationItem top = item("top", 50, true, ConversationItemSortType.Default);
        ConversationItem bottom = item("bottom", 900, true, ConversationItemSortType.fixedInBottom);
        ConversationItem pinned = item("pinned", 1, false, ConversationItemSortType.fixedInTop);
        List<ConversationItem> list = new ArrayList<>(Arrays.asList(old, bottom, recent, pinned, top));
        Collections.sort(list);
        assertEquals(Arrays.asList(pinned, top, recent, old, bottom), list);
    }

    private static ConversationItem item(String id, long time, boolean top, ConversationItemSortType sortType) {
        ConversationItem item = new ConversationItem();
        item.id = id;
        item.updateTime = time;
        item.top = top;
        item.sortType = sortType;
        return item;
    }
}
