/*
 * Reacts to a server notice that system messages were marked read, choosing a listener call by the
 * integer flag. For flags 2 and 4, group 0 means everything was read and leads to
 * onSysMsgAllMarkRead. Otherwise the group id, an optional count that defaults to 0, and
 * flag-specific details are packed into a result object for getReceiveMessageListener(). A notice
 * without flag, or without the keys a branch needs, triggers no call.
 */
package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.result.GroupCount;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ModuleMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM服务器消息读取状态改变的回调
 *
 */
public class NotifySysMsgReadStatusChangedParser extends CallbackParser {

	@Override
	public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
		super.parse(jsonObject);

		if(jsonObject.has("flag")){
			final int flag = jsonObject.getInt("flag");
			
			switch (flag) {
			case 2:{
				if(jsonObject.has("group")){
					long groupId =jsonObject.getLong("group");
					if(groupId == 0){//0表示全部已读
						getReceiveMessageListener().onSysMsgAllMarkRead();
					}else{
						int count = jsonObject.has("count") ? jsonObject.getInt("count") : 0;
						getReceiveMessageListener().onSysMsgMarkReadByGroup(groupId, count);
					}
				}
				break;
			}
			case 3:{
				if(jsonObject.has("group")){
					long groupId =jsonObject.getLong("group");
						
					// Entries in datas without a type key are skipped, so types may be empty or
					// shorter than datas.
					List<Integer> types = new ArrayList<>();
					if(jsonObject.has("datas")){
						JSONArray jsonArray = jsonObject.getJSONArray("datas");
						for(int i = 0; i< jsonArray.length(); i++){
							JSONObject object = jsonArray.getJSONObject(i);
							if(object.has("type")){
								types.add(object.getInt("type"));
							}
						}
					}
					
					int count = jsonObject.has("count") ? jsonObject.getInt("count") : 0;
					getReceiveMessageListener().onSysMsgMarkReadByGroupAndType(new SysMsgMarkReadByGroupAndTypeResult(groupId, count, types));
				}
				break;
			}
			case 4:{
				if(jsonObject.has("group")){
					long groupId =jsonObject.getLong("group");
					
					if(groupId == 0){//0表示全部已读
						getReceiveMessageListener().onSysMsgAllMarkRead();
						// Returns right away, so no count or message list is read in the all-read
						// case.
						return ;
					}
					
					int count = jsonObject.has("count") ? jsonObject.getInt("count") : 0;
					
					ArrayList<ModuleMsg> messages = new ArrayList<>();
					// Without datas the listener gets an empty list rather than null.
					if(jsonObject.has("datas")){
						messages = GsonUtil.getObjects(
								 jsonObject.getJSONArray("datas").toString(), ModuleMsg.class);
					}
					
					getReceiveMessageListener().onSysMsgMarkReadStatusByMsgIds(new SysMsgMarkReadByMsgIdsResult(new GroupCount(groupId, count), messages));
				}
				break;
			}
			case 1:
				// Both keys are required; unread_datas is decoded into GroupCount entries for the
				// given task id.
				if(jsonObject.has("task_id") && jsonObject.has("unread_datas")){
					String taskId = jsonObject.getString("task_id");
					ArrayList<GroupCount> data = GsonUtil.getObjects(
							jsonObject.getJSONArray("unread_datas").toString(), GroupCount.class);
					getReceiveMessageListener().onSysMsgMarkReadByTargetId(new SysMsgMarkReadByTaskIdResult(taskId, data));
				}
				break;
			// Unknown flags are ignored without any listener call.
			default:
				break;
			}
		}
	}

}
