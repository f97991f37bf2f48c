package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.utils.HrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher: the message tab's 发起群聊 (the server's menu) opens the people picker; one colleague
 * found by the picker's search, ticked and confirmed, opens a one-to-one chat with him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SelectHrmActivityTest {

    @Test
    public void onePickedPersonOpensAPrivateChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        main.findViewById(R.id.rel_right).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectHrmActivity.class.getName(), open.intent.getComponent().getClassName());
        SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, open.intent).setup().get();
        assertEquals("发起群聊", ((android.widget.TextView) picker.findViewById(R.id.tv_title)).getText().toString());

        assertTrue(ImTestSupport.waitFor(() -> picker.findViewById(R.id.contacts_search_entry) != null, 15));
        // 确定(n/500) is white text: readable on its fill before a pick (grey) and after (select_bg)
        java.util.function.IntSupplier fill = () -> ((android.graphics.drawable.GradientDrawable) picker.findViewById(R.id.right_text).getBackground()).getColor().getDefaultColor();
        int picked = ((android.graphics.drawable.GradientDrawable) picker.getDrawable(R.drawable.select_bg)).getColor().getDefaultColor();
        assertTrue("before a pick", fill.getAsInt() != 0xFFFFFFFF && fill.getAsInt() != picked && picked != 0xFFFFFFFF);
        picker.findViewById(R.id.contacts_search_entry).performClick();
        ((android.widget.EditText) picker.findViewById(R.id.condition_text)).setText("李四");
        picker.findViewById(R.id.search_image).performClick();
        View results = picker.findViewById(R.id.search_recyclerview);
        View[] found = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> (found[0] = AppTestSupport.findText(results, "李四")) != null, 15));
        ImTestSupport.tap(picker, found[0]);
        assertTrue("he is ticked", ImTestSupport.waitFor(() -> HrmManager.getManager().getData().size() == 2, 5));
        assertEquals("after a pick", picked, fill.getAsInt());
        picker.findViewById(R.id.right_text).performClick();
        assertTrue("the picker closes", ImTestSupport.waitFor(picker::isFinishing, 10));

        shadowOf(main).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent chat = AppTestSupport.nextStartedOf(ConversationActivity.class, 5);
        assertTrue("a chat opens", chat != null);
        assertTrue(chat.getData().getPath().endsWith("/conversation/private"));
        assertEquals(lisi, chat.getData().getQueryParameter("targetId"));
        assertEquals("李四", chat.getData().getQueryParameter("title"));
    }
}
