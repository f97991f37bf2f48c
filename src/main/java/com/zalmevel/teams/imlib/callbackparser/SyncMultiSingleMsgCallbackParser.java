/*
 * Parses a one-to-one chat sync and either finishes at once or after a read-status query. Each
 * message's msg string is deserialized into its Msg object. When exactly one chat came back with
 * messages, they are split into others' and own, a status request goes out under a fresh sequence
 * id, and a SingleMsgReadStatusCallback registered there patches flags before calling onSuccess on
 * the original callback; otherwise onSuccess gets the result directly. Codes other than 0 and
 * 10003 go to onError.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetSigMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMultiSingleMsgCallbackParser extends CallbackParser {
	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (null == callback ? "callback is null" : callback
							.toString()));
			return;
		}
		WLog.d(TAG, "SyncMultiSingleMsgCallbackParser...");
		final ResultCallback<SyncMessageResult> resultCallback = (ResultCallback<SyncMessageResult>) callback;
		// 10003 counts as success here, after the base parse has already reported it to the
		// connection listener.
		if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003) {
			resultCallback.onError(errorMsg);
		} else {
			SyncMessageResult result = new SyncMessageResult();
			if (json.has("datas")) {
				ArrayList<SingleChatData> chats = GsonUtil.getObjects(
						json.getJSONArray("datas").toString(),
						SingleChatData.class);
				final ArrayList<Message> otherMsgs = new ArrayList<Message>(),
						ownMsgs = new ArrayList<Message>();
				// Read status is fetched only for a single chat with messages; fcid and fuid come
				// from the first chat, or are empty when none returned.
				boolean isGetReadStatus = (chats.size() == 1 && chats.get(0)
						.getDatas() != null);
				String fcid = (chats.size() > 0 ? chats.get(0).getFrom_cid()
						: ""), fuid = (chats.size() > 0 ? chats.get(0)
						.getFrom_uid() : "");
				for (SingleChatData chat : chats) {
					if (chat.getDatas() != null) {
						for (Message msgObject : chat.getDatas()) {
							Msg msgSubObject = GsonUtil.getObject(
									msgObject.getMsg(), Msg.class);
							msgObject.setMsgO(msgSubObject);
							// Others' messages start as read and become unread later only if the
							// status reply lists them; without a status query nothing is flagged
							// or collected.
							if (isGetReadStatus) {
								if (!isFromMe(msgObject)) {
									msgObject.setRead_status(true);
									otherMsgs.add(msgObject);
								} else {
									ownMsgs.add(msgObject);
								}
							}
						}
					}
				}
				result.setLastPage(json.has("is_last_page")
						&& json.getBoolean("is_last_page"));
				if (json.has("is_sequence")) {
					result.setSequence(json.getBoolean("is_sequence"));
				}
				result.setChats(chats);
				WLog.d(TAG, "SyncMultiSingleMsgCallbackParser... 他人 size："
						+ otherMsgs.size() + "，自己 size：" + ownMsgs.size());
				// 是两人之间聊天
				if (isGetReadStatus) {
					long seqId = IMEngine.getInstance().GetSeqId();
					// This path runs unless both ids equal "10000", which take the helper query
					// below.
					if (!fcid.equals("10000") || !fuid.equals("10000")) {

						if (!otherMsgs.isEmpty() || !ownMsgs.isEmpty()) {
							// A chat whose peer is the user itself skips the query and falls
							// through to onSuccess.
							if (!fcid.equals(me.getCid())
									|| !fuid.equals(me.getUid())) {
								IMEngine.getInstance()
										.GetSigMsgReadStatusByMsgid(
												seqId,
												fcid,
												fuid,
												getJsonMsgidList(ownMsgs),
												getJsonMsgidList(otherMsgs));
								// Registered under the seqId sent with the request so the status
								// reply is routed here; returning leaves onSuccess to that
								// callback.
								CallbackHandler.registerCallback(
										seqId,
										new SingleMsgReadStatusCallback(
												otherMsgs, ownMsgs,
												resultCallback, result));
								return;
							}
						}
					} else {
						// The helper query carries only others' ids and an empty id; with none,
						// onSuccess runs directly.
						if (!otherMsgs.isEmpty()) {
							IMEngine.getInstance().GetHelperMsgReadStatusByMsgid(
									seqId, "", getJsonMsgidList(otherMsgs));
							CallbackHandler.registerCallback(
									seqId,
									new SingleMsgReadStatusCallback(otherMsgs,
											ownMsgs, resultCallback, result));
							return;
						}
					}
				}

				resultCallback.onSuccess(result);

			} else {
				// A reply without datas still succeeds, with an empty chat list.
				result.setChats(new ArrayList<SingleChatData>());
				resultCallback.onSuccess(result);
			}
		}

	}

	/**
	 * Completes a deferred sync: otherMsgs holds others' messages and ownMsgs the user's own.
	 * Either outcome ends in onSuccess with the same result object.
	 */
	private static class SingleMsgReadStatusCallback extends
			ResultCallback<GetSigMsgReadStatusResult> {
		/**
		 * These lists hold the same Message objects placed in resultObject's chats, so flags set
		 * here show in the delivered result.
		 */
		private ArrayList<Message> otherMsgs, ownMsgs;
		private ResultCallback<SyncMessageResult> resultCallback;
		private SyncMessageResult resultObject;

		public SingleMsgReadStatusCallback(ArrayList<Message> otherMsgs,
				ArrayList<Message> ownMsgs,
				ResultCallback<SyncMessageResult> resultCallback,
				SyncMessageResult resultObject) {
			this.otherMsgs = otherMsgs;
			this.ownMsgs = ownMsgs;
			this.resultCallback = resultCallback;
			this.resultObject = resultObject;
		}

		@Override
		public void onSuccess(GetSigMsgReadStatusResult result) {
			WLog.d(TAG,
					"SyncMultiSingleMsgCallbackParser...GetSigMsgReadStatusByMsgid"
							+ "...onSuccess");
			List<GetSigMsgReadStatusResult.ReadStatus> readStatusLists = result
					.getDatas();
			List<String> ret_msgids = result.getRecv_msgids();
			Map<String, Boolean> readStatusMaps = new ArrayMap<String, Boolean>();

			if (readStatusLists != null && !readStatusLists.isEmpty()) {
				for (GetSigMsgReadStatusResult.ReadStatus readStatus : readStatusLists) {
					final String msgid = readStatus.getMsgid();
					// Status 1 means read; any other value is stored as false.
					readStatusMaps.put(msgid, readStatus.getStatus() == 1);
				}
			}
			for (Message ownMsg : ownMsgs) {
				Boolean ret = readStatusMaps.get(ownMsg.getSer_msgid());
				// Own messages get 0 when reported read and 1 otherwise, including ids missing
				// from the reply.
				ownMsg.setUnread_num(null != ret && ret ? 0 : 1);
			}
			if (ret_msgids != null && !ret_msgids.isEmpty()) {
				for (Message otherMsg : otherMsgs) {
					// Only others' messages listed in recv_msgids turn unread; the rest keep
					// read_status true.
					if (ret_msgids.contains(otherMsg.getSer_msgid())) {
						otherMsg.setRead_status(false);
					}
				}
			}
			resultCallback.onSuccess(resultObject);
		}

		@Override
		public void onError(ErrorMsg errorMsg) {
			WLog.d(TAG,
					"SyncMultiSingleMsgCallbackParser...GetSigMsgReadStatusByMsgid"
							+ "...onError");
			// A failed status query still delivers the sync result, with flags as set during
			// parsing.
			resultCallback.onSuccess(resultObject);
		}

	};
}
