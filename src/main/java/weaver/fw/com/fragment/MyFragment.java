package weaver.fw.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.imkit.widget.RoundText;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

import weaver.fw.com.MyMsgSettingActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 个人页签：当前用户的头像与姓名（点击进入基本信息设置 MyMsgSettingActivity）、设置（SettingActivity），
 * 服务器配置 showLogoutInMyFragment 时显示退出登录。参数：server、title
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_fragment, container, false);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		((TextView) view.findViewById(R.id.my_title)).setText(args.getString("title"));
		view.findViewById(R.id.my_user_layout).setOnClickListener(this);
		view.findViewById(R.id.my_setting_layout).setOnClickListener(this);
		((TextView) view.findViewById(R.id.my_setting_layout)).setText(LanguageUtil.getText(getActivity(), "settings_mobile"));
		TextView logout = view.findViewById(R.id.my_logout);
		logout.setText(LanguageUtil.getText(getActivity(), "exit_account"));
		logout.setOnClickListener(this);
		logout.setVisibility(WeaverApplication.config != null && WeaverApplication.config.showLogoutInMyFragment ? View.VISIBLE : View.GONE);
		return view;
	}

	/** 基本信息设置中改过姓名、头像后回到本页时重新显示 */
	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	private void showUser() {
		if (WeaverApplication.config == null || WeaverApplication.config.contacts == null) {
			return;
		}
		((TextView) view.findViewById(R.id.my_user_name)).setText(WeaverApplication.config.contacts.userName);
		ImageView avatar = view.findViewById(R.id.my_avatar);
		RoundText avatarText = view.findViewById(R.id.my_avatar_text);
		// 头像 JSON：有 media_id 时显示图片，否则用 show_name、show_color 画文字头像
		try {
			JSONObject headJson = new JSONObject(WeaverApplication.config.contacts.avatar);
			String mediaId = ActivityUtil.getDataFromJson(headJson, "media_id");
			if (StringUtil.isNotEmpty(mediaId)) {
				avatarText.setVisibility(View.GONE);
				avatar.setVisibility(View.VISIBLE);
				GlideUtil.getInstance().loadCicle(getActivity(), avatar, getArguments().getString("server") + "/api/media/get?media_id=" + mediaId,
						R.drawable.rc_default_portrait);
			} else {
				avatar.setVisibility(View.GONE);
				avatarText.setVisibility(View.VISIBLE);
				avatarText.setText(ActivityUtil.getDataFromJson(headJson, "show_name"));
				avatarText.setBackgroundColor(ActivityUtil.getDataFromJson(headJson, "show_color"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_user_layout) {
			startActivity(new Intent(getActivity(), MyMsgSettingActivity.class).putExtra("server", getArguments().getString("server")));
		} else if (v.getId() == R.id.my_setting_layout) {
			startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("server", getArguments().getString("server")));
		} else if (v.getId() == R.id.my_logout) {
			try {
				SsoLoginUtil.setSSoLogin(false);
				SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(getActivity(), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
