/*
 * Shows a paged search screen that lists either matching groups (data_type 1) or conversations
 * whose messages match the keyword (data_type 2). A new search can start from typing, the search
 * button, the keyboard's search action, or the return from the attribute screen (request 110);
 * each resets paging and the list, then calls searchMessageData, which queries MessageUtils for
 * pages of 20. Scrolling to the end of the list loads the next page while
 * mHasMoreLocalMessagesDown is true and isLoading is false. Results become string maps in the
 * shared data list, and handler message 2 hides the spinner, toggles the empty view and refreshes
 * MessageMoreAdapter. Tapping a row opens a chat or the result screen; secret groups first go
 * through an encryption auth request, and onActivityResult can finish that step.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.AutoRefreshListView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageSearchDetailActivity extends BaseActivity {

	/**
	 * Set to this in onCreate and used as the Context for tasks, intents, toasts and row
	 * inflation.
	 */
	private Activity activity;
	/**
	 * Current keyword. It is set from the search_key extra, then overwritten on every text change
	 * and by the attribute screen's return_key.
	 */
	private String click_search_key;
	/**
	 * 1 selects group search and 2 message search. The default 0, used when the extra is missing,
	 * matches neither branch, so no search runs and getView binds no row content.
	 */
	private int dataType;
	private EditText condition_text;
	private ImageView delete_btn;
	private AutoRefreshListView listview;
	private MessageMoreAdapter mListAdapter;
	private View progress;
	private TextView empty_view;
	/**
	 * Whether another page may exist. It is set true when the last page had at least 20 entries
	 * (the page size) and false otherwise, and reset to true on each new search.
	 */
	private boolean mHasMoreLocalMessagesDown = true;
	/**
	 * Page number sent to the server, starting at 1. It goes up after each parsed response and is
	 * reset to 1 on every new search.
	 */
	private int pageNumber = 1;
	/**
	 * Set only by the end-of-list refresh and cleared when a response is parsed, so a second
	 * scroll can't start another load while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Rows shared by the adapter and both result parsers. Each map holds only string values under
	 * the keys the parsers put.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private TextView tv_defalut_tip;
	/**
	 * Raw JSON of the creator chosen on the attribute screen. It is sent back to that screen on
	 * the next visit, while return_create_name keeps only its id.
	 */
	private String createData;
	private String return_create_name;
	private String return_group_type;
	private String return_group_flag;
	/**
	 * Time-range filters from the attribute screen; 0 means unset, and the group search branch
	 * tests both for 0.
	 */
	private long return_start = 0;
	private long return_end = 0;
	private String ryudid;
	/**
	 * Logged-in user id with the ryudid suffix removed; used to strip the user's own side from
	 * single-chat target ids.
	 */
	private String userId;

	/**
	 * Created with no Looper argument while the activity is built, so it handles messages on that
	 * thread, which is where the adapter and views are touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 follows every search attempt, success or error. A record search's page
			// comes with it (obj the rows, arg1 and arg2 the count and length for the list) and is
			// added here on the main thread. It hides the spinner, shows the empty view (and hides
			// the default tip) when no rows exist, and refreshes the list.
			case 2:
				// Group search and error paths send message 2 without obj; initReturnData has
				// already added group rows before sending it.
				if (msg.obj != null) {
					listview.onRefreshComplete(msg.arg1, msg.arg2, false);
					data.addAll((List<Map<String, String>>) msg.obj);
				}
				if (progress != null) {
					if (progress.getVisibility() == View.VISIBLE) {
						progress.setVisibility(View.GONE);
					}
				}
				if (data != null) {
					if (data.size() == 0) {
						if (tv_defalut_tip.getVisibility() == View.VISIBLE) {
							tv_defalut_tip.setVisibility(View.GONE);
						}
						empty_view.setVisibility(View.VISIBLE);
					} else {
						empty_view.setVisibility(View.GONE);
					}
					mListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode moves the window to keep the focused field visible instead of resizing the
		// layout when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.message_search_detail);
		setWaterView(false);

		activity = this;
		Intent intent = getIntent();

		// search_key may be absent; initView then leaves the box empty and shows the hint instead
		// of searching.
		click_search_key = intent.getStringExtra("search_key");
		String title = intent.getStringExtra("search_title");
		dataType = intent.getIntExtra("data_type", 0);

		SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
		String current_msg_userId = sharedPreferences.getString(
				"current_msg_userId", "");
		ryudid = RongContext.getInstance().sharedPreferences.getString(
				"ryudid", "");

		// Example: current_msg_userId "u7|r1" with ryudid "r1" gives userId "u7". A value without
		// that suffix is kept whole.
		userId = current_msg_userId.replace("|" + ryudid, "");

		// initView reads dataType and click_search_key, so both must be set before this call.
		initView(title);
	}

	/**
	 * Parses one page of group results from either group search. It reads allGroups, updates the
	 * paging state, turns each group into a map appended to data, then sends message 2 to refresh
	 * the UI.
	 */
	private void initReturnData(JSONObject jsonObject) {
		progress.setVisibility(View.GONE);

		JSONArray groups = MessageUtils.getArrDataFromJson(jsonObject,
				"allGroups");

		// A missing allGroups array is treated as an empty page.
		int length = 0;
		if (groups == null) {
			length = 0;
		} else {
			length = groups.length();
		}

		// count is 0 for one or no groups and equals the length otherwise. For example, 1 group
		// gives (0, 1) and 5 groups give (5, 5).
		int count = 0;
		if (length > 1) {
			count = length;
		}

		listview.onRefreshComplete(count, length, false);

		// A full page of 20 means more may follow; 19 or fewer stops end-of-list loading until the
		// next new search.
		if (length >= 20) {
			mHasMoreLocalMessagesDown = true;
		} else {
			mHasMoreLocalMessagesDown = false;
		}
		// The page advances even when this page was empty.
		pageNumber++;

		isLoading = false;

		// A group whose JSON can't be read is skipped, and the remaining groups still load.
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonObject2 = groups.getJSONObject(i);

				String groupContainMember = MessageUtils.getDataFromJson(
						jsonObject2, "groupContainMember");
				String groupIconUrl = MessageUtils.getDataFromJson(jsonObject2,
						"groupIconUrl");
				String groupId = MessageUtils.getDataFromJson(jsonObject2,
						"groupId");
				String groupMemberSize = MessageUtils.getDataFromJson(
						jsonObject2, "groupMemberSize");
				String groupName = MessageUtils.getDataFromJson(jsonObject2,
						"groupName");

				String secretGroupType = MessageUtils.getDataFromJson(
						jsonObject2, "secretGroupType");
				String secretGroupTargetId = MessageUtils.getDataFromJson(
						jsonObject2, "secretGroupTargetId");

				Map<String, String> map = new HashMap<String, String>();
				map.put("groupContainMember", groupContainMember);
				map.put("groupIconUrl", groupIconUrl);
				map.put("groupId", groupId);
				map.put("groupMemberSize", groupMemberSize);
				map.put("groupName", groupName);
				// optString turns a missing groupType into an empty string. Message rows instead
				// default it to "0".
				map.put("groupType", jsonObject2.optString("groupType"));

				map.put("secretGroupType", secretGroupType);
				map.put("secretGroupTargetId", secretGroupTargetId);
				data.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		handler.sendEmptyMessage(2);

	}

	/**
	 * Runs one page of search for the current dataType inside EMobileTask.doAsync. The Callable
	 * always returns null and the completion callback does nothing. Group results arrive through
	 * initReturnData. Message search waits for its result and builds the rows inside the Callable.
	 */
	private void searchMessageData() {
		EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// In group mode, the inner check runs only when the keyword and every filter are
				// unset, and it picks between title-only search and filtered search. Any set
				// keyword or filter goes straight to the filtered search. Every branch asks for 20
				// groups of page pageNumber.
				if (1 == dataType) {
					if (!StringUtil.isNotEmpty(return_create_name)
							&& !StringUtil.isNotEmpty(return_group_flag)
							&& !StringUtil.isNotEmpty(return_group_type)
							&& !StringUtil.isNotEmpty(click_search_key)
							&& return_end == 0 && return_start == 0) {
						if (!StringUtil.isEmpty(return_create_name)
								|| !StringUtil.isEmpty(return_group_flag)
								|| !StringUtil.isEmpty(return_group_type)
								|| !StringUtil.isEmpty(click_search_key)
								|| return_end != 0 || return_start != 0) {
							MessageUtils.getGroupTitleContainsData(click_search_key, 20,
									pageNumber, new RongIMClient.ResultCallback() {
								@Override
								public void onSuccess(Object object) {
									initReturnData((JSONObject) object);
								}

								@Override
								public void onError(RongIMClient.ErrorCode e) {
									// Errors only send message 2, which hides the spinner.
									// pageNumber and mHasMoreLocalMessagesDown are left as they
									// were.
									handler.sendEmptyMessage(2);
								}
							});
						} else {
							MessageUtils.getGroupsContainsData(click_search_key, 20,
									pageNumber, return_create_name,
									return_group_type, return_group_flag,
									return_start, return_end,
									new RongIMClient.ResultCallback() {
										@Override
										public void onSuccess(Object object) {
											initReturnData((JSONObject) object);
										}

										@Override
										public void onError(
												RongIMClient.ErrorCode e) {
											handler.sendEmptyMessage(2);
										}
									});
						}
					} else {
						MessageUtils.getGroupsContainsData(click_search_key, 20,
								pageNumber, return_create_name,
								return_group_type, return_group_flag,
								return_start, return_end,
								new RongIMClient.ResultCallback() {
									@Override
									public void onSuccess(Object object) {
										initReturnData((JSONObject) object);
									}

									@Override
									public void onError(
											RongIMClient.ErrorCode e) {
										handler.sendEmptyMessage(2);
									}
								});
					}

				} else if (dataType == 2) {
					// Message search blocks here on a one-count latch until either callback fires.
					// result.t holds the JSON on success and stays null on error.
					final CountDownLatch countDownLatch = new CountDownLatch(1);
					final RongIMClient.ResultCallback.Result result = new RongIMClient.ResultCallback.Result<JSONObject>();

					MessageUtils.getMessageContainsData(
							click_search_key,
							MessageUtils.getUseridByMessageUserid(), 20,
							pageNumber, new RongIMClient.ResultCallback() {
								@Override
								public void onSuccess(Object o) {
									result.t = o;
									countDownLatch.countDown();
								}

								@Override
								public void onError(RongIMClient.ErrorCode e) {
									countDownLatch.countDown();
								}
							});
					try {
						// An interrupt ends the wait early; the exception is printed and parsing
						// goes on with whatever result.t holds.
						countDownLatch.await();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Advances the page before parsing, so it moves on after errors and empty
					// results as well.
					pageNumber++;
					// If the box was emptied during the wait, nothing is posted. The text watcher
					// has already run resetView for the empty box.
					if (StringUtil.isEmpty(condition_text.getText()
							.toString())) {
						return null;
					}

					if (result.t != null) {
						JSONObject jsonObject = (JSONObject) result.t;
						JSONObject chatMessage = MessageUtils
								.getJSONFromJson(jsonObject, "chatMessage");

						if (chatMessage.length() >= 20) {
							mHasMoreLocalMessagesDown = true;
						} else {
							mHasMoreLocalMessagesDown = false;
						}

						int length = 0;
						if (chatMessage == null) {
							length = 0;
						} else {
							length = chatMessage.length();
						}

						int count = 0;
						if (length > 1) {
							count = length;
						}

						isLoading = false;

						// First pass collects the user ids whose names and avatars the rows need.
						// Single chats (targetType 1) give the other party's id, and type-1 secret
						// groups give secretGroupTargetId.
						Iterator<String> iterator = chatMessage.keys();
						List<String> userIds = new ArrayList<String>();
						while (iterator.hasNext()) {
							String key = iterator.next();
							JSONObject jsonObject2 = MessageUtils
									.getJSONFromJson(chatMessage, key);

							String targetId = MessageUtils
									.getDataFromJson(jsonObject2, "targetId");
							String targetType = MessageUtils
									.getDataFromJson(jsonObject2, "targetType");
							String secretGroupType = MessageUtils
									.getDataFromJson(jsonObject2,
											"secretGroupType");
							String secretGroupTargetId = MessageUtils
									.getDataFromJson(jsonObject2,
											"secretGroupTargetId");
							// Entries with neither a targetId nor a targetType add no id.
							if (!StringUtil.isEmpty(targetId)
									|| !StringUtil.isEmpty(targetType)) {
								if ("1".equals(targetType)
										|| (StringUtil
												.isNotEmpty(secretGroupTargetId) && "1"
												.equals(secretGroupType))) {
									if (StringUtil
											.isNotEmpty(secretGroupTargetId)
											&& "1".equals(secretGroupType)) {
										userIds.add(secretGroupTargetId);
									} else {
										// Single-chat ids can join two users with '-', and both
										// replaces drop the current user's side. Example: with
										// userId u1, both u1-u2 and u2-u1 become u2.
										if (targetId.contains("-")) {
											targetId = targetId.replace("-"
													+ userId, "");
											targetId = targetId.replace(userId
													+ "-", "");
										}
										userIds.add(targetId);
									}
								}
							}
						}

						// Fetches user records for the collected ids. The second pass matches each
						// row against them by userId.
						JSONArray userData = ActivityUtil
								.getUserDataIfNoLocalByServer(activity, userIds);

						// Second pass over the same keys: build one row per entry, replacing name
						// and icon with the matched user's data where one exists. The rows go to
						// the list with message 2, as the adapter reads them on the main thread.
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						Iterator<String> iterator2 = chatMessage.keys();
						while (iterator2.hasNext()) {
							String key = iterator2.next();
							try {
								JSONObject jsonObject2 = MessageUtils
										.getJSONFromJson(chatMessage, key);

								String msgCount = MessageUtils
										.getDataFromJson(jsonObject2, "msgCount");
								String targetId = MessageUtils
										.getDataFromJson(jsonObject2, "targetId");
								String targetType = MessageUtils
										.getDataFromJson(jsonObject2,
												"targetType");

								// A row is kept if any of msgCount, targetId or targetType is
								// non-empty.
								if (!StringUtil.isEmpty(msgCount)
										|| !StringUtil.isEmpty(targetId)
										|| !StringUtil.isEmpty(targetType)) {
									String groupName = MessageUtils
											.getDataFromJson(jsonObject2,
													"groupName");
									String groupIconUrl = MessageUtils
											.getDataFromJson(jsonObject2,
													"groupIconUrl");

									String secretGroupType = MessageUtils
											.getDataFromJson(jsonObject2,
													"secretGroupType");

									String secretGroupTargetId = MessageUtils
											.getDataFromJson(jsonObject2,
													"secretGroupTargetId");

									Map<String, String> map = new HashMap<String, String>();
									if ("1".equals(targetType)
											|| (StringUtil
													.isNotEmpty(secretGroupTargetId) && "1"
													.equals(secretGroupType))) {
										// Only non-secret single chats have their id trimmed.
										// Secret groups match on secretGroupTargetId instead.
										if (!(StringUtil
												.isNotEmpty(secretGroupTargetId) && "1"
												.equals(secretGroupType))) {
											if (targetId.contains("-")) {
												targetId = targetId.replace(
														"-" + userId, "");
												targetId = targetId.replace(
														userId + "-", "");
											}
										}

										// Finds the user whose userId equals the trimmed targetId
										// or the secretGroupTargetId. That user's name becomes the
										// row title, and the media_id parsed from the user_avatar
										// JSON becomes the icon.
										for (int i = 0; i < userData.length(); i++) {
											JSONObject userjsonObject = null;
											try {
												userjsonObject = userData
														.getJSONObject(i);
												String user_id = ActivityUtil
														.getDataFromJson(
																userjsonObject,
																"userId");
												if (user_id.equals(targetId)
														|| user_id
																.equals(secretGroupTargetId)) {
													String user_name = ActivityUtil
															.getDataFromJson(
																	userjsonObject,
																	"user_name");
													groupName = user_name;

													String user_avatar = ActivityUtil
															.getDataFromJson(
																	userjsonObject,
																	"user_avatar");
													JSONObject jsonObjectData = new JSONObject(
															user_avatar);
													String media_id = MessageUtils
															.getDataFromJson(
																	jsonObjectData,
																	"media_id");
													groupIconUrl = media_id;
													try {
														// Without a media_id, the avatar's show_name and
														// show_color are stored so getView can draw a text
														// avatar.
														if (StringUtil
																.isEmpty(media_id)) {
															String show_name2 = MessageUtils
																	.getDataFromJson(
																			jsonObjectData,
																			"show_name");
															String show_color2 = MessageUtils
																	.getDataFromJson(
																			jsonObjectData,
																			"show_color");
															map.put("show_name",
																	show_name2);
															map.put("show_color",
																	show_color2);
														}
														// Stops at the first matching user. If parsing a
														// record throws first, the outer catch moves the
														// loop on to the next record.
														break;
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// Non-secret single chats get '|' plus ryudid appended;
										// for example, u2 becomes u2|r1, and this is the targetId
										// passed on when the row is opened.
										if (!(StringUtil
												.isNotEmpty(secretGroupTargetId) && "1"
												.equals(secretGroupType))) {
											targetId = targetId + "|"
													+ ryudid;
										}
									}

									map.put("msgCount", msgCount);
									map.put("targetId", targetId);
									map.put("targetType", targetType);
									map.put("groupName", groupName);
									map.put("groupIconUrl", groupIconUrl);
									// Missing groupType defaults to "0" here.
									map.put("groupType", jsonObject2.optString(
											"groupType", "0"));

									map.put("secretGroupType", secretGroupType);
									map.put("secretGroupTargetId",
											secretGroupTargetId);

									rows.add(map);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// arg1 and arg2 carry count and length for onRefreshComplete, using the
						// same rule as initReturnData.
						handler.obtainMessage(2, count, length, rows).sendToTarget();
					} else {
						handler.sendEmptyMessage(2);
					}
				}

				return null;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean t) {

			}
		});
	}

	/*
	 * 调用输入法
	 */
	private void inputMenuMethod() {
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Name of the secret group whose auth request last succeeded from a group row. It is cleared
	 * on each row click and read when the auth screen returns.
	 */
	private String clickItem_groupName = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Return from the encryption auth screen. A value in AUTH_USER_CACHE is required on both
		// paths. A stored group name opens the discussion chat with the returned encrpty_targetId.
		// Otherwise the saved message row opens its result screen in encrypted mode.
		if (requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH) {
			String encodeString = null;
			Iterator<Map.Entry<String, String>> entryIterator = WeaverApplication.application.AUTH_USER_CACHE
					.entrySet().iterator();
			// Only the first entry's value is read.
			if (entryIterator.hasNext()) {
				Map.Entry<String, String> entryNext = entryIterator
						.next();
				encodeString = entryNext.getValue();
			}
			if (StringUtil.isNotEmpty(clickItem_groupName)
					&& StringUtil.isNotEmpty(encodeString)) {
				String encrpty_targetId = data
						.getStringExtra("encrpty_targetId");

				if (StringUtil.isNotEmpty(encodeString)
						&& StringUtil.isNotEmpty(encrpty_targetId)) {
					RongIM.getInstance().startDiscussionChat(activity,
							encrpty_targetId, clickItem_groupName);
				}

			} else {
				if (clickItem != null
						&& StringUtil.isNotEmpty(encodeString)) {
					Intent intent = new Intent(activity,
							MessageSearchResultActivity.class);
					intent.putExtra("title", clickItem.get("groupName"));
					intent.putExtra("targetId", clickItem.get("targetId"));
					intent.putExtra("count", clickItem.get("msgCount"));
					intent.putExtra("category", clickItem.get("targetType"));
					intent.putExtra("keyword", click_search_key);
					intent.putExtra("groupType", clickItem.get("groupType"));
					intent.putExtra("isencrpty", true);

					startActivity(intent);
				}
			}
		} else if (requestCode == 110) {
			try {
				if (null != data) {
					String key = data.getStringExtra("return_key");
					createData = data.getStringExtra("return_create_name");

					if (StringUtil.isNotEmpty(createData)) {
						try {
							// Only the id field of the creator JSON is used as a filter. The raw
							// JSON stays in createData for the next visit to that screen.
							JSONObject jsonObject = new JSONObject(createData);
							return_create_name = MessageUtils.getDataFromJson(
									jsonObject, "id");
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// An empty creator clears that filter.
						return_create_name = null;
					}

					return_group_type = data.getStringExtra("return_group_type");
					return_group_flag = data.getStringExtra("return_group_flag");
					return_start = data.getLongExtra("return_start", 0);
					return_end = data.getLongExtra("return_end", 0);

					click_search_key = key;
					// setText fires the text watcher, which writes click_search_key again; an
					// empty keyword also runs resetView.
					condition_text.setText(click_search_key);
					condition_text.setSelection(click_search_key.length());

					progress.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);

					pageNumber = 1;
					this.data.clear();
					try {
						tv_defalut_tip.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					hidenInputMethod();
					searchMessageData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the keyboard for the focused view. If nothing has focus, getCurrentFocus returns null
	 * and the catch leaves the keyboard as it is.
	 */
	private void hidenInputMethod() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(MessageSearchDetailActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views and listeners, then searches at once if the intent supplied a keyword; otherwise
	 * it shows the hint and the default tip.
	 */
	private void initView(String title) {
		empty_view = this.findViewById(R.id.empty_view);
		empty_view.setText(LanguageUtil.getText(this, "recycler_swipe_data_empty"));
		empty_view.setVisibility(View.GONE);

		this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		TextView textView = findViewById(R.id.tv_search);
		if (dataType == 1) {
			textView.setText(LanguageUtil.getText(this, "more"));
		} else if (dataType == 2) {
			textView.setText(LanguageUtil.getText(this, "search"));
		}
		// Group mode opens the attribute screen with the current keyword and filters, and waits
		// for request 110. Message mode starts a new search with every filter cleared and ignores
		// an empty box.
		this.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if (dataType == 1) {
							Intent intent = new Intent(
									MessageSearchDetailActivity.this,
									MessageSearchAttributeActivity.class);
							intent.putExtra("search_key", condition_text
									.getText().toString());
							intent.putExtra("create_name", createData);
							intent.putExtra("group_flag", return_group_flag);
							intent.putExtra("group_type", return_group_type);
							intent.putExtra("start_temp", return_start);
							intent.putExtra("end_temp", return_end);
							startActivityForResult(intent, 110);
						} else {
							click_search_key = condition_text.getText()
									.toString();
							if (StringUtil.isNotEmpty(click_search_key)) {

								progress.setVisibility(View.VISIBLE);
								empty_view.setVisibility(View.GONE);
								tv_defalut_tip
										.setVisibility(View.GONE);

								data.clear();
								return_create_name = null;
								return_group_type = null;
								return_group_flag = null;
								return_start = 0;
								return_end = 0;
								
								createData = null;
								pageNumber = 1;
								mHasMoreLocalMessagesDown = true;
								mListAdapter.notifyDataSetChanged();

								hidenInputMethod();
								searchMessageData();
							}
						}

					}
				});
		// The click listeners above use progress only when clicked, which is after this
		// assignment.
		progress = findViewById(R.id.refresh_loading);
	

		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText(title);

		tv_defalut_tip = findViewById(R.id.tv_defalut_tip);
		tv_defalut_tip.setVisibility(View.VISIBLE);
		if (dataType == 1) {
			tv_defalut_tip.setText(LanguageUtil.getText(this,
					"please_input_discussion_search"));
		} else if (dataType == 2) {
			tv_defalut_tip.setText(LanguageUtil.getText(this,
					"please_input_word_search"));
		}

		listview = findViewById(R.id.listview);
		listview.requestDisallowInterceptTouchEvent(true);
		listview.setMode(AutoRefreshListView.Mode.END);
		mListAdapter = new MessageMoreAdapter();
		listview.setAdapter(mListAdapter);
		listview.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void onRefreshFromStart() {

			}

			@Override
			public void onRefreshFromEnd() {
				// When more may exist and no load is pending, this loads the next page. Otherwise
				// it completes the refresh with zero counts.
				if (mHasMoreLocalMessagesDown && !isLoading) {
					isLoading = true;
					searchMessageData();
				} else {
					listview.onRefreshComplete(0, 0, false);
				}
			}
		});

		delete_btn = findViewById(R.id.delete_btn);

		condition_text = findViewById(R.id.condition_text);
		// The keyboard's search action starts a new search in either mode, with all filters
		// cleared; an empty box shows a toast instead. Returning true consumes only the search
		// action.
		condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Toggling the keyboard here usually hides it, since it is open while
							// the user types.
							inputMenuMethod();
							if (StringUtil.isNotEmpty(condition_text.getText()
									.toString())) {
								try {
									tv_defalut_tip
											.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								progress.setVisibility(View.VISIBLE);
								empty_view.setVisibility(View.GONE);
								
								data.clear();
								return_create_name = null;
								return_group_type = null;
								return_group_flag = null;
								return_start = 0;
								return_end = 0;
								
								createData = null;
								pageNumber = 1;
								mHasMoreLocalMessagesDown = true;
								
								mListAdapter.notifyDataSetChanged();
								searchMessageData();
							} else {
								ActivityUtil.DisplayToast(
										MessageSearchDetailActivity.this,
										LanguageUtil.getText(
												MessageSearchDetailActivity.this,
												"input_key_word1"));
							}
							return true;
						}
						return false;
					}
				});
		// Every edit updates click_search_key. Emptying the box resets paging, the list and the
		// tips.
		condition_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = s.toString();
				click_search_key = string;
				if (StringUtil.isEmpty(string)) {
					resetView();
				} else {
					delete_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The initial keyword from the intent goes through setText, so the watcher reassigns the
		// same value before the first search runs.
		if (StringUtil.isNotEmpty(click_search_key)) {
			condition_text.setText(click_search_key);
			condition_text.setSelection(click_search_key.length());
			tv_defalut_tip.setText("");
			delete_btn.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			searchMessageData();
		} else {
			condition_text.setHint(LanguageUtil.getText(activity, "input_key_word1"));
			if (dataType == 1) {
				tv_defalut_tip.setText(LanguageUtil.getText(this,
						"please_input_discussion_search"));
			} else if (dataType == 2) {
				tv_defalut_tip.setText(LanguageUtil.getText(this,
						"please_input_word_search"));
			}
			delete_btn.setVisibility(View.GONE);
		}
		delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which runs resetView.
				condition_text.setText("");
			}
		});
		new java.util.Timer().schedule(new java.util.TimerTask() {

			@Override
			public void run() {

			}
		}, 500);
	}
	
	/**
	 * Restores the empty-box state: hint, default tip, no spinner or empty view, page 1 and an
	 * empty list. The catch keeps a failure here from stopping the text watcher.
	 */
	private void resetView() {
		try {
			condition_text.setHint(LanguageUtil.getText(activity, "input_key_word1"));
			if (dataType == 1) {
				tv_defalut_tip.setText(LanguageUtil.getText(this,
						"please_input_discussion_search"));
			} else if (dataType == 2) {
				tv_defalut_tip.setText(LanguageUtil.getText(this,
						"please_input_word_search"));
			}

			empty_view.setVisibility(View.GONE);
			delete_btn.setVisibility(View.GONE);

			progress.setVisibility(View.GONE);
			pageNumber = 1;
			mHasMoreLocalMessagesDown = true;
			data.clear();
			
			try {
				tv_defalut_tip.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message row saved while its secret-group auth request is pending, so onActivityResult can
	 * open its result screen.
	 */
	private Map<String, String> clickItem = null;

	/**
	 * Binds a message row's click. secretGroupType 1 or 2 first requests encryption auth for the
	 * targetId and opens the result screen with isencrpty only when auth succeeds. Other rows open
	 * it directly with the same extras.
	 */
	public void setItemOnClick(View view, final Map<String, String> clickMap,
			final String key_word) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cleared first so a stale row or group name from an earlier click can't be used
				// in onActivityResult.
				clickItem = null;
				clickItem_groupName = null;

				String secretGroupType = clickMap.get("secretGroupType");
				String targetId = clickMap.get("targetId");
				if ("2".equals(secretGroupType) || "1".equals(secretGroupType)) {
					clickItem = clickMap;

					MessageUtils.requestGroupEncrptyAuthWeb(activity, targetId,
							new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onError(RongIMClient.ErrorCode e) {

								}

								@Override
								public void onSuccess(Boolean aBoolean) {
									if (aBoolean) {
										Intent intent = new Intent(activity,
												MessageSearchResultActivity.class);

										intent.putExtra("title",
												clickMap.get("groupName"));
										intent.putExtra("targetId",
												clickMap.get("targetId"));
										intent.putExtra("count",
												clickMap.get("msgCount"));
										intent.putExtra("category",
												clickMap.get("targetType"));
										intent.putExtra("keyword", key_word);
										intent.putExtra("groupType",
												clickMap.get("groupType"));
										intent.putExtra("isencrpty",
												true);

										startActivity(intent);
									}
								}
							});
				} else {
					Intent intent = new Intent(activity,
							MessageSearchResultActivity.class);

					intent.putExtra("title", clickMap.get("groupName"));
					intent.putExtra("targetId", clickMap.get("targetId"));
					intent.putExtra("count", clickMap.get("msgCount"));
					intent.putExtra("category", clickMap.get("targetType"));
					intent.putExtra("keyword", key_word);
					intent.putExtra("groupType", clickMap.get("groupType"));

					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Renders data rows. Group rows (dataType 1) show a highlighted name, a member summary and a
	 * click that opens the discussion chat. Message rows (dataType 2) show an avatar, the name and
	 * a message count.
	 */
	private class MessageMoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			// Reuses convertView through the holder stored in its tag; a new row view is inflated
			// only when none is given.
			if (convertView == null) {
				holder = new ViewHolder();

				view = View.inflate(activity, R.layout.search_more_msg_item,
						null);

				holder.async_icon = (AsyncImageView) view
						.findViewById(R.id.async_icon);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_title = view.findViewById(R.id.tv_title);
				holder.view_end_line = view.findViewById(R.id.view_end_line);
				holder.view_line = view.findViewById(R.id.view_line);
				holder.ll_user_content = (LinearLayout) view
						.findViewById(R.id.ll_user_content);
				holder.head_text = (RoundText) view
						.findViewById(R.id.head_text);
				holder.iv_card = view.findViewById(R.id.iv_card);
				holder.img_group_type = view.findViewById(R.id.img_group_type);
				
				holder.group_encrpty_icon = (ImageView) view
						.findViewById(R.id.group_encrpty_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, String> map = data.get(position);

			if (1 == dataType) {
				final String groupId = map.get("groupId");
				holder.async_icon.setVisibility(View.VISIBLE);
				holder.ll_user_content.setVisibility(View.GONE);
				String groupContainMember = map.get("groupContainMember");
				// With member names present, the keyword is highlighted inside the member summary;
				// otherwise only the member count is shown.
				if (StringUtil.isNotEmpty(groupContainMember)) {
					holder.tv_content.setText(MessageUtils.matcherSearchTitle(
							getResources().getColor(R.color.blue),
							LanguageUtil.getText(activity, "search_contain")
									+ ":" + groupContainMember + "等"
									+ map.get("groupMemberSize")
									+ LanguageUtil.getText(activity,"person1"),
							click_search_key));
				} else {
					holder.tv_content
							.setText(LanguageUtil.getText(activity, "search_contain")
									+
									":" + map.get("groupMemberSize")
									+ LanguageUtil.getText(activity,"person1"));
				}

				// Starts from the default discussion portrait before the row's own icon is chosen.
				holder.async_icon.setAvatar(null,
						R.drawable.rc_default_discussion_portrait);

				String groupIconUrl = map.get("groupIconUrl");
				try {
					if (StringUtil.isNotEmpty(groupIconUrl)) {
						// Icons load from the current service's media endpoint with the media id
						// as a query parameter. Any failure falls back to the default portrait.
						String file_url = RongContext.getInstance()
								.getCurrentServiceUrl() + "/api/media/get?media_id=" + groupIconUrl;

						holder.async_icon.setAvatar(file_url,
								R.drawable.rc_default_discussion_portrait);
					} else {
						holder.async_icon
								.setAvatar(null,
										R.drawable.rc_default_discussion_portrait);
					}
				} catch (Exception e) {
					e.printStackTrace();

					holder.async_icon
							.setAvatar(null,
									R.drawable.rc_default_discussion_portrait);
				}

				holder.tv_title.setText(MessageUtils.matcherSearchTitle(
						getResources().getColor(R.color.blue),
						map.get("groupName"), click_search_key));

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Constants.create_chat gates chat opening; without it, a toast is shown.
						// Type-2 secret groups need auth first, and a successful response then
						// stores the group name for onActivityResult.
						if (Constants.create_chat) {
							clickItem_groupName = null;
							clickItem = null;
							String secretGroupType = map.get("secretGroupType");
							if ("2".equals(secretGroupType)) {
								MessageUtils
										.requestGroupEncrptyAuthWeb(
												activity,
												groupId,
												new RongIMClient.ResultCallback<Boolean>() {

													@Override
													public void onSuccess(
															Boolean aBoolean) {
														if (aBoolean) {
															RongIM.getInstance()
																	.startDiscussionChat(
																			activity,
																			groupId,
																			map.get("groupName"));
														}
														clickItem_groupName = map
																.get("groupName");
													}

													@Override
													public void onError(
															RongIMClient.ErrorCode e) {

													}
												});
							} else {
								RongIM.getInstance().startDiscussionChat(
										activity, groupId, map.get("groupName"));
							}
						} else {
							Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				String groupType = map.get("groupType");
				PictureUrlUtil.setGroupTypeImg(holder.img_group_type, holder.group_encrpty_icon, groupType, map.get("secretGroupType"));
			} else if (dataType == 2) {
				
				String groupType = map.get("groupType");
				PictureUrlUtil.setGroupTypeImg(holder.img_group_type, holder.group_encrpty_icon, groupType, map.get("secretGroupType"));
				
				holder.async_icon.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.ll_user_content.setVisibility(View.GONE);
				String groupName = map.get("groupName");
				String targetId = map.get("targetId");
				String groupIconUrl = map.get("groupIconUrl");
				String secretGroupType = map.get("secretGroupType");
				// Single chats and type-1 secret groups show one of three icons: the file-assist
				// icon, the user's media avatar, or a text avatar from show_name and show_color.
				// Other rows always use the media URL, with the discussion portrait as default.
				if ("1".equals(map.get("targetType"))
						|| "1".equals(secretGroupType)) {
					// Checked before the avatar so file-assist conversations always get their own
					// icon.
					if (targetId
							.startsWith(MessageSearchActivity.FILE_ASSIST_ID)) {
						holder.async_icon.setVisibility(View.VISIBLE);
						holder.head_text.setVisibility(View.GONE);
						holder.async_icon.setAvatar(null,R.drawable.file_assist_icon);
					} else {
						if (StringUtil.isNotEmpty(groupIconUrl)) {
							holder.async_icon.setVisibility(View.VISIBLE);
							holder.head_text.setVisibility(View.GONE);
							String file_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id="
									+ groupIconUrl;
							holder.async_icon.setAvatar(file_url,R.drawable.rc_default_portrait);
						} else {
							holder.async_icon.setVisibility(View.GONE);
							holder.head_text.setVisibility(View.VISIBLE);
							String show_color = map.get("show_color");
							String show_name = map.get("show_name");
							holder.head_text.setText(show_name);
							holder.head_text.setBackgroundColor(show_color);
						}
					}

				} else {
					holder.async_icon.setVisibility(View.VISIBLE);
					holder.head_text.setVisibility(View.GONE);
					String file_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id="
							+ groupIconUrl;
					holder.async_icon.setAvatar(file_url, R.drawable.rc_default_discussion_portrait);
				}

				holder.tv_title.setText(groupName);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(map.get("msgCount") + " " + LanguageUtil.getText(activity, "message_count"));
				setItemOnClick(view, map, click_search_key);
				// The last row shows the end divider instead of the normal one.
				if (position == data.size() - 1) {
					holder.view_end_line.setVisibility(View.VISIBLE);
					holder.view_line.setVisibility(View.GONE);
				} else {
					holder.view_end_line.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}
	}

	/**
	 * Caches a row's child views and is stored as that row view's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		AsyncImageView async_icon;
		TextView tv_title;
		TextView tv_content;
		View view_line;
		View view_end_line;
		LinearLayout ll_user_content;
		RoundText head_text;
		ImageView iv_card;
		ImageView img_group_type;
		
		ImageView group_encrpty_icon;
	}
}
