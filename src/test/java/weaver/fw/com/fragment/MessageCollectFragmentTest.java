package weaver.fw.com.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.CollectMessageBean;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3.13: browse the favourites kept on the message server: each comes back as its message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageCollectFragmentTest {

    @Test
    public void favouritesAreListedAsTheirMessages() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        // wangwu's: the server keeps zhangsan's of earlier tests
        String me = ImTestSupport.connectIm("wangwu", "Ww123456");
        server.addCollect(me, "m-1", "RC:TxtMsg", "the plan", "From Bob");

        // the favourites' host screen is not in the tree: a plain one holds the list
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCollectFragment fragment = new MessageCollectFragment();
        Bundle args = new Bundle();
        args.putString("Collect_Type", "");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getData().size() == 1, 10));
        CollectMessageBean bean = (CollectMessageBean) adapter.getData().get(0);
        assertEquals("the plan", ((TextMessage) bean.getMessage()).getContent());
        assertEquals("From Bob", bean.getCollectSource());
    }
}
