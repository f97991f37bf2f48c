/*
 * Turns a group-chat sync reply into a SyncGroupChatResult and hands it to the ResultCallback
 * taken from the base parser. Each message's msg string is decoded into a Msg and tagged with its
 * group id, and the message is sorted into an own list or an others' list. When any group carried
 * messages, a read-status query is sent through IMEngine and a GroupChatReadStatusResultCallback
 * is registered for its reply. That callback fills in unread counts and read flags and only then
 * delivers the result; otherwise the result is delivered at once.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.ResultCallback;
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

/**
 * 获取群会话
 */
public class SyncGroupChatCallbackParser extends CallbackParser {
	/**
	 * Chooses which IMEngine read-status query is sent: the helper-group variant when true, the
	 * plain group one when false.
	 */
	private boolean isHelperGroup;

	public SyncGroupChatCallbackParser(boolean isHelperGroup) {
		this.isHelperGroup = isHelperGroup;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		// callback, errorMsg and seqId used below are inherited fields, so the base parse runs
		// before any of them is read.
		super.parse(jsonObject);

		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
			return;
		}

		WLog.d(TAG, "SyncGroupChatCallbackParser...");

		final ResultCallback<SyncGroupChatResult> callback = (ResultCallback<SyncGroupChatResult>) this.callback;

		// Codes 0, 10003 and 10005 are not reported as errors; any other code goes straight to
		// onError with no result.
		if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003
				&& errorMsg.getErrorCode() != 10005) {
			callback.onError(errorMsg);
		} else {

			SyncGroupChatResult result = new SyncGroupChatResult();
			ArrayList<GroupChat> groupChatList = new ArrayList<GroupChat>();
			result.setGroupChatList(groupChatList);

			boolean readStatus = false;
			String groupId = "";

			ArrayList<Message> otherMessages = new ArrayList<>();
			ArrayList<Message> ownMessages = new ArrayList<>();

			// Messages are read only for codes 0 and 10003, so code 10005 yields a success with an
			// empty group list.
			if (jsonObject.has("datas") && (errorMsg.getErrorCode() == 0 || errorMsg.getErrorCode() == 10003)) {
				JSONArray datas = jsonObject.getJSONArray("datas");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					// Overwritten on each entry, so the read-status query below uses the id of the
					// last entry in datas.
					groupId = data.getString("group_id");
					JSONObject ret = data.getJSONObject("ret");
					// Entries whose ret is not "0", or that lack datas, add no GroupChat and no
					// messages.
					if (ret.getString("ret").equals("0") && data.has("datas")) {
						JSONArray array = data.getJSONArray("datas");
						ArrayList<Message> list = GsonUtil
								.getObjects(array.toString(), Message.class);	
						
						// any parsed group with messages causes read status to be queried
						readStatus |= list.size() > 0;
						
						for (Message message : list) {
							Msg msgO = GsonUtil
									.getObject(message.getMsg(), Msg.class);
							message.setGroup_id(groupId);
							message.setMsgO(msgO);
							
						// Others' messages start as read; the read-status reply turns back to
						// unread those listed in recv_msgids.
						if(!isFromMe(message)){
								message.setRead_status(true);
								otherMessages.add(message);
							}else{
								ownMessages.add(message);
							}
						}
						
						// The GroupChat holds the same Message objects as the two lists, so later
						// changes made by the read-status callback show in the delivered result.
						groupChatList.add(new GroupChat(new Group(groupId), list));
					}
				}
			}

			// A reply without is_last_page counts as the last page, while sequence is left unset
			// when is_sequence is absent.
			boolean isLastPage = true;
			if (jsonObject.has("is_last_page")) {
				isLastPage = jsonObject.getBoolean("is_last_page");
			}

			result.setLastPage(isLastPage);

			if (jsonObject.has("is_sequence")) {
				result.setSequence(jsonObject.getBoolean("is_sequence"));
			}

			WLog.d(TAG, "SyncGroupChatCallbackParser... 他人 size："+otherMessages.size()
					+"，自己 size："+ownMessages.size());
			if (readStatus) {
				
				if(isHelperGroup){
					IMEngine.getInstance().GetHGroupMsgReadStatusByMsgid(seqId,
							groupId, getJsonMsgidList(ownMessages), getJsonMsgidList(otherMessages));
				}else{
					IMEngine.getInstance().GetGroupMsgReadStatusByMsgid(seqId,
							groupId, getJsonMsgidList(ownMessages), getJsonMsgidList(otherMessages));
				}
				

				WLog.d(TAG, "seq id: " + seqId + ", ");

				// Registered under the same seqId as the query so that its reply reaches this
				// callback, which then completes delivery.
				CallbackHandler.registerCallback(seqId,
						new GroupChatReadStatusResultCallback(otherMessages,ownMessages,callback,result));
			} else {
				callback.onSuccess(result);
			}

		}

	}

	/**
	 * Holds the parsed result until the read-status reply arrives; both success and error end in
	 * onSuccess on the original callback.
	 */
	private static class GroupChatReadStatusResultCallback extends
			ResultCallback<GetGroupMsgReadStatusResult> {

		private ArrayList<Message> otherMessages;
		private ArrayList<Message> ownMessages;
		private ResultCallback<SyncGroupChatResult> resultCallback;
		private SyncGroupChatResult resultObject;


		private GroupChatReadStatusResultCallback(
				ArrayList<Message> otherMessages,
				ArrayList<Message> ownMessages,
				ResultCallback<SyncGroupChatResult> resultCallback,SyncGroupChatResult resultObject) {
			this.otherMessages = otherMessages;
			this.ownMessages = ownMessages;
			this.resultCallback = resultCallback;
			this.resultObject = resultObject;
		}

		@Override
		public void onSuccess(GetGroupMsgReadStatusResult result) {
			WLog.d(CallbackParser.TAG,
					"SyncGroupChatCallbackParser...GetGroupMsgReadStatusByMsgid...onSuccess");
			
			final List<GetGroupMsgReadStatusResult.ReadStatus> datas = result.getDatas();
			final List<String> recvMsgids = result.getRecv_msgids();

			Map<String, Integer> readNumMap = new ArrayMap<>();
			if(datas != null && !datas.isEmpty()){
				for(GetGroupMsgReadStatusResult.ReadStatus status : datas){
					// Maps server message id to unread count; a duplicate id keeps the last value.
					readNumMap.put(status.getMsgid(), status.getUnread_count());
				}
			}
			
			for(Message message : ownMessages){
				// Example: with readNumMap {"a"=3}, own messages with ser_msgid a and b get
				// unread_num 3 and 0.
				Integer readNum = readNumMap.get(message.getSer_msgid());
				message.setUnread_num(readNum != null ? readNum : 0);
			}
			
			if(recvMsgids != null && !recvMsgids.isEmpty()){
				for(Message message : otherMessages){
					if(recvMsgids.contains(message.getSer_msgid())){
						message.setRead_status(false);
					}
				}
			}
			
			resultCallback.onSuccess(resultObject);
		}

		@Override
		public void onError(ErrorMsg msg) {
			WLog.d(CallbackParser.TAG,
					"SyncGroupChatCallbackParser...GetGroupMsgReadStatusByMsgid...onError");
			
			// A failed query still delivers the sync result, with others' messages left marked
			// read and own unread_num never set.
			resultCallback.onSuccess(resultObject);
		}

	}
}
