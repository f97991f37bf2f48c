package weaver.fw.com.librarydemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.message.ImageMessage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;

/**
 * 消息与通讯录的公用方法：JSON 取值、会话目标 id 的解析（单聊目标为 “人员id|ryudid”，其余为群/讨论组 id）、
 * 当前用户判断、文字格式化
 */
public class MessageUtils {

	/** 取全部消息类型 */
	public static final int GET_ALL_MESSAGE = 0;
	/** 会话中选择文件的请求码 */
	public static final int REQUEST_CODE_FILE = 1203;

	/**
	 * 服务器接口的异步结果
	 */
	public interface SyncResult<T> {
		/** @param type 服务器返回的消息种类 */
		void onSuccess(T result, String type);

		void onFailure(int errorCode);
	}

	// ---------------------------------------------------------------- JSON

	/** 取字符串值；没有此键或值为 "null" 时返回空串 */
	public static String getDataFromJson(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		String value = json.optString(key, "");
		return "null".equals(value) ? "" : value;
	}

	public static String getString(JSONObject json, String key) {
		return getDataFromJson(json, key);
	}

	/** 取数组；没有或不是数组时返回空数组 */
	public static JSONArray getArrDataFromJson(JSONObject json, String key) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/** 取对象；值为 JSON 文字时也解析；没有时返回空对象 */
	public static JSONObject getJSONFromJson(JSONObject json, String key) {
		if (json == null) {
			return new JSONObject();
		}
		JSONObject object = json.optJSONObject(key);
		if (object != null) {
			return object;
		}
		String text = json.optString(key, "");
		if (text.startsWith("{")) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/** 生成 {key: value} */
	public static JSONObject initXmppCodeString(String key, String value) {
		JSONObject json = new JSONObject();
		try {
			json.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// ---------------------------------------------------------------- 会话目标与当前用户

	/** “人员id|ryudid” 中的人员 id；其他 id 原样返回 */
	public static String getUseridFormTarget(String target) {
		if (target == null) {
			return "";
		}
		int index = target.indexOf('|');
		return index >= 0 ? target.substring(0, index) : target;
	}

	/** 单聊目标带 “|” 或是纯数字的人员 id；其余为讨论组 */
	public static Conversation.ConversationType getConversationTypeById(String targetId) {
		if (targetId != null && (targetId.contains("|") || isInteger(targetId))) {
			return Conversation.ConversationType.PRIVATE;
		}
		return Conversation.ConversationType.DISCUSSION;
	}

	/** 保存的会话类型值 */
	public static Conversation.ConversationType getConversationTypeById(int typeValue) {
		return Conversation.ConversationType.setValue(typeValue);
	}

	/**
	 * 服务器消息接口的目标类型：单聊 "user"，讨论组 "group"；messageKind 为 GET_ALL_MESSAGE 时不限消息种类
	 */
	public static String getXmppTargetType(Conversation.ConversationType type, String targetId, int messageKind) {
		return type == Conversation.ConversationType.PRIVATE ? "user" : "group";
	}

	/** 当前登录用户的 id */
	public static String getCurrentUserIdNotContainsUid() {
		if (WeaverApplication.config == null || WeaverApplication.config.contacts == null
				|| WeaverApplication.config.contacts.userId == null) {
			return "";
		}
		return getUseridFormTarget(WeaverApplication.config.contacts.userId);
	}

	/** 消息记录中当前用户的 id */
	public static String getUseridByMessageUserid() {
		return getCurrentUserIdNotContainsUid();
	}

	public static boolean isCurrentUser(String userId) {
		String current = getCurrentUserIdNotContainsUid();
		return !TextUtils.isEmpty(current) && current.equals(getUseridFormTarget(userId));
	}

	/** 当前用户是否在管理员中 */
	public static boolean isManagerUser(List<String> admins) {
		if (admins == null) {
			return false;
		}
		for (String admin : admins) {
			if (isCurrentUser(admin)) {
				return true;
			}
		}
		return false;
	}

	/** 当前用户是否在成员中 */
	public static boolean isGroupMember(List<String> memberIds) {
		return isManagerUser(memberIds);
	}

	public static boolean isInteger(String str) {
		return str != null && str.length() > 0 && Pattern.compile("^[-+]?\\d+$").matcher(str).matches();
	}

	// ---------------------------------------------------------------- 文字

	/** 文件大小：B、KB、MB、GB */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}

	/** 毫秒时间戳（文字）格式化为 yyyy-MM-dd HH:mm；不是数字时原样返回 */
	public static String getformatData(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis.trim())));
		} catch (Exception e) {
			return millis;
		}
	}

	/**
	 * “yyyy-MM-dd HH:mm:ss”（时间部分可省）拆为 {年, 月, 日, 时, 分, 秒}；不能解析时为空数组
	 */
	public static int[] getDateArr(String strDate) {
		if (TextUtils.isEmpty(strDate)) {
			return new int[0];
		}
		String[] parts = strDate.trim().split("[-/ :]");
		int[] result = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				result[i] = Integer.parseInt(parts[i]);
			}
		} catch (NumberFormatException e) {
			return new int[0];
		}
		return result;
	}

	/** 英文名（只含字母、空格、点）时返回 true */
	public static boolean checkEnglishName(String name) {
		return !TextUtils.isEmpty(name) && name.matches("[A-Za-z .]+");
	}

	/** 码点对应的表情文字 */
	public static String getDefaultWorkStatusEmoji(int codePoint) {
		return new String(Character.toChars(codePoint));
	}

	/** 搜索结果中人员的副标题：有上级分部/部门路径时用它，否则 “分部/部门 职位” */
	public static String getUserItemSubTitleInSearch(String subName, String department, String position, String topSubAndDept) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(topSubAndDept)) {
			sb.append(topSubAndDept);
		} else {
			if (!TextUtils.isEmpty(subName)) {
				sb.append(subName);
			}
			if (!TextUtils.isEmpty(department)) {
				if (sb.length() > 0) {
					sb.append('/');
				}
				sb.append(department);
			}
		}
		if (!TextUtils.isEmpty(position)) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(position);
		}
		return sb.toString();
	}

	/** 人员 JSON 中的分部/部门路径（top_sub_name/top_dept_name），没有时为空串 */
	public static String getTopLevelSubAndDept(JSONObject json) {
		String sub = getDataFromJson(json, "top_sub_name");
		String dept = getDataFromJson(json, "top_dept_name");
		if (TextUtils.isEmpty(sub)) {
			return dept;
		}
		return TextUtils.isEmpty(dept) ? sub : sub + "/" + dept;
	}

	/** 标题中与搜索词相同的部分（不分大小写）标为 color */
	public static CharSequence matcherSearchTitle(int color, String title, String keyword) {
		if (title == null) {
			return "";
		}
		SpannableString s = new SpannableString(title);
		if (TextUtils.isEmpty(keyword)) {
			return s;
		}
		String lowerTitle = title.toLowerCase(Locale.ROOT);
		String lowerKey = keyword.toLowerCase(Locale.ROOT);
		int from = 0;
		int index;
		while ((index = lowerTitle.indexOf(lowerKey, from)) >= 0) {
			s.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = index + lowerKey.length();
		}
		return s;
	}

	/** 屏幕尺寸（像素） */
	public static Point getDeviceSize(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	// ---------------------------------------------------------------- 服务器上的人员

	private static String server() {
		return WeaverApplication.application.getServerAddress();
	}

	private static JSONObject get(Context context, String url) {
		try {
			return OkHttpHelper.getInstance(context).getAndGetJson(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String join(Iterable<?> ids) {
		StringBuilder sb = new StringBuilder();
		for (Object id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(getUseridFormTarget(String.valueOf(id)));
		}
		return Uri.encode(sb.toString());
	}

	private static List<Object> list(JSONArray array) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.opt(i));
		}
		return list;
	}

	/** 多个人员的信息（/api/user/client/list?userids=）：{errcode, userlist}；请求失败为 null */
	public static JSONObject getUsersfromServer(Context context, JSONArray userIds) {
		return get(context, server() + "/api/user/client/list?userids=" + join(list(userIds)));
	}

	/** 一个人员的信息（/api/baseuser/get?id=）；请求失败为 null */
	public static JSONObject getUserDatafromServer(Context context, String userId) {
		return get(context, server() + "/api/baseuser/get?id=" + Uri.encode(getUseridFormTarget(userId)));
	}

	/** 按姓名、账号、手机等关键字在服务器上搜索人员：{errcode, userlist} */
	public static JSONObject getHrmResourceContainsData(Context context, String keyword) {
		return get(context, server() + "/api/user/client/list?keyword=" + Uri.encode(keyword == null ? "" : keyword));
	}

	/** 哪些人把当前用户拉黑了（/api/msg/client/blacklist?userids=）：{errcode, blacklist:[{userid, msg}]} */
	public static JSONObject isUsersInBlackList(Context context, List<String> userIds) {
		return get(context, server() + "/api/msg/client/blacklist?userids=" + join(userIds));
	}

	public static JSONObject isUserInBlackList(Context context, String userId) {
		List<String> ids = new ArrayList<String>();
		ids.add(userId);
		return isUsersInBlackList(context, ids);
	}

	/** 拉黑查询成功且不在黑名单中 */
	public static boolean isUserRight(JSONObject blackListResult) {
		return "0".equals(getDataFromJson(blackListResult, "errcode")) && getArrDataFromJson(blackListResult, "blacklist").length() == 0;
	}

	/** 拉黑提示：第一条的 msg，或服务器的 errmsg */
	public static String getUserBlackInfo(JSONObject blackListResult) {
		JSONArray list = getArrDataFromJson(blackListResult, "blacklist");
		if (list.length() > 0) {
			String msg = getDataFromJson(list.optJSONObject(0), "msg");
			if (!TextUtils.isEmpty(msg)) {
				return msg;
			}
		}
		return getDataFromJson(blackListResult, "errmsg");
	}

	// ---------------------------------------------------------------- 选人、建群、拨号

	/** 把当前用户加入已选人员（建群时自己必在且不可取消） */
	public static void addCurrentUser2HrmManager() {
		String me = getCurrentUserIdNotContainsUid();
		if (TextUtils.isEmpty(me)) {
			return;
		}
		PersonNode node = new PersonNode();
		node.id = me;
		node.userId = me;
		node.name = WeaverApplication.config.contacts.userName;
		node.baseUserName = node.name;
		node.forbidCancle = true;
		node.isChecked = true;
		HrmManager.getManager().add(me, node);
	}

	private static List<String> selectedUserIds() {
		List<String> ids = new ArrayList<String>();
		for (String id : HrmManager.getManager().getData().keySet()) {
			ids.add(getUseridFormTarget(id));
		}
		return ids;
	}

	/**
	 * 用已选人员（HrmManager）发起群聊：只有自己与另一人时进入单聊（清空已选），否则进入建群页
	 * （CreateDiscussionActivity：群名、头像、回执、加密、历史消息），由它取已选人员建群
	 */
	public static void createDiscussionOrPluginActivity(Context context, String server) {
		Map<String, Node> selected = HrmManager.getManager().getData();
		List<String> others = new ArrayList<String>();
		for (String id : selected.keySet()) {
			if (!isCurrentUser(id)) {
				others.add(id);
			}
		}
		if (others.size() == 1) {
			String target = others.get(0);
			Node node = selected.get(target);
			// a private chat's target is "id|ryudid", as the person card and the message tab open it
			String ryudid = com.talrilia.imkit.RongContext.getInstance().sharedPreferences.getString("ryudid", "");
			openConversation(context, Conversation.ConversationType.PRIVATE, getUseridFormTarget(target) + "|" + ryudid,
					node == null ? "" : node.name);
		} else if (others.size() > 1) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
					.appendPath("creategroup").appendQueryParameter("server", server).build());
			intent.setClassName(context, "weaver.fw.com.CreateDiscussionActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		HrmManager.getManager().clear();
	}

	/** 打开会话页（与 RongIM.startConversation 相同的 rong:// 地址） */
	private static void openConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
				.appendPath("conversation").appendPath(type.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
		Intent intent = new Intent();
		intent.setData(uri);
		intent.setClassName(context, "weaver.fw.com.ConversationActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 建群前检查已选人员中是否有人拉黑了当前用户：有则 onFail（提示文字），否则 onSuccess(true)。在主线程回调
	 */
	public static void blackListUserForCreateGroup(final Context context, final CommonRequestCallback<Boolean, Throwable> callback) {
		final List<String> ids = selectedUserIds();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject result = isUsersInBlackList(context, ids);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.onFail(new Exception(LanguageUtil.getText(context, "request_failed")));
						} else if (isUserRight(result)) {
							callback.onSuccess(true);
						} else {
							callback.onFail(new Exception(getUserBlackInfo(result)));
						}
					}
				});
			}
		}).start();
	}

	/** 拨打人员电话：手机与座机都有时让用户选，只有一个时直接进入拨号 */
	public static void showMobileOrLineCallMethod(final Context context, String name, final String mobile, final String landline) {
		final List<String> numbers = new ArrayList<String>();
		if (!TextUtils.isEmpty(mobile)) {
			numbers.add(mobile);
		}
		if (!TextUtils.isEmpty(landline)) {
			numbers.add(landline);
		}
		if (numbers.isEmpty()) {
			Toast.makeText(context, LanguageUtil.getText(context, "no_phone_number"), Toast.LENGTH_SHORT).show();
		} else if (numbers.size() == 1) {
			dial(context, numbers.get(0));
		} else {
			new AlertDialog.Builder(context).setTitle(name)
					.setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dial(context, numbers.get(which));
						}
					}).show();
		}
	}

	private static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 消息与群

	/** 消息的唯一 id（服务器消息 id），没有时为空串 */
	public static String getMessageUdid(MessageContent content) {
		return content == null || content.getUuid() == null ? "" : content.getUuid();
	}

	/** 讨论组最多成员数：群自身的上限，未设置时为 500 */
	public static int getAddGroupMemberLimit(Discussion discussion) {
		return discussion != null && discussion.getMaxGroupMember() > 0 ? discussion.getMaxGroupMember() : 500;
	}

	/** Base64 内容写成文件；失败返回 false */
	public static boolean base64ToFile(String base64, String filePath) {
		if (TextUtils.isEmpty(base64)) {
			return false;
		}
		try {
			String data = base64.contains(",") && base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
			byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
			java.io.File file = new java.io.File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---------------------------------------------------------------- 选人发起会议

	/** 会议选人的请求码（openCurrentDiscussionSelectMember） */
	public static final int REQUEST_CODE_MEETING_MEMBER = 1204;

	/**
	 * 选人（SelectHrmActivity，已选人员在 HrmManager），最多 limit 人，结果回到 requestCode
	 */
	public static void openSelectPeople(Activity activity, String server, String limit, int requestCode) {
		HrmManager.getManager().clear();
		Intent intent = new Intent();
		intent.setClassName(activity, "weaver.fw.com.SelectHrmActivity");
		intent.putExtra("server", server);
		intent.putExtra("selectedType", "0");
		intent.putExtra("totalNum", limit);
		intent.putExtra("title", LanguageUtil.getText(activity, "select_meeting_member"));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 在当前群聊中发起语音（type 1）或视频（type 2）会议：在群的其他成员中选人（最多 limit 人，已选人员在 HrmManager），
	 * 结果（带 targetId 与 meeting_type）回到 REQUEST_CODE_MEETING_MEMBER，由 startDiscussionMeeting 发起
	 */
	public static void openCurrentDiscussionSelectMember(Activity activity, String targetId, String type, String limit) {
		HrmManager.getManager().clear();
		Intent intent = new Intent();
		intent.setClassName(activity, "weaver.fw.com.ContactsAllPersonActivity");
		intent.putExtra("server", WeaverApplication.application.getServerAddress());
		intent.putExtra("isSelectedMode", true);
		intent.putExtra("maxSelect", org.apache.commons.lang3.math.NumberUtils.toInt(limit, 0));
		intent.putExtra("targetId", targetId);
		intent.putExtra("meeting_type", type);
		intent.putExtra("companyName", LanguageUtil.getText(activity, "select_meeting_member"));
		activity.startActivityForResult(intent, REQUEST_CODE_MEETING_MEMBER);
	}

	/**
	 * 群里选好参会人后（openCurrentDiscussionSelectMember 的结果）：邀请所选的人（MeetingHelper），
	 * 打开语音（meeting_type 1）或视频（2）会议，title 为会议页的名称
	 */
	public static void startDiscussionMeeting(Activity activity, String title, Intent data) {
		boolean video = data != null && "2".equals(data.getStringExtra("meeting_type"));
		String channelName = com.zalmevel.platform.util.StringUtil.getUUID();
		com.talrilia.voice.MeetingHelper.selectAndSendMeeting(activity, channelName, video ? "VIDEOMEETING" : "VOICEMEETING");
		if (HrmManager.getManager().getData().isEmpty()) {
			// 没有选人（已提示）
			return;
		}
		String me = com.talrilia.voice.VoiceUtils.getMyUserId();
		if (video) {
			com.talrilia.voice.VoiceUtils.sendVideoActivity(activity, title, channelName, me, null, false, true);
		} else {
			com.talrilia.voice.VoiceUtils.sendVoiceActivity(activity, title, channelName, me, null, false, true);
		}
	}

	/** 清空缓存的人员信息（消息库的 RCT_USER，会话与发送人姓名所取的用户信息缓存及其所读的人员表 HrmAllUser），之后按需重新向服务器取（如切换语言后显示新语言的姓名） */
	public static boolean clearUserInfoData() {
		com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().clearUserInfo();
		com.zalmevel.platform.sqlite.EM_DBHelper.getEMDBHelper().delteTable("HrmAllUser");
		return RongIM_DBHelper.getRongIM_DBHelper().delteTable("RCT_USER");
	}

	// ---------------------------------------------------------------- 消息扩展信息、敏感词、在线状态、群头像

	/**
	 * 发出消息的扩展信息（extra）：msg_id、targetid、receiverids（接收人，逗号分隔），@ 的人（msg_at_userid，MessageService 收到时按它判断是否提醒），
	 * 是否需要已读回执（isreceipt 1/0），所选的气泡颜色（bubblecolor，未选时为空），再并入 other 的各项
	 */
	public static String setJsonStr(String targetId, String msgId, String mentioneds, String receiverIds, boolean needReceipt, JSONObject other) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg_id", msgId == null ? "" : msgId);
			json.put("targetid", targetId == null ? "" : targetId);
			json.put("receiverids", receiverIds == null ? "" : receiverIds);
			if (!TextUtils.isEmpty(mentioneds)) {
				json.put("msg_at_userid", mentioneds);
			}
			json.put("isreceipt", needReceipt ? "1" : "0");
			json.put("bubblecolor", com.zalmevel.platform.util.ActivityUtil.getPickColorFromCache());
			if (other != null) {
				java.util.Iterator<String> keys = other.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					json.put(key, other.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static android.content.SharedPreferences store(Context context, String name) {
		Context c = context != null ? context : WeaverApplication.application;
		return c.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 记下已发消息的会话与接收人（已读状态按此统计） */
	public static void setSaveData(Context context, String msgId, String targetId, String receiverIds) {
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		store(context, "msg_receivers").edit().putString(msgId, (targetId == null ? "" : targetId) + "|" + (receiverIds == null ? "" : receiverIds)).apply();
	}

	/** 敏感词（逗号分隔，消息配置 sensitive_words，主页面取配置时保存） */
	private static List<String> sensitiveWords() {
		List<String> words = new ArrayList<String>();
		String all = WeaverApplication.mPref == null ? "" : WeaverApplication.mPref.getString("sensitive_words", "");
		for (String w : all.split(",")) {
			if (w.trim().length() > 0) {
				words.add(w.trim());
			}
		}
		return words;
	}

	/** 文字含敏感词时提示并返回 true */
	public static boolean containWordsAndToast(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		for (String word : sensitiveWords()) {
			if (text.contains(word)) {
				Context c = WeaverApplication.application;
				Toast.makeText(c, LanguageUtil.getText(c, "contain_sensitive_word") + word, Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/** 可以发送时返回 true；文字消息（编码内容中的 content）含敏感词时提示并返回 false */
	public static boolean dealSensitive(MessageContent content) {
		if (content == null) {
			return true;
		}
		try {
			byte[] data = content.encode();
			if (data == null) {
				return true;
			}
			String text = new JSONObject(new String(data, "UTF-8")).optString("content", "");
			return !containWordsAndToast(text);
		} catch (Exception e) {
			return true;
		}
	}

	/** 人员 id -> 在线状态（服务器的 online_status 值） */
	private static final Map<String, String> ONLINE_STATUS = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** 保存一组在线状态 [{userid, status}] */
	public static void initOnlineStatusData(JSONArray statuses) {
		for (int i = 0; statuses != null && i < statuses.length(); i++) {
			JSONObject item = statuses.optJSONObject(i);
			if (item != null && item.has("userid")) {
				ONLINE_STATUS.put(getUseridFormTarget(item.optString("userid")), item.optString("status"));
			}
		}
	}

	/** 在后台向服务器取这些人的在线状态（/api/msg/client/onlinestatus?userids=）并保存 */
	public static void getUserOnlineStatus(final List<String> userIds) {
		if (userIds == null || userIds.isEmpty() || WeaverApplication.application == null) {
			return;
		}
		final List<String> ids = new ArrayList<String>(userIds);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = get(WeaverApplication.application, server() + "/api/msg/client/onlinestatus?userids=" + join(ids));
				initOnlineStatusData(getArrDataFromJson(result, "statuslist"));
			}
		}).start();
	}

	/** 群头像：群 id -> 头像媒体 id */
	public static String getGroupIconFromFileData(String groupId) {
		return store(null, "group_icons").getString(groupId == null ? "" : groupId, "");
	}

	/** 群头像改变（推送类型 7）：mediaId 为新头像，groupId 为群 */
	public static void insertOrUpdateGroupIconFileData(String mediaId, String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			store(null, "group_icons").edit().putString(groupId, mediaId == null ? "" : mediaId).apply();
		}
	}

	/** 群头像刷新消息：同 insertOrUpdateGroupIconFileData */
	public static void freshIconCache(String groupId, String mediaId) {
		insertOrUpdateGroupIconFileData(mediaId, groupId);
	}

	/** 服务号（a_ 开头的 id）的应用信息 JSON（/api/agent/client/get?agentid=）；取不到时为 null */
	public static String getUserType2UrlData(Context context, String userId) {
		String agentId = userId != null && userId.startsWith("a_") ? userId.substring(2) : userId;
		JSONObject result = get(context, server() + "/api/agent/client/get?agentid=" + Uri.encode(agentId == null ? "" : agentId));
		if (!"0".equals(getDataFromJson(result, "errcode"))) {
			return null;
		}
		JSONObject agent = result.optJSONObject("agent");
		return agent == null ? null : agent.toString();
	}

	/** 消息编码内容（JSON）中的 extra 对象；没有时为空对象 */
	private static JSONObject extraOf(MessageContent content) {
		try {
			byte[] data = content == null ? null : content.encode();
			if (data == null) {
				return new JSONObject();
			}
			JSONObject json = new JSONObject(new String(data, "UTF-8"));
			Object extra = json.opt("extra");
			if (extra instanceof JSONObject) {
				return (JSONObject) extra;
			}
			if (extra instanceof String && ((String) extra).startsWith("{")) {
				return new JSONObject((String) extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/** 消息扩展信息中某一项 */
	public static String getExtraDataByKey(MessageContent content, String key) {
		return getDataFromJson(extraOf(content), key);
	}

	/** 回复消息所回复的消息 id（extra 的 reply_msg_id） */
	public static String getMessageReplyUdid(MessageContent content) {
		return getExtraDataByKey(content, "reply_msg_id");
	}

	/** 是否是对 DING 的回复（extra 带 ding_id） */
	public static boolean isDingReplayMessage(MessageContent content) {
		return !TextUtils.isEmpty(getExtraDataByKey(content, "ding_id"));
	}

	/** 新成员可查看的历史消息条数选项（消息配置 see_history_count，逗号分隔，如 0,20,50） */
	public static List<String> getSeeHistoryCount() {
		List<String> options = new ArrayList<String>();
		String all = WeaverApplication.mPref == null ? "" : WeaverApplication.mPref.getString("see_history_count", "");
		for (String o : all.split(",")) {
			if (o.trim().length() > 0) {
				options.add(o.trim());
			}
		}
		return options;
	}

	/** 会话列表的扩展入口配置（/api/msg/client/conversation/extend）：{errcode, version, …}；失败时为空对象 */
	public static JSONObject getConversationExtendList(Activity activity) {
		JSONObject result = get(activity, server() + "/api/msg/client/conversation/extend");
		return result == null ? new JSONObject() : result;
	}

	// ---------------------------------------------------------------- 已读回执

	/**
	 * 群消息按群的已读设置（群设置中的“消息已读状态”，未关闭即要回执，与群设置页同读 RongContext 的缓存），
	 * 其他消息按 extra 的 isreceipt（文件、图片的为 0）
	 */
	private static boolean needsReceipt(Object message, String extra, MessageContent content) {
		String groupId = discussionIdOf(message);
		if (groupId != null) {
			Boolean disabled = com.talrilia.imkit.RongContext.getInstance().getCacheDisableGroupMsgRead().get(groupId);
			return disabled == null || !disabled;
		}
		JSONObject json = null;
		if (!TextUtils.isEmpty(extra)) {
			try {
				json = new JSONObject(extra);
			} catch (JSONException e) {
				json = null;
			}
		}
		if (json == null) {
			json = extraOf(content);
		}
		return "1".equals(getDataFromJson(json, "isreceipt"));
	}

	/** 讨论组消息（UIMessage 或 Message）的讨论组 id；其他消息为 null */
	private static String discussionIdOf(Object message) {
		if (message instanceof com.talrilia.imkit.model.UIMessage) {
			message = ((com.talrilia.imkit.model.UIMessage) message).getMessage();
		}
		if (message instanceof io.rong.imlib.model.Message
				&& ((io.rong.imlib.model.Message) message).getConversationType() == Conversation.ConversationType.DISCUSSION) {
			return ((io.rong.imlib.model.Message) message).getTargetId();
		}
		return null;
	}

	/** 已向服务器报告读过消息的人员 id（/api/msg/client/readstatus 的 readers），在调用线程中请求；失败时为 null */
	public static List<String> getMsgReaders(Context context, String msgId) {
		JSONObject result = get(context, server() + "/api/msg/client/readstatus?msg_id=" + Uri.encode(msgId));
		return "0".equals(getDataFromJson(result, "errcode")) ? readersOf(result) : null;
	}

	private static List<String> readersOf(JSONObject result) {
		List<String> readers = new ArrayList<String>();
		JSONArray array = result.optJSONArray("readers");
		for (int i = 0; array != null && i < array.length(); i++) {
			readers.add(array.optString(i));
		}
		return readers;
	}

	/** 群消息的接收人：讨论组（缓存中的群信息）中除自己外的成员，群消息的已读、未读按此统计 */
	public static List<String> getGroupMsgReceivers(String groupId) {
		List<String> receivers = new ArrayList<String>();
		Discussion discussion = com.talrilia.imkit.RongContext.getInstance().getCacheDiscussInfo().get(groupId);
		String me = RongIMClient.getInstance().getCurrentUserId();
		if (discussion != null && discussion.getMemberIdList() != null) {
			for (String member : discussion.getMemberIdList()) {
				if (!member.equalsIgnoreCase(me)) {
					receivers.add(member);
				}
			}
		}
		return receivers;
	}

	/** 接收人中已读的（其人员 id 在 readers 中；接收人为 “人员id|udid”） */
	public static boolean hasRead(String receiver, List<String> readers) {
		return readers != null && readers.contains(getUseridFormTarget(receiver));
	}

	/**
	 * 收到一条要已读回执的消息（extra 的 isreceipt 为 1）时，向服务器报告已读（/api/msg/client/read），每条只报一次
	 */
	public static void checkReciveMsgReadStatus(final String msgId, Object message, MessageContent content) {
		if (TextUtils.isEmpty(msgId) || !needsReceipt(message, null, content)) {
			return;
		}
		final android.content.SharedPreferences reported = store(null, "msg_read_reported");
		if (reported.getBoolean(msgId, false)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (get(WeaverApplication.application, server() + "/api/msg/client/read?msg_id=" + Uri.encode(msgId)) != null) {
					reported.edit().putBoolean(msgId, true).apply();
				}
			}
		}).start();
	}

	/**
	 * 自己发出的、要已读回执的消息：显示“N人未读”或“全部已读”（先显示上次取到的，再向服务器刷新
	 * /api/msg/client/readstatus?msg_id=，返回 unread_count 与已读者 readers）；群消息的未读人数为群中
	 * 其他成员里未读的人数。不要回执的消息不显示
	 */
	public static void setSendMsgReadStatus(final Context context, final TextView textView, final String msgId, Object message,
			String extra, MessageContent content) {
		if (textView == null) {
			return;
		}
		if (TextUtils.isEmpty(msgId) || !needsReceipt(message, extra, content)) {
			textView.setVisibility(android.view.View.GONE);
			return;
		}
		final android.content.SharedPreferences counts = store(context, "msg_read_count");
		textView.setVisibility(android.view.View.VISIBLE);
		showUnread(context, textView, counts.getInt(msgId, -1));
		textView.setTag(msgId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = get(context, server() + "/api/msg/client/readstatus?msg_id=" + Uri.encode(msgId));
				if (!"0".equals(getDataFromJson(result, "errcode"))) {
					return;
				}
				int count = result.optInt("unread_count", 0);
				final String groupId = discussionIdOf(message);
				if (groupId != null) {
					List<String> readers = readersOf(result);
					count = 0;
					for (String receiver : getGroupMsgReceivers(groupId)) {
						count += hasRead(receiver, readers) ? 0 : 1;
					}
				}
				final int unread = count;
				counts.edit().putInt(msgId, unread).apply();
				textView.post(new Runnable() {
					@Override
					public void run() {
						if (msgId.equals(textView.getTag())) {
							showUnread(context, textView, unread);
						}
					}
				});
			}
		}).start();
	}

	private static void showUnread(Context context, TextView textView, int unread) {
		if (unread < 0) {
			textView.setText("");
		} else if (unread == 0) {
			textView.setText(LanguageUtil.getText(context, "all_read"));
		} else {
			textView.setText(unread + LanguageUtil.getText(context, "people_unread"));
		}
	}

	/** 打开人员名片（收藏的名片消息中的人员 id） */
	public static void openAppPersonCard(Activity activity, String userId) {
		Intent intent = new Intent();
		intent.setClassName(activity, "weaver.fw.com.PersonCardActivity");
		intent.putExtra("server", server());
		intent.putExtra("baseUserId", getUseridFormTarget(userId));
		activity.startActivity(intent);
	}

	/** 其他端改了会话的免打扰设置：同步到本地会话 */
	public static void updateDoNotDisturb(String targetId, Conversation.ConversationNotificationStatus status) {
		RongIMClient.getInstance().setConversationNotificationStatus(getConversationTypeById(targetId), targetId, status, null);
	}

	/** 记下消息的已读弹窗状态（"0" 未弹出） */
	public static void setMMKV_data(String msgUid, String value) {
		if (!TextUtils.isEmpty(msgUid)) {
			store(null, "msg_read_popup").edit().putString(msgUid, value).apply();
		}
	}

	/**
	 * 服务器上的历史消息（/api/msg/client/history），在调用线程中同步请求：某会话（chatId，targetType 为 user/group）
	 * 在 time（毫秒，0 为最新）之前的一页消息，messageType 为空时不限种类。结果每条为 Message 的 JSON
	 * （与 Message.obtain(String) 相同的字段）；失败时 onFailure(errcode)
	 */
	public static void getMessageDataFromServer(String ryudid, String targetId, String targetType, String chatId, long time,
			String messageType, int pageSize, int pageNumber, SyncResult<List<io.rong.imlib.model.Message>> result) {
		String url = server() + "/api/msg/client/history?ryudid=" + Uri.encode(ryudid == null ? "" : ryudid)
				+ "&targetid=" + Uri.encode(targetId == null ? "" : targetId)
				+ "&target_type=" + Uri.encode(targetType == null ? "" : targetType)
				+ "&chatid=" + Uri.encode(chatId == null ? "" : chatId)
				+ "&time=" + time
				+ "&msg_type=" + Uri.encode(messageType == null ? "" : messageType)
				+ "&pagesize=" + pageSize + "&pagenum=" + pageNumber;
		JSONObject json = get(WeaverApplication.application, url);
		if (json == null) {
			result.onFailure(-1);
			return;
		}
		if (!"0".equals(getDataFromJson(json, "errcode"))) {
			result.onFailure(json.optInt("errcode", -1));
			return;
		}
		List<io.rong.imlib.model.Message> messages = new ArrayList<io.rong.imlib.model.Message>();
		JSONArray list = getArrDataFromJson(json, "messages");
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.optJSONObject(i);
			if (m != null) {
				messages.add(io.rong.imlib.model.Message.obtain(m.toString()));
			}
		}
		result.onSuccess(messages, getDataFromJson(json, "msg_type"));
	}

	/**
	 * 发送图片消息：每个本地路径一条。不发原图时缩略图为宽不超过 200 px 的副本（JPEG 质量 12，与聊天发图相同），发原图时缩略图与原图相同
	 */
	public static void sendImageMessage(java.util.ArrayList<String> paths, Conversation.ConversationType type, String targetId, boolean original) {
		if (paths == null || RongIM.getInstance() == null) {
			return;
		}
		for (String path : paths) {
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			String local = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
			Uri localUri = Uri.fromFile(new java.io.File(local));
			Uri thumb = localUri;
			if (!original) {
				String copy = weaver.fw.com.util.WeaverUtil.getCompresssSaveFilePath() + "/thumb_" + System.currentTimeMillis() + ".jpg";
				new java.io.File(copy).getParentFile().mkdirs();
				try {
					copyFile(local, copy);
					weaver.fw.com.util.WeaverUtil.resizePicThuim(copy, 12);
					thumb = Uri.fromFile(new java.io.File(copy));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ImageMessage message = new ImageMessage();
			message.setLocalUri(localUri);
			message.setThumUri(thumb);
			RongIM.getInstance().sendImageMessage(type, targetId, message, null, null, new RongIMClient.SendImageMessageCallback() {
				@Override
				public void onAttached(io.rong.imlib.model.Message m) {
				}

				@Override
				public void onSuccess(io.rong.imlib.model.Message m) {
				}

				@Override
				public void onError(io.rong.imlib.model.Message m, RongIMClient.ErrorCode errorCode) {
				}

				@Override
				public void onProgress(io.rong.imlib.model.Message m, int progress) {
				}
			});
		}
	}

	private static void copyFile(String from, String to) throws java.io.IOException {
		java.io.InputStream in = new java.io.FileInputStream(from);
		try {
			java.io.OutputStream out = new java.io.FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** 消息模块缓存中该人员的姓名；没有时为空串 */
	public static String getUserNameFromRongUserInfoCache(String userId) {
		io.rong.imlib.model.UserInfo info = com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfoByCache(userId);
		return info == null || info.getName() == null ? "" : info.getName();
	}

	/** 申请读写存储权限，结果（是否授予）交给 callback */
	public static void getFilePermissionsMethodCommon(Activity activity, final com.calvivik.view.task.Callback<Boolean> callback) {
		new com.tbruyelle.rxpermissions.RxPermissions(activity)
				.request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new rx.functions.Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						callback.onCallback(granted);
					}
				});
	}

	/** 加密群认证页面的请求码；认证成功后页面把认证信息放入 WeaverApplication.AUTH_USER_CACHE */
	public static final int REQUEST_CODE_ENCRPTY_AUTH = 506;

	/**
	 * 加密群的身份认证：本次登录已认证过（AUTH_USER_CACHE 有该群的认证）时直接 onSuccess(true)；
	 * 否则打开服务器的认证网页（/api/msg/group/encrypt/auth?groupid=），结果回到请求码 506，由页面的 onActivityResult 处理
	 */
	public static void requestGroupEncrptyAuthWeb(Activity activity, String groupId, RongIMClient.ResultCallback<Boolean> callback) {
		String auth = WeaverApplication.application.AUTH_USER_CACHE.get(groupId);
		if (!TextUtils.isEmpty(auth)) {
			callback.onSuccess(true);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, "com.zalmevel.platform.WebViewActivity");
		intent.putExtra("url", server() + "/api/msg/group/encrypt/auth?groupid=" + Uri.encode(groupId == null ? "" : groupId));
		intent.putExtra("server", server());
		intent.putExtra("encrpty_targetId", groupId);
		activity.startActivityForResult(intent, REQUEST_CODE_ENCRPTY_AUTH);
	}

	// ---------------------------------------------------------------- 会话相关（消息模块调用）

	/** 讨论组通知的文字：map 的值（人名）着色显示 */
	public static SpannableString initSingleSpanView(Context context, String text, Map<String, String> names) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (text == null || names == null) {
			return span;
		}
		int color = 0xFF3A87D9;
		for (String name : names.values()) {
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			int from = 0;
			int at;
			while ((at = text.indexOf(name, from)) >= 0) {
				span.setSpan(new ForegroundColorSpan(color), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = at + name.length();
			}
		}
		return span;
	}

	/** 按名称搜索群（会话标题）：消息服务的群查询（GetMyConversationAllIQ，method getAllGroups） */
	@SuppressWarnings("rawtypes")
	public static void getGroupTitleContainsData(String keyword, int pageSize, int pageNo, RongIMClient.ResultCallback callback) {
		groupSearch(new com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ(keyword, pageSize, pageNo), callback);
	}

	/** 按条件搜索群：创建人、群类型、群标记、创建时间段（毫秒，0 为不限），同一群查询带上筛选 */
	@SuppressWarnings("rawtypes")
	public static void getGroupsContainsData(String keyword, int pageSize, int pageNo, String createName, String groupType,
			String groupFlag, long start, long end, RongIMClient.ResultCallback callback) {
		groupSearch(new com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ(keyword, pageSize, pageNo, createName, groupType,
				groupFlag, start, end), callback);
	}

	/** 发出群查询；应答的 JSON 交给 onSuccess，失败或超时为 onError */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void groupSearch(com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ iq, final RongIMClient.ResultCallback callback) {
		com.zalmevel.platform.xmpp.XmppClient.getInstance().searchGroups(iq, new com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack() {
			@Override
			public void onScuccess(String type, Object message) {
				if (callback != null) {
					callback.onSuccess(message);
				}
			}

			@Override
			public void onFailed(String type, Object message) {
				if (callback != null) {
					callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
				}
			}
		});
	}

	/**
	 * 搜索聊天记录：在本机消息库（当前连接用户的会话与消息）中找文字消息含 keyword 的会话，按会话列表的顺序分页
	 * （pageNo 从 1 起，每页 pageSize 个会话）。在后台线程回调 onSuccess({chatMessage: {会话: {targetId, targetType
	 * （"1" 单聊，其余为群）, msgCount, groupName}}})；单聊的 targetId 为对方的人员 id（不带 “|ryudid”）
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void getMessageContainsData(final String keyword, String userId, final int pageSize, final int pageNo,
			final RongIMClient.ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				JSONObject chatMessage = new JSONObject();
				int skip = Math.max(pageNo - 1, 0) * pageSize;
				try {
					for (Conversation c : RongIMClient.getInstance().getConversationList()) {
						if (TextUtils.isEmpty(keyword) || chatMessage.length() >= pageSize) {
							break;
						}
						int count = 0;
						List<io.rong.imlib.model.Message> latest = RongIMClient.getInstance().getLatestMessages(c.getConversationType(),
								c.getTargetId(), Integer.MAX_VALUE);
						for (io.rong.imlib.model.Message m : latest != null ? latest : new ArrayList<io.rong.imlib.model.Message>()) {
							if (m.getContent() instanceof com.talrilia.message.TextMessage) {
								String text = ((com.talrilia.message.TextMessage) m.getContent()).getContent();
								if (text != null && text.contains(keyword)) {
									count++;
								}
							}
						}
						if (count == 0 || skip-- > 0) {
							continue;
						}
						boolean single = c.getConversationType() == Conversation.ConversationType.PRIVATE;
						JSONObject chat = new JSONObject();
						chat.put("targetId", single ? getUseridFormTarget(c.getTargetId()) : c.getTargetId());
						chat.put("targetType", single ? "1" : "2");
						chat.put("msgCount", String.valueOf(count));
						chat.put("groupName", c.getConversationTitle() == null ? "" : c.getConversationTitle());
						chatMessage.put(c.getConversationType().getValue() + "|" + c.getTargetId(), chat);
					}
					result.put("chatMessage", chatMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		}, "msg-search").start();
	}

	/** 当前用户在消息服务中的目标 id（“人员id|ryudid”），多端同步消息发给自己 */
	private static String selfTarget() {
		String ryudid = com.talrilia.imkit.RongContext.getInstance().sharedPreferences.getString("ryudid", "");
		String user = getCurrentUserIdNotContainsUid();
		return TextUtils.isEmpty(ryudid) ? user : user + "|" + ryudid;
	}

	private static void sendToSelf(MessageContent content) {
		if (RongIM.getInstance() == null || TextUtils.isEmpty(getCurrentUserIdNotContainsUid())) {
			return;
		}
		try {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, selfTarget(), content, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 告诉本人的其他终端：该会话的未读已清 */
	public static void sendClearUnreadMessage(String targetId) {
		com.talrilia.message.ClearUnReadCountMessage message = new com.talrilia.message.ClearUnReadCountMessage();
		message.setContent(targetId);
		try {
			JSONObject extra = new JSONObject();
			extra.put("targetid", targetId);
			message.setExtra(extra.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendToSelf(message);
	}

	/** 会话操作（top/noti/delete/empty/delmsg）同步到本人的其他终端 */
	public static void sendConversationOperation(String targetId, String optype, String opvalue) {
		com.talrilia.message.ConversationOperationMessage message = new com.talrilia.message.ConversationOperationMessage();
		try {
			JSONObject extra = new JSONObject();
			extra.put("optype", optype);
			extra.put("opvalue", opvalue);
			extra.put("targetid", targetId);
			message.setExtra(extra.toString());
			message.setContent(optype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendToSelf(message);
	}

	private static com.talrilia.message.FileMessage fileMessage(String filePath) {
		java.io.File file = new java.io.File(filePath);
		com.talrilia.message.FileMessage message = new com.talrilia.message.FileMessage();
		message.setContent(file.getName());
		message.setFilepath(filePath);
		try {
			JSONObject extra = new JSONObject();
			extra.put("fileSize", file.length() + "");
			message.setExtra(extra.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/** 发送文件消息 */
	public static void sendFileMessage(String filePath, Conversation.ConversationType type, String targetId) {
		if (TextUtils.isEmpty(filePath) || RongIM.getInstance() == null) {
			return;
		}
		RongIM.getInstance().sendFileMessage(null, type, targetId, fileMessage(filePath), null);
	}

	/** 发送加密文件消息 */
	public static void sendEncrptyFileMessage(String filePath, Conversation.ConversationType type, String targetId) {
		if (TextUtils.isEmpty(filePath) || RongIM.getInstance() == null) {
			return;
		}
		RongIM.getInstance().sendEncrptyFileMessage(null, type, targetId, fileMessage(filePath), null);
	}

	/** 收藏消息的接收人 id 对应的密聊目标 id：“人员id|ryudid” 中的人员 id 加 “_secret” */
	public static String getSecretIdByReciverId(String receiverIds) {
		if (TextUtils.isEmpty(receiverIds)) {
			return "";
		}
		String id = getUseridFormTarget(receiverIds.split(",")[0].trim());
		return id + "_secret";
	}

	/**
	 * 消息列表的分组筛选：筛选后列表为空且 resetType 时，下次回到全部类型。
	 * fromUser 为 true 时提示用户。
	 */
	public static boolean checkGrouplistTypeEmpty(boolean resetType, boolean fromUser) {
		if (WeaverApplication.mPref == null) {
			return false;
		}
		String type = WeaverApplication.mPref.getString("show_group_list_type", "");
		boolean empty = TextUtils.isEmpty(type);
		if (resetType && !empty) {
			WeaverApplication.mPref.edit().remove("show_group_list_type").apply();
		}
		return empty;
	}
}
