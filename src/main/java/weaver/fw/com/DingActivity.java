package weaver.fw.com;

/**
 * 必达（DING）中心：服务器的 DING 列表页
 */
public class DingActivity extends ServerPageActivity {
	@Override
	protected String titleKey() {
		return "ding";
	}

	@Override
	protected String pagePath() {
		return "/ding/index.html";
	}
}
