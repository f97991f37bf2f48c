/*
 * Shows one person's contact card. onCreate wires the views, reads the person id from a deep-link
 * URI or from intent extras, and starts a background load; the load's callback then fills the
 * screen. The load either builds one node from the configured local card settings or calls the
 * server's baseuser/get endpoint, turning each userlist entry into a PersonNode for one tenant.
 * The callback either mounts a web card fragment or calls showTop and then showMessage for the
 * selected tenant, which records curPersonNode for saving to contacts. The shouldShow flags,
 * canSend, isAttentioned and curCompany are fields written by the background load and read by the
 * UI code.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.widget.MyScrollView;
import com.zalmevel.platform.widget.MyScrollView.OnScrollListener;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RightPointView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.voice.VoiceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.ExtraBean;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the click listener for the avatar, chat, phone, peg, private chat, audio and video
 * buttons; other views get anonymous listeners.
 */
public class PersonCardActivity extends BaseActivity implements OnClickListener {

	/**
	 * Label of the follow button. It is looked up only after the profile load has started, and the
	 * load's result callback sets its text.
	 */
	private TextView guangzhu_text;
	/**
	 * Starts from the "baseUserName" extra and is later replaced by the server's base_user_name,
	 * or in local mode by personNode.baseUserName when the extra is empty.
	 */
	private String baseUserName;
	/**
	 * Comes from the URI "userId" parameter or the "baseUserId" extra, then passes through
	 * getUseridFormTarget. It is the id used in every request and chat target.
	 */
	private String baseUserId;
	/**
	 * Set only on the intent path: the passed PersonNode extra, or the HrmUtil lookup by id. Click
	 * handlers prefer its id over baseUserId.
	 */
	private PersonNode personNode;
	/**
	 * Whether the current user follows this person. Read from "isattend" being exactly "true", and
	 * flipped after each successful add or delete request.
	 */
	private boolean isAttentioned;
	/**
	 * Becomes true after any successful follow toggle so that finish() can report the change to
	 * the caller.
	 */
	private boolean isAttentionChanged;
	/**
	 * Title text whose alpha follows the scroll position while the native card is shown.
	 */
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_card_layout);

		((TextView) findViewById(R.id.tv_name_tip)).setText(LanguageUtil.getText(this, "user_name"));// 姓名
		((TextView) findViewById(R.id.phone_tip)).setText(LanguageUtil.getText(this, "mobile"));// 手机
		((TextView) findViewById(R.id.landline_tip)).setText(LanguageUtil.getText(this, "landline"));// 固定电话
		((TextView) findViewById(R.id.otherphone_tip)).setText(LanguageUtil.getText(this, "short_number"));// 短号
		((TextView) findViewById(R.id.email_tip)).setText(LanguageUtil.getText(this, "address_email"));// 邮箱
		((TextView) findViewById(R.id.manager_tip)).setText(LanguageUtil.getText(this, "superiors"));// 上级
		((TextView) findViewById(R.id.dept_tip)).setText(LanguageUtil.getText(this, "department_text"));// 所属部门
		((TextView) findViewById(R.id.wrok_tip)).setText(LanguageUtil.getText(this, "work_postion"));// 工作职位

		((TextView) findViewById(R.id.send_msg_img_tip)).setText(LanguageUtil.getText(this, "discover_message"));// 聊天
		((TextView) findViewById(R.id.tv_phonetext)).setText(LanguageUtil.getText(this, "card_call"));// 电话
		((TextView) findViewById(R.id.tv_ding)).setText(LanguageUtil.getText(this, "peg"));// 钉一下
		((TextView) findViewById(R.id.miliao_text)).setText(LanguageUtil.getText(this, "mi_liao_title"));// 密聊
		((TextView) findViewById(R.id.workcode_tip)).setText(LanguageUtil.getText(this, "workcode"));// 工号

		// Each action image is the click target routed to onClick. Its container view (send_msg,
		// call_phone, ding, miliao, bottom_audio, bottom_video) is the one whose visibility is
		// switched.
		send_msg_img = findViewById(R.id.send_msg_img);
		send_msg_img.setOnClickListener(this);
		call_phone_img = findViewById(R.id.call_phone_img);
		call_phone_img.setOnClickListener(this);
		bottom_audio_img = findViewById(R.id.bottom_audio_img);
		bottom_audio_img.setOnClickListener(this);
		bottom_video_img = findViewById(R.id.bottom_video_img);
		bottom_video_img.setOnClickListener(this);
		iv_ding_img = findViewById(R.id.iv_ding_img);
		iv_ding_img.setOnClickListener(this);
		iv_private_img = findViewById(R.id.iv_private_img);
		iv_private_img.setOnClickListener(this);

		name_layout = findViewById(R.id.name_layout);
		phone_layout = findViewById(R.id.phone_layout);
		landline_layout = findViewById(R.id.landline_layout);
		otherphone_layout = findViewById(R.id.otherphone_layout);
		email_layout = findViewById(R.id.email_layout);
		manager_layout = findViewById(R.id.manager_layout);
		department_layout = findViewById(R.id.department_layout);
		position_layout = findViewById(R.id.position_layout);
		workcode_layout = findViewById(R.id.workcode_layout);
		tv_title=findViewById(R.id.tv_title);
		iv_emoji_icon = findViewById(R.id.iv_emoji_icon);
		add_work = findViewById(R.id.add_work);
		ll_add_work = findViewById(R.id.ll_add_work);

		ding = findViewById(R.id.ding);
		// The peg button needs both the ding_chat switch and messaging enabled in the app config.
		if (!Constants.ding_chat || !WeaverApplication.application.configInfo.enable_msg) {
			ding.setVisibility(View.GONE);
		}
		miliao = findViewById(R.id.miliao);
		if (!Constants.private_chat) {
			miliao.setVisibility(View.GONE);
		}
		extra_layout = findViewById(R.id.extra_layout);
		
		scroll_view=findViewById(R.id.scroll_view);
		// Fades the title in as the native card scrolls. With a web card URL the title stays fully
		// opaque instead.
		scroll_view.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				try {
					if(StringUtil.isEmpty(usercard_url)){
						// alpha = scrollY * 6 / height. For a 1200 px scroll view the title
						// reaches alpha 1 after 200 px of scroll.
						float f=6.0f/scroll_view.getHeight();
						float alpha=(float)scrollY*f;
						tv_title.setAlpha(alpha);
					}else{
						tv_title.setAlpha(1f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The authentication text, its image and the arrow are always hidden on this screen;
		// INVISIBLE keeps their space, while GONE removes the arrow's space.
		findViewById(R.id.outh_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.outh_text_image).setVisibility(View.INVISIBLE);
		findViewById(R.id.outh_arrow).setVisibility(View.GONE);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Deep-link path: the id and an optional server come from the URI query, and no PersonNode
		// or tenant id is passed, so defaultTenantId stays null.
		if (uri != null) {
			String uriServer = uri.getQueryParameter("server");
			// The link's server replaces the current one only when isSameServer matches scheme,
			// host and port. A link can therefore only restate the address already in use, for
			// example with a differently cased host.
			if (isSameServer(uriServer, server)) {
				server = uriServer;
			}
			baseUserId = uri.getQueryParameter("userId");
		} else {
			baseUserId = intent.getStringExtra("baseUserId");
			defaultTenantId = intent.getStringExtra("tenantId");
			try {
				Serializable s = intent.getSerializableExtra("personNode");
				// Only an actual PersonNode is accepted. Any other serializable leaves personNode
				// null, so the HrmUtil lookup by id fills it.
				if (s!=null && s instanceof PersonNode) {
					personNode = (PersonNode) intent.getSerializableExtra("personNode");
				}
				if(personNode==null){
					personNode =HrmUtil.getInstance().getCurOpenPersonCardNod(baseUserId);
				}
				// Seeds recentData so the card has a node before loading finishes; both load
				// branches replace it.
				recentData = personNode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		baseUserName = intent.getStringExtra("baseUserName");

		// Both id sources go through the same getUseridFormTarget conversion before any comparison
		// or request uses the id.
		baseUserId = MessageUtils.getUseridFormTarget(baseUserId);
		call_phone = findViewById(R.id.call_phone);
		try {
			// Network calls are turned off for the user's own card, matched case-insensitively by
			// base id or node id, and when video is disabled. The load can later only turn them
			// off further, through each tenant's "call" flag.
			if ((StringUtil.isNotEmpty(baseUserId) && baseUserId.equalsIgnoreCase(WeaverApplication.config.contacts.userId)) || 
				(personNode !=null && StringUtil.isNotEmpty(personNode.id) && personNode.id.equalsIgnoreCase(WeaverApplication.config.contacts.userId))) {
				shouldShowNetCall = false;
			}
			else if(!WeaverApplication.application.configInfo.enable_video) {
				shouldShowNetCall = false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		send_msg = findViewById(R.id.send_msg);
		// The chat button depends on the app-wide messaging switch. canSend can hide it again
		// after loading.
		if (!WeaverApplication.application.configInfo.enable_msg) {
			send_msg.setVisibility(View.GONE);
		}

		// 底部音视频按钮由 app_call_btn_mode_open 控制
		bottom_audio = findViewById(R.id.bottom_audio);
		// The audio and video buttons appear only in call-button mode. The same switch makes the
		// phone button read a locally stored number first in onClick.
		if (WeaverApplication.config != null && WeaverApplication.config.app_call_btn_mode_open) {
			bottom_audio.setVisibility(View.VISIBLE);
		} else {
			bottom_audio.setVisibility(View.GONE);
		}
		bottom_video = findViewById(R.id.bottom_video);
		if (WeaverApplication.config != null && WeaverApplication.config.app_call_btn_mode_open) {
			bottom_video.setVisibility(View.VISIBLE);
		} else {
			bottom_video.setVisibility(View.GONE);
		}
		// Hides the bottom bar when none of its six buttons is visible. The same check runs again
		// after loading and in showMessage, because canSend and an empty mobile number can hide
		// further buttons.
		if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility()
				!= View.VISIBLE && bottom_audio.getVisibility()
				!= View.VISIBLE && bottom_video.getVisibility()
				!= View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
			findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
		}
		btn_rtc = findViewById(R.id.btn_rtc);
		btn_rtc.setImageResource(-1);
		try {
			// A failure to read or apply the navigation colour is only logged; the menu button
			// keeps its default colour.
			String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
			btn_rtc.setColor(nav_btn_color);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		btn_rtc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh popup on every tap so the menu entries reflect the current follow
				// state and card mode.
				showCreatePop(btn_rtc);
			}
		});
		// 关注入口由 personCard_openFollow 控制
		if (WeaverApplication.config != null
				&& WeaverApplication.config.personCard_openFollow) {
			// Sets the follow entry's default from config. The server branch of the load forces it
			// back to true, while local mode keeps this value.
			showAttation = true;
		} else {
			showAttation = false;
		}
		
		// In local card mode with follow enabled, only the follow state is fetched here, on the IO
		// scheduler, alongside the main load. Both subscriber callbacks are empty, so the result
		// reaches the screen only through isAttentioned.
		if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.usercard_local)) {
			try {
				JSONObject localData = new JSONObject(WeaverApplication.config.usercard_local);
				String islocal = ActivityUtil.getDataFromJson(localData, "islocal");
				if(showAttation && ("1".equals(islocal))){// 使用本地地址
					if (StringUtil.isNotEmpty(WeaverApplication.config.usercard_url)) {
						Observable.create(new ObservableOnSubscribe<Boolean>() {
							@Override
							public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
								String url = server + "/api/baseuser/get?id=" + baseUserId;
								JSONObject jsonObject = OkHttpHelper.getInstance(PersonCardActivity.this).getAndGetJson(url);
								isAttentioned = "true".equals(ActivityUtil.getDataFromJson(jsonObject, "isattend"));
								e.onNext(isAttentioned);
								e.onComplete();
							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean aBoolean) throws Exception {
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
							}
						});
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Runs the profile load off the main thread with a "getting" progress text. The Callable's
		// list goes to the first callback, and a thrown exception to the second.
		EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "getting"), new Callable<List<PersonNode>>() {
			@Override 
			public List<PersonNode> call() throws Exception {
				// Every row flag starts as shown. A flag is cleared only when some tenant entry
				// lacks that key entirely.
				shouldShowPhone = true;
				shouldShowLindline = true;
				shouldShowOtherphone = true;
				shouldShowEmail = true;
				shouldShowManager = true;
				shouldShowPostion = true;
				shouldShowWorkcode = true;

				List<PersonNode> personNodes = new ArrayList<PersonNode>();

				if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.usercard_local)) {
					try {
						JSONObject localData = new JSONObject(WeaverApplication.config.usercard_local);
						String islocal = ActivityUtil.getDataFromJson(localData, "islocal");
						// Local mode needs islocal "1" and a configured usercard_url. In any other
						// case, and on any parsing exception, execution falls through to the
						// server request.
						if("1".equals(islocal) && StringUtil.isNotEmpty(WeaverApplication.config.usercard_url)){//使用本地地址
							if(StringUtil.isEmpty(baseUserName) && personNode !=null)
							baseUserName = personNode.baseUserName;
							usercard_local = localData;
							recentData = new PersonNode();
							recentData.id = baseUserId;
							recentData.baseUserName = baseUserName;
							recentData.name = baseUserName;
							recentData.isLeaf = true;
							String status = ActivityUtil.getDataFromJson(usercard_local, "status");
							// Any status other than "1" or "2", including none, marks the person
							// as resigned and returns null. The callback then shows a toast and
							// closes the screen.
							if(!("1".equals(status) || "2".equals(status))){
								isResigned = true;
								return null;
							}
							usercard_url = WeaverApplication.config.usercard_url;
							String indexpage = ActivityUtil.getDataFromJson(usercard_local, "indexpage");
							// Replaces the $base_user_id placeholder in the index page with this
							// user's id. For example, "/card?u=$base_user_id" becomes "/card?u=42"
							// for id 42.
							usercard_local.put("indexpage", indexpage.replace("$base_user_id", baseUserId));
							recentData.tenantId = ActivityUtil.getDataFromJson(usercard_local, "tenantId");
							// Local mode yields a one-node list with only id, name and tenant. No
							// phone or other rows are filled, because the web card replaces the
							// native view.
							personNodes.add(recentData);
							return personNodes;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// The server path always enables the follow menu entry, whatever the config says.
				showAttation = true;
				String url = server + "/api/baseuser/get?id=" + baseUserId;
				JSONObject jsonObject = OkHttpHelper.getInstance(PersonCardActivity.this).getAndGetJson(url);
				String errCode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
				// Any errcode other than "0" becomes a ServerMessageException with text
				// "errmsg:errcode", which the error callback shows as a toast.
				if (!"0".equals(errCode)) {
					String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
					throw new ServerMessageException(errmsg + ":" + errCode);
				}

				try {
					// The response's own usercard_local is kept only when its islocal is not "0".
					// A missing key or a JSON error clears it, so no offline data goes to the web
					// card.
					if(jsonObject.has("usercard_local")){
						usercard_local = jsonObject.getJSONObject("usercard_local");
						if(ActivityUtil.getDataFromJson(usercard_local, "islocal").equals("0")){
							usercard_local = null;
						}
					}else{
						usercard_local = null;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					usercard_local = null;
				}
				String status = ActivityUtil.getDataFromJson(jsonObject, "status");
				if(!("1".equals(status) || "2".equals(status))){
					isResigned = true;
					return null;
				}

				isAttentioned = "true".equals(ActivityUtil.getDataFromJson(jsonObject, "isattend"));

				baseUserName = ActivityUtil.getDataFromJson(jsonObject, "base_user_name");

				usercard_url = ActivityUtil.getDataFromJson(jsonObject, "usercard_url");
				recentData = new PersonNode();
				// recentData takes its id from the server's base_user_id, and the index page
				// substitution below uses that id rather than baseUserId.
				recentData.id = ActivityUtil.getDataFromJson(jsonObject, "base_user_id");
				if(usercard_local != null){
					String indexpage = ActivityUtil.getDataFromJson(usercard_local, "indexpage");
					usercard_local.put("indexpage",indexpage.replace("$base_user_id",recentData.id));
				}
				recentData.main_base_user_id = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_id");
				recentData.main_base_user_name = ActivityUtil.getDataFromJson(jsonObject, "main_base_user_name");
				recentData.name = ActivityUtil.getDataFromJson(jsonObject, "base_user_name");
				recentData.isLeaf = true;
				recentData.tenantId = ActivityUtil.getDataFromJson(jsonObject, "tenantId");
				recentData.userId = ActivityUtil.getDataFromJson(jsonObject, "hrm_user_id");
				recentData.baseUserName = ActivityUtil.getDataFromJson(jsonObject, "base_user_name");
				recentData.position = ActivityUtil.getDataFromJson(jsonObject, "position");
				recentData.avatar = ActivityUtil.getDataFromJson(jsonObject, "avatar");
				// Keeps the raw avatar object for showTop and the avatar click. It is null when
				// the response has no avatar object.
				avatar = ActivityUtil.getJSONFromJson(jsonObject, "avatar");
				if(avatar != null)
				{
					recentData.media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
					// A literal "null" media id is treated as no media, so the initials avatar is
					// used instead of an image request.
					if ("null".equals(recentData.media_id)) {
						recentData.media_id = "";
					}
					
					recentData.show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
					recentData.show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
				}
				recentData.englishName = ActivityUtil.getDataFromJson(jsonObject, "english_name");
				recentData.telephone = ActivityUtil.getDataFromJson(jsonObject, "telephone");
				gender = ActivityUtil.getDataFromJson(jsonObject, "gender");
				JSONArray userlist = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");

				// optJSONObject gives null when "avatar" is absent, and the load goes on without it.
				avatar = jsonObject.optJSONObject("avatar");
				work_cond_txt = ActivityUtil.getDataFromJson(jsonObject, "work_cond_txt");
				work_cond_icon = ActivityUtil.getDataFromJson(jsonObject, "work_cond_icon");
				try {
					//获取用户信息中的头像以及工作状态表情信息
					if (avatar != null) {
						// Refreshes the chat library's cached entry for this person, keyed as
						// baseUserId|ryudid. That is the same id form the private chat uses, so
						// portrait and work status there match this card.
						UserInfo userInfo = new UserInfo(baseUserId + "|" +
								RongContext.getInstance().sharedPreferences.getString("ryudid", ""), baseUserName, null);
						userInfo.setPortraitUri(ActivityUtil.getIconUri(avatar, userInfo));
						userInfo.work_cond_icon = work_cond_icon;
						userInfo.work_cond_txt = work_cond_txt;
						RongIM.getInstance().refreshUserInfoCache(userInfo, avatar.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Builds one PersonNode per tenant entry in userlist, keeping the server's order.
				// Index 0 is the main company.
				for (int i = 0; i < userlist.length(); i++) {
					PersonNode personNode = new PersonNode();
					JSONObject jsonObject2 = userlist.getJSONObject(i);
					// When the private-conversation permission switch is on, canSend stays true
					// only if every entry's send is "true" or "1". The first other value clears
					// it, and later entries are skipped.
					if (canSend && WeaverApplication.config.open_private_conversation_permission) {
						String send = ActivityUtil.getDataFromJson(jsonObject2, "send");
						if ("0".equals(send)) {
							send = "false";
						} else if ("1".equals(send)) {
							send = "true";
						}
						canSend = "true".equals(send);
					}
					// Net calls stay enabled only while every entry's "call" is exactly "true";
					// one other value disables them for all tenants.
					if (shouldShowNetCall) {
						String call = ActivityUtil.getDataFromJson(jsonObject2, "call");
						shouldShowNetCall = "true".equals(call);
					}
					// Selects the tenant matching the passed tenant id. If several match, the last
					// one wins, and with no match curCompany stays 0.
					if (ActivityUtil.getDataFromJson(jsonObject2, "tenant_id").equals(defaultTenantId)) {
						curCompany = i;
					}
					personNode.name = ActivityUtil.getDataFromJson(jsonObject2, "name");
					personNode.tenantName = ActivityUtil.getDataFromJson(jsonObject2, "tenant_name");
					if (i == 0) {
						mainCompany = ActivityUtil.getDataFromJson(jsonObject2, "tenant_name");
					}
					// The card's mobile comes from "mobile"; the "telephone" key below fills the
					// landline. A row is hidden only when the key is absent, not when it is empty.
					// The flags are shared, so a second tenant lacking "mobile" hides the phone
					// row for the first tenant too.
					personNode.telephone = ActivityUtil.getDataFromJson(jsonObject2, "mobile");
					if (StringUtil.isEmpty(personNode.telephone)) {
						if (!jsonObject2.has("mobile")) {
							shouldShowPhone = false;
						}
					}
					personNode.landline = ActivityUtil.getDataFromJson(jsonObject2, "telephone");
					if (StringUtil.isEmpty(personNode.landline)) {
						if (!jsonObject2.has("telephone")) {
							shouldShowLindline = false;
						}
					}
					personNode.otherphone = ActivityUtil.getDataFromJson(jsonObject2, "otherphone");
					if (StringUtil.isEmpty(personNode.otherphone)) {
						if (!jsonObject2.has("otherphone")) {
							shouldShowOtherphone = false;
						}
					}
					personNode.email = ActivityUtil.getDataFromJson(jsonObject2, "email");
					if (StringUtil.isEmpty(personNode.email)) {
						if (!jsonObject2.has("email")) {
							shouldShowEmail = false;
						}
					}
					personNode.manager_name = ActivityUtil.getDataFromJson(jsonObject2, "manager_name");
					if (StringUtil.isEmpty(personNode.manager_name)) {
						if (!jsonObject2.has("manager_name")) {
							shouldShowManager = false;
						}
					}
					personNode.position = ActivityUtil.getDataFromJson(jsonObject2, "position");
					if (StringUtil.isEmpty(personNode.position)) {
						if (!jsonObject2.has("position")) {
							shouldShowPostion = false;
						}
					}
					personNode.workcode = ActivityUtil.getDataFromJson(jsonObject2, "workcode");
					if (StringUtil.isEmpty(personNode.workcode)) {
						if (!jsonObject2.has("workcode")) {
							shouldShowWorkcode = false;
						}
					}

					// Only the first department is shown. Its path parts are joined with "/", so
					// ["HQ","Sales","East"] gives "HQ/Sales/East". An empty path falls back to the
					// department's name.
					JSONArray deptList = ActivityUtil.getArrDataFromJson(jsonObject2, "deptlist");
					if (deptList != null && deptList.length() >= 1) {
						JSONObject deptJson1 = deptList.getJSONObject(0);
						JSONArray path = ActivityUtil.getArrDataFromJson(deptJson1, "path");
						if (path.length() > 0) {
							String pathStr = "";

							for (int a = 0; a < path.length(); a++) {
								String dept = path.getString(a);
								if (a == path.length() - 1) {
									pathStr += dept;
								} else {
									pathStr += dept + "/";
								}
							}
							personNode.department = pathStr;
						} else {
							personNode.department = ActivityUtil.getDataFromJson(deptJson1, "name");
						}
					}
					// Custom attributes keep their server order as name and value pairs.
					// showMessage turns each pair into one extra row.
					JSONObject extJson = ActivityUtil.getJSONFromJson(jsonObject2, "extattr");
					JSONArray extAttrs = ActivityUtil.getArrDataFromJson(extJson, "attrs");
					List<ExtraBean> extraBeanList = new ArrayList<ExtraBean>();
					for (int j = 0; j < extAttrs.length(); j++) {
						JSONObject attrJson = extAttrs.getJSONObject(j);

						ExtraBean extbean = new ExtraBean();
						extbean.name = ActivityUtil.getDataFromJson(attrJson, "name");
						extbean.value = ActivityUtil.getDataFromJson(attrJson, "value");
						extraBeanList.add(extbean);
					}
					personNode.extralist = extraBeanList;
					personNodes.add(personNode);
				}
				return personNodes;
			}

		}, new Callback<List<PersonNode>>() {
			@Override
			public void onCallback(List<PersonNode> result) {
				// The result is dropped if the activity has been destroyed while the request ran.
				if (ActivityUtil.isActivityDestory(PersonCardActivity.this)) {
					return;
				}
				if (isResigned) {
					ActivityUtil.DisplayToast(PersonCardActivity.this,
							LanguageUtil.getText(PersonCardActivity.this, "resigned"));
					finish();
					return;
				}
				findViewById(R.id.loading_layout).setVisibility(View.GONE);
				btn_rtc.setVisibility(View.VISIBLE);
				// Sets the follow label again now that the server has set isAttentioned.
				guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this,
						isAttentioned ? "attentioned" : "add_the_attention"));
				
				// A card URL switches to the web card. The native scroll view and bottom bar are
				// hidden and a web fragment fills fragment_layout, without its own header.
				// commitAllowingStateLoss keeps the commit from throwing if the state is already
				// saved.
				if(StringUtil.isNotEmpty(usercard_url)){
					scroll_view.setVisibility(View.GONE);
					findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
					findViewById(R.id.fragment_layout).setVisibility(View.VISIBLE);
					Bundle arguments = new Bundle();
					arguments.putString("server", server);
					arguments.putString("url", usercard_url);
					arguments.putString("title", baseUserName);
					arguments.putSerializable("recentPersonData",recentData);
					arguments.putBoolean("needFragmentHeader",false);
					if(usercard_local != null)
					{
						// Passes the local card config, with its index page already substituted,
						// to the web fragment.
						arguments.putString("offlineAppData", usercard_local.toString());
					}

					if (WeaverApplication.config!=null && WeaverApplication.config.watermarkData!=null && WeaverApplication.config.watermarkData.enable_contact_view) {
						arguments.putBoolean("shouldShowWater", true);
					}
					FragmentManager manager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = manager.beginTransaction();
					BaseFragment mFragment = WebViewUtil.getInstance().getWebFragment();
					mFragment.setArguments(arguments);
					fragmentTransaction.add(R.id.fragment_layout, mFragment);
					fragmentTransaction.commitAllowingStateLoss();
					tv_title.setAlpha(1f);
				}
				if (StringUtil.isNotEmpty(work_cond_icon)) {
					ll_add_work.setVisibility(View.VISIBLE);
					// An icon starting with "/" is a server path loaded as an image, with the
					// "/emp" suffix stripped from the base address. Any other icon value is
					// treated as text shown before the status.
					if (work_cond_icon.startsWith("/")) {
						iv_emoji_icon.setVisibility(View.VISIBLE);
						String emoji_url = server.endsWith("/emp") ? WeaverApplication.application.getServerAddressNoEmp() : server;
						String url = emoji_url + work_cond_icon;
						GlideUtil.getInstance().load(PersonCardActivity.this, iv_emoji_icon, url, R.drawable.u1f4b0);
					} else {
						iv_emoji_icon.setVisibility(View.GONE);
					}
				} else {
					iv_emoji_icon.setVisibility(View.GONE);
				}
				if (StringUtil.isNotEmpty(work_cond_txt)) {
					ll_add_work.setVisibility(View.VISIBLE);
					add_work.setVisibility(View.VISIBLE);
					// When no image icon is shown, the icon text goes before the status text,
					// using the default work status emoji when the server sent none.
					if (iv_emoji_icon.getVisibility() == View.GONE) {
						if (StringUtil.isEmpty(work_cond_icon)) {
							work_cond_icon = MessageUtils.getDefaultWorkStatusEmoji(0x0001F600);
						}
						add_work.setText(work_cond_icon + " " + work_cond_txt);
					} else {
						add_work.setText(work_cond_txt);
					}
				} else {
					add_work.setVisibility(View.GONE);
				}

				// If messaging is denied, the chat, private chat and peg buttons all hide, which
				// can empty the bottom bar.
				if (!canSend) {
					send_msg.setVisibility(View.GONE);
					miliao.setVisibility(View.GONE);
					ding.setVisibility(View.GONE);
				}
				if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility()
						!= View.VISIBLE && bottom_audio.getVisibility()
						!= View.VISIBLE && bottom_video.getVisibility()
						!= View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
					findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
				}
				showTop(mainCompany, baseUserName, avatar, result ,gender);
				// Shows the selected tenant only when curCompany is inside the list. A null result
				// skips this step.
				if (result != null && result.size() > curCompany) {
					showMessage(result.get(curCompany));
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
				ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, result);
			}
		});
		// The initial label uses isAttentioned as it stands now; the load callback and each toggle
		// rewrite it.
		guangzhu_text = findViewById(R.id.guangzhu_text);
		if(isAttentioned) {
			guangzhu_text.setText(LanguageUtil.getText(this, "attentioned"));
		}
		else {
			guangzhu_text.setText(LanguageUtil.getText(this, "add_the_attention"));
		}
		// Toggles follow by posting {"base_user_ids":[id]} to attend/add or attend/delete, chosen
		// by the current state.
		findViewById(R.id.guangzhu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EMobileTask.doAsync(PersonCardActivity.this, null, LanguageUtil.getText(PersonCardActivity.this,
						"doc_net_request"), new Callable<Boolean>() {
					@Override
					public  Boolean call() throws Exception {
						String url = server + "/api/baseuser/attend/" + (isAttentioned ?
								"delete" : "add");
						JSONArray base_user_ids = new JSONArray();
						base_user_ids.put(baseUserId);
						JSONObject requestJSon = new JSONObject();
						requestJSon.putOpt("base_user_ids", base_user_ids);
						JSONObject jsonObject = OkHttpHelper.getInstance(PersonCardActivity.this).postJsonObjectAndGetJson(url, requestJSon);
						String errCode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
						if (!"0".equals(errCode)) {
							String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
							throw new ServerMessageException(errmsg + ":" + errCode);
						}

						// The flag flips only after errcode "0", so a failed request leaves the
						// follow state and its label unchanged.
						isAttentioned = !isAttentioned;
						return true;
					}
				}, new Callback<Boolean>() {
							@Override
							public void onCallback(Boolean result) {
								if (result) {
									isAttentionChanged = true;
									if(isAttentioned) {
										guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
										ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "attentione_success"));
									} else {
										guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
										ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "cancel_attentione_success"));
									}
								}
							}
						},
						new Callback<Exception>() {
							@Override
							public void onCallback(Exception result) {
								ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, result);
							}
						});
			}
		});
	}

	private static boolean isSameServer(String candidate, String base) {
		if (StringUtil.isEmpty(candidate) || StringUtil.isEmpty(base)) {
			return false;
		}
		Uri candidateUri = Uri.parse(candidate);
		Uri baseUri = Uri.parse(base);
		return candidateUri.getHost() != null
				&& candidateUri.getHost().equalsIgnoreCase(baseUri.getHost())
				&& candidateUri.getScheme() != null
				&& candidateUri.getScheme().equalsIgnoreCase(baseUri.getScheme())
				&& candidateUri.getPort() == baseUri.getPort();
	}

	private PopupWindow createPop;
	/**
	 * Rebuilt on every popup, and its constructor refills the shared datas list.
	 */
	private MenuAdapter menuAdapter;

	private void showCreatePop(View parent) {

		View view = View.inflate(this, R.layout.create_layout_black, null);
		view.findViewById(R.id.triangview).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.triangview_right).setVisibility(View.VISIBLE);
		ListView listView = view.findViewById(R.id.listview);
		// The height always fits three rows plus the arrow, even when the menu holds fewer
		// entries.
		int height = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height) * 3 +
				getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
		menuAdapter=new MenuAdapter();
		listView.setAdapter(menuAdapter);
		createPop = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
		createPop.setOutsideTouchable(false);
		createPop.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// Entries are told apart by their localized label text, so the follow, save and
				// share labels must differ from each other.
				if(datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "attentioned"))
					|| datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"))){
					
					
					EMobileTask.doAsync(PersonCardActivity.this, null, LanguageUtil.getText(PersonCardActivity.this,
							"doc_net_request"), new Callable<Boolean>() {
						@Override
						public  Boolean call() throws Exception {
							String url = server + "/api/baseuser/attend/" + (isAttentioned ?
									"delete" : "add");
							JSONArray base_user_ids = new JSONArray();
							base_user_ids.put(baseUserId);
							JSONObject requestJSon = new JSONObject();
							requestJSon.putOpt("base_user_ids", base_user_ids);
							JSONObject jsonObject = OkHttpHelper.getInstance(PersonCardActivity.this).postJsonObjectAndGetJson(url, requestJSon);
							String errCode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
							if (!"0".equals(errCode)) {
								String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
								throw new ServerMessageException(errmsg + ":" + errCode);
							}

							isAttentioned = !isAttentioned;
							return true;
						}
					}, new Callback<Boolean>() {
								@Override
								public void onCallback(Boolean result) {
									if (result) {
										isAttentionChanged = true;
										if(isAttentioned) {
											guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
											// Replaces index 0, which is the follow entry, because
											// MenuAdapter adds it first whenever it is present.
											datas.remove(0);
											datas.add(0, LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
											ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "attentione_success"));
										} else {
											guangzhu_text.setText(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
											datas.remove(0);
											datas.add(0, LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
											ActivityUtil.DisplayToast(PersonCardActivity.this, LanguageUtil.getText(PersonCardActivity.this, "cancel_attentione_success"));
										}
										menuAdapter.notifyDataSetChanged();
									}
								}
							},
							new Callback<Exception>() {
								@Override
								public void onCallback(Exception result) {
									ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, result);
								}
							});
				
					
					
				}else if(datas.get(position).equals(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"))){
					// Returns without saving when hasPermission reports the contacts write
					// permission missing.
					if (!ActivityUtil.hasPermission(PersonCardActivity.this, Manifest.permission.WRITE_CONTACTS)) {
						return;
					}
					EMobileTask.doAsync(PersonCardActivity.this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return doInsertIntoContact(PersonCardActivity.this);
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean result) {
							if (result == true) {
								ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_success));
							} else {
								ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
							}
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception object) {
							ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
						}
					});
				}else{
					// Any other entry is share. It sends a card message whose extra is
					// {"hrmCardid":"<id>"} and whose content is the name, through the resend list
					// chooser.
					try {
						ShareUserInfoCardMsg message = new ShareUserInfoCardMsg();
						StringBuffer extra = new StringBuffer();
						extra.append("{\"hrmCardid\":\"" + baseUserId + "\"" + "}");
						if (StringUtil.isNotEmpty(baseUserName)) {
							message.setContent( baseUserName);
						}
						message.setExtra(extra.toString());
						ResendListActivity.startActivity(PersonCardActivity.this, message, LanguageUtil.getText(PersonCardActivity.this, "share_user_info_card"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The popup closes after any entry. Async follow requests keep running, and their
				// callback still updates the closed popup's list.
				createPop.dismiss();
			}
		});
		// Applies the no-screen-record option to the popup when the config asks for it.
		if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
			PopNoRecordProxy.instance().noScreenRecord(createPop);
		}
		int yOff = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
		int xOff = -getResources().getDimensionPixelSize(R.dimen.work_list_head_height);
		// Drops the popup below the menu button, shifted left by the work list header height.
		createPop.showAsDropDown(parent, xOff, 0);
	}

	/**
	 * 把当前人员信息插入手机通讯录
	 */
	private boolean doInsertIntoContact(Activity activity) {
		// Saves curPersonNode, the tenant shown last, as a new contact. An empty raw contact is
		// inserted first, and its id links the name, mobile, an empty work phone and work email
		// rows. Any exception returns false.
		try {
			if (!ActivityUtil.hasPermission(activity, Manifest.permission.WRITE_CONTACTS, 
					String.format(LanguageUtil.getText(activity, "no_address_permission1"), 
							LanguageUtil.getText(activity, "app_name")))) {
				return false;
			}
			// Before showMessage has run there is nothing to save, so a toast shows and false is
			// returned.
			if(curPersonNode == null){
				ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.content_is_empty));
				return false;
			}
			ContentValues values = new ContentValues();
			// Inserting empty values creates the raw contact row; its id is parsed from the
			// returned URI.
			Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
			long contactId = ContentUris.parseId(rawContactUri);
			String name = curPersonNode.name;
			String phoneNumber = curPersonNode.telephone;
			String email = curPersonNode.email;
			if (name != null) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				String displayName = name;
				String familyName = displayName;
				String givenName = displayName;
				if (!MessageUtils.checkEnglishName(displayName)) { // 非英文名按一半拆成姓和名
					// For a three-character non-English name, halfLen is 1, so the first character
					// becomes the family name and the last two the given name. English names keep
					// the full name in both fields.
					int halfLen = displayName.length() / 2;
					givenName = displayName.substring(halfLen);
					familyName = displayName.substring(0, halfLen);
				} 
				values.put(StructuredName.DISPLAY_NAME, displayName);
				values.put(StructuredName.GIVEN_NAME, givenName);
				values.put(StructuredName.FAMILY_NAME, familyName);
				activity.getContentResolver().insert(Data.CONTENT_URI, values);
			}
			if (phoneNumber != null) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, phoneNumber);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				activity.getContentResolver().insert(Data.CONTENT_URI, values);
			}
			// 写入一条空的工作电话
			values.clear();
			// This row is written even when the other fields are null.
			values.put(Data.RAW_CONTACT_ID, contactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, "");
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			activity.getContentResolver().insert(Data.CONTENT_URI, values);
			// 往邮箱写东西
			if (email != null) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				values.put(Email.DATA, email);
				values.put(Email.TYPE, Email.TYPE_WORK);
				activity.getContentResolver().insert(Data.CONTENT_URI, values);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Adds the person to the recent list on a background task with no progress text. Success and
	 * failure are both ignored.
	 */
	private void addToRecent(final PersonNode personNode) {

		EMobileTask.doAsync(PersonCardActivity.this, null, null, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HrmUtil.getInstance().insertIntoRecent(personNode);
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean result) {
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
			}
		});

	}

	/**
	 * Looked up lazily in showMessage. The chat click reads its text as the person's name and
	 * falls back to null before the first display.
	 */
	private TextView user_name;
	private WaterLinelayout waterLinelayout;
	private TextView position;
	private TextView workcode;
	private TextView phonephone;
	private TextView landline;
	private TextView otherphone;
	private TextView email;
	private TextView manager;
	private TextView department;
	private RightPointView btn_rtc;

	private ImageView iv_emoji_icon;
	private TextView add_work;
	private RelativeLayout ll_add_work;


	private View send_msg;
	/**
	 * The server's avatar object. It stays null in local mode, in which case the avatar click has
	 * nothing to show.
	 */
	private JSONObject avatar;
	private View send_msg_img;
	private View phone_layout;
	private View call_phone;
	private View call_phone_img;
	private View bottom_audio;
	private View bottom_audio_img;
	private View bottom_video;
	private View bottom_video_img;
	private View name_layout;
	private View landline_layout;
	private View otherphone_layout;
	private View email_layout;
	private View manager_layout;
	private View position_layout;
	private View department_layout;
	private View ding;
	private View workcode_layout;
	private View iv_ding_img;
	private View iv_private_img;
	/**
	 * Tenant id passed by the caller. It picks the first shown tenant and is null on the deep-link
	 * path.
	 */
	private String defaultTenantId;
	/**
	 * Index into the loaded list of the tenant being shown. The company tabs change it.
	 */
	private int curCompany;
	private String work_cond_txt;
	private String work_cond_icon;
	/**
	 * Tenant name of the first userlist entry, shown in the header.
	 */
	private String mainCompany;
	private boolean isResigned=false;
	private View miliao;
	private LinearLayout extra_layout;
	private String gender;
	private MyScrollView scroll_view;
	private boolean shouldShowNetCall = true;
	/**
	 * Mobile number of the tenant shown last, updated by each showMessage call.
	 */
	private String callNum;
	/**
	 * Node handed to the web card and to the recent list, and the source of main_base_user_id for
	 * chat.
	 */
	private PersonNode recentData;
	/**
	 * Tenant node used by save-to-contacts. It is null until a tenant has been displayed.
	 */
	private PersonNode curPersonNode;
	/**
	 * A non-empty value switches the screen to the web card and removes save-to-contacts from the
	 * menu.
	 */
	private String usercard_url;
	private JSONObject usercard_local;
	/**
	 * Starts true and can only be cleared by the load, based on each tenant's "send" flag.
	 */
	private boolean canSend = true;
	private boolean showAttation =false;

	private boolean shouldShowPhone;// 手机号码
	private boolean shouldShowLindline;// 固定电话
	private boolean shouldShowOtherphone;// 短号,其他电话
	private boolean shouldShowEmail;// 邮箱
	private boolean shouldShowManager;// 上级
	private boolean shouldShowPostion;// 工作职位
	private boolean shouldShowWorkcode;// 工号

	/**
	 * Menu labels shared by MenuAdapter and the popup's click handler, which both match on label
	 * text.
	 */
	private List<String> datas = new ArrayList<String>();
	
	/**
	 * Dispatches clicks by view id. Every branch except the avatar resolves the target id from
	 * personNode.id first, then baseUserId.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_text || v.getId() == R.id.ivHeader) {
			// A media id opens the full image from the media endpoint; otherwise the initials and
			// colour are shown enlarged.
			String mediaId = ActivityUtil.getDataFromJson(avatar, "media_id");
			if (StringUtil.isNotEmpty(mediaId)) {
				ShowSinglePictureActivity.startActivity(this, server + "/api/media/get?media_id=" + mediaId);
			} else {
				String show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
				String show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
				ShowSinglePictureActivity.startActivity(this, show_name, show_color);
			}
		} else if (v.getId() == R.id.iv_ding_img) {// 钉一下
			Intent intent = new Intent(this, AddDingWorkActivity.class);
			if (StringUtil.isEmpty(baseUserId)) {
				// On the deep-link path personNode is null, so this fallback relies on baseUserId
				// being set.
				baseUserId = personNode.id;
			}
			intent.putExtra("userId", baseUserId);
			startActivity(intent);
		} else if (v.getId() == R.id.iv_private_img) {
			if(!Constants.create_chat){
				Toast.makeText(this, LanguageUtil.getText(this,"no_chat_perssion"), Toast.LENGTH_SHORT).show();
				return;
			}
			//点一下创建会话
			if (StringUtil.isEmpty(baseUserId)) {
				baseUserId = personNode.id;
			}
			// A private chat targets "private_" plus id|ryudid, with the title "密聊".
			String targetId = baseUserId + "|" +
					RongContext.getInstance().sharedPreferences.getString("ryudid", "");
			RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
					"private_" + targetId, "密聊");
		} else if (v.getId() == R.id.call_phone_img) {
			String user_id = null;
			if (personNode != null && StringUtil.isNotEmpty(personNode.id)) {
				user_id = personNode.id;
			} else if (StringUtil.isNotEmpty(baseUserId)) {
				user_id = baseUserId;
			}
			// In call-button mode the phone button dials the number stored locally when there is
			// one, and otherwise fetches it from the server. Outside that mode the phone popup
			// decides, including whether network calls are offered.
			if(WeaverApplication.config != null && WeaverApplication.config.app_call_btn_mode_open){
				Map<String, String> map = SQLTransaction.getInstance().queryTelephoneById(user_id);
				if (map != null && map.size() > 0 && StringUtil.isNotEmpty(map.get("telephone"))) {
					ActivityUtil.callTel(this, map.get("telephone"),
							LanguageUtil.getText(this, "no_cellphone"));
				} else {
					getUserPhoneDataFromServer(this, user_id);
				}
			}
			else {
				PopupWindowUtils.itemClickInSystemphoneForPerosinCard(this, 1, user_id, null, shouldShowNetCall);
			}
		} else if (v.getId() == R.id.send_msg_img) {
			if(!Constants.create_chat){
				Toast.makeText(this, LanguageUtil.getText(this,"no_chat_perssion"), Toast.LENGTH_SHORT).show();
				return;
			}
			String personName = user_name != null ? user_name.getText().toString() : null;
			String userid = null;
			if (personNode != null && StringUtil.isNotEmpty(personNode.id)) {
				userid = personNode.id;
			} else if (StringUtil.isNotEmpty(baseUserId)) {
				userid = baseUserId;
			}
			// A main base user id replaces both the chat target and its name, so chats go to the
			// main account.
			if (recentData != null && StringUtil.isNotEmpty(recentData.main_base_user_id)) {
				userid = recentData.main_base_user_id;
				personName = recentData.main_base_user_name;
			}

			String finalPersonName = personName;
			String finalUserid = userid;
			// Opens the chat whenever the blacklist request succeeds; a failure shows its message
			// instead.
			CommonRequest.getUserIsInBlackList(PersonCardActivity.this, userid, new CommonRequestCallback<Boolean, Throwable>() {
				@Override
				public void onSuccess(Boolean aBoolean) {
					ActivityUtil.openMessage(PersonCardActivity.this, finalUserid, finalPersonName, "用户id为空");
				}

				@Override
				public void onFail(Throwable throwable) {
					ToastUtils.showShort(throwable.getMessage());
				}
			});
			// Runs right after starting the blacklist check, without waiting for its outcome.
			addToRecent(recentData);
		} else if (v.getId() == R.id.bottom_audio_img) {
			String user_id = null;
			if (personNode != null && StringUtil.isNotEmpty(personNode.id)) {
				user_id = personNode.id;
			} else if (StringUtil.isNotEmpty(baseUserId)) {
				user_id = baseUserId;
			}
			// Every call gets a fresh random UUID as its tenant info.
			String tenantInfo = StringUtil.getUUID();
			VoiceUtils.sendVoiceActivity(PersonCardActivity.this, VoiceUtils.getUserName(user_id,PersonCardActivity.this), tenantInfo, user_id, VoiceUtils.getImageUrl(user_id),false,false);
		} else if (v.getId() == R.id.bottom_video_img) {
			String user_id = null;
			if (personNode != null && StringUtil.isNotEmpty(personNode.id)) {
				user_id = personNode.id;
			} else if (StringUtil.isNotEmpty(baseUserId)) {
				user_id = baseUserId;
			}
			String tenantInfo = StringUtil.getUUID();
			VoiceUtils.sendVideoActivity(PersonCardActivity.this, VoiceUtils.getUserName(user_id,PersonCardActivity.this), tenantInfo, user_id, VoiceUtils.getImageUrl(user_id),false,false);
		}
	}

	/**
	 * Looks up the mobile number of the user's main tenant and dials it. It uses the chat
	 * context's current service URL, not this screen's server, so it can be called from other
	 * screens.
	 */
	public static void getUserPhoneDataFromServer(final Context activity, final String realId) {
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loading"),
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" +
								realId;
						JSONObject jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).
								getAndGetJson(url);
						String code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
						String telephone = null;
						// A non-zero errcode, or no entry matching main_tenant_id, leaves
						// telephone null. callTel still receives it together with the
						// "no_cellphone" text.
						if ("0".equals(code)) {
							JSONArray userListJSonArray = ActivityUtil.getArrDataFromJson(jsonObject,
									"userlist");
							String main_tenant_id = ActivityUtil.getDataFromJson(jsonObject,
									"main_tenant_id");
							for (int i = 0; i < userListJSonArray.length(); i++) {
								JSONObject tenantNodeJSon = (JSONObject) userListJSonArray.get(i);
								// Tenant ids match ignoring case, and the first match ends the
								// search.
								if (main_tenant_id.equalsIgnoreCase(ActivityUtil.getDataFromJson(
										tenantNodeJSon, "tenant_id"))) {
									telephone = ActivityUtil.getDataFromJson(tenantNodeJSon, "mobile");
									break;
								}
							}
						}
						return telephone;
					}
				}, new Callback<String>() {
					@Override
					public void onCallback(String result) {
						ActivityUtil.callTel(activity, result,
								LanguageUtil.getText(activity, "no_cellphone"));
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception result) {
						Toast.makeText(activity, LanguageUtil.getText(activity, "no_cellphone"),
								Toast.LENGTH_SHORT).show();
					}
				}, false, true);
	}

	/**
	 * Offers call, save and copy for a number. The sheet ids 1 to 3 are the values compared with
	 * which.
	 */
	public void clickPhonePop(final String number) {

		final IosDialog dialog = new IosDialog(this);
		List<SheetItem> items = new ArrayList<SheetItem>();
		SheetItem item1 = new SheetItem(-1, LanguageUtil.getText(this, "call_phone"), "#000000", 1);
		SheetItem item2 = new SheetItem(-1, LanguageUtil.getText(this, "save_to_mobile"), "#000000", 2);
		SheetItem item3 = new SheetItem(-1, LanguageUtil.getText(this, "copy"), "#000000", 3);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		dialog.setTitle(getString(R.string.operation));
		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int which) {
				if (which == 1) {
					ActivityUtil.callTel(PersonCardActivity.this, number,
							LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
				} else if (which == 2) {
					// Saving writes curPersonNode in full, not just the number shown in this
					// sheet.
					if (!ActivityUtil.hasPermission(PersonCardActivity.this, Manifest.permission.WRITE_CONTACTS)) {
						return;
					}
					EMobileTask.doAsync(PersonCardActivity.this, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return doInsertIntoContact(PersonCardActivity.this);
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean result) {
							if (result == true) {
								ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_success));
							} else {
								ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
							}
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception object) {
							ActivityUtil.DisplayToast(PersonCardActivity.this, getString(R.string.save_failure));
						}
					});
				} else if (which == 3) {
					// Copies the number as plain text to the clipboard.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context
							.CLIPBOARD_SERVICE);
					cmb.setText(number);
					ActivityUtil.DisplayToast(PersonCardActivity.this,
							getString(R.string.copied_to_clipboard));
				}
			}
		});
		dialog.show();
	}

	/**
	 * 顶部的信息
	 */
	private void showTop(String companyName, String userName, JSONObject avatar, final List<PersonNode> personNodeList, String gender) {
		// The gender icon shows only when gender is set. "1" selects the male icon, and any other
		// value the female icon.
		ImageView ivQRCordCard = findViewById(R.id.ivQRCordCard);
		if (StringUtil.isNotEmpty(gender)) {
			ivQRCordCard.setVisibility(View.VISIBLE);
			if ("1".equals(gender)) {
				ivQRCordCard.setImageResource(R.drawable.man_icon);
			} else {
				ivQRCordCard.setImageResource(R.drawable.woman_icon);
			}
		} else {
			ivQRCordCard.setVisibility(View.GONE);
		}
		// An empty company name leaves the layout's own text in place.
		if (StringUtil.isNotEmpty(companyName)) {
			TextView outh_company_text = findViewById(R.id.outh_company_text);
			outh_company_text.setText(companyName);
		}

		// Any exception in the header block is logged, and the company tabs are still built
		// afterwards.
		try {
			String mediaId = ActivityUtil.getDataFromJson(avatar, "media_id");

			RoundText head_text = findViewById(R.id.head_text);
			ImageView ivHeader = findViewById(R.id.ivHeader);
			head_text.setOnClickListener(this);
			ivHeader.setOnClickListener(this);
			// With a media id the avatar is loaded as a circle image; without one, the initials
			// are drawn on the server-given colour.
			if (StringUtil.isNotEmpty(mediaId)) {
				head_text.setVisibility(View.GONE);
				ivHeader.setVisibility(View.VISIBLE);
				String url = server + "/api/media/get?media_id=" + mediaId;
				GlideUtil.getInstance().loadCicle(this, ivHeader, url, R.drawable.rc_default_portrait);
			} else {
				head_text.setVisibility(View.VISIBLE);
				ivHeader.setVisibility(View.GONE);
				String show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
				String show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
				head_text.setText(show_name);
				head_text.setBackgroundColor(show_color);
			}
			
			TextView out_side_name = findViewById(R.id.userName);
			out_side_name.setText(userName);
			
			setTitle(userName,R.id.tv_title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 子公司和本公司
		if (personNodeList == null || personNodeList.isEmpty()) {
			// No tabs are built for a null or empty list, which is also the case after a resigned
			// result.
			return;
		}
		final LinearLayout company_layout = findViewById(R.id.company_layout);
		// A single tenant needs no tabs, so the row is hidden.
		if (personNodeList.size() == 1) {
			company_layout.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < personNodeList.size(); i++) {
				final PersonNode node = personNodeList.get(i);
				final TextView company_text = (TextView) View.inflate(this, R.layout.person_text, null);
				final int position=i;
				company_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Tapping a tab shows that tenant and recolours all tabs, black for
							// the selected one and gray for the rest. This relies on each tab's
							// child index matching its list index.
							curCompany=position;
							showMessage(personNodeList.get(curCompany));
							for(int j=0;j<company_layout.getChildCount();j++){
								TextView  text=(TextView)company_layout.getChildAt(j);
								if(j== curCompany){
									text.setTextColor(Color.BLACK);
								}else{
									text.setTextColor(Color.parseColor("#AAABAF"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				company_text.setText(node.tenantName);
				if(i==curCompany){
					company_text.setTextColor(Color.BLACK);
				}else{
					company_text.setTextColor(Color.parseColor("#AAABAF"));
				}
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// These margins are raw pixels, not density-scaled.
				params2.setMargins(15, 0, 0, 15);
				company_layout.addView(company_text, params2);
			}
		}
	}
	/**
	 * 子公司的信息
	 * 
	 * @param personNode
	 */
	private void showMessage(final PersonNode personNode) {
		// Fills the native rows for one tenant and ignores null. It can run again for each company
		// tab tapped.
		if (personNode == null) {
			return;
		}
		// Recorded so that save-to-contacts writes the tenant currently on screen.
		curPersonNode=personNode;
		if (user_name == null) {
			user_name = findViewById(R.id.user_name);
		}
		if (StringUtil.isEmpty(personNode.name)) {
			user_name.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			user_name.setText(personNode.name);
		}

		if (phonephone == null) {
			phonephone = findViewById(R.id.phone);
		}
		// Row visibility comes from the shared flags, while an empty value shows "not_setting" in
		// a visible row.
		if (shouldShowPhone) {
			phone_layout.setVisibility(View.VISIBLE);
		} else {
			phone_layout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(personNode.telephone)) {
			phonephone.setText(LanguageUtil.getText(this, "not_setting"));
			// With no mobile number, the call button follows the video switch, which allows app
			// calls without a number.
			if(!WeaverApplication.application.configInfo.enable_video){
				call_phone.setVisibility(View.GONE);
			}
			else {
				call_phone.setVisibility(View.VISIBLE);
			}
		} else {
			phonephone.setText(personNode.telephone);
			// Tapping a non-empty number opens the call, save and copy sheet for it.
			phone_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickPhonePop(personNode.telephone);
				}
			});
		}
		callNum = personNode.telephone;

		if (landline == null) {
			landline = findViewById(R.id.landline);
		}
		if (shouldShowLindline) {
			landline_layout.setVisibility(View.VISIBLE);
		} else {
			landline_layout.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(personNode.landline)) {
			landline.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			landline.setText(personNode.landline);
			landline_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Landlines go through the landline dialer rather than the mobile one.
					ActivityUtil.callTelForLandline(PersonCardActivity.this, personNode.landline,
							LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
				}
			});
		}

		if (otherphone == null) {
			otherphone = findViewById(R.id.otherphone);
		}
		if (shouldShowOtherphone) {
			otherphone_layout.setVisibility(View.VISIBLE);
		} else {
			otherphone_layout.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(personNode.otherphone)) {
			otherphone.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			otherphone.setText(personNode.otherphone);
			otherphone_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.callTel(PersonCardActivity.this, personNode.otherphone,
							LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
				}
			});
		}

		if (email == null) {
			email = findViewById(R.id.email);
		}
		if (shouldShowEmail) {
			email_layout.setVisibility(View.VISIBLE);
		} else {
			email_layout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(personNode.email)) {
			email.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			email.setText(personNode.email);
			email_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WeaverUtil.sendEmail(PersonCardActivity.this, personNode.email,
							LanguageUtil.getText(PersonCardActivity.this, "no_cellphone"));
				}
			});
		}

		if (manager == null) {
			manager = findViewById(R.id.manager);
		}
		if (shouldShowManager) {
			manager_layout.setVisibility(View.VISIBLE);
		} else {
			manager_layout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(personNode.manager_name)) {
			manager.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			manager.setText(personNode.manager_name);
		}

		if (department == null) {
			department = findViewById(R.id.department);
		}

		// The department row has no flag, so it keeps the layout's own visibility.
		if (StringUtil.isEmpty(personNode.department)) {
			department.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			department.setText(personNode.department);
		}


		if (position == null) {
			position = findViewById(R.id.position);
		}
		if (shouldShowPostion) {
			position_layout.setVisibility(View.VISIBLE);
		} else {
			position_layout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(personNode.position)) {
			position.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			position.setText(personNode.position);
		}
		
		if (workcode == null) {
			workcode = findViewById(R.id.workcode);
		}
		if (shouldShowWorkcode) {
			workcode_layout.setVisibility(View.VISIBLE);
		} else {
			workcode_layout.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(personNode.workcode)) {
			workcode.setText(LanguageUtil.getText(this, "not_setting"));
		} else {
			workcode.setText(personNode.workcode);
		}
		// 底部按钮都不显示时隐藏底栏
		if (send_msg.getVisibility() != View.VISIBLE && call_phone.getVisibility()
				!= View.VISIBLE && bottom_audio.getVisibility()
				!= View.VISIBLE && bottom_video.getVisibility()
				!= View.VISIBLE && miliao.getVisibility() != View.VISIBLE && ding.getVisibility() != View.VISIBLE) {
			findViewById(R.id.person_bottom_layout).setVisibility(View.GONE);
		}

		// Applies the config's watermark to the card when one is configured.
		if (waterLinelayout == null) {
			waterLinelayout = findViewById(R.id.water_layout);
		}
		if (WeaverApplication.config !=null && WeaverApplication.config.watermarkData != null) {
			waterLinelayout.setWarterMart(WeaverApplication.config.watermarkData,  WeaverApplication.config
					.watermarkData.enable_contact_view);
		}
		List<ExtraBean> extraBeanList = personNode.extralist;
		// Old extra rows are cleared before rebuilding, so switching tenants does not stack rows;
		// an empty list leaves the section empty.
		extra_layout.removeAllViews();
		if (extraBeanList == null || extraBeanList.isEmpty()) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (ExtraBean bean : extraBeanList) {
			View inflate = View.inflate(this, R.layout.personcad_item, null);
			TextView name = inflate.findViewById(R.id.name);
			TextView value = inflate.findViewById(R.id.value);
			name.setText(bean.name);
			value.setText(bean.value);
			extra_layout.addView(inflate, params);
		}
	}
	/**
	 * When follow changed, returns RESULT_OK with isAttentionChanged=true so the caller can
	 * refresh. Otherwise the result is left as it is. This also runs on the resigned path.
	 */
	@Override
	public void finish() {
		if(isAttentionChanged){
			Intent data=new Intent();
			data.putExtra("isAttentionChanged",true);
			setResult(RESULT_OK,data);
		}
		super.finish();
	}
	public class MenuAdapter extends BaseAdapter{
		/**
		 * Fills datas in a fixed order: the follow entry only when enabled, save only for the
		 * native card, and share always. That gives one to three entries, with follow at index 0
		 * whenever present.
		 */
		public MenuAdapter(){
			datas.clear();
			if(showAttation){
				if(isAttentioned) {
					datas.add(LanguageUtil.getText(PersonCardActivity.this, "attentioned"));
				}else{
					datas.add(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"));
				}
			}
			if(StringUtil.isEmpty(usercard_url)){
				datas.add(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"));
			}
			datas.add(LanguageUtil.getText(PersonCardActivity.this, "share_user_info_card"));
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder{
			ImageView image;
			TextView text;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;

			// Rows are inflated once and reused through the Holder tag. Every row gets the fixed
			// work centre header height.
			if(convertView==null){
				holder=new Holder();
				convertView= View.inflate(PersonCardActivity.this, R.layout.create_list_item_black,null);
				holder.image=convertView.findViewById(R.id.image);
				holder.text=convertView.findViewById(R.id.text);
				convertView.setTag(holder);

				AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams
						.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen
						.work_center_head_hight));

				convertView.setLayoutParams(params);
			}else{
				holder=(Holder)convertView.getTag();
			}

			String item = datas.get(position);
			holder.text.setText(item);
			// Picks the icon by label text, the same matching the click handler uses; anything
			// unmatched gets the share icon.
			if(item.equals(LanguageUtil.getText(PersonCardActivity.this, "attentioned")) ||
					item.equals(LanguageUtil.getText(PersonCardActivity.this, "add_the_attention"))){
				holder.image.setImageResource(R.drawable.news_collction);
			}else if(item.equals(LanguageUtil.getText(PersonCardActivity.this, "save_to_mobile"))){
				holder.image.setImageResource(R.drawable.import_to_phone);
			}else  {
				holder.image.setImageResource(R.drawable.person_card_share);
			}

			return convertView;
		}
	}
}
