package weaver.fw.com.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrilia.message.ESearchMessage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 智能搜索（小 e）：服务器开启后（消息配置 enable_esearch），发出的文字消息也交给服务器的智能搜索，
 * 有答复时在会话中插入一条 ESearchMessage（内容为答复文字，extra 为答复的 ESearchData JSON）
 */
public class ESearchUtil {

	public static boolean hasESearch() {
		return WeaverApplication.mPref != null && "1".equals(WeaverApplication.mPref.getString("esearch_enable", ""));
	}

	/**
	 * @param delayMillis 延迟多久再问（毫秒）
	 * @param showHint    答复中带提示时是否插入（false 时只插入有自动回复文字的答复）
	 */
	public static void requestESearchStatus(long delayMillis, final Activity activity, final Message message, final boolean showHint) {
		if (message == null || message.getContent() == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ask(activity, message, showHint);
					}
				}).start();
			}
		}, Math.max(0, delayMillis));
	}

	private static void ask(Activity activity, Message message, boolean showHint) {
		try {
			byte[] data = message.getContent().encode();
			String question = data == null ? "" : new JSONObject(new String(data, "UTF-8")).optString("content");
			if (TextUtils.isEmpty(question)) {
				return;
			}
			String url = WeaverApplication.application.getServerAddress() + "/api/esearch/client/answer?question="
					+ android.net.Uri.encode(question) + "&targetid=" + android.net.Uri.encode(message.getTargetId());
			JSONObject result = OkHttpHelper.getInstance(activity).getAndGetJson(url);
			if (!"0".equals(MessageUtils.getDataFromJson(result, "errcode"))) {
				return;
			}
			JSONObject answer = MessageUtils.getJSONFromJson(result, "data");
			String text = MessageUtils.getDataFromJson(answer, "automaticContent");
			if (TextUtils.isEmpty(text) && !showHint) {
				return;
			}
			ESearchMessage reply = new ESearchMessage();
			reply.setContent(TextUtils.isEmpty(text) ? MessageUtils.getDataFromJson(answer, "alert_title") : text);
			reply.setExtra(answer.toString());
			RongIMClient.getInstance().insertMessage(message.getConversationType(), message.getTargetId(), "esearch", reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
