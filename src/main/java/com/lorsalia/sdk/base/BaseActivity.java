/*
 * Base activity that sets a light status bar, keeps one RxJava disposable container and one
 * progress dialog per screen, and listens for connectivity changes until destruction. onCreate
 * builds these resources and onDestroy releases them, so subclasses that override either must call
 * super. Subclasses react through the empty hooks onReceiveNetworkStatusChange and
 * onFunctionClick. They opt into the shared title bar by calling initActionBar after their layout
 * is set.
 */
package com.lorsalia.sdk.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.util.StatusUtil;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Created in onCreate and cleared in onDestroy, so subscriptions added here end with the
	 * screen.
	 */
	protected CompositeDisposable mCompositeDisposable;

	public ProgressDialog mProgressDialog;

	protected TextView mTitleTv;
	protected RelativeLayout mActionBar;

	private TextView mFunctionTv;

	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Holds whatever StatusUtil returns for the status bar request; the default of 1 is
	 * overwritten in onCreate.
	 */
	protected int mStatusBarFlag = 1;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate, so the status bar is styled before the base class sets up
		// the window.
		mStatusBarFlag = StatusUtil.setStatusBarLightMode(this, Color.WHITE);
		super.onCreate(savedInstanceState);
		mCompositeDisposable = new CompositeDisposable();
		initProgressDialog();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would be left attached to a dead
		// window, so it is dismissed first.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			// Nulling the field keeps a second onDestroy pass from unregistering the same receiver
			// twice.
			mBroadcastReceiver = null;
		}
		mCompositeDisposable.clear();
	}

	protected void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(100);
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					// A null NetworkInfo means no active network, which is reported the same as a
					// disconnected one.
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						onReceiveNetworkStatusChange(true);
					} else {
						onReceiveNetworkStatusChange(false);
					}
				}
			}

		};

		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onReceiveNetworkStatusChange(boolean isConnected) {

	}

	/**
	 * Reads the activity's label resource from the manifest; if the lookup or getText fails, for
	 * example when no label resource is set, the empty string is returned.
	 */
	protected CharSequence getActivityLabel() {
		CharSequence charSequence = "";
		try {
			ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			charSequence = getText(activityInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return charSequence;
	}

	/**
	 * 初始化action
	 */
	protected void initActionBar() {
		// Uses findViewById, so this only works after setContentView; layouts without the bar
		// leave every action bar field null and the setters below do nothing.
		mActionBar = findViewById(R.id.qiyuesuo_default_action_bar);
		if (null != mActionBar) {
			View actionBack = findViewById(R.id.qiyuesuo_default_action_back);
			actionBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mTitleTv = findViewById(R.id.qiyuesuo_default_action_title);
			// The title defaults to the manifest label until a subclass calls setActionbarTitle.
			setActionbarTitle(getActivityLabel());
			mFunctionTv = findViewById(R.id.qiyuesuo_default_action_function);
			mFunctionTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFunctionClick();
				}
			});
		}
	}

	/**
	 * actionbar功能点击
	 */
	protected void onFunctionClick() {

	}

	/**
	 * 设置actionbar 标题
	 */
	protected void setActionbarTitle(CharSequence title) {
		if (null != mTitleTv) {
			mTitleTv.setText(title);
		}
	}

	protected TextView getActionBarFunction() {
		return mFunctionTv;
	}

	protected void setActionbarFunction(String function) {
		if (null != mFunctionTv) {
			mFunctionTv.setText(function);
		}
	}

	/**
	 * 初始化自定义进度条
	 */
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucency);
		mProgressDialog.setMessage(getString(R.string.progress_common));
	}

	/**
	 * 获取当前运行的Activity
	 */
	@NonNull
	protected String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the single most recent task and returns its fully qualified
		// class name.
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	/**
	 * 判断当前页面是否运行在最上层
	 */
	protected boolean isRunningOnTop() {
		String currentRunningActivity = getRunningActivityName();
		// Uses getClass, so the runtime subclass name is compared, not BaseActivity.
		return currentRunningActivity.equals(getClass().getName());
	}
}
