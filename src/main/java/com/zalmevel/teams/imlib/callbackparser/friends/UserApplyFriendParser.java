/*
 * Runs the shared parsing, which consumes the callback stored under the reply's sequence id and
 * flags code 10003, then only logs when that callback is not a ResultCallback; no callback is
 * invoked.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyFriendParser extends CallbackParser {
	@Override
	public void parse(JSONObject json) throws JSONException, RemoteException {
		super.parse(json);
		
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (null == callback ? "callback is null" : callback
							.toString()));
			return;
		}
	}
}
