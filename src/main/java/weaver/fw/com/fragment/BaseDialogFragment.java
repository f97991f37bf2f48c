package weaver.fw.com.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框 Fragment 的基类：子类给出布局（getLayoutResId）并在 initView 中取控件；mActivity 为宿主页面
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected Activity mActivity;

	protected abstract int getLayoutResId();

	protected abstract void initView(View view);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(getLayoutResId(), container, false);
		initView(view);
		return view;
	}
}
