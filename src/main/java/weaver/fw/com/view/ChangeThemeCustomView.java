package weaver.fw.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.util.LanguageUtil;

/**
 * 工作台显示方式设置的一行：公司名与“门户显示”开关，开关直接改绑定的 TenantBean
 */
public class ChangeThemeCustomView extends LinearLayout {
	private final TextView name;
	private final Switch portalSwitch;
	private TenantBean bean;

	public ChangeThemeCustomView(Context context) {
		this(context, null);
	}

	public ChangeThemeCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		name = new TextView(context);
		name.setTextSize(16);
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		portalSwitch = new Switch(context);
		portalSwitch.setText(LanguageUtil.getText(context, "portal_view"));
		addView(portalSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		portalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (bean != null) {
					bean.portalView = isChecked;
				}
			}
		});
	}

	public void displayView(TenantBean tenantBean) {
		bean = null;
		name.setText(tenantBean.tenant == null ? "" : tenantBean.tenant.getTenantName());
		portalSwitch.setChecked(tenantBean.portalView);
		bean = tenantBean;
	}
}
