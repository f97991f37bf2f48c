/*
 * Shows the messaging tab: a header bar built from the Menu in the arguments, the conversation
 * list, and a container where header buttons can embed a web or portal page. onCreateView inflates
 * the view once and reuses it, registers on the IM event bus, lays out up to three header slots
 * from menu.childMenu, and picks the title from the connection state. It then calls initData,
 * which hands the extension-button config to EMobileTask and attaches a ConversationListFragment.
 * TopMenuClick routes each header or popup tap by its btn_func code, while the bus handlers update
 * the title and the unread red tip. onDestroy undoes the bus and receiver registrations made in
 * onCreateView.
 */
package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.SystemPhoneActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.fragment.ConversationListFragment;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.RoundNumber;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PortalDetailActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Hosted as a pager page; the onViwePagerFragmentResume overloads switch the screen back from an
 * embedded page to the conversation list.
 */
public class MessageFragment extends BaseViewPagerFragment implements OnClickListener
{
    private final int CREATE_NEW_DISCUSSION=1;
	private Activity activity;
	 /**
	  * Set each time a URL is embedded; it replaces whatever child fragment
	  * webview_fragment_layout held before.
	  */
	 public BaseViewPagerFragment mWebViewFragment;
	 /**
	  * Toggled as a pair with mWebViewFragmentLayout: embedding a page hides this list, and a
	  * pager resume shows it again.
	  */
	 public FrameLayout conversationlist;
	 private ImageView create;
	 /**
	  * Holds the map of the last scan button so the scanner's result callback can run TopMenuClick
	  * again with the same entry.
	  */
	 private HashMap<String, String> lastClickMap;
	public FrameLayout mWebViewFragmentLayout;
	private View fragment_layout;
	/**
	 * Read from the arguments with an empty default and passed to every screen or embedded
	 * fragment this class opens.
	 */
	private String server;
	/**
	 * mi_red_tip is bound only when a header slot has btn_func "-11"; otherwise it stays null,
	 * which is why every handler that touches it checks for null.
	 */
	private ImageView mCenterMenuView,mLeftMenuView, mi_red_tip;
	private Menu menu;
	/**
	 * Created only under the conditions checked in onCreateView, so onDestroy unregisters it only
	 * when it is non-null.
	 */
	private BroadcastReceiver miMessageReciver;
	/**
	 * Sets no arguments; onCreateView reads "menu" and "server" from the arguments the caller
	 * attaches.
	 */
	public static final BaseViewPagerFragment newInstance()
	{
		return new MessageFragment();
	}
	private View head_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		// The base-class view survives when the pager rebuilds this fragment. It is detached from
		// its old parent before being returned, because Android refuses to add a view that already
		// has a parent. Returning early also skips a second event-bus registration.
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
			return view;
		}
		view = inflater.inflate(R.layout.activity_main, null);
		try {
			// Registration lets the onEventMainThread overloads receive connection-status and
			// unread events; onDestroy unregisters it.
			RongContext.getInstance().getEventBus().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle arguments = getArguments();
		try {
			// A missing or wrong-typed "menu" is caught and leaves menu null, which takes the
			// branch that hides all three header icons.
			menu = (Menu) arguments.getSerializable("menu");
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			if(menu != null) {
				head_layout = view.findViewById(R.id.head_layout);
				head_layout.setBackgroundColor(menu.top_bgcolor);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		create = view.findViewById(R.id.create);
		View rel_right = view.findViewById(R.id.rel_right);
		mCenterMenuView = view.findViewById(R.id.cener_image);
		mLeftMenuView = view.findViewById(R.id.left_image);
		View rel_left = view.findViewById(R.id.rel_left);
		View rel_cener = view.findViewById(R.id.rl_cener_image);
		// Set only when a slot with btn_func "-11" was bound to a red-tip view; it gates the
		// receiver that shows the tip.
		boolean refreshMsgRedTip = false;
		// Slot layout by childMenu size. One item goes to the right slot. Two items go to center
		// and right. Three items fill left, center and right in order. With more than three, items
		// 0 and 1 take left and center, and the right slot shows icon_more and opens a popup
		// listing items 2 onward. For example, five items put 0 and 1 in the header and 2, 3 and 4
		// in the popup.
		if(menu != null && menu.childMenu != null && !menu.childMenu.isEmpty()){
			if(menu.childMenu.size() == 1){
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.GONE);
				mLeftMenuView.setVisibility(View.GONE);

				final HashMap<String, String> hashMap = menu.childMenu.get(0);
				// getDefaultImage supplies the fallback drawable Glide uses in place of
				// icon_default.
				int resid = getDefaultImage(hashMap);
				String iconurl = hashMap.get("icon_default");
				try {
					GlideUtil.getInstance().load(activity, create, iconurl, resid);
				}catch (Exception e){
					e.printStackTrace();
				}
				rel_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap);
					}
				});
			}else if(menu.childMenu.size() == 2){
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.GONE);

				final HashMap<String, String> hashMap = menu.childMenu.get(0);
				int resid = getDefaultImage(hashMap);
				String iconurl = hashMap.get("icon_default");
				GlideUtil.getInstance().load(activity, mCenterMenuView, iconurl, resid, true);
				rel_cener.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap);
					}
				});

				// With two items only the center slot can carry the red tip; the right slot is
				// never checked for "-11".
				if("-11".equals(hashMap.get("btn_func"))){
					mi_red_tip = view.findViewById(R.id.center_red);
					refreshMsgRedTip = true;
				}

				final HashMap<String, String> hashMap1 = menu.childMenu.get(1);
				int resid1 = getDefaultImage(hashMap1);
				String iconurl1 = hashMap1.get("icon_default");
				GlideUtil.getInstance().load(activity,create,iconurl1,resid1);
				rel_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap1);
					}
				});

			}else if(menu.childMenu.size() == 3){
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);
				final HashMap<String, String> hashMap2 = menu.childMenu.get(0);
				int resid2 = getDefaultImage(hashMap2);
				String iconurl2 = hashMap2.get("icon_default");
				GlideUtil.getInstance().load(activity,mLeftMenuView,iconurl2,resid2);

				rel_left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap2);
					}
				});

				// Both the left and center entries are checked. If both are "-11", the center
				// assignment runs later and its red-tip view wins.
				if("-11".equals(hashMap2.get("btn_func"))){
					mi_red_tip = view.findViewById(R.id.left_red);
					refreshMsgRedTip = true;
				}

				final HashMap<String, String> hashMap3 = menu.childMenu.get(1);
				int resid3 = getDefaultImage(hashMap3);
				String iconurl3 = hashMap3.get("icon_default");
				GlideUtil.getInstance().load(activity,mCenterMenuView,iconurl3,resid3);
				rel_cener.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap3);
					}
				});
				if ("-11".equals(hashMap3.get("btn_func"))) {
					mi_red_tip = view.findViewById(R.id.center_red);
					refreshMsgRedTip = true;
				}

				final HashMap<String, String> hashMap4 = menu.childMenu.get(2);
				int resid4 = getDefaultImage(hashMap4);
				String iconurl4 = hashMap4.get("icon_default");
				GlideUtil.getInstance().load(activity,create,iconurl4,resid4);
				rel_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap4);
					}
				});

			}else if(menu.childMenu.size()>3){

				create.setVisibility(View.VISIBLE);
				try {
					// The overflow icon comes from menu.icon_more, with R.drawable.add as the
					// fallback.
					GlideUtil.getInstance().load(activity,create, menu.icon_more, R.drawable.add);
				}catch (Exception e){
					e.printStackTrace();
				}

				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);

				final HashMap<String, String> hashMap5 = menu.childMenu.get(0);
				int resid5 = getDefaultImage(hashMap5);
				try {
					GlideUtil.getInstance().load(activity,mLeftMenuView,hashMap5.get("icon_default"),resid5,true);
				}catch (Exception e){
					e.printStackTrace();
				}
				rel_left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap5);
					}
				});

				if("-11".equals(hashMap5.get("btn_func"))){
					mi_red_tip = view.findViewById(R.id.left_red);
					refreshMsgRedTip = true;
				}

				final HashMap<String, String> hashMap6 = menu.childMenu.get(1);
				int resid6 = getDefaultImage(hashMap6);
				try {
					GlideUtil.getInstance().load(activity,mCenterMenuView,hashMap6.get("icon_default"),resid6,true);
				}catch (Exception e){
					e.printStackTrace();
				}
				rel_cener.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopMenuClick(hashMap6);
					}
				});
				if("-11".equals(hashMap6.get("btn_func"))){
					mi_red_tip = view.findViewById(R.id.center_red);
					refreshMsgRedTip = true;
				}

				// In the overflow layout the right slot opens the popup instead of running a
				// single action.
				rel_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showCreatePop();
					}
				});
			}


		}else{
			// With no menu or an empty childMenu all three icons are hidden and mi_red_tip stays
			// null.
			create.setVisibility(View.GONE);
			mCenterMenuView.setVisibility(View.GONE);
			mLeftMenuView.setVisibility(View.GONE);
		}
	
		fragment_layout=view.findViewById(R.id.fragment_layout);


		// The receiver only turns the tip on. It is turned off in the ConversationUnreadEvent
		// handler once the recount reaches zero.
		if(menu != null && menu.childMenu != null && !menu.childMenu.isEmpty() && Constants.private_chat && refreshMsgRedTip){
			miMessageReciver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					try {
						if (mi_red_tip != null && mi_red_tip.getVisibility() != View.VISIBLE) {
							mi_red_tip.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			RongIM.getInstance().registerMiMessageListener(activity, miMessageReciver);
		}

		tv_title = view.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);

		// Title precedence follows call order. The connecting text is set first. It is replaced by
		// the downloading text while the per-server, per-user "first_SyncHrm" flag is still true
		// (the default). Both are replaced by menu.top_title if the client is already CONNECTED.
		tv_title.setText(LanguageUtil.getText(activity,"wei_xin_connecting"));
		if(WeaverApplication.mPref.getBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"),true)){
			tv_title.setText(LanguageUtil.getText(activity,"downloading_the_basic_data"));
		}
		try {
			if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
				tv_title.setText(menu.top_title);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			// An empty top_txtcolor gives black. Otherwise Color.parseColor is used, for example
			// "#FF0000" gives red, and an unparseable string throws into the catch, which also
			// falls back to black.
			if(StringUtil.isEmpty(menu.top_txtcolor)){
				tv_title.setTextColor(getResources().getColor(R.color.black));
			}else{
				tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
			}
		}catch(Exception e){
			e.printStackTrace();
			tv_title.setTextColor(Color.BLACK);
		}
		server = arguments.getString("server","");
		mWebViewFragmentLayout = view.findViewById(R.id.webview_fragment_layout);
		conversationlist = view.findViewById(R.id.conversationlist);

		// Must run after fragment_layout and conversationlist are found, since
		// setConversationListData uses them.
		initData();
	
		return view;
	}
	private void initData() {
		setConversationListData(View.VISIBLE);
	}
	
	/**
	 * Routes on btn_func: "1" opens an H5 app, "2" a portal page, "3", "-16" and "-17" go to
	 * openInWeb, and "-10" to "-15" start fixed features. Any other code only dismisses the popup.
	 */
	private void TopMenuClick(HashMap<String, String> map) {
		// Dismissing first means a tap on a popup entry closes the popup before any navigation
		// starts.
		if (createPop != null) {
			createPop.dismiss();
		}

		try {
			String btn_func = map.get("btn_func");


			if ("1".equals(btn_func)) {

				// btn_func_set2 "1" embeds the page inside this fragment; any other value hands
				// the app to FuncUtil.opemH5 instead.
				if("1".equals(map.get("btn_func_set2")) ) {

					String btnUrl = map.get("btn_func_set1");

					if (!btnUrl.startsWith("http://") && !btnUrl.startsWith("https://")) {
						btnUrl = "http://" + btnUrl;
					}
					conversationlist.setVisibility(View.GONE);
					mWebViewFragmentLayout.setVisibility(View.VISIBLE);
					Bundle bundle = new Bundle();
					bundle.putString("server", server);
					bundle.putString("url", btnUrl);
					bundle.putString("title", map.get("btn_name"));
					bundle.putBoolean("needFragmentHeader", false);
					bundle.putString("agentid", map.get("agentid"));
					bundle.putString("corpid", map.get("corpid"));
					// Only this H5 path sets shouldGetUrlFroamServer, along with agentid and
					// corpid; openInWeb's embedded path sets none of them.
					bundle.putBoolean("shouldGetUrlFroamServer",true);
					FragmentManager fragmentManager = getChildFragmentManager();
					final FragmentTransaction transaction = fragmentManager.beginTransaction();
					mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
					mWebViewFragment.setArguments(bundle);
					// replace keeps at most one child page in the container; a second embed
					// discards the first.
					transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
					// commitAllowingStateLoss does not throw when the transaction runs after the
					// host has saved its state, though the change can then be lost on restore.
					transaction.commitAllowingStateLoss();
				}else{
					FuncUtil.opemH5(getActivity(),server,map.get("corpid"), map.get("agentid"),"",map.get("btn_name"));
				}
				return;
			} else if ("2".equals(btn_func)) {
				String func_id = map.get("btn_func_set1");
				// An empty func_id does nothing and returns.
				if (StringUtil.isNotEmpty(func_id)) {
					String pageTypeStr = map.get("btn_func_set2");
					// Page type "1" embeds a PortalDetailFragment; "2" and every other value open
					// PortalDetailActivity.
					if ("2".equals(pageTypeStr)) {
						PortalDetailActivity.enter(activity, menu, server, func_id,false);
					}else if("1".equals(pageTypeStr)){
						conversationlist.setVisibility(View.GONE);
						mWebViewFragmentLayout.setVisibility(View.VISIBLE);
						Bundle bundle= new Bundle();
						bundle.putString("server", server);
						bundle.putString("func_id", func_id);
						bundle.putSerializable("menu", menu);
						// The embedded portal's title falls back to menu.nav_func when top_title
						// is empty.
						if(StringUtil.isEmpty(menu.top_title)){
							bundle.putString("title", menu.nav_func);
						}else{
							bundle.putString("title", menu.top_title);
						}
						FragmentManager fragmentManager = getChildFragmentManager();
						final FragmentTransaction transaction = fragmentManager.beginTransaction();
						PortalDetailFragment mPortalDetailFragment = (PortalDetailFragment) PortalDetailFragment.newInstance();
						mPortalDetailFragment.setArguments(bundle);
						transaction.replace(R.id.webview_fragment_layout, mPortalDetailFragment);
						transaction.commitAllowingStateLoss();
						
					}
					else {
						PortalDetailActivity.enter(activity, menu, server, func_id,false);
					}

				}
				return;
			} else if ("3".equals(btn_func)) { //直接打开网页

                openInWeb(map);
				return;
			} else if ("-10".equals(btn_func)){
				Intent intent2 = new Intent(getActivity(), DingActivity.class);
				startActivity(intent2);
			}else if ("-11".equals(btn_func)){
				if(Constants.private_chat) {
					// Casts the host to MainActivity and forwards its unread badge text, or "0"
					// when the badge is hidden or missing.
					RoundNumber main_unread = ((MainActivity) activity).main_unread;
					if (main_unread != null && main_unread.getVisibility() == View.VISIBLE) {
						RongIM.getInstance().startMiConversationListActivity(activity, server, main_unread.getMessage());
					} else {
						RongIM.getInstance().startMiConversationListActivity(activity, server, "0");
					}
				}else {
					ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "not_use"));
				}
			}else if ("-12".equals(btn_func)){
				// From API 23 on, READ_CONTACTS is requested at runtime. 102 is the request code
				// passed on in onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 102);
					}else{
						 Intent intent4 = new Intent(getActivity(),SystemPhoneActivity.class);
						 intent4.putExtra("title",LanguageUtil.getText(activity, "tel_to"));
				         startActivity(intent4);
					}
				}else{
					Intent intent3 = new Intent(getActivity(),SystemPhoneActivity.class);
					intent3.putExtra("title",LanguageUtil.getText(activity, "tel_to"));
			         startActivity(intent3);
				}
			}else if ("-13".equals(btn_func)){
				// Stored before the permission check so the scan callback below can reuse it.
				lastClickMap = map;
				// When the camera check fails the method returns here and the scanner is never
				// opened.
				if(ActivityUtil.hasPermission(activity,Manifest.permission.CAMERA,String.format(LanguageUtil.getText(activity, "no_cammer_permission1"),LanguageUtil.getText(activity, "app_name"))) == false){
					return;
				}
				AvoidOnResult avoidOnResult = new AvoidOnResult(this);
				// AvoidOnResult delivers the scanner's result to this callback rather than to this
				// fragment's onActivityResult.
				avoidOnResult.startForResult(ScanningActivity.class,REQUESTCODE_SCAN,new AvoidOnResult.Callback(){
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// Only RESULT_OK with no data re-runs the same entry, which opens the
						// scanner again. Results that carry data are not handled here.
						if(resultCode == Activity.RESULT_OK && data == null){
							TopMenuClick(lastClickMap);
						}
					}
				});
			}else if ("-14".equals(btn_func)){
				// Both create_chat and create_group must be true; create_chat is checked first, so
				// when both are false only the chat message is shown.
				if (!Constants.create_chat){
					Toast.makeText(activity,LanguageUtil.getText(activity,"no_chat_perssion"),Toast.LENGTH_SHORT).show();
					return;
				}else if (!Constants.create_group){
					Toast.makeText(activity,LanguageUtil.getText(activity,"no_group_perssion"),Toast.LENGTH_SHORT).show();
					return;
				}
				// HrmManager is reset to just the current user before selection; onActivityResult
				// reads the chosen people back from HrmManager.
				HrmManager.getManager().clear();
				MessageUtils.addCurrentUser2HrmManager();
				Intent intent2 = new Intent(activity, SelectHrmActivity.class);
				intent2.putExtra("server", server);
				intent2.putExtra("title", map.get("btn_name"));
				intent2.putExtra("selectedType", "2");
				intent2.putExtra("menu", menu);				
				// The result is handled in the REQUESTCODE_CREATEGROUP branch of onActivityResult.
				startActivityForResult(intent2, REQUESTCODE_CREATEGROUP);
				
				
			}else if ("-15".equals(btn_func)){
				ActivityUtil.DisplayShortToast(activity,"专注模式");
			}else if ("-16".equals(btn_func)){
               openInWeb( map);
				return;
			}else if ("-17".equals(btn_func)){
				openInWeb(map);
				return;
			}
			
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Branches that return early (codes 1, 2, 3, -16 and -17, the camera refusal and both -14
		// refusals) skip this dismissal, but the popup was already dismissed at the start.
		if (createPop != null) {
			createPop.dismiss();
		}
	}

	/**
	 * btn_func_set2 picks the target: "1" embeds a web fragment here, "3" hands the URL to the
	 * system with ACTION_VIEW, and any other value opens WebViewActivity.
	 */
	private void openInWeb(HashMap<String, String> map) {
		String title = map.get("btn_name");
		String lin = map.get("btn_func_set1");
		String set2 = map.get("btn_func_set2");
		if(TextUtils.isEmpty(lin)){
			lin = "";
		}
		if (!lin.startsWith("http://") && !lin.startsWith("https://")) {
			lin = "http://" + lin;
		}
		if("1".equals(set2)) {
			conversationlist.setVisibility(View.GONE);
			mWebViewFragmentLayout.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putString("server", server);
			bundle.putString("url", lin);
			bundle.putString("title", title);
			bundle.putBoolean("needFragmentHeader", false);
			FragmentManager fragmentManager = getChildFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
			mWebViewFragment.setArguments(bundle);
			transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
			transaction.commitAllowingStateLoss();

		}else if("3".equals(set2)){
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(lin));
			// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task instead of on top of this
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else{
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", lin);
			intent.putExtra("server", server);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * Any embedded page is hidden, not removed. When the page is visible, grouping is enabled in
	 * config and MainActivity's SHOW_GROUP_LIST_TYPE is not DEFAULT_ALL_TYPE, the type is reset.
	 */
	@Override
	public void onViwePagerFragmentResume(boolean userVisibleHint) {
		conversationlist.setVisibility(View.VISIBLE);
		mWebViewFragmentLayout.setVisibility(View.GONE);
		if (userVisibleHint && WeaverApplication.config != null && WeaverApplication.config.msg_list_group
				&& ((MainActivity) getActivity()).SHOW_GROUP_LIST_TYPE != Conversation.ShowGroupListType.DEFAULT_ALL_TYPE) {
			try {
				((MainActivity) getActivity()).SHOW_GROUP_LIST_TYPE = Conversation.ShowGroupListType.DEFAULT_ALL_TYPE;
				ConversationListAdapter adapter = RongContext.getInstance().getConversationListAdapter();
				// Rebinding every row from 0 to getItemCount lets the conversation list redraw
				// under the reset group type.
				adapter.notifyItemRangeChanged(0,adapter.getItemCount());
				MessageUtils.checkGrouplistTypeEmpty(true,false);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}
	/**
	 * When mIsDisplay is true, posts a navToUnreadConversationEvent carrying the currently focused
	 * conversation id for the list's subscribers.
	 */
	public void onViwePagerFragmentResume(boolean mIsDisplay,boolean userVisibleHint) {
		conversationlist.setVisibility(View.VISIBLE);
		mWebViewFragmentLayout.setVisibility(View.GONE);
		if(mIsDisplay){
			try {
				Event.navToUnreadConversationEvent event = new Event.navToUnreadConversationEvent();
				event.currentFocusConversationId = RongContext.getInstance().currentFocusConversationId;
				RongContext.getInstance().getEventBus().post(event);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	private TextView tv_title;

	/**
	 * Passes 102 as the expected request code to WeaverUtil. Its callback registers the contacts
	 * observer and opens SystemPhoneActivity, the same screen the already-granted path opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		WeaverUtil.requestPermissionsResult(permissions[0],getContext(),requestCode,102,grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
			@Override
			public void onRequestPermissionsResult() {
				GetSysContactHelper.registerDataChange(WeaverApplication.application);
				Intent intent4 = new Intent(getActivity(),SystemPhoneActivity.class);
				intent4.putExtra("title",LanguageUtil.getText(activity, "tel_to"));
				startActivity(intent4);
			}
		});
	}

	/**
	 * Fallback icon rule: btn_func "-3" gets the QR-code drawable, and every other code gets
	 * work_center_weixin_new. CreateAdpter.getView applies the same rule to popup rows.
	 */
	private int getDefaultImage(HashMap<String, String> map) {
		int res = R.drawable.work_center_weixin_new;
		String btn_func=map.get("btn_func");
		if ("-3".equals(btn_func)) {
			res= R.drawable.icon_qrcode_blue;
		}
		return res;
	}

	/**
	 * 缓存并加载各公众号的输入框扩展按钮，然后添加会话列表
	 */
	public void setConversationListData(final int visibility) {

		// Always fetches fresh data through MessageUtils and returns that, never the cached copy.
		// The cache under "conversation_extends" is rewritten only when it is empty or its
		// "version" differs; for example, cached "3" against fresh "4" overwrites it.
		Callable<JSONObject> getCacheAction=new Callable<JSONObject>() {

			@Override
			public JSONObject call() {
				String cacheJson = null;
				try {
					cacheJson = (String)ObjectToFile.readObject(activity,"conversation_extends",null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject data = MessageUtils.getConversationExtendList(activity);
				if( StringUtil.isEmpty(cacheJson) ) {
					try {
						ObjectToFile.writeObject(activity,data.toString(),"conversation_extends",null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						JSONObject JsonData = new JSONObject(cacheJson);
						if( !ActivityUtil.getDataFromJson(JsonData, "version").equals(ActivityUtil.getDataFromJson(data, "version")) ) {
							try {
								ObjectToFile.writeObject(activity,data.toString(),"conversation_extends",null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return data;
			}
		};

		Callback<JSONObject> updateUIAction=new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject data) {
				// Only a response whose errcode is "0" changes the providers; any other response
				// leaves the current ones in place.
				if (data!=null &&"0".equals(ActivityUtil.getDataFromJson(data, "errcode"))) {
					JSONArray tenantlist=ActivityUtil.getArrDataFromJson(data, "tenantlist");
					try {
						// Removing the existing providers first means each run replaces the
						// registered set instead of adding duplicates.
						RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
						RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
					}catch (Exception e){
						e.printStackTrace();
					}
					for (int i = 0; i < tenantlist.length(); i++) {
						try {
							JSONObject obj = tenantlist.getJSONObject(i);						
							operateInputProvider(obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// EMobileTask.doAsync takes getCacheAction to produce the data and updateUIAction to
		// consume it. The list fragment below is attached right after this call, without waiting
		// for the data.
		EMobileTask.doAsync(activity, null, null,getCacheAction,updateUIAction);

		try {
			// When the activity is null, finishing or destroyed, the list is not attached,
			// although the config task above has already been handed off.
			if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
				return;
			} else {
				fragment_layout.setVisibility(visibility);
				addFragmentInMessageList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * The caller removes existing ExtendInputProvider entries for private and discussion
	 * conversations once, before any tenant's are added. Each provider is registered for both conversation types.
	 */
	private void operateInputProvider(JSONObject fun) {

		// Each extendlist entry yields one provider, carrying the tenant's corpid and the entry's
		// own agentid. The single-entry branch matches the loop at index 0, and a failing entry is
		// skipped without stopping the others.
		JSONArray extendlist = ActivityUtil.getArrDataFromJson(fun,"extendlist");
		String corpid=ActivityUtil.getDataFromJson(fun, "tenant_corpid");

		if (extendlist.length() == 1) {
				try {
					String extend_name = ActivityUtil.getDataFromJson(extendlist.getJSONObject(0), "extend_name");
					String extend_logo = ActivityUtil.getDataFromJson(extendlist.getJSONObject(0), "extend_logo");
					String extend_url = ActivityUtil.getDataFromJson(extendlist.getJSONObject(0), "extend_url");
					ExtendInputProvider pr = new ExtendInputProvider(RongContext.getInstance());
					pr.setExtra(extendlist.getJSONObject(0).toString());
					pr.setExtend_name(extend_name);
					pr.setExtend_logo(extend_logo);
					pr.setExtend_url(extend_url);
					pr.setCorpid(corpid);
					pr.setAgentid(ActivityUtil.getDataFromJson(extendlist.getJSONObject(0), "agentid"));
					RongContext.getInstance().addInputExtentionProvider(Conversation.ConversationType.PRIVATE, pr);
					RongContext.getInstance().addInputExtentionProvider(Conversation.ConversationType.DISCUSSION, pr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			for (int i = 0; i < extendlist.length(); i++) {
				try {
					String extend_name = ActivityUtil.getDataFromJson(extendlist.getJSONObject(i), "extend_name");
					String extend_logo = ActivityUtil.getDataFromJson(extendlist.getJSONObject(i), "extend_logo");
					String extend_url = ActivityUtil.getDataFromJson(extendlist.getJSONObject(i), "extend_url");
					ExtendInputProvider pr = new ExtendInputProvider(RongContext.getInstance());
					pr.setExtra(extendlist.getJSONObject(i).toString());
					pr.setExtend_name(extend_name);
					pr.setExtend_logo(extend_logo);
					pr.setExtend_url(extend_url);
					pr.setCorpid(corpid);
					pr.setAgentid(ActivityUtil.getDataFromJson(extendlist.getJSONObject(i), "agentid"));
					RongContext.getInstance().addInputExtentionProvider(Conversation.ConversationType.PRIVATE, pr);
					RongContext.getInstance().addInputExtentionProvider(Conversation.ConversationType.DISCUSSION, pr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ConversationListFragment fragment;
	/**
	 * Uses the activity's fragment manager with the tag "fragmentTag". An existing list is reused
	 * unless the "request_readd" preference is true. In that case the flag is cleared with a
	 * synchronous commit, so only one rebuild happens per request.
	 */
	private void addFragmentInMessageList() {
		Log.e("messagelistfragment", "addFragmentInMessageList ");
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		if(fragment == null){
			fragment =(ConversationListFragment) fragmentManager.findFragmentByTag("fragmentTag");
		}

		if(fragment != null){
			SharedPreferences mPref = WeaverApplication.mPref;
			if(!mPref.getBoolean("request_readd",false)) {
				// A reused list that recorded an exception is asked to refresh through
				// setNotifyList.
				if (fragment.hasException) {
					fragment.setNotifyList();
				}
				Log.e("messagelistfragment", "添加过 直接return了 ");
				return;
			}
			mPref.edit().putBoolean("request_readd",false).commit();
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话不聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")  //设置讨论组会话不聚合显示
				.build();
		fragment.setUri(uri);
		// The tag lets later calls find this instance through findFragmentByTag.
		transaction.replace(R.id.conversationlist, fragment,"fragmentTag");
		transaction.commitAllowingStateLoss();
	}

	private PopupWindow createPop;
	/**
	 * Built once and reused. It lists childMenu from index 2 onward, and its height is the entry
	 * count times the item height plus the arrow height. For example, five children give three
	 * rows, so the height is 3 × message_pop_item_height + my_fragment_arrow_height.
	 */
	private void showCreatePop() {
		if (createPop==null) {
			View contentView = View.inflate(activity, R.layout.create_layout, null);
			ListView listview = contentView.findViewById(R.id.listview);
			ArrayList<HashMap<String,String>> createData = menu.childMenu;
			ArrayList<HashMap<String,String>> innerChildData = new ArrayList<>();
			for (int i = 2; i < createData.size(); i++) {
				innerChildData.add(createData.get(i));
			}
			createData = innerChildData;
			int height = createData.size() * getResources().getDimensionPixelSize(R.dimen.message_pop_item_height) + getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
			listview.setAdapter(new CreateAdpter(createData));
			// The final true makes the popup focusable.
			createPop = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
			createPop.setOutsideTouchable(false);
			// A non-null background lets the PopupWindow handle back presses and outside touches
			// on older Android versions.
			createPop.setBackgroundDrawable(new BitmapDrawable());
			listview.setOnItemClickListener(new CreateItemClickListener(createData));
		}
		// Screen-record blocking is applied on every show, so a config change takes effect without
		// rebuilding the popup.
		if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
			PopNoRecordProxy.instance().noScreenRecord(createPop);
		}
		int scroll_distance = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
		// Anchored below the right-hand create icon, shifted down by auto_scroll_distance.
		createPop.showAsDropDown(create,0,scroll_distance);
	}


    private final int REQUESTCODE_CREATEGROUP = 10086;
    private final int REQUESTCODE_SCAN = 2222;
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // For a group-creation result, each selected node becomes "id|ryudid", skipping the
        // current user by a case-insensitive match. Exactly one other person opens a private chat;
        // any other count goes to createDiscussionOrPluginActivity. For example, self plus A and B
        // gives two ids and a discussion.
        if(requestCode == REQUESTCODE_CREATEGROUP) {
            if (resultCode == Activity.RESULT_OK) {
                final List<String> ids = new ArrayList<String>();
                final List<String> users = new ArrayList<String>();
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                for (Node item : HrmManager.getManager().getData().values()) {
                    try {
                        if ((item.id + "|" + ryudid).equalsIgnoreCase(RongIM.getInstance().getCurrentUserId())) {
                            continue;
                        }
                        ids.add((item.id + "|" + ryudid));
                        if (StringUtil.isNotEmpty(item.name)) {
                            users.add(item.name);
                        } else {
                            // A node with no name is cast to PersonNode to use baseUserName; a
                            // failed cast is caught and the node is skipped.
                            users.add(((PersonNode) item).baseUserName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (ids.size() == 1) {
                    RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, ids.get(0), users.get(0));
                } else {
                    MessageUtils.createDiscussionOrPluginActivity(activity, server);
                }
            }
        }else if(requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH && data != null){

			String targetId = data.getStringExtra("encrpty_targetId");

			HashMap<String, String> stringStringHashMap = WeaverApplication.application.AUTH_USER_CACHE;
			Iterator<Map.Entry<String, String>> iterator = stringStringHashMap.entrySet().iterator();
			String next = null;
			if(iterator.hasNext()){
				next = iterator.next().getValue();
			}
			if(StringUtil.isNotEmpty(next)){
				ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
				int i = conversationListAdapter.findPosition(Conversation.ConversationType.DISCUSSION, targetId);
				UIConversation item = conversationListAdapter.getItem(i);
				conversationListAdapter.onConversationClick(getActivity(),getView(),item,true);
			}

		}
    }


	/**
	 * CONNECTED shows top_title, and CONNECTING shows the connecting text. The three offline
	 * statuses show the not-connected text, unless the client now reports CONNECTED or the XMPP
	 * link is up. In the XMPP case CONNECTED is also reported to mStatusListener. Other statuses
	 * leave the title as it is.
	 */
	public void setConnectStatusTips(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		if (tv_title == null) {
			return;
		}
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			tv_title.setText(menu.top_title);
		}else if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
				|| status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE
				||status== RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT){
			tv_title.setText(LanguageUtil.getText(activity, "wei_xin_no_connected"));
			try {
				if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
					tv_title.setText(menu.top_title);
				}
				if(XmppConnection.isConnected()){
					tv_title.setText(menu.top_title);
					try {
						RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
        	tv_title.setText(LanguageUtil.getText(activity,"wei_xin_connecting"));
        }
	}
	/**
	 * The event bus calls each onEventMainThread overload that matches the posted event's type.
	 */
	public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus){
		setConnectStatusTips(connectionStatus);
	}
	public void onEventMainThread(Event.ConversationUnreadEvent ev){
		String targetId = ev.getTargetId();
		// Only PRIVATE conversations whose target id starts with "private_" trigger a recount. A
		// total above zero shows the tip, zero hides it, and errors leave it unchanged.
		if(ev.getType() == Conversation.ConversationType.PRIVATE && targetId.startsWith("private_") ) {
			RongIMClient.getInstance().getAllMiUnreadMessageCount(new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer unReadNum) {
					if (mi_red_tip != null) {
						int visibility = mi_red_tip.getVisibility();
						if (unReadNum > 0) {
							if (visibility != View.VISIBLE) {
								mi_red_tip.setVisibility(View.VISIBLE);
							}
						} else {
							if (visibility != View.GONE) {
								mi_red_tip.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		try {
			RongContext.getInstance().getEventBus().unregister(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		if(miMessageReciver != null)
			RongIM.getInstance().unregisterMiMessageListener(activity,miMessageReciver);
	}
	@Override
	public void onClick(View v){
		try {
			if (v.getId() == R.id.tv_title) {
					String s = tv_title.getText().toString();
			
					// Reconnects only when the title still shows the not-connected text, compared
					// with the localized string. Without a stored token, MainActivity reloads the
					// message config and the window count is set to 0 when messaging is disabled.
					// With a token the IM client reconnects, and the outcome arrives as status
					// events.
					if(LanguageUtil.getText(activity, "wei_xin_no_connected").equals(s)) {
						String token = WeaverApplication.mPref.getString("msg_token", "");

						if(StringUtil.isEmpty(token)){
							EMobileTask.doAsync(activity,null,null, new Callable<Boolean>() {
								@Override
								public Boolean call() throws Exception {
									((MainActivity)activity).getMessageConfigData(false);
									return null;
								}
							}, new Callback<Boolean>() {
								@Override
								public void onCallback(Boolean o) {
									try {
										if(!WeaverApplication.application.configInfo.enable_msg) {
											PushManager.getInstance().updatePhoneWindowNum(mActivity, 0);
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
						}else{
							RongIM.connect(token, new RongIMClient.ConnectCallback() {
								@Override
								public void onTokenIncorrect() {

								}

								@Override
								public void onSuccess(String s) {

								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {

								}
							});
						}
					}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}	
	


	/**
	 * 弹出菜单项点击处理
	 */
	class CreateItemClickListener implements OnItemClickListener {
		private ArrayList<HashMap<String,String>> createData;
		public CreateItemClickListener(ArrayList<HashMap<String, String>> createData) {
			super();
			this.createData = createData;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (createData != null && createData.size() > 0) {
				HashMap<String, String> map = createData.get(position);
				TopMenuClick(map);
			}else if(createPop != null){
				createPop.dismiss();
			}
		}
	}
	/**
	 * Uses the holder pattern, so recycled rows skip inflation and view lookup.
	 */
	class CreateAdpter extends BaseAdapter {
		ArrayList<HashMap<String,String>> createData;
		public CreateAdpter(ArrayList<HashMap<String,String>> createData) {
			super();
			this.createData = createData;
		}
		@Override
		public int getCount() {
			return createData.size();
		}

		@Override
		public Object getItem(int pos) {
			return createData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.create_list_item, null);
				holder = new Holder();
				holder.image = convertView.findViewById(R.id.image);
				holder.text = convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				// The row is inflated with no parent, so its layout params are set here to full
				// width and work_center_head_hight.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,activity.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight)));

			} else {
				holder = (Holder) convertView.getTag();
			}
			Map<String,String> jo = createData.get(pos);

			holder.text.setText(jo.get("btn_name"));

			int resid = R.drawable.work_center_weixin_new;

			Iterator<String> it = jo.keySet().iterator();

			String btn_func = jo.get("btn_func");

			if ("-3".equals(btn_func)) {
				resid = R.drawable.icon_qrcode_blue;
			}
			GlideUtil.getInstance().load(activity,holder.image, jo.get("icon_default"), resid);
			return convertView;
		}

		class Holder {
			ImageView image;
			TextView text;
		}
	}

	/**
	 * Left empty; this fragment loads its data from onCreateView through initData.
	 */
	@Override
	public void firstLoadData() {

	}


}
