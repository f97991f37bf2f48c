package weaver.fw.com;

import android.net.Uri;

/**
 * 回复 DING（extra dingId）：服务器的 DING 回复页。顶部栏按 DING 页配色（TopMenuManager）
 */
public class DingReplyEditActivity extends ServerPageActivity {
	@Override
	protected String titleKey() {
		return "ding_reply";
	}

	@Override
	protected String pagePath() {
		String dingId = getIntent().getStringExtra("dingId");
		return "/ding/reply.html?id=" + Uri.encode(dingId == null ? "" : dingId);
	}
}
