/*
 * Shows the state of a logged-in PC session and lets the user end it or switch mobile push
 * notifications on or off. At start, the saved "pushStatus" preference sets both the icons and
 * pushDialogtag, which decides which single choice the notification dialog offers. Each dialog
 * choice sends a request through XmppClient, and the views and preference change only in the
 * success callback. Leaving by the back arrow or back key posts OnPCLoginMessageEvent("true"),
 * while a successful PC close posts a sticky "false" before finishing.
 */
package com.talrilia.imkit.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ShowPCLoginMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_mobile_push_tip; // 消息提醒提示
	private ImageView iv_pc;
	private ImageView iv_click_open;
	/**
	 * True means push is off or never saved, so the dialog offers to turn it on; false means push
	 * is on, so it offers to turn it off.
	 */
	private boolean pushDialogtag = false;

	/**
	 * Sent to the server as the string "1" or "0" via type + "", and stored under "pushStatus"
	 * with the same text.
	 */
	private static final int ALL_OPEN_APP_PUSH = 1;
	private static final int CLOSE_APP_PUSH = 0;
	private SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_login_msgservice);
		initView();
	}

	private void initView() {
		setWaterView(true);
		TextView tv_closepc_push = findViewById(R.id.tv_closepc_push);
		tv_closepc_push.setText(LanguageUtil.getText(
				ShowPCLoginMessageActivity.this, "off_pc_e_message"));
		tv_closepc_push.setOnClickListener(this);
		TextView tv_pc_tip = findViewById(R.id.tv_pc_tip);
		tv_pc_tip.setText(LanguageUtil.getText(ShowPCLoginMessageActivity.this,
				"pc_login_has_notify"));

		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_pc = findViewById(R.id.iv_pc);
		iv_click_open = findViewById(R.id.iv_click_open);
		iv_click_open.setOnClickListener(this);
		tv_mobile_push_tip = findViewById(R.id.tv_mobile_push_tip);
		mPref = RongContext.getInstance().sharedPreferences;
		// An empty value means no setting was ever saved: pushDialogtag becomes true but
		// setNotifyViewIcon is skipped, so the icons and tip keep their layout defaults.
		String apppush_tag = mPref.getString("pushStatus", "");
		if (StringUtil.isNotEmpty(apppush_tag)) {
			if ("1".equals(apppush_tag)) {
				pushDialogtag = false;
				setNotifyViewIcon(true);
			} else {
				pushDialogtag = true;
				setNotifyViewIcon(false);
			}
		} else {
			pushDialogtag = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			RongContext.getInstance().getEventBus()
					.post(new Event.OnPCLoginMessageEvent("true"));
			finish();
		} else if (v.getId() == R.id.tv_closepc_push) {
			IosDialog iosDialog = new IosDialog(
					ShowPCLoginMessageActivity.this).builder();
			iosDialog.setCanceledOnTouchOutside(true);
			List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
			// Item 1 is shown in grey and has no action; only item 2 is handled by the listener
			// below.
			SheetItem noItem = new SheetItem(LanguageUtil.getText(
					ShowPCLoginMessageActivity.this, "exit_e_message"),
					"#808080", 1);
			SheetItem yesItem = new SheetItem(LanguageUtil.getText(
					ShowPCLoginMessageActivity.this, "is_exit"), "#ffff0000", 2);
			sheetItemList.add(noItem);
			sheetItemList.add(yesItem);
			iosDialog.setSheetItems(sheetItemList,
					new OnSheetMyItemClickListner() {
						@Override
						public void onClickItem(int which) {
							if (which == 2) {
								// The activity stays open until the close succeeds; onFailed does
								// nothing, so a failed request leaves the screen unchanged.
								XmppClient.getInstance().setPCloginstatus(
										"close", new OnMessageSendStatueCallBack() {
													@Override
													public void onFailed(String arg0, Object arg1) {
													}

													@Override
													public void onScuccess(String arg0, Object arg1) {
														// Posted sticky, so a subscriber that registers
														// later still receives "false".
														RongContext.getInstance().getEventBus().postSticky(new Event.OnPCLoginMessageEvent("false"));
														ShowPCLoginMessageActivity.this.finish();
													}
												});
							}
						}
					});
			iosDialog.show();
		} else if (v.getId() == R.id.iv_click_open) {
			createShowDialog();
		}
	}

	private void createShowDialog() {
		// Skips building the dialog once the activity is being destroyed, since it would have no
		// live window to attach to.
		if (ActivityUtil.isActivityDestory(ShowPCLoginMessageActivity.this)) {
			return;
		}
		IosDialog iosDialog = new IosDialog(ShowPCLoginMessageActivity.this)
				.builder();
		iosDialog.setCanceledOnTouchOutside(true);
		List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
		// Only one item is offered, and its id, 2 or 4, is what the switch below maps to
		// ALL_OPEN_APP_PUSH or CLOSE_APP_PUSH.
		if (pushDialogtag) {
			sheetItemList.add(new SheetItem(LanguageUtil.getText(
					ShowPCLoginMessageActivity.this, "open_mobile_notify"),
					"#ffff0000", 2));
		} else {
			sheetItemList.add(new SheetItem(LanguageUtil.getText(
					ShowPCLoginMessageActivity.this, "close_mobile_notify"),
					"#ffff0000", 4));
		}
		iosDialog.setSheetItems(sheetItemList, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int which) {
				switch (which) {
				case 2:
					setapppush(ALL_OPEN_APP_PUSH);
					break;
				case 4:
					setapppush(CLOSE_APP_PUSH);
					break;
				default:
					break;
				}
			}
		});
		iosDialog.show();
	}

	/**
	 * True draws the "push on" icons and tip; false draws the "push off" ones.
	 */
	private void setNotifyViewIcon(boolean dialogtag) {
		if (dialogtag) {
			iv_click_open.setImageResource(R.drawable.open_mobile_push);
			iv_pc.setImageResource(R.drawable.computer_open_icon);
			tv_mobile_push_tip
					.setText(LanguageUtil.getText(
							ShowPCLoginMessageActivity.this,
							"mobile_notify_isopen"));
		} else {
			iv_click_open.setImageResource(R.drawable.close_mobile_push);
			iv_pc.setImageResource(R.drawable.computer_icon);
			tv_mobile_push_tip
					.setText(LanguageUtil.getText(
							ShowPCLoginMessageActivity.this,
							"mobile_notify_isclose"));
		}
	}

	/** 设置消息推送提醒 */
	private void setapppush(final int type) {
		XmppClient.getInstance().setAppMessagePushSetting(type + "",
				new OnMessageSendStatueCallBack() {
					@Override
					public void onFailed(String arg0, Object arg1) {
						ActivityUtil.DisplayToast(
								ShowPCLoginMessageActivity.this, LanguageUtil
										.getText(ShowPCLoginMessageActivity.this,
												"cal_failed"));
					}

					@Override
					public void onScuccess(String arg0, Object arg1) {
						SharedPreferences.Editor editor = mPref.edit();
						// Stays null only if type is neither constant; this class passes only 0 or
						// 1.
						String key = null;
						if (ALL_OPEN_APP_PUSH == type) {
							pushDialogtag = false;
							key = "1";
							editor.putString("pushStatus", key);// 全部打开
						} else if (type == CLOSE_APP_PUSH) {
							pushDialogtag = true;
							key = "0";
							editor.putString("pushStatus", key);// 全部关闭
						}
						// The preference is committed before the file write, so a failed write
						// still leaves the preference updated.
						editor.commit();
						try {
							// The same "1" or "0" is also saved to "push_Status"; an exception
							// here is only logged.
							ObjectToFile.writeObject(key, "push_Status");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After closing, pushDialogtag is true, so setNotifyViewIcon(false) draws
						// the "off" icons; after opening, it is false, so the "on" icons are
						// drawn.
						setNotifyViewIcon(!pushDialogtag);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity first, and the event is posted afterwards;
		// any exception from the bus is caught and logged.
		super.onBackPressed();
		try {
			RongContext.getInstance().getEventBus()
					.post(new Event.OnPCLoginMessageEvent("true"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
