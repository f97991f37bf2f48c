package weaver.fw.com;

import android.net.Uri;

/**
 * 给某人发 DING（extra userId）：服务器的新建 DING 页
 */
public class AddDingWorkActivity extends ServerPageActivity {
	@Override
	protected String titleKey() {
		return "add_ding";
	}

	@Override
	protected String pagePath() {
		String userId = getIntent().getStringExtra("userId");
		return "/ding/add.html?userId=" + Uri.encode(userId == null ? "" : userId);
	}
}
