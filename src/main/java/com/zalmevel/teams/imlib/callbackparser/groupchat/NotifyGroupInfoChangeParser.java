/*
 * Handles a group-info change notice: after the shared parsing it reads mask, deserializes
 * groupinfo, and reports mask 0 as a name change and mask 1 as an announcement change to the
 * receive-message listener.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupInfoChangeParser extends CallbackParser {

	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		// All three keys are required, though the id passed on comes from groupinfo; other mask
		// values do nothing.
		if (json.has("mask") && json.has("group_id") && json.has("groupinfo")) {
			int mask = json.getInt("mask");
			Group groupInfo = GsonUtil.getObject(
					json.getJSONObject("groupinfo").toString(), Group.class);
			switch (mask) {
			case 0: // 群名称
				getReceiveMessageListener().onGroupNameChanged(
						groupInfo.getGroup_id(), groupInfo.getType(),
						groupInfo.getName());
				break;
			case 1: // 群公告
				getReceiveMessageListener().onGroupAnnounceChanged(groupInfo);
				break;
			}
		}
	}
}
