package weaver.fw.com;

import android.net.Uri;

/**
 * 给某人发 DING（extra userId），或以一条消息发 DING（extra message）：服务器的新建 DING 页
 */
public class AddDingWorkActivity extends ServerPageActivity {
	@Override
	protected String titleKey() {
		return "add_ding";
	}

	@Override
	protected String pagePath() {
		String userId = getIntent().getStringExtra("userId");
		// 长按消息发 DING（MessageItemLongClickActionManager）：extra "message" 的文字作为 DING 内容
		android.os.Parcelable message = getIntent().getParcelableExtra("message");
		String content = message instanceof com.talrilia.message.TextMessage ? ((com.talrilia.message.TextMessage) message).getContent() : null;
		return "/ding/add.html?userId=" + Uri.encode(userId == null ? "" : userId)
				+ (content == null ? "" : "&content=" + Uri.encode(content));
	}
}
