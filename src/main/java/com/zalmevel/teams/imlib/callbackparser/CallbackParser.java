/*
 * Base for response parsers: parse reads the reply's sequence id, takes and unregisters the
 * callback stored under it, builds an ErrorMsg from the ret block and captures the logged-in user,
 * leaving these in protected fields for subclasses that call super.parse first. A result code of
 * 10003 is also reported to the connection-status listener as DISCONNECTED.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.IConnectionStatusListener;
import com.zalmevel.teams.imlib.IReceiveMessageListener;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParser {
	public static final String TAG = CallbackParser.class.getSimpleName();
	protected long seqId;
	protected Object callback;
	protected ErrorMsg errorMsg;
	protected User me;

	// 解析数据
	public void parse(JSONObject json) throws JSONException,
			RemoteException {

		seqId = getSeqId(json);
		// Removing the callback right after lookup means each reply reaches it once; parsers
		// expecting further pages register it again.
		callback = CallbackHandler.getCallback(seqId);
		CallbackHandler.unregisterCallback(seqId);
		errorMsg = getResultMsg(json);
		me = CallbackHandler.getLoginUser();

		if(errorMsg.getErrorCode() == 10003){
			WLog.e(TAG, getClass().getSimpleName()+" return 10003");
			getConnectionStatusListener().onChanged(
					ConnectionStatus.DISCONNECTED.getValue());
		}
	}

	protected static long getSeqId(JSONObject message) throws JSONException {
		// Stays 0 when imcbseqid is absent.
		long seqId = 0;
		if (message.has("imcbseqid")) {
			seqId = message.getLong("imcbseqid");
		}
		return seqId;
	}

	protected static ErrorMsg getResultMsg(JSONObject message) {
		String ret_msg = "";
		// -1 marks a reply without a ret block; ret_msg stays empty when the code is 0.
		int ret_code = -1;
		try {
			if (message.has("ret")) {
				JSONObject jsonRet = message.getJSONObject("ret");
				ret_code = jsonRet.getInt("ret");
				if (ret_code != 0) {
					if (jsonRet.has("ret_msg")) {
						ret_msg = jsonRet.getString("ret_msg");
					} else {
						// Without ret_msg, the text CallbackHandler maps to the code is used, or
						// empty if there is none; e.g. {"ret":{"ret":5}} gives code 5 with the
						// mapped text.
						if (null != (ret_msg = CallbackHandler
								.getErrorMsgFromCode(ret_code)))
							;
						else
							ret_msg = "";
					}
				}
			} else {
				ret_msg = "内部解析错误！";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret_msg = "内部解析错误！";
		}

		return new ErrorMsg(ret_code, ret_msg);
	}

	/**
	 * Relies on me, which parse sets, so call it only after parse; cid and uid must both match.
	 */
	protected boolean isFromMe(Message msg) {
		return msg != null
				&& TextUtils.equals(msg.getFrom_cid(), me.getCid())
				&& TextUtils.equals(msg.getFrom_uid(), me.getUid());
	}

	/**
	 * Only messages with cli_msg_status 0 add their ser_msgid; e.g. statuses 0 and 1 give a
	 * one-element array.
	 */
	public static String getJsonMsgidList(List<Message> msgs) {
		JSONArray ret_msgids = new JSONArray();
		for (Message message : msgs) {
			if (message.getCli_msg_status() == 0) {
				ret_msgids.put(message.getSer_msgid());
			}
		}
		return ret_msgids.toString();
	}

	public String getJsgroups(long group_id) {
		// Builds {"groups":[{"group":id}]}; after an exception the partly built object is still
		// serialized.
		JSONObject json = new JSONObject();
		try {
			JSONArray groups = new JSONArray();
			JSONObject group = new JSONObject();
			group.put("group", group_id);
			groups.put(0, group);
			json.put("groups", groups);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static IConnectionStatusListener getConnectionStatusListener(){
		return NativeClient.getConnectionStatusListener();
	}
	
	public static IReceiveMessageListener getReceiveMessageListener(){
		return NativeClient.getReceiveMessageListener();
	}
}
