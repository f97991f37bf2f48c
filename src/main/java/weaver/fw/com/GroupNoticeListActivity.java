package weaver.fw.com;

import android.os.Bundle;
import android.widget.FrameLayout;

import weaver.fw.com.fragment.GroupNoticeListFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * 群邀请通知：消息页中的 "group_notice|&lt;ryudid&gt;" 会话点开后的页面，显示 GroupNoticeListFragment（收到的邀请）
 */
public class GroupNoticeListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content);
		setContentView(content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, GroupNoticeListFragment.newInstance(0)).commit();
		}
	}
}
