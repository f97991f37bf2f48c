package com.zalmevel.teams.im.ettalk;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.TeamsTestSupport;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.server.TeamsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A group's chat from the group list: its history in pages of 25, opening on the last page; a message forwarded to a group. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void pagesHistoryAndForwards() throws Exception {
        TeamsServer server = TeamsTestSupport.startServer();
        long base = System.currentTimeMillis() - 3600000;
        for (int i = 1; i <= 30; i++) {
            server.addGroupMessage("g1", i % 2 == 0 ? "zhangsan" : "lisi", "消息" + i, base + i * 1000);
        }
        final ConversationActivity activity = TeamsTestSupport.openGroupChat(TeamsTestSupport.logInFromLauncher("zhangsan"), 0);

        final RecyclerView list = activity.findViewById(R.id.et_message_list);
        TeamsTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("2/2", String.valueOf(activity.toolbar.getSubtitle()));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("消息26", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.et_tv_content)).getText().toString());
        activity.findViewById(R.id.et_btn_nextPage).performClick();
        assertEquals("2/2", String.valueOf(activity.toolbar.getSubtitle()));

        activity.findViewById(R.id.et_btn_firstPage).performClick();
        TeamsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertFalse(activity.findViewById(R.id.et_btn_previousPage).isEnabled());

        // a tap on a message offers its menu; 转发 asks for the groups to forward to
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_tv_content).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((android.app.AlertDialog) menu).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if ("转发".equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
            }
        }
        TeamsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        chooser.getListView().performItemClick(null, 1, 1);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TeamsTestSupport.waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
