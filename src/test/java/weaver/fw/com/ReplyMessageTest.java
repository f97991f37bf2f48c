package weaver.fw.com;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.librarydemo.MessageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3.17: a reply carries the quoted message's id to the peer; the quoted message is kept for the quote bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ReplyMessageTest {

    private static String bob;

    private static Message send(TextMessage text) throws Exception {
        final Message[] sent = new Message[1];
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bob, text, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                    }
                },
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = message;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertTrue(ImTestSupport.waitFor(() -> sent[0] != null, 5));
        return sent[0];
    }

    @Test
    public void replyQuotesTheMessage() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        Message quoted = send(TextMessage.obtain("lunch at 12?"));
        String quotedId = quoted.getContent().getUuid();
        assertNotNull(quotedId);
        ReplyMessageUtil.putReplyMessageToCacheAndData(quotedId, quoted);

        TextMessage reply = TextMessage.obtain("yes");
        reply.setReply_message_id(quotedId);
        send(reply);

        ImTestSupport.switchTo("lisi", "Ls123456");
        List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, me, 5);
        Message last = null;
        for (Message m : got) {
            if ("yes".equals(((TextMessage) m.getContent()).getContent())) {
                last = m;
            }
        }
        assertNotNull(last);
        assertEquals(quotedId, MessageUtils.getMessageReplyUdid(last.getContent()));
        Message shown = ReplyMessageUtil.replyMessageCache.get(quotedId);
        assertEquals("lunch at 12?", ((TextMessage) shown.getContent()).getContent());
    }
}
