/*
 * Wraps the server calls used by the group QR code, scan, share, contact-selection and
 * chat-permission features. Work runs off the main thread and results come back on it. Some
 * methods use EMobileTask.doAsync with a Callable plus success and failure Callbacks. Others build
 * RxJava Observable or Single chains that run on an io scheduler and deliver on the main thread.
 * shareRequest and linkShareRequest instead block the calling thread and return an error text, or
 * null on success, and shareRequestWithThread wraps shareRequest in doAsync. Selected-person data
 * lives in HrmManager: getNodeUserDataFromServer fills it, and getUsersIsInBlackList removes
 * blacklisted entries from it.
 */
package weaver.fw.com.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.VoiceMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.scanning.DealFactory;
import weaver.fw.com.scanning.ScanResultActivity;
import weaver.fw.com.scanning.ScanResultBean;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;

/**
 * Holds only static request helpers and one constant; there is no instance state.
 */
public class CommonRequest {
    /**
     * Timeout in milliseconds for getUserDatafromServer. When it expires, the chain errors and
     * that check reports the chat as allowed.
     */
    public static final int RX_TIMEOUT = 1500;

    /**
     * Fetches a group's share URL data by GET, with the group id in the query string. The callback
     * may be null. onSuccess gets the whole JSON only when errcode is 0. A missing errcode
     * defaults to -1 and counts as a failure. A null or empty body also fails. Both of those cases
     * report onFail(null).
     */
    public static void GroupQrCodeRequest(final Context mContext,
                                          final String groupId,
                                          final CommonRequestCallback<JSONObject,Exception> callback) {
        // The loading text is empty here. The Callable runs in the background, and the two
        // Callbacks receive either its result or the exception it throws.
        EMobileTask.doAsync(mContext, null,"", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                final String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/msg/group/shareurl/get?groupid=" + groupId;
                return OkHttpHelper.getInstance(mContext).getAndGetJsonWithSingleHttpClient(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject obj) {
            	if (obj != null && obj.length() > 0) {
					if(obj.optInt("errcode",-1)==0){
						if(callback!=null){
							callback.onSuccess(obj);
						}
					}else{
						if(callback!=null){
							callback.onFail(null);
						}
					}
					// Logged after the callback for every non-empty response, whether or not
					// errcode was 0.
					LogUtils.showErrorLog("GroupQrCodeRequest", obj.toString());
				} else if (callback != null) {
					callback.onFail(null);
				}
            }

        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
                // Network and parse exceptions are passed to the callback as they are, unlike the
                // error-code path, which passes null.
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /**
     * Convenience overload that finishes the calling activity once the scan result has been
     * handled.
     */
    public static void ScanningRequest(final Activity activity, final String qrResult)
    {
        ScanningRequest(activity,qrResult,true);
    }
   /**
    * Posts the scanned text to the server to turn it into an action, then dispatches that action,
    * showing the localized loading text meanwhile. A nonzero errcode in the parsed bean becomes a
    * ServerMessageException with the text errmsg:errcode, e.g. "denied:403", so it goes down the
    * failure path.
    */
   public static void ScanningRequest(final Activity activity, final String mQrResult,final boolean isCloseActivity)
    {
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"loading"), new Callable<ScanResultBean>() {
            @Override
            public ScanResultBean call() throws Exception {
                final String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/scan/client/action/convert";
                JSONObject map = new JSONObject();
                map.put("content", mQrResult);
                // Client type value sent with every scan conversion request.
                map.put("em_client_type",3);
                JSONObject RequstAction = OkHttpHelper.getInstance(activity).postJsonObjectAndGetJson(url,
                        map);

                // Gson maps the response onto ScanResultBean. The raw response is written to the
                // scan log only after the errcode check passes.
                ScanResultBean bean = new Gson().fromJson(RequstAction.toString(),ScanResultBean.class);
                if (bean != null && bean.getErrcode() != 0) {
                    throw new ServerMessageException(bean.getErrmsg()+":"+bean.getErrcode());
                }

                LogUtils.writeLog2File("scan","mQrResult:"+mQrResult+" requstAction: " + RequstAction);

                return bean;
            }

        }, new Callback<ScanResultBean>() {
            @Override
            public void onCallback(ScanResultBean json) {
                // Action type 1 is handled directly by the DealFactory action for type 1, using
                // the bean's action settings and close flag. Any other type, or a null bean, opens
                // ScanResultActivity with the raw scanned text.
                if (json == null||json.getAction_type()!=1) {
                    ScanResultActivity.startActivity(activity,json,mQrResult);
                }
                else
                {
                    DealFactory.createDealAction(1).deal(
                            activity,mQrResult,WeaverApplication.application.getServerAddressNoEmp(),
                            json.getAction_setting(),json.getClose_scan());
                }
				// Both the success and failure paths finish the activity, but only when
				// isCloseActivity is true.
				if(isCloseActivity) {
					activity.finish();
				}
            }


        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                LogUtils.writeLog2File("scan","mQrResult:"+mQrResult+" requstAction: 请求失败" + e.toString());
                ExceptionWorkAndToast.ExceptionToast(activity, e);
                e.printStackTrace();
                // On failure the result screen still opens, with a null bean and the raw scanned
                // text.
                ScanResultActivity.startActivity(activity,null,mQrResult);
				if(isCloseActivity) {
					activity.finish();
				}
            }
        }, false,true);
    }

	/**
	 * Blocking call that makes an HTTP request on the caller's thread. It returns null on success,
	 * and also when a voice message has no file id. Otherwise it returns a text to show: a fixed
	 * message for a missing attachment id, errmsg:errcode from the server, or the localized
	 * request_failed text if anything throws.
	 */
	public static String shareRequest(Context mContext, final UIConversation conversation, final MessageContent messageContent, String disscussTargetid) {
		try {
			String fileid = "";
			// Parse failures in the message extra are swallowed here. fileid then stays empty, so
			// the empty-id check below decides the result.
			try {
				if (messageContent instanceof ImageMessage) {
					String extraString = ((ImageMessage) messageContent).getExtra();
					JSONObject json = new JSONObject(extraString);
					String fileid_original = ActivityUtil.getDataFromJson(json, "imgUrl");
					// An image share sends the original image id and, when present, the thumbnail
					// id, joined by a comma. For example, "a1" and "t9" give "a1,t9".
					StringBuffer fileidBuffer = new StringBuffer(fileid_original);
					String thumbnailId = ActivityUtil.getDataFromJson(json, "thumbnailId");
					if (StringUtil.isNotEmpty(thumbnailId)) {
						fileidBuffer.append("," + thumbnailId);
					}
					fileid = fileidBuffer.toString();
				} else if (messageContent instanceof FileMessage) {
					String extraString = ((FileMessage) messageContent).getExtra();
					JSONObject json = new JSONObject(extraString);
					fileid = ActivityUtil.getDataFromJson(json, "fileid");
				} else if (messageContent instanceof VoiceMessage) {
					String extraString = ((VoiceMessage) messageContent).getExtra();
					JSONObject json = new JSONObject(extraString);
					// Voice messages read the key fileId with a capital I, while file messages
					// read fileid.
					fileid = ActivityUtil.getDataFromJson(json, "fileId");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(fileid)) {
				// A voice message with no id returns null, the same value as success, so
				// shareRequestWithThread treats it as done and shows no toast.
				if (messageContent instanceof VoiceMessage) {
					return null;
				}
				return "附件 id 为空";
			}

			// Uses the IM service URL from RongContext, not the application server address used by
			// the scan and group requests.
			final String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/share";
			Map<String, Object> boday = new HashMap<String, Object>();
			boday.put("media_ids", fileid);
			boday.put("groupid", disscussTargetid);
			String touserids = "";
			// For a discussion target, all stored discussion members and the group id are sent.
			// For any other target, the user id taken from the target plus the current user's id
			// are sent, comma-joined. If reading the current user throws, only the target's id is
			// sent.
			if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
				touserids = MessageDatabaseManager.getInstance().getDiscussionMember(conversation.getConversationTargetId());
				boday.put("togroupids", conversation.getConversationTargetId());
			} else {
				touserids = MessageUtils.getUseridFormTarget(conversation.getConversationTargetId());
				try {
					touserids = touserids + "," + WeaverApplication.config.contacts.userId;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			boday.put("touserids", touserids);
			JSONObject result = OkHttpHelper.getInstance(mContext).postJsonAndGetJsonWithSinglgeOkhttpclient(url, boday);
			String errcode = ActivityUtil.getDataFromJson(result, "errcode");
			// Any errcode other than the string "0", including a missing one, returns
			// errmsg:errcode.
			if (!"0".equals(errcode)) {
				String errmsg = ActivityUtil.getDataFromJson(result, "errmsg");
				return errmsg+":"+errcode;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return LanguageUtil.getText(mContext, "request_failed");
		}
		return null;
	}

	/**
	 * Runs shareRequest in the background. An empty result counts as success and passes the
	 * original message content to the callback. Any other text is shown as a toast, and the
	 * callback is not called. Exceptions reaching the failure Callback are toasted as well.
	 */
	public static void shareRequestWithThread(final Context mContext,final UIConversation conversation,
											  final MessageContent messageContent,String disscussTargetid, final CommonRequestCallback<MessageContent,String> callback) {
		EMobileTask.doAsync(mContext, null,null, new Callable<String>() {
			@Override
			public String call() {
				return shareRequest(mContext,conversation,messageContent,disscussTargetid);
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String result) {
				if(StringUtil.isEmpty(result)) {
					if(callback!=null){
						callback.onSuccess(messageContent);
					}
				}else{
					ActivityUtil.DisplayToast(mContext,result);
				}
			}

		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				ExceptionWorkAndToast.ExceptionToast(mContext, e);
			}
		});
	}

	/**
	 * Blocking link-share post for a custom share message. It returns null when the extra has
	 * neither shareurl nor callbackurl, or when the server answers errcode 0. It returns
	 * errmsg:errcode for a nonzero code. It returns request_failed when errcode is missing or
	 * anything throws.
	 */
	public static String linkShareRequest(Context mContext, UIConversation conversation, CustomShareMessage customShareMessage) {
		String messageString = null;
		try {
			String extraString = customShareMessage.getExtra();
			JSONObject json = new JSONObject(extraString);
			String corpId = ActivityUtil.getDataFromJson(json, "corpid");
			String agentid = ActivityUtil.getDataFromJson(json, "agentid");
			String sysid = ActivityUtil.getDataFromJson(json, "sysid");
			// shareurl takes precedence. callbackurl is read only when shareurl is empty.
			String callbackurl = ActivityUtil.getDataFromJson(json, "shareurl");
			if (StringUtil.isEmpty(callbackurl)) {
				callbackurl = ActivityUtil.getDataFromJson(json, "callbackurl");
			}

			if (StringUtil.isNotEmpty(callbackurl)) {
				final String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/share";
				Map<String, Object> boday = new ArrayMap<>();
				boday.put("corpid", corpId);
				boday.put("agentid", agentid);
				boday.put("shareurl", callbackurl);
				boday.put("sysid", sysid);
				boday.put("sharetype", ActivityUtil.getDataFromJson(json, "sharetype"));
				boday.put("shareid", ActivityUtil.getDataFromJson(json, "shareid"));
				String conversationTargetId = conversation.getConversationTargetId();
				// A private target's recipient is the part before the first "|", e.g. "42|abc"
				// gives "42". A target with no "|", or one that starts with it, sends no
				// sharetouserids.
				if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
					int end=conversationTargetId.indexOf("|");
					if(end>0) {
						boday.put("sharetouserids", conversationTargetId.substring(0,end));
					}
				} else {
					// The discussion is looked up in the cache first, then fetched from the
					// server. If both give null, no recipient list is sent.
					Discussion discuss = RongContext.getInstance().getCacheDiscussInfo().get(conversationTargetId);
					if (discuss == null) {
						discuss = CommonMessageRequest.getDiscussRequest(conversationTargetId);
					}
					if (discuss != null) {
						List<String> memberIdList = discuss.getMemberIdList();
						String sharetouserids = "";
						for (int i = 0; i < memberIdList.size(); i++) {
							String memberId = memberIdList.get(i);
							// Each member id is cut at its first "|". A member with no usable
							// prefix adds an empty entry, so ids "1|a", "x", "2|b" give "1,,2".
							int end=memberId.indexOf("|");
							String memberUserId = "";
							if(end>0){
								memberUserId = memberId.substring(0,end);
							}
							if (i == 0) {
								sharetouserids = memberUserId;
							} else {
								sharetouserids = sharetouserids + "," + memberUserId;
							}
						}
						boday.put("sharetouserids", sharetouserids);
					}
				}
				JSONObject result = OkHttpHelper.getInstance(mContext).postJsonAndGetJson(url, boday);
				String errcode = ActivityUtil.getDataFromJson(result, "errcode");
				// An empty errcode is reported as a failed request, separately from a nonzero
				// server code.
				if (StringUtil.isEmpty(errcode)) {
					messageString = LanguageUtil.getText(mContext, "request_failed");
				} else {
					if (!"0".equals(errcode)) {
						String errmsg = ActivityUtil.getDataFromJson(result, "errmsg");
						messageString = errmsg+":"+errcode;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageString = LanguageUtil.getText(mContext, "request_failed");
		}
		return messageString;
	}
	
    /**
     * Expands the selected department nodes into person entries in HrmManager, then checks send
     * permission for every person held there. The callback is used without a null check. On
     * success the map holds result=true and, when some people may not be messaged, denyNodes
     * listing their nodes. If private conversation permission is off, it answers at once without
     * touching HrmManager.
     */
    public static void getNodeUserDataFromServer(final Context mContext,final String selectedType,final CommonRequestCallback<Map<String,Object>,Throwable> callback){
		// Shared by the chain and the observer: the second map step fills it, and onSuccess hands
		// it to the callback.
		final Map<String,Object> returnResult = new HashMap<>();
    	if(!WeaverApplication.config.open_private_conversation_permission){
    		returnResult.put("result",true);
    		callback.onSuccess(returnResult);
    		return;
    	}
		
		final Map<String, Node> selectedParentNode = HrmManager.getManager().getSelectedParentNode();
		
    	// The first step reads the captured selectedParentNode, not its parameter. Observable.just
    	// passes that same map, so the two are identical.
    	Observable.just(selectedParentNode).map(new Function<Map<String,Node>, Boolean>() {

    		@Override
    		public Boolean apply(@NonNull Map<String, Node> selectedParent) throws Exception {
    			if (!selectedParentNode.isEmpty()) {
    				Collection<Node> values = selectedParentNode.values();
    				for (Node node : values) {
    					// Each department is handled in its own try block, so a failure on one
    					// node skips only that node's users.
    					try {
    						JSONArray userlist = null;
    						// With sync enabled and a sync stamp present, department users come
    						// from the local store. Otherwise they come from the server, with
    						// child departments included (fetch_child=1).
    						if (WeaverApplication.config != null
    								&& WeaverApplication.config.enable_sync
    								&& StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
    							// 从本地获取
    							JSONObject dbUsers = HrmUtil.getInstance().getDownAllUsers(mContext, node.id);
    							userlist = ActivityUtil.getArrDataFromJson(dbUsers, "userlist");
    						} else {
    							String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/user/client/list?fetch_child=1&corpid=" + node.corpid + "&department_id=" + node.id;
    							userlist = ActivityUtil.getArrDataFromJson(OkHttpHelper.getInstance(mContext).getAndGetJsonWithSingleHttpClient(url), "userlist");
    						}

    						for (int j = 0; j < userlist.length(); j++) {
    							JSONObject userIfno = userlist.getJSONObject(j);
    							PersonNode p = new PersonNode();
    							p.id = ActivityUtil.getDataFromJson(userIfno, "base_user_id");
    							p.parent = node;
    							p.name = ActivityUtil.getDataFromJson(userIfno, "base_user_name");

    							// When a main account id is present, the person is keyed by it and
    							// shows the main name, while the base name is kept in
    							// realyShowName. For example, base "Ann-2" with main id 3 named
    							// "Ann" stores id 3, name "Ann" and realyShowName "Ann-2".
    							String main_base_user_id = ActivityUtil.getDataFromJson(userIfno, "main_base_user_id");
    							if (StringUtil.isNotEmpty(main_base_user_id)) {
    								p.id = main_base_user_id;
    								p.realyShowName = p.name;
    								p.name = ActivityUtil.getDataFromJson(userIfno, "main_base_user_name");
    							}

    							p.isLeaf = true;
    							p.corpid = node.corpid;
    							p.userId = p.id;
    							p.baseUserName = ActivityUtil.getDataFromJson(userIfno, "base_user_name");
    							p.position = ActivityUtil.getDataFromJson(userIfno, "position");
    							String show_color = "";
    							String show_name = "";
    							String media_id = "";
    							try {
    								JSONObject avatar = userIfno.getJSONObject("avatar");
    								if (avatar != null) {
    									media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
    									// A literal "null" media id is stored as an empty string.
    									media_id = "null".equals(media_id) ? "" : media_id;
    									show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
    									show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
    								}
    							} catch (JSONException e) {
    								e.printStackTrace();
    							}

    							p.media_id = media_id;
    							p.show_color = show_color;
    							p.show_name = show_name;
    							p.englishName = ActivityUtil.getDataFromJson(userIfno, "english_name");
    							p.telephone = ActivityUtil.getDataFromJson(userIfno, "telephone");
    							// Entries are keyed by id, so a person found in two selected
    							// departments is stored once, and the later entry wins.
    							HrmManager.getManager().add(p.id, p);
    						}
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    			
					// The selection is cleared only when there were selected nodes to expand.
					HrmManager.getManager().clearSelectedAll();
				}
    		
    			return true;
    		}
        }).map(new Function<Boolean, Boolean>() {

			@Override
			public Boolean apply(@NonNull Boolean b) throws Exception {
				// For selectedType "2", the current user is added from the config contacts if
				// missing. The entry gets either the avatar's media id or, failing that, its show
				// name and color.
				final Map<String, Node> allPersonNodes = HrmManager.getManager().getData();
				String userId = WeaverApplication.config.contacts.userId;
				if (!allPersonNodes.containsKey(userId) && "2".equals(selectedType)) {
					PersonNode currentUser = new PersonNode();
					currentUser.id=userId;
					currentUser.baseUserId=userId;
					currentUser.userId=userId;
					currentUser.baseUserName=WeaverApplication.config.contacts.userName;
					currentUser.userName=WeaverApplication.config.contacts.userName;
					currentUser.name=WeaverApplication.config.contacts.userName;
					String avatar = WeaverApplication.config.contacts.avatar;
					if(StringUtil.isNotEmpty(avatar)){
						JSONObject json = new JSONObject(avatar);
						String media_id = ActivityUtil.getDataFromJson(json, "media_id");
						if(StringUtil.isNotEmpty(media_id)){
							currentUser.media_id=media_id;
						}else{
							currentUser.show_name=ActivityUtil.getDataFromJson(json, "show_name");
							currentUser.show_color=ActivityUtil.getDataFromJson(json, "show_color");
						}
					}

					allPersonNodes.put(userId,currentUser);
				}
				
				// 请求人员权限
        		JSONArray userArr=new JSONArray();
        		// All keys of the person map go out in a single permission request. The Node
        		// values are not used here.
        		Set<Map.Entry<String, Node>> entrySet = allPersonNodes.entrySet();
        		Iterator<Map.Entry<String, Node>> iterator = entrySet.iterator();
        		while (iterator.hasNext()) {
        			Map.Entry<String, Node> next = iterator.next();
        			String key = next.getKey();
        			Node node = next.getValue();
        			userArr.put(key);
        		}
        		JSONObject usersfromServer = MessageUtils.getUsersfromServer(mContext, userArr);
        		// 解析权限
        		List<Node> denyNodes = new ArrayList<>();
        		if(usersfromServer!=null){
        			JSONArray userlist=usersfromServer.optJSONArray("userlist");
        			for (int i = 0; i < userlist.length(); i++) {
        				JSONObject user = userlist.optJSONObject(i);
    					// A user without a send flag counts as allowed. Only send=false adds a
    					// node to denyNodes, looked up by the numeric id turned into a string.
    					boolean send = user.optBoolean("send", true);
    					int userid = user.optInt("id");
    					if (!send) {
    						denyNodes.add(allPersonNodes.get(""+userid));
    					}
					}
        		}
        		returnResult.put("result",true);
        		if(denyNodes.size()>0){
        			returnResult.put("denyNodes",denyNodes);	
        		}
				return true;
			}
		}).compose(RxThreadUtils.<Boolean> observableToMain()).subscribe(new BaseObserver<Object>(mContext,LanguageUtil.getText(mContext,"processing")) {

			@Override
			public void onSuccess(Object t) {
				callback.onSuccess(returnResult);
			}

			@Override
			public void onFail(Throwable e) {
				callback.onFail(e);
			}
		});
    }

	/**
	 * Checks a list of user ids against the blacklist and removes any listed users from
	 * HrmManager's data. It reports true without a request when the config is missing, the feature
	 * is off, or the list is null or empty; that path uses the callback without a null check.
	 */
	public static void getUsersIsInBlackList(final Context mContext, final List<String> ids, final boolean onlyShowChange, final CommonRequestCallback<Boolean,Throwable> callback){
		if(WeaverApplication.config == null || !WeaverApplication.config.phone_black_list||ids==null||ids.isEmpty()){
			callback.onSuccess(true);
			return;
		}
	
		Single.create(new SingleOnSubscribe<Boolean>() {
			
			@SuppressLint("CheckResult") @Override
			public void subscribe(@androidx.annotation.NonNull SingleEmitter<Boolean> emitter) throws Exception {
				JSONObject usersInBlackList = MessageUtils.isUsersInBlackList(mContext, ids);
				if(usersInBlackList!=null){
					boolean isRemoved=false;
					// This local name hides the ids parameter from this point on.
					JSONArray ids=usersInBlackList.optJSONArray("blacklist");
					for (int i = 0; i < ids.length(); i++) {
						JSONObject user=ids.optJSONObject(i);
						String userid=user.optString("userid");
						HrmManager.getManager().getData().remove(userid);
						isRemoved=true;
					}
					// The toast is posted to the UI thread through the context cast to Activity.
					// It shows one of two fixed messages, chosen by whether any selected people
					// remain.
					if(isRemoved){
						((Activity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(HrmManager.getManager().getData().isEmpty()){
									ToastUtils.showShort("您选择的人员当前均被添加黑名单，请重新选择");
								}else{
									ToastUtils.showShort("已为您自动过滤添加到黑名单的人员");
								}
							}
						});
					}
					// With onlyShowChange false, the result is true whenever the server answered.
					// With it true, the result says whether any user was removed. A null answer
					// gives false in both cases.
					if(onlyShowChange==false){
						emitter.onSuccess(true);
					}else if(isRemoved){
						emitter.onSuccess(true);
					}else{
						emitter.onSuccess(false);
					}
				}else{
					emitter.onSuccess(false);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

			@Override
			public void accept(Boolean b) throws Exception {
				//  处理结果
				if(callback!=null){
					callback.onSuccess(b);
				}
			}
		}, new Consumer<Throwable>() {

			@Override
			public void accept(Throwable e) throws Exception {
				if(callback!=null){
					callback.onFail(e);
				}
			}
		});
	}
    
    /**
     * Checks one user against the blacklist. A missing config or the feature being off gives true
     * at once. An answer saying the user may be contacted gives true, and no answer gives false. A
     * blacklisted user becomes an error whose message is the block info from MessageUtils,
     * delivered to onFail on the main thread.
     */
    public static void getUserIsInBlackList(final Context mContext, final String userid,final CommonRequestCallback<Boolean,Throwable> callback){
    	if(WeaverApplication.config == null || !WeaverApplication.config.phone_black_list){
    		callback.onSuccess(true);
    		return;
    	}
    	
    	Single.create(new SingleOnSubscribe<Boolean>() {

			@Override
			public void subscribe(@androidx.annotation.NonNull SingleEmitter<Boolean> emitter) throws Exception {
				JSONObject haveBlackForUser = MessageUtils.isUserInBlackList(mContext, userid);
				if (haveBlackForUser != null) {
					boolean userRight = MessageUtils.isUserRight(haveBlackForUser);
					if (!userRight) {
						// 在黑名单列表中
						String userBlackInfo = MessageUtils.getUserBlackInfo(haveBlackForUser);
						emitter.onError(new Exception(userBlackInfo));
					} else {
						// 不在黑名单列表中
						emitter.onSuccess(true);
					}
				} else {
					emitter.onSuccess(false);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

			@Override
			public void accept(Boolean b) throws Exception {
				//  处理结果
				if(callback!=null){
					callback.onSuccess(b);
				}
			}
		}, new Consumer<Throwable>() {

			@Override
			public void accept(Throwable e) throws Exception {
				if(callback!=null){
					callback.onFail(e);
				}
			}
		});
    }
    
    // 判断是否能够单聊
    public static void getUserDatafromServer(final Context mContext, String targetId,final CommonRequestCallback<Boolean,Throwable> callback){
    	try {
			if(!WeaverApplication.config.open_private_conversation_permission){
				callback.onSuccess(true);
				return;
			}
			
    		final String userid = targetId;
    		
    		Observable.create(new ObservableOnSubscribe<JSONObject>() {

				@Override
				public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
					JSONObject usersfromServer = MessageUtils.getUserDatafromServer(mContext, userid);
					// An empty object goes to onError, the same as a null answer, and so the
					// result is reported as allowed.
					if (usersfromServer != null&&usersfromServer.length()>0) {
						emitter.onNext(usersfromServer);
						emitter.onComplete();
					} else {
						emitter.onError(new Exception("获取人员信息失败"));
					}
				}
			}).timeout(RX_TIMEOUT,TimeUnit.MILLISECONDS).compose(RxThreadUtils.<JSONObject> observableToMain()).subscribe(new Observer<JSONObject>() {

				@Override
				public void onSubscribe(Disposable d) {
					
				}

				@Override
				public void onNext(JSONObject obj) {
					if (callback != null) {
						// 发消息权限
						boolean rs = true;
						try {
							JSONArray userlist = obj.getJSONArray("userlist");
							if (userlist != null && userlist.length() > 0) {
								// A missing send flag defaults to true, and a parse failure also
								// leaves rs true.
								rs = userlist.getJSONObject(0).optBoolean("send", true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!rs) {
							ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(mContext, "single_chat_limit"));
						}
						callback.onSuccess(rs);
					}
					LogUtils.showErrorLog("getUserDatafromServer", obj.toString());
				}

				@Override
				public void onError(Throwable e) {
					if (callback != null) {
						callback.onSuccess(true);
					}
					LogUtils.showErrorLog("getUserDatafromServer", "onError");
				}

				@Override
				public void onComplete() {
					LogUtils.showErrorLog("getUserDatafromServer", "onComplete()");
				}
			});
    		
		} catch (Exception e2) {
			// Catches exceptions thrown while the chain is set up, such as an unset config. The
			// callback is not called in that case.
			e2.printStackTrace();
		}
    }
}
