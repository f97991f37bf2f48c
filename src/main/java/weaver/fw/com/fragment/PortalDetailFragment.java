package weaver.fw.com.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 门户页：服务器的门户网页（/client/portal?portal_id=…，与工作台的门户同一地址），嵌在页签或单独页面（PortalDetailActivity）中。
 * 参数：server、func_id、title、menu
 */
public class PortalDetailFragment extends BaseViewPagerFragment {

	public static BaseViewPagerFragment newInstance() {
		return new PortalDetailFragment();
	}

	/** 门户网页地址：服务器根地址（去掉 /emp）+ /client/portal?portal_id= */
	public static String portalUrl(String server, String funcId) {
		String root = server == null ? "" : server;
		if (root.endsWith("/emp")) {
			root = root.substring(0, root.length() - 4);
		}
		return root + "/client/portal?portal_id=" + (funcId == null ? "" : funcId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(inflater.getContext());
		layout.setId(R.id.portal_web_container);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putString("url", portalUrl(args.getString("server"), args.getString("func_id")));
			bundle.putString("title", args.getString("title"));
			bundle.putBoolean("needFragmentHeader", false);
			BaseViewPagerFragment web = WebViewUtil.getInstance().getWebFragment();
			web.setArguments(bundle);
			getChildFragmentManager().beginTransaction().replace(R.id.portal_web_container, web).commitAllowingStateLoss();
		}
		return layout;
	}
}
