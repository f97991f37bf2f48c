/*
 * Parses paged group-chat sync replies, collecting each group's messages into a
 * SyncGroupChatResult and splitting them into others' and own. A page with new messages is stored
 * in the GroupMsgMultiCallback and a read-status query goes out under an incremented sequence id;
 * its reply patches that stored page, and pages are passed to onSuccess in index order. Pages
 * without new messages go straight to onSuccess, and the callback is re-registered under the sync
 * id until is_last_page.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupChatByNumCallbackParser extends CallbackParser {

	public static final String TAG = SyncGroupChatByNumCallbackParser.class
			.getSimpleName();
	/**
	 * Sequence-id counter for status queries; it starts at the sync id and grows by one per page
	 * that had new messages.
	 */
	private long getStatusSeqId;
	private boolean isHelperGroup;

	public SyncGroupChatByNumCallbackParser(boolean isHelperGroup) {
		this.isHelperGroup = isHelperGroup;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		// this.seqId still holds the id of the last reply handled; a different id resets the
		// counter, while a reply with the same id keeps counting from where it was.
		long seqId = getSeqId(json);
		if (this.seqId != seqId) {
			getStatusSeqId = seqId;
		}
		super.parse(json);
		if (!(callback instanceof GroupMsgMultiCallback)) {
			WLog.e("callback 提取错误: "
					+ (null == callback ? "callback is null" : callback
							.toString()));
			return;
		}
		final GroupMsgMultiCallback resultCallback = (GroupMsgMultiCallback) callback;
		// 10003 and 10005 avoid onError, but only 0 and 10003 read datas, so 10005 yields an empty
		// page.
		if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003
				&& errorMsg.getErrorCode() != 10005) {
			resultCallback.onError(errorMsg);
		} else {
			SyncGroupChatResult result = new SyncGroupChatResult();
			ArrayList<GroupChat> groupChats = new ArrayList<GroupChat>();
			result.setGroupChatList(groupChats);
			boolean has_new_msg = false;
			String helper_group_id = "";
			final ArrayList<Message> otherMsgs = new ArrayList<Message>(), ownMsgs = new ArrayList<Message>();
			if (json.has("datas")
					&& (errorMsg.getErrorCode() == 0 || errorMsg
							.getErrorCode() == 10003)) {
				JSONArray chats = json.getJSONArray("datas");
				for (int index = 0; index < chats.length(); index++) {
					JSONObject object = chats.getJSONObject(index);
					String gid = object.getString("group_id");
					// Ends as the last group id in datas; that single id is sent with the
					// read-status query.
					helper_group_id = gid;
					JSONObject ret = object.getJSONObject("ret");
					String ret_code = ret.getString("ret");
					// Groups whose own ret is not "0", or that lack datas, are left out of the
					// result.
					if (ret_code.equals("0") && object.has("datas")) {
						ArrayList<Message> msgs = GsonUtil.getObjects(object
								.getJSONArray("datas").toString(),
								Message.class);
						// Set once any group on the page has returned messages.
						has_new_msg = has_new_msg || msgs.size() > 0;
						for (Message m : msgs) {
							Msg msgObject = GsonUtil.getObject(m.getMsg(),
									Msg.class);
							m.setGroup_id(gid);
							m.setMsgO(msgObject);
							if (!isFromMe(m)) {
								m.setRead_status(true);
								otherMsgs.add(m);
							} else {
								ownMsgs.add(m);
							}
						}
						Group group = new Group(gid);
						GroupChat groupChat = new GroupChat(group, msgs);
						groupChats.add(groupChat);
					}
				}
			}
			boolean is_last_page = json.has("is_last_page")
					&& json.getBoolean("is_last_page");
			if (!is_last_page) {
				// Re-registering keeps the callback reachable for the next page, since the base
				// parse removed it.
				CallbackHandler.registerCallback(this.seqId, callback);
			}
			result.setLastPage(is_last_page);
			result.setSequence(json.has("is_sequence")
					&& json.getBoolean("is_sequence"));

			if (has_new_msg) {
				resultCallback.addResult(result);
				// Example: with sync id 100, the first page with messages queries under 101 and
				// gets index 101-100-1 = 0, the next under 102 and index 1; pages without messages
				// take no index.
				getStatusSeqId++;
				if (isHelperGroup) {
					IMEngine.getInstance().GetHGroupMsgReadStatusByMsgid(
							getStatusSeqId, helper_group_id,
							getJsonMsgidList(ownMsgs), getJsonMsgidList(otherMsgs));
				} else {
					IMEngine.getInstance().GetGroupMsgReadStatusByMsgid(
							getStatusSeqId, helper_group_id,
							getJsonMsgidList(ownMsgs), getJsonMsgidList(otherMsgs));
				}
				CallbackHandler.registerCallback(getStatusSeqId,
						new GroupMsgStatusMultiResultCallback(
								(int) (getStatusSeqId - seqId - 1L)) {
							@Override
							public void onSuccess(
									GetGroupMsgReadStatusResult groupMsgReadStatusResult) {
								try {
									List<GetGroupMsgReadStatusResult.ReadStatus> readStatusLists = groupMsgReadStatusResult
											.getDatas();
									List<String> ret_msgids = groupMsgReadStatusResult
											.getRecv_msgids();
									Map<String, Integer> readStatusMaps = new ArrayMap<String, Integer>();
									if (readStatusLists != null
											&& !readStatusLists.isEmpty()) {
										for (GetGroupMsgReadStatusResult.ReadStatus readStatus : readStatusLists) {
											final String msgid = readStatus
													.getMsgid();
											readStatusMaps.put(msgid,
													readStatus.getUnread_count());
										}
									}
									SyncGroupChatResult msgResult = resultCallback
											.getResult(pageIndex);
									for (GroupChat sgc : msgResult
											.getGroupChatList()) {
										for (Message msg : sgc.getMessageList()) {
											if (!isFromMe(msg)) {
												// Others' messages listed in recv_msgids turn
												// unread; the rest stay read.
												if (ret_msgids != null
														&& ret_msgids.contains(msg.getSer_msgid())) {
													msg.setRead_status(false);
												}
											} else {
												// Own messages take the reply's unread count, or 0
												// when their id is missing.
												Integer unread_count = readStatusMaps
														.get(msg.getSer_msgid());
												msg.setUnread_num(unread_count == null ? 0
														: unread_count);
											}

										}
									}
									resultCallback.setReady(pageIndex);
									WLog.d(TAG, "page " + pageIndex
											+ " status ready");
									// Pages are released in order: once isReady holds for the
									// previous index, this page and each consecutive ready page
									// are delivered, advancing pageIndex.
									if (resultCallback.isReady(pageIndex - 1)) {
										while (resultCallback
												.isReady(pageIndex)) {
											WLog.d(TAG, "-----> onSuccess page "
													+ pageIndex);
											resultCallback
													.onSuccess(resultCallback
															.getResult(pageIndex++));
										}
									}
								} catch (Exception e) {
									// A failure before setReady leaves this page unmarked and
									// undelivered.
									e.printStackTrace();
								}
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								// A failed status query reports the error on the sync callback
								// instead of delivering the stored page.
								resultCallback.onError(errorMsg);
							}
						});
			} else {
				resultCallback.onSuccess(result);
			}
		}
	}
}
