/*
 * Fragment that shows a contact list of company, reload and recent-contact rows, a search panel
 * and optional top-bar shortcut icons. In select mode it works as a person picker with a confirm
 * bar. onCreateView builds the views once and caches them. onActivityCreated then calls LoadData,
 * which fills the shared tenantlists on an RxJava io thread, binds a ContactsRecyclerAdapter on
 * the main thread and appends recent contacts afterwards. Selections live in the HrmManager
 * singleton, or for selectedType "3" in RongContext's resend conversation list, and changed,
 * onResume and cancleSearch re-derive each row's isChecked flag from them. Search goes through
 * searchData into a fresh AddressAdapter, and every top-bar icon or popup entry goes through
 * TopMenuClick, which dispatches on a menu map's btn_func code.
 */
package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.SystemPhoneActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.util.VoiceSearchHelper;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AlertDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.MyConversationListActivity;
import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.PortalDetailActivity;
import weaver.fw.com.Rx2Utils.AppCommonCallback;
import weaver.fw.com.Rx2Utils.AppRxTask;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.adapter.recycler.ContactsRecyclerAdapter;
import weaver.fw.com.bean.DataBean;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class ContactsFragment extends BaseViewPagerFragment implements View.OnClickListener , AddressSelectedChangeListener, SpeechFinishListener {
	private Activity activity;
	public View head_layout;
	private DataBean dataBean;
	/**
	 * Boxed flag filled from the isSelectedMode argument in onCreateView and unboxed almost
	 * everywhere else, including topContactsDatas2 on a background thread, so it must be assigned
	 * before LoadData runs; onActivityCreated keeps that order.
	 */
	private Boolean isSelectedMode;
	/**
	 * Blocks a second searchData request while one is in flight, but only when address_auto_search
	 * is off; both search callbacks clear it again.
	 */
	private boolean isLoadSerachData;
	/**
	 * True while recent contacts are being fetched by LoadData or updatRecentData, so
	 * updatRecentData returns at once instead of starting an overlapping fetch that would edit
	 * tenantlists at the same time.
	 */
	private boolean isLoading;
	private ImageView delete_btn;
	private EditText condition_text;
	private LinearLayout search_loading;
	private View empty_result_layout;
	private TextView serach_cancel;
	/**
	 * totalNum is the raw argument string; when it is neither empty nor the text "null" it is
	 * parsed into maxSelect, so "20" gives 20 and "abc" gives 0.
	 */
	private String server, title, totalNum;
	/**
	 * mRecyclerView shows the tenant, reload and recent rows held in tenantlists;
	 * search_recyclerview shows only search results and is visible only while the search panel is
	 * open.
	 */
	private SwipeMenuRecyclerView mRecyclerView, search_recyclerview;
	/**
	 * Adapter of search_recyclerview, rebuilt with a new AddressAdapter on every search result and
	 * whenever the query becomes empty, so the swipe handler always indexes the rows currently
	 * shown.
	 */
	private AddressAdapter serachAddressAdapter;
	private TextView left_text, right_text;
	private List<DataBean> dataBeanList;
	private View voice_search_layout, yuyin_btn;
	private ImageView voice_animation_img, create;
	private boolean isSingleMode;
	private String selectedType;//1代表选人，2代表创建群聊，3代表转发
	/**
	 * Number of joined tenants minus one, taken from the joinlist response or from the cached
	 * company_list; three tenants give 2. It is handed to ContactsRecyclerAdapter when the adapter
	 * is built.
	 */
	private int otherCompanyNum;
	private Menu menu;
	private ContactsRecyclerAdapter contactsRecyclerAdapter;
	/**
	 * Child fragment that TopMenuClick or openInWeb places into webview_fragment_layout; it
	 * replaces whatever fragment was there before.
	 */
	public BaseViewPagerFragment mWebViewFragment;
	/**
	 * Menu map of the last scan click, kept so the scanner result callback can run the same click
	 * again.
	 */
	private HashMap<String, String> lastClickMap;
	private final int REQUESTCODE_SCAN = 2222;
	/**
	 * Request code for SelectHrmActivity when creating a group; onActivityResult answers RESULT_OK
	 * on it by calling MessageUtils.createDiscussionOrPluginActivity.
	 */
	private final int REQUESTCODE_CREATEGROUP = 10086;
	private View content_layout;
	private View my_attention;
	public FrameLayout mWebViewFragmentLayout;
	private RelativeLayout mContentRelativelayout;
	private ImageView mCenterMenuView;
	private ImageView mLeftMenuView;
	/**
	 * Request code for the READ_CONTACTS runtime request; onRequestPermissionsResult passes it to
	 * WeaverUtil, which matches it against the incoming code.
	 */
	public static final int MY_REQUEST_CODE = 1001;
	/**
	 * Running sum of the negated vertical scroll of mRecyclerView. initRecyclerView later scrolls
	 * by its negation and resets it to 0; for example, scrolling down 120 px and then 80 px leaves
	 * -200, which becomes scrollBy(0, 200).
	 */
	private int proScrolly;

	/**
	 * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
	 * arguments are attached separately.
	 */
	public ContactsFragment() {
	}

	/**
	 * Returns a bare instance with no arguments. Callers must set arguments before the view is
	 * created, because onCreateView reads server, title and the mode flags from the bundle without
	 * a null check.
	 */
	public static final BaseViewPagerFragment newInstance() {
		return new ContactsFragment();
	}

	/**
	 * Builds the whole view tree and its listeners only once per instance: later calls reuse the
	 * cached view. Arguments decide the top-bar icons, select mode, title and colour, and the
	 * limit in maxSelect, and then the main list, the two swipe menus, search input and voice
	 * search are wired. The list itself is filled later by LoadData from onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();

		// On a second call, for example after the ViewPager destroys and recreates this page, the
		// cached view is detached from its old parent and returned, because a view can have only
		// one parent; none of the setup below runs again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}

			return view;
		}

		view = inflater.inflate(R.layout.fragment_contacts, null);

		Bundle bundle = getArguments();
		// A missing or wrongly typed "menu" argument is only logged, leaving menu null, and the
		// null checks below then hide all shortcut icons.
		try {
			menu = (Menu) bundle.getSerializable("menu");
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {

			head_layout = view.findViewById(R.id.head_layout);

			// The header takes the menu's top_bgcolor; cancleSearch applies the same colour again
			// after showSearch has switched it to white.
			if (menu != null) {
				head_layout.setBackgroundColor(menu.top_bgcolor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWebViewFragmentLayout = view.findViewById(R.id.webview_fragment_layout);
		mContentRelativelayout = view.findViewById(R.id.content_relativelayout);
		create = view.findViewById(R.id.create);
		mCenterMenuView = view.findViewById(R.id.cener_image);
		mLeftMenuView = view.findViewById(R.id.left_image);

		// Places up to three shortcut icons by the number of childContactsMenu entries: with 1
		// only create is used; with 2 the center icon shows entry 0 and create shows entry 1; with
		// 3 left, center and create show entries 0 to 2; with more, left and center show entries 0
		// and 1 and create becomes a "more" button that opens a popup.
		if (menu == null || menu.childContactsMenu == null || menu.childContactsMenu.isEmpty()) {
			create.setVisibility(View.GONE);
			mCenterMenuView.setVisibility(View.GONE);
			mLeftMenuView.setVisibility(View.GONE);
		} else {
			if (menu.childContactsMenu.size() == 1) {
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.GONE);
				mLeftMenuView.setVisibility(View.GONE);
				// Each click listener captures its own final map, so a click always opens the
				// entry bound at creation time, even if menu.childContactsMenu changes later.
				final HashMap<String, String> menu1 = menu.childContactsMenu.get(0);
				final int defaultImage = getDefaultImage(menu1);
				String icon_default = menu1.get("icon_default");
				try {

					GlideUtil.getInstance().load(getActivity(), create, icon_default, defaultImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//设置图标点击监听
				create.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu1);
					}
				});
			} else if (menu.childContactsMenu.size() == 2) {
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.GONE);

				final HashMap<String, String> menu1 = menu.childContactsMenu.get(0);
				int defaultImage = getDefaultImage(menu1);
				String icon_default = menu1.get("icon_default");
				GlideUtil.getInstance().load(activity, mCenterMenuView, icon_default, defaultImage, true);
				//设置图标点击监听
				mCenterMenuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu1);
					}
				});

				final HashMap<String, String> menu2 = menu.childContactsMenu.get(1);
				int defaultImage2 = getDefaultImage(menu2);
				String icon_default2 = menu2.get("icon_default");
				GlideUtil.getInstance().load(activity, create, icon_default2, defaultImage2);
				//设置图标点击监听
				create.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu2);
					}
				});
			} else if (menu.childContactsMenu.size() == 3) {
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);
				final HashMap<String, String> menu1 = menu.childContactsMenu.get(0);
				int defaultImage = getDefaultImage(menu1);
				String icon_default = menu1.get("icon_default");
				GlideUtil.getInstance().load(activity, mLeftMenuView, icon_default, defaultImage);
				//设置图标点击监听
				mLeftMenuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu1);
					}
				});

				final HashMap<String, String> menu2 = menu.childContactsMenu.get(1);
				int defaultImage2 = getDefaultImage(menu2);
				String icon_default2 = menu2.get("icon_default");
				GlideUtil.getInstance().load(activity, mCenterMenuView, icon_default2, defaultImage2);
				//设置图标点击监听
				mCenterMenuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu2);
					}
				});

				final HashMap<String, String> menu3 = menu.childContactsMenu.get(2);
				int defaultImage3 = getDefaultImage(menu3);
				String icon_default3 = menu3.get("icon_default");
				GlideUtil.getInstance().load(activity, create, icon_default3, defaultImage3);
				//设置图标点击监听
				create.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu3);
					}
				});
			} else if (menu.childContactsMenu.size() > 3) {//更多按钮
				create.setVisibility(View.VISIBLE);
				try {
					GlideUtil.getInstance().load(activity, create, menu.icon_more, R.drawable.add);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);
				final HashMap<String, String> menu1 = menu.childContactsMenu.get(0);
				int defaultImage = getDefaultImage(menu1);
				try {
					GlideUtil.getInstance().load(activity, mLeftMenuView, menu1.get("icon_default"), defaultImage, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//设置图标点击监听
				mLeftMenuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu1);
					}
				});

				final HashMap<String, String> menu2 = menu.childContactsMenu.get(1);
				int defaultImage2 = getDefaultImage(menu2);
				try {
					GlideUtil.getInstance().load(activity, mCenterMenuView, menu2.get("icon_default"), defaultImage2, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//设置图标点击监听
				mCenterMenuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopMenuClick(menu2);
					}
				});

				//设置图标点击监听
				create.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCreatePop();
					}
				});
			}
		}
		// Clears the updateRecentData preference on first creation; onResume reloads recent
		// contacts only after something sets the flag to true again.
		WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();

		// server is the base URL for every request built here, such as /api/tenant/joinlist and
		// /api/user/client/list, so an empty value makes those URLs relative.
		server = bundle.getString("server", "");
		title = bundle.getString("title", "");
		totalNum = bundle.getString("totalNum", "");

		// Parsed here and again in onActivityCreated, so maxSelect follows the arguments even
		// though this code is skipped when the cached view is returned.
		if (StringUtil.isNotEmpty(totalNum) && !"null".equalsIgnoreCase(totalNum)) {
			maxSelect = NumberUtils.toInt(totalNum, 0);
		}

		isSelectedMode = bundle.getBoolean("isSelectedMode", false);
		isSingleMode = bundle.getBoolean("isSingleMode", false);
		selectedType = bundle.getString("selectedType", "");
		// Select mode hides the title header and the shortcut icons and shows the confirm bar
		// instead; initAddresBottom wires that bar and then calls changed(0) to label it.
		if (isSelectedMode) {
			view.findViewById(R.id.includ_head).setVisibility(View.GONE);
			// 选人模式标题栏取消
			View address_bottom_layout = view.findViewById(R.id.address_bottom_layout);
			address_bottom_layout.setVisibility(View.VISIBLE);
			initAddresBottom();
			create.setVisibility(View.GONE);
			mCenterMenuView.setVisibility(View.GONE);
			mLeftMenuView.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.includ_head).setVisibility(View.VISIBLE);
			TextView tv_title = view.findViewById(R.id.tv_title);
			tv_title.setText(title);
			// Title colour: an empty top_txtcolor gives the black resource. An unparsable colour
			// string, or a null menu that throws when read, falls to opaque black 0xFF000000 in
			// the catch.
			try {
                if (StringUtil.isEmpty(menu.top_txtcolor)) {
                    tv_title.setTextColor(getResources().getColor(R.color.black));
                }else {
                    tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_title.setTextColor(0xFF000000);
            }
		}
		mRecyclerView = view.findViewById(R.id.recycler_fragment_app);
        // Swipe actions (send message, create group) are attached only outside select mode and
        // only when configInfo.enable_msg is set; otherwise rows cannot be swiped.
        if (!isSelectedMode && WeaverApplication.application.configInfo != null && WeaverApplication.application.configInfo.enable_msg) {
            mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        // Constants.create_chat gates both swipe actions, so without it even the
                        // create-group item shows the no-chat toast.
                        if (!Constants.create_chat) {
                            Toast.makeText(activity, LanguageUtil.getText(getActivity(), "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                        // Rows in the main list are Tenantlist objects; only viewType 1 rows get a
                        // swipe menu, so the swiped row is expected to carry a personNode. Any
                        // exception here, including a null one, is swallowed by the catch at the
                        // end.
                        Tenantlist tenantlist = (Tenantlist) contactsRecyclerAdapter.getDatas().get(adapterPosition);
                        PersonNode personNode = tenantlist.personNode;
                        if (!personNode.canSendMsg) {
                            Toast.makeText(mActivity, LanguageUtil.getText(mActivity, "single_chat_limit"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                        // Menu positions follow the order in swipeMenuCreator: 0 is the
                        // send-message item and 1 is the create-discussion item.
                        switch (menuPosition) {
                            case 0: {
                                // Without main_base_user_id the chat opens with the person's own
                                // id and the person is saved to recents on a background task whose
                                // callbacks do nothing. With a main id the chat opens with that id
                                // and name, and nothing is saved to recents.
                                if (StringUtil.isEmpty(personNode.main_base_user_id)) {
                                    ActivityUtil.openMessage(activity, personNode.id, personNode.baseUserName, null);
                                    EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                                                @Override
                                                public Boolean call() {
                                                    HrmUtil.getInstance().insertIntoRecent(personNode);
                                                    return true;
                                                }
                                            },
                                            new Callback<Boolean>() {
                                                @Override
                                                public void onCallback(Boolean result) {
                                                }
                                            },
                                            new Callback<Exception>() {
                                                @Override
                                                public void onCallback(Exception e) {
                                                }
                                            });
                                } else {
                                    ActivityUtil.openMessage(activity, personNode.main_base_user_id, personNode.main_base_user_name, null);
                                }
                                break;
                            }
                            case 1: {
                                if (!Constants.create_group) {
                                    Toast.makeText(activity, LanguageUtil.getText(activity, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Starting a group resets the shared HrmManager selection, so
                                // earlier picks do not carry into the new group.
                                HrmManager.getManager().clear();
                                PersonNode selectedNode = null;
                                // The swiped person is copied rather than changed in place, then
                                // marked forbidCancle so the picker cannot deselect them; a
                                // main_base_user_id replaces id and name so the group uses the
                                // main account.
                                if (personNode.clone() instanceof PersonNode) {
                                    selectedNode = (PersonNode) personNode.clone();
                                    selectedNode.forbidCancle = true;
                                    if (StringUtil.isNotEmpty(personNode.main_base_user_id)) {
                                        selectedNode.id = personNode.main_base_user_id;
                                        selectedNode.name = personNode.main_base_user_name;
                                    }
                                }

                                // ReplaySubject acts as a gate: a value emitted before subscribe,
                                // as in the else branch below, is replayed to the subscriber, and
                                // completing without a value means SelectHrmActivity never opens.
                                ReplaySubject replaySubject = ReplaySubject.create();
                                final PersonNode finalSelectedNode = selectedNode;
                                if (selectedNode != null) {
                                    HrmManager.getManager().add(selectedNode.id, selectedNode);
                                    // Order of checks: blacklist first, then user data. A
                                    // blacklist failure completes without a value and shows the
                                    // error. A user-data result of false also stops the flow. A
                                    // user-data request that fails still lets the flow go on.
                                    CommonRequest.getUserIsInBlackList(activity, selectedNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            CommonRequest.getUserDatafromServer(activity, finalSelectedNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                                @Override
                                                public void onSuccess(Boolean success) {
                                                    if (success) {
                                                        replaySubject.onNext(true);
                                                        replaySubject.onComplete();
                                                    } else {
                                                        replaySubject.onComplete();//继续流程
                                                    }
                                                }

                                                @Override
                                                public void onFail(Throwable throwable) {
                                                    replaySubject.onNext(true);
                                                    replaySubject.onComplete();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            replaySubject.onComplete();

                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });
                                } else {
                                    replaySubject.onNext(true);
                                    replaySubject.onComplete();
                                }

                                // observeOn moves the activity start onto the main thread,
                                // whatever thread the request callbacks use.
                                replaySubject.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                // The current user is added to HrmManager next to
                                                // the locked person, and the picker opens with
                                                // selectedType "2"; its RESULT_OK returns to
                                                // onActivityResult under REQUESTCODE_CREATEGROUP.
                                                MessageUtils.addCurrentUser2HrmManager();
                                                Intent intent = new Intent(activity, SelectHrmActivity.class);
                                                intent.putExtra("selectedType", "2");
                                                intent.putExtra("server", server);
                                                intent.putExtra("title", LanguageUtil.getText(activity, "create_discussion_group1"));
                                                startActivityForResult(intent, REQUESTCODE_CREATEGROUP);
                                            }
                                        });

                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
		// When watermark data exists, the main list draws it using the enable_contact_home switch,
		// and setWaterShowBottom(false) is called first.
		if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
			mRecyclerView.setWaterShowBottom(false);
			mRecyclerView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_contact_home);
		}
		delete_btn = view.findViewById(R.id.delete_btn);
		view.findViewById(R.id.search_image).setOnClickListener(this);


		// Only dy is kept; proScrolly accumulates the negated scroll so initRecyclerView can
		// restore the position after it builds a new adapter.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				proScrolly = proScrolly - dy;
			}
		});
		//搜索相关
		rl_search = view.findViewById(R.id.rl_search);
		serach_cancel = view.findViewById(R.id.serach_cancel);
		serach_cancel.setText(LanguageUtil.getText(getActivity(), "cancel"));
		serach_cancel.setOnClickListener(this);

		empty_result_layout = view.findViewById(R.id.empty_result_layout);
		search_loading = view.findViewById(R.id.loading_layout);
		search_recyclerview = view.findViewById(R.id.search_recyclerview);
		// The search list uses the enable_all watermark switch rather than enable_contact_home.
		if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            search_recyclerview.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
        }

        search_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		((SimpleItemAnimator) search_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);


        // Same swipe actions as the main list, with the same config gate, but rows come from
        // serachAddressAdapter and each one is a PersonNode, so no Tenantlist unwrapping is
        // needed.
        if (!isSelectedMode && WeaverApplication.application.configInfo != null && WeaverApplication.application.configInfo.enable_msg) {
            search_recyclerview.setSwipeMenuCreator(swipeMenuCreator);
            search_recyclerview.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {
                    try {
                        if (!Constants.create_chat) {
                            Toast.makeText(activity, LanguageUtil.getText(activity, "no_chat_perssion"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                        PersonNode personNode = (PersonNode) serachAddressAdapter.getDatas().get(adapterPosition);
                        if (!personNode.canSendMsg) {
                            Toast.makeText(mActivity, LanguageUtil.getText(mActivity, "single_chat_limit"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                        switch (menuPosition) {
                            case 0: {
                                if (StringUtil.isEmpty(personNode.main_base_user_id)) {
                                    ActivityUtil.openMessage(activity, personNode.id, personNode.baseUserName, null);
                                    EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                                                @Override
                                                public Boolean call() {
                                                    HrmUtil.getInstance().insertIntoRecent(personNode);
                                                    return true;
                                                }
                                            },
                                            new Callback<Boolean>() {
                                                @Override
                                                public void onCallback(Boolean result) {
                                                }
                                            },
                                            new Callback<Exception>() {
                                                @Override
                                                public void onCallback(Exception e) {
                                                }
                                            });
                                } else {
                                    ActivityUtil.openMessage(activity, personNode.main_base_user_id, personNode.main_base_user_name, null);
                                }
                                break;
                            }
                            case 1: {
                                if (!Constants.create_group) {
                                    Toast.makeText(activity, LanguageUtil.getText(activity, "no_group_perssion"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                HrmManager.getManager().clear();
                                PersonNode selectedNode = null;
                                if (personNode.clone() instanceof PersonNode) {
                                    selectedNode = (PersonNode) personNode.clone();
                                    selectedNode.forbidCancle = true;
                                    if (StringUtil.isNotEmpty(personNode.main_base_user_id)) {
                                        selectedNode.id = personNode.main_base_user_id;
                                        selectedNode.name = personNode.main_base_user_name;
                                    }

                                }

                                ReplaySubject replaySubject = ReplaySubject.create();
                                final PersonNode finalSelectedNode = selectedNode;
                                if (selectedNode != null) {
                                    HrmManager.getManager().add(selectedNode.id, selectedNode);

                                    CommonRequest.getUserIsInBlackList(activity, selectedNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            CommonRequest.getUserDatafromServer(activity, finalSelectedNode.id, new CommonRequestCallback<Boolean, Throwable>() {
                                                @Override
                                                public void onSuccess(Boolean success) {
                                                    if (success) {
                                                        replaySubject.onNext(true);
                                                        replaySubject.onComplete();
                                                    } else {
                                                        replaySubject.onComplete();//继续流程
                                                    }
                                                }

                                                @Override
                                                public void onFail(Throwable throwable) {
                                                    replaySubject.onNext(true);
                                                    replaySubject.onComplete();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            replaySubject.onComplete();

                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });
                                } else {
                                    replaySubject.onNext(true);
                                    replaySubject.onComplete();
                                }

                                replaySubject.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                MessageUtils.addCurrentUser2HrmManager();
                                                Intent intent = new Intent(activity, SelectHrmActivity.class);
                                                intent.putExtra("selectedType", "2");
                                                intent.putExtra("server", server);
                                                intent.putExtra("title", LanguageUtil.getText(activity, "create_discussion_group1"));
                                                startActivityForResult(intent, REQUESTCODE_CREATEGROUP);
                                            }
                                        });

                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
		search_recyclerview.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.grey4)));
		condition_text = view.findViewById(R.id.condition_text);
		condition_text.setHint(LanguageUtil.getText(getActivity(), "search"));
		// The keyboard search key calls searchData(true) when sync is enabled and a sync stamp
		// exists. As searchData's background step shows, true forces the MessageUtils source even
		// in sync mode, while typed input in sync mode uses the synced data.
		condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
						searchData(true);
					} else {
						searchData(false);
					}
					return true;
				}
				return false;
			}
		});
		condition_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// Runs after every edit, including the programmatic setText("") calls from the delete
			// button and cancleSearch.
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String key = s.toString();
					// An empty query resets the result list to a fresh empty AddressAdapter, shows
					// the voice button again and hides the delete button, so old results vanish
					// when the text is cleared.
					if (StringUtil.isEmpty(key)) {
						empty_result_layout.setVisibility(View.GONE);
						yuyin_btn.setVisibility(View.VISIBLE);
						delete_btn.setVisibility(View.GONE);
						serachAddressAdapter = new AddressAdapter(getActivity(), new ArrayList<Node>(), server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
						serachAddressAdapter.setSelectedType(selectedType);

						serachAddressAdapter.setSearchKey(key);
						search_recyclerview.setAdapter(serachAddressAdapter);
					} else {
						yuyin_btn.setVisibility(View.GONE);
						delete_btn.setVisibility(View.VISIBLE);
						// The delete listener is set again on every non-empty edit; clearing the
						// text comes back through this watcher into the empty-query branch.
						delete_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								condition_text.setText("");
								delete_btn.setVisibility(View.INVISIBLE);
							}
						});
						// Search-as-you-type happens only in sync mode with a stamp, or with
						// address_auto_search; otherwise the user must press the keyboard search
						// key or the search icon.
						if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
							searchData(false);
						} else if (WeaverApplication.config != null && WeaverApplication.config.address_auto_search) {
							searchData(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		//语音搜索
		voice_search_layout = view.findViewById(R.id.voice_search_layout);
		voice_animation_img = view.findViewById(R.id.voice_animation_img);
		// The voice button is made visible here; afterTextChanged then swaps it with the delete
		// button depending on whether the query is empty.
		yuyin_btn = view.findViewById(R.id.yuyin_btn);
		yuyin_btn.setVisibility(View.VISIBLE);
		yuyin_btn.setOnClickListener(this);

		content_layout = view.findViewById(R.id.content_layout);
		return view;
	}

	/**
	 * When the page leaves view, any embedded web or portal fragment container is hidden and the
	 * normal content is shown again, so returning to the tab starts from the contact list.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (mWebViewFragmentLayout != null) {
				mWebViewFragmentLayout.setVisibility(View.GONE);
			}
			if (mContentRelativelayout != null) {
				mContentRelativelayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Chooses the fallback icon used while a menu icon URL loads or when it fails: the QR-code
	 * drawable when btn_func is "-3", else the default drawable.
	 */
	private int getDefaultImage(HashMap<String, String> menu1) {
		int defaultImage = R.drawable.work_center_weixin_new;
		String btn_func = menu1.get("btn_func");
		if ("-3".equals(btn_func)) {
			defaultImage = R.drawable.icon_qrcode_blue;
		}
		return defaultImage;
	}

	/**
	 * 点击按钮触发事件
	 *
	 * @param menu
	 */
	private void TopMenuClick(HashMap<String, String> menu) {
		// A null map does nothing, not even closing the popup. The branches for codes "1", "2",
		// "3", "-16" and "-17" return early and leave the popup open; every other code, and any
		// exception caught below, reaches the dismiss at the end.
		if (menu == null) {
			return;
		}
		try {
			String btn_func = menu.get("btn_func");
			// Code "1": a btn_func_set2 of "1" embeds a web fragment in this page; any other value
			// hands corpid, agentid and btn_name to FuncUtil.opemH5.
			if ("1".equals(btn_func)) {//选择应用程序
				String is_into_app = menu.get("btn_func_set2");
				if ("1".equals(is_into_app)) {
						String btn_func_set1 = menu.get("btn_func_set1");
						if (!btn_func_set1.startsWith("http://") && !btn_func_set1.startsWith("https://")) {
							btn_func_set1 = "http://" + btn_func_set1;
						}

						if (mContentRelativelayout != null) {
							mContentRelativelayout.setVisibility(View.GONE);
						}
					mWebViewFragmentLayout.setVisibility(View.VISIBLE);
						Bundle bundle = new Bundle();
						bundle.putString("server", server);
						bundle.putString("url", btn_func_set1);
						bundle.putString("title",menu.get("btn_name"));
						bundle.putBoolean("needFragmentHeader", false);
						bundle.putString("agentid", menu.get("agentid"));
						bundle.putString("corpid",menu.get("corpid"));
						bundle.putBoolean("shouldGetUrlFroamServer", true);
						// commitAllowingStateLoss lets the swap go through even after the state
						// has been saved, at the cost of losing it if the activity is then
						// recreated.
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
						mWebViewFragment.setArguments(bundle);
						transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
						transaction.commitAllowingStateLoss();
				} else {
					FuncUtil.opemH5(getActivity(),server,menu.get("corpid"),menu.get("agentid"),"",menu.get("btn_name"));
				}
				return;
			} else if ("2".equals(btn_func)) {//原生
				String btn_func_set1 = menu.get("btn_func_set1");
				if (StringUtil.isNotEmpty(btn_func_set1)) {
					String btn_func_set2 = menu.get("btn_func_set2");
					if("2".equals(btn_func_set2)){
						PortalDetailActivity.enter(activity, this.menu, server, btn_func_set1,false);
					}else if("1".equals(btn_func_set2)){
						if (mContentRelativelayout != null) {
							mContentRelativelayout.setVisibility(View.GONE);
						}
						mWebViewFragmentLayout.setVisibility(View.VISIBLE);
						Bundle bundle = new Bundle();
						bundle.putString("server", server);
						bundle.putString("func_id",btn_func_set1);
						bundle.putSerializable("menu", this.menu);
						// The embedded portal title comes from the fragment's own menu, top_title
						// when set and nav_func otherwise, not from the clicked entry.
						if(StringUtil.isEmpty(this.menu.top_title)){
							bundle.putString("title",this.menu.nav_func);
						}else{
							bundle.putString("title", this.menu.top_title);
						}
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						PortalDetailFragment mPortalDetailFragment = (PortalDetailFragment) PortalDetailFragment.newInstance();
						mPortalDetailFragment.setArguments(bundle);
						transaction.replace(R.id.webview_fragment_layout, mPortalDetailFragment);
						transaction.commitAllowingStateLoss();
					}else{
						PortalDetailActivity.enter(activity, this.menu, server, btn_func_set1,false);
					}
				}
				return;
			} else if ("3".equals(btn_func)) {//打开网页
				openInWeb(menu);
				return;
			} else if ("-10".equals(btn_func)) {
				Intent mailIntent = new Intent(getActivity(), DingActivity.class);
				startActivity(mailIntent);
			} else if ("-11".equals(btn_func)) {//收信箱
                if (Constants.private_chat) {
                    // Code "-11" casts the host to MainActivity to read its unread count; in any
                    // other host the cast throws and the catch swallows it. Without
                    // Constants.private_chat a "not_use" toast is shown instead.
                    RongIM.getInstance().startMiConversationListActivity(activity, server, ((MainActivity)activity).main_unread.getMessage());
                } else {
                    ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "not_use"));
                }
			} else if ("-12".equals(btn_func)) {//电话本
				// The runtime check is done from API 23 on. Below API 23 the phone book
				// opens directly. Request code MY_REQUEST_CODE returns through onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
						ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
								!= PackageManager.PERMISSION_GRANTED) {
					// If the user grants the permission, onRequestPermissionsResult opens
					// PhoneContactsActivity; when the permission is already held,
					// SystemPhoneActivity opens at once.
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_REQUEST_CODE);
				} else {
					Intent intent = new Intent(getActivity(), SystemPhoneActivity.class);
					intent.putExtra("title", LanguageUtil.getText(activity, "tel_to"));
					startActivity(intent);
				}
			} else if ("-13".equals(btn_func)) {//扫一扫
				// Code "-13" stores the map first, so the result callback below can repeat the
				// click. When ActivityUtil.hasPermission returns false, nothing is launched.
				lastClickMap=menu;
				if(!ActivityUtil.hasPermission(activity,Manifest.permission.CAMERA,String.format(LanguageUtil.getText(activity,"no_cammer_permission1"),LanguageUtil.getText(activity,"app_name")))){
						return;
				}
				// AvoidOnResult receives the scanner result in this callback, so it does not go
				// through onActivityResult.
				new AvoidOnResult(this).startForResult(ScanningActivity.class, REQUESTCODE_SCAN, new AvoidOnResult.Callback() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// An OK result without data re-runs the same menu click, which opens the
						// scanner again.
						if (resultCode == Activity.RESULT_OK && data == null) {
							TopMenuClick(lastClickMap);
						}
					}
				});
			} else if ("-14".equals(btn_func)) {//发起讨论组
					// Code "-14" passes this fragment's selectedType and menu on to
					// SelectHrmActivity; its RESULT_OK is handled under REQUESTCODE_CREATEGROUP in
					// onActivityResult.
					Intent intent1 = new Intent(activity, SelectHrmActivity.class);
					intent1.putExtra("server", server);
					intent1.putExtra("title", menu.get("btn_name"));
					intent1.putExtra("selectedType", selectedType);
					intent1.putExtra("menu", this.menu);
					startActivityForResult(intent1, REQUESTCODE_CREATEGROUP);
			} else if ("-15".equals(btn_func)) {//专注模式
                // Code "-15" only shows a fixed toast text.
                ActivityUtil.DisplayShortToast(activity, "专注模式");
			} else if ("-16".equals(btn_func)) {
                openInWeb(menu);
                return;
            } else if ("-17".equals(btn_func)) {
				openInWeb(menu);
				return;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached by every code except the early-return ones, so popup entries such as "-10" or
		// "-12" close the popup after acting.
		if (createPop != null) {
			createPop.dismiss();
		}

	}

	/**
	 * Popup built lazily by showCreatePop and reused afterwards; its entries are frozen at first
	 * use.
	 */
	private PopupWindow createPop;

	/**
	 * Shows the overflow popup under the create icon. The first call inflates the list of
	 * childContactsMenu entries from index 2 on and sizes the window; later calls reuse that
	 * window.
	 */
	private void showCreatePop() {
		if (createPop == null) {
			View createView = View.inflate(activity, R.layout.create_layout, null);
			ListView listView = createView.findViewById(R.id.listview);
			ArrayList<HashMap<String, String>> mcenterMenu = menu.childContactsMenu;
			ArrayList<HashMap<String, String>> contacts = new ArrayList<>();
			for (int i = 2; i < mcenterMenu.size(); i++) {
				contacts.add(mcenterMenu.get(i));
			}
			// Height is item height times entry count plus the arrow height; with five menu
			// entries, three rows make 3 × message_pop_item_height + my_fragment_arrow_height.
			int height = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height) * contacts.size() + getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
			listView.setAdapter(new CreateAdpter(contacts));
			// The last constructor argument makes the window focusable, so it takes touch and key
			// input while open.
			createPop = new PopupWindow(createView, getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
			createPop.setOutsideTouchable(false);
			createPop.setBackgroundDrawable(new BitmapDrawable());
			listView.setOnItemClickListener(new CreateItemClickListener(contacts));
		}
		// The no-record proxy is applied on every show when and_no_screenshot is set, not only
		// when the window is created.
		if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(createPop);
        }

		// The popup drops below the create icon, pushed down by auto_scroll_distance pixels.
		int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
		createPop.showAsDropDown(create, 0, dimensionPixelSize);
	}

	/**
	 * Click handler for popup rows; position indexes the same list given to CreateAdpter, so row 0
	 * is childContactsMenu entry 2.
	 */
	class CreateItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<HashMap<String, String>> createData;

		public CreateItemClickListener(ArrayList<HashMap<String, String>> contacts) {
			createData = contacts;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty list only closes the popup. Otherwise the entry goes to TopMenuClick, which
			// closes the popup for most codes.
			if (createData != null && createData.size() > 0) {
				HashMap<String, String> menu = createData.get(position);
				TopMenuClick(menu);
			} else {
				if (createPop != null) {
					createPop.dismiss();
				}
			}
		}
	}

	/**
	 * 使用webview打开页面
	 *
	 * @param menu
	 */
	private void openInWeb(HashMap<String, String> menu) {
		// btn_func_set2 picks the target: "1" embeds a web fragment in this page, "3" hands the
		// URL to an external viewer through ACTION_VIEW, and any other value, including null,
		// opens WebViewActivity.
		String title = menu.get("btn_name");
		String btn_func_set1 = menu.get("btn_func_set1");
		String btn_func_set2 = menu.get("btn_func_set2");

		if (TextUtils.isEmpty(btn_func_set1)) {
			btn_func_set1 = "";
		}
		if (!btn_func_set1.startsWith("http://") && !btn_func_set1.startsWith("https://")) {
			btn_func_set1 = "http://" + btn_func_set1;
		}

		if ("1".equals(btn_func_set2)) {
			if (mContentRelativelayout != null) {
				mContentRelativelayout.setVisibility(View.GONE);
			}
			mWebViewFragmentLayout.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putString("server",server);
			bundle.putString("url",btn_func_set1);
			bundle.putString("title",title);
			bundle.putBoolean("needFragmentHeader", false);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
			mWebViewFragment.setArguments(bundle);
			transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
			transaction.commitAllowingStateLoss();
		} else if ("3".equals(btn_func_set2)) {
			Uri uri = Uri.parse(btn_func_set1);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK runs the external viewer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", btn_func_set1);
			intent.putExtra("server", server);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * 语音识别 听写结束
	 */
	@Override
	public void speechFinish() {
		// Called when dictation ends; searchData reads whatever text now sits in condition_text,
		// which VoiceSearchHelper was given at creation.
		searchData(false);//语音搜索结束，搜索
	}

	/**
	 * List adapter for the overflow popup; each row shows btn_name and the icon_default image,
	 * with the same fallback rule as getDefaultImage.
	 */
	class CreateAdpter extends BaseAdapter {

		ArrayList<HashMap<String, String>> createData;

		public CreateAdpter(ArrayList<HashMap<String, String>> contacts) {
			createData = contacts;
		}

		@Override
		public int getCount() {
			return createData.size();
		}

		@Override
		public Object getItem(int position) {
			return createData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Standard holder pattern: a recycled row already carries its Holder in the tag, so
			// only fresh rows are inflated and given a fixed height of work_center_head_hight.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.create_list_item, null);
				holder = new Holder();
				holder.image = convertView.findViewById(R.id.image);
				holder.text = convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				int headHight = activity.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headHight));
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map<String, String> value = createData.get(position);
			holder.text.setText(value.get("btn_name"));
			Iterator<String> iterator = value.keySet().iterator();

			int defaultImage = R.drawable.work_center_weixin_new;
			String btn_func = value.get("btn_func");
			if ("-3".equals(btn_func)) {
				defaultImage = R.drawable.icon_qrcode_blue;
			}

			String icon_default = value.get("icon_default");

			GlideUtil.getInstance().load(activity, holder.image, icon_default, defaultImage);

			return convertView;
		}

		class Holder {
			ImageView image;
			TextView text;
		}
	}


	@Override
	public void onViwePagerFragmentResume(boolean hidden) {
		cancleSearch();
		if (mWebViewFragmentLayout != null) {
			mWebViewFragmentLayout.setVisibility(View.GONE);
		}
		if (mContentRelativelayout != null) {
			mContentRelativelayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示搜索界面
	 */
	public void showSearch() {
		// In select mode the SelectHrmActivity header is hidden too, so the search box takes the
		// top; cancleSearch shows it again.
		try {
			if (isSelectedMode) {
				Activity activity1 = getActivity();
				if (activity1 instanceof SelectHrmActivity) {
					((SelectHrmActivity) activity1).head_layout.setVisibility(View.GONE);
				}

			}
			content_layout.setVisibility(View.GONE);
			// The header turns white and is hidden, and the status bar is tinted white;
			// cancleSearch puts back the menu colour.
			head_layout.setBackgroundColor(getResources().getColor(R.color.white));
			head_layout.setVisibility(View.GONE);

			rl_search.setVisibility(View.VISIBLE);
			serach_cancel.setVisibility(View.VISIBLE);
			search_recyclerview.setVisibility(View.VISIBLE);
			// Reopening search over a non-empty query with no rows shows the empty-result view
			// again, since cancleSearch had hidden it.
			if (serachAddressAdapter != null) {
				List<Node> nodes = serachAddressAdapter.getDatas();
				if ((nodes == null || nodes.isEmpty()) && StringUtil.isNotEmpty(condition_text.getText().toString())) {
					empty_result_layout.setVisibility(View.VISIBLE);
				}
			}
			FragmentActivity activity = getActivity();
			if (activity != null && activity instanceof BaseActivity) {
				((BaseActivity) activity).setStatusBarColorBg(getResources().getColor(R.color.white));
			}
			// Focus goes to the input before showSoftInput, because the keyboard attaches to the
			// focused view.
			condition_text.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(condition_text, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击搜索按钮触发
	 */
	public void searchData(final boolean isAutoSearchLocalUserModeClickInputSearch) {

		// An empty or whitespace-only query only shows a toast. The flag chooses the data source
		// in the background step: true always uses MessageUtils.getHrmResourceContainsData; false
		// uses the synced HrmUtil data when sync is enabled with a stamp, and MessageUtils
		// otherwise.
		final String key = condition_text.getText().toString().trim();
		if (StringUtil.isEmpty(key)) {
			ActivityUtil.DisplayToast(mActivity, LanguageUtil.getText(mActivity, "input_key_word1"));
			return;
		}
		final boolean address_auto_search = WeaverApplication.config != null && WeaverApplication.config.address_auto_search;

		// The keyboard is hidden only for manual searches, with neither auto search nor sync, so
		// typing-driven searches keep it open. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (!address_auto_search) {
			if (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || !StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
				InputMethodManager imm = (InputMethodManager) condition_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
				}
			}
		}

		// In manual mode a second request is refused while one runs. Auto mode lets requests
		// overlap and throws away stale replies in the result callback.
		if (!address_auto_search) {
			if (isLoadSerachData) {
				return;
			} else {
				isLoadSerachData = true;
			}
		}

		search_loading.setVisibility(View.VISIBLE);
		if (empty_result_layout.getVisibility() == View.VISIBLE) {
			empty_result_layout.setVisibility(View.GONE);
		}


		// The query runs on a background task; the two callbacks below update the views.
		EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						JSONObject serverHrmData = null;
						if (isAutoSearchLocalUserModeClickInputSearch) {
							serverHrmData = MessageUtils.getHrmResourceContainsData(activity, key);
						} else if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
							serverHrmData = HrmUtil.getInstance().getWeaverUserDataForSearch(activity, key, true);
						} else {
							serverHrmData = MessageUtils.getHrmResourceContainsData(activity, key);
						}

						return serverHrmData;
					}
				},
				new Callback<JSONObject>() {
					@Override
					public void onCallback(JSONObject result) {
                        // A finished or destroyed host stops the update before any view is
                        // touched.
                        if (ActivityUtil.isActivityDestory(getActivity())) {
                            return;
                        }
						search_loading.setVisibility(View.GONE);

						// In auto mode a reply is dropped unless the box still holds its query.
						// Typing "zh" then "zha" lets the "zh" reply arrive and be ignored; a box
						// cleared meanwhile instead resets the list to empty.
						if (address_auto_search) {
							String condition = condition_text.getText().toString().trim();
							if (StringUtil.isEmpty(condition)) {
								empty_result_layout.setVisibility(View.GONE);
								yuyin_btn.setVisibility(View.VISIBLE);
								delete_btn.setVisibility(View.GONE);

								serachAddressAdapter = new AddressAdapter(getActivity(), new ArrayList<Node>(), server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
								serachAddressAdapter.setSelectedType(selectedType);
								serachAddressAdapter.setSearchKey(condition);
								search_recyclerview.setAdapter(serachAddressAdapter);
								return;
							}

							if (!condition.equals(key)) {
								return;
							}
						}

						List<Node> data = new ArrayList<Node>();
						Map<String, Node> selectNode = null;
						// In select mode the current HrmManager selection is read once, so
						// matching result rows can start out checked.
						if (isSelectedMode) {
							selectNode = HrmManager.getManager().getData();
						}

						if (result != null) {
							String err = MessageUtils.getDataFromJson(result, "errcode");
							// Only errcode "0" is parsed. An exception in any entry stops the
							// loop, but rows already added are still shown.
							if ("0".equals(err)) {
								JSONArray array = MessageUtils.getArrDataFromJson(result, "userlist");
								try {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String id = MessageUtils.getDataFromJson(jsonObject, "id");
										String username = MessageUtils.getDataFromJson(jsonObject, "name");
										String position = MessageUtils.getDataFromJson(jsonObject, "position");
										JSONArray array2 = MessageUtils.getArrDataFromJson(jsonObject, "deptlist");
										String mobile = MessageUtils.getDataFromJson(jsonObject, "mobile");
										String telephone = MessageUtils.getDataFromJson(jsonObject, "telephone");
										String topSubAndDept = MessageUtils.getTopLevelSubAndDept(jsonObject);
										String subName = MessageUtils.getDataFromJson(jsonObject, "sub");


										PersonNode personNode = new PersonNode();
										personNode.id = id;
										personNode.name = username;
										personNode.isLeaf = true;
										personNode.userId = personNode.id;
										personNode.position = position;
										personNode.landline = telephone;
										personNode.telephone = mobile;
										personNode.baseUserName = username;
										personNode.topSubAndDept = topSubAndDept;
										personNode.subName = subName;

										// The department shown is the last entry of deptlist; with
										// ["Sales","East"] it is "East".
										if (array2 != null && array2.length() > 0) {
											personNode.department = array2.getString(array2.length() - 1);
										}
										// avatar is read as a JSON string and parsed. Failure
										// leaves the avatar fields unset without losing the row,
										// and a media_id of "null" becomes empty.
										try {
											JSONObject avatar = new JSONObject(MessageUtils.getDataFromJson(jsonObject, "avatar"));
											String media_id = MessageUtils.getDataFromJson(avatar, "media_id");
											String show_name = MessageUtils.getDataFromJson(avatar, "show_name");
											String show_color = MessageUtils.getDataFromJson(avatar, "show_color");
											String aDefault = MessageUtils.getDataFromJson(avatar, "default");

											personNode.media_id = media_id;
											if ("null".equals(personNode.media_id)) {
												personNode.media_id = "";
											}
											personNode.show_color = show_color;
											personNode.show_name = show_name;
											personNode.aDefault = aDefault;
										} catch (Exception e) {
											e.printStackTrace();
										}

										personNode.canSendMsg = ActivityUtil.canSendMsg(jsonObject);

										String main_base_user_id = ActivityUtil
												.getDataFromJson(jsonObject, "main_base_user_id");
										String main_base_user_name = ActivityUtil
												.getDataFromJson(jsonObject, "main_base_user_name");

										// In select mode a main account replaces the id and name,
										// and realyShowName keeps the name as listed, so selection
										// keys match main ids elsewhere.
										if (isSelectedMode && StringUtil.isNotEmpty(main_base_user_id)) {
											personNode.id = main_base_user_id;
											personNode.realyShowName = personNode.name;
											personNode.name = ActivityUtil
													.getDataFromJson(jsonObject, "main_base_user_name");
										}
										personNode.main_base_user_id = main_base_user_id;
										personNode.main_base_user_name = main_base_user_name;

										if (isSelectedMode) {
											if (selectNode != null && selectNode.containsKey(personNode.id)) {
												personNode.isChecked = true;
											}
										}
										data.add(personNode);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// For forwarding (type "3") the checked state comes from the resend
						// conversation list instead: a row is checked when its normalised user id
						// equals the normalised target id of any selected conversation.
						if ("3".equals(selectedType)) {
							for (Node personNode : data) {
								personNode.isChecked = false;
								String userId = "";
								if (personNode instanceof PersonNode) {
									userId = MessageUtils.getUseridFormTarget(((PersonNode) personNode).userId);
								}
								ArrayList<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
								for (UIConversation conversation : resendSelectCons
								) {
									String targetId = conversation.getConversationTargetId();
									targetId = MessageUtils.getUseridFormTarget(targetId);
									if (Objects.equals(targetId, userId)) {
										personNode.isChecked = true;
										break;
									}
								}
							}
						}
						search_recyclerview.setVisibility(View.VISIBLE);
						// A new adapter is built per result rather than updating the old one; its
						// scroll callback moves mRecyclerView, the main list, not the search list.
						serachAddressAdapter = new AddressAdapter(getActivity(), true, data, server, "", isSelectedMode, isSingleMode, "", false, ContactsFragment.this, maxSelect, false);
						serachAddressAdapter.setSelectedType(selectedType);
						serachAddressAdapter.setSearchKey(key);
						serachAddressAdapter.setOnScrollToListener(new OnScrollToListener() {
							@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
							@Override
							public void scrollTo(int position) {
								mRecyclerView.scrollToPosition(position);
							}
						});
						search_recyclerview.setAdapter(serachAddressAdapter);
						// The busy flag is released only after a result has been shown, and only
						// in manual mode, matching where it was set.
						if (!address_auto_search) {
							isLoadSerachData = false;
						}

						// An empty result, including a non-zero errcode or a null reply, shows the
						// empty-result view.
						if (data.isEmpty()) {
							empty_result_layout.setVisibility(View.VISIBLE);
						} else {
							empty_result_layout.setVisibility(View.GONE);
						}

					}
				},
				new Callback<Exception>() {

					@Override
					public void onCallback(Exception e) {
						// On failure the loader hides, the manual-mode flag is released and the
						// exception becomes a toast; the old results stay on screen.
						search_loading.setVisibility(View.GONE);
						if (!address_auto_search) {
							isLoadSerachData = false;
						}
						ExceptionWorkAndToast.ExceptionToast(activity, e);
					}
				});
	}

	/**
	 * Wires the select-mode confirm bar. On confirm it checks the selection against the rules, the
	 * locked entries and maxSelect, optionally screens the people for private-chat permission,
	 * then finishes the host with RESULT_OK, first expanding any selected departments into
	 * individual people.
	 */
	private void initAddresBottom() {
		left_text = view.findViewById(R.id.left_text);
		right_text = view.findViewById(R.id.right_text);
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no people or departments selected, outside forwarding: most types ignore
				// the tap, while type "2" finishes the host with RESULT_OK at once.
				if (!"3".equals(selectedType) && HrmManager.getManager().getData().isEmpty()
						&& HrmManager.getManager().getSelectedParentNode().isEmpty()) {
					if (!"2".equals(selectedType)) {
						return;
					}
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
				// allForbid ends up true when every selected person is locked with forbidCancle,
				// and also when the map is empty.
				boolean allForbid = true;
				Map<String, Node> selectedParentNode = HrmManager.getManager().getData();

				Iterator<String> iterator = selectedParentNode.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Node nodeData = selectedParentNode.get(key);
					if (!nodeData.forbidCancle) {
						allForbid = false;
						break;
					}
				}
				// A selection made only of locked people adds nothing new, so the tap is ignored.
				// A group started from a swipe with one locked person gives a count of 1, which is
				// ≤ 1.
				if (allForbid && !"3".equals(selectedType)) {
					if (HrmManager.getManager().getSelectCount() <= selectedParentNode.size()) {
						return;
					}
				}

				try {
					// For forwarding, the limit counts selected conversations rather than people;
					// going over maxSelect shows the out_of_members toast and stops.
					int dataSize = HrmManager.getManager().getData().size();
					if ("3".equals(selectedType)) {
						ArrayList<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
						dataSize = resendSelectCons.size();
					}
					if (dataSize > maxSelect) {
						Toast.makeText(getContext(), LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT).show();
						return;
					}
					final Activity activity = getActivity();

					final Map<String, Node> selectedParNode = HrmManager.getManager().getSelectedParentNode();
					// Group creation and forwarding under open_private_conversation_permission
					// first ask the server which selected people refuse messages; the subject
					// emits only when the flow may go on.
					if (("2".equals(selectedType) || "3".equals(selectedType)) && WeaverApplication.config.open_private_conversation_permission) {
						ReplaySubject replaySubject = ReplaySubject.create();
						CommonRequest.getNodeUserDataFromServer(activity, selectedType, new CommonRequestCallback<Map<String, Object>, Throwable>() {
							@Override
							public void onSuccess(Map<String, Object> stringObjectMap) {
								ArrayList<Node> denyNodes = (ArrayList<Node>) stringObjectMap.get("denyNodes");
								if (denyNodes != null && denyNodes.size() > 0) {

									StringBuffer temp = new StringBuffer(LanguageUtil.getText(activity, "the_following_personnel"));

									int allDenyNodeSize = denyNodes.size();
									// The first five refused names are joined with "、", the last
									// separator is dropped, and more than four adds an "etc N
									// person" suffix; seven refused people give five names then
									// the suffix with 7.
									for (int j = 0; j < allDenyNodeSize; j++) {
										Node hrmNode = denyNodes.get(j);
										if (j <= 4) {
											temp.append(hrmNode.name).append("、");
										}
									}
									temp.deleteCharAt(temp.lastIndexOf("、"));
									if (allDenyNodeSize > 4) {
										temp.append(LanguageUtil.getText(activity, "etc")).append(" " + allDenyNodeSize + LanguageUtil.getText(activity, "person"));
									}
									temp.append("，" + LanguageUtil.getText(activity, "single_chat_limit"));
									AlertDialog alertDialog = new AlertDialog(activity).builder();
									alertDialog.setMsg(temp.toString());
									TextView pop_dialog_content = alertDialog.getContentView();
									pop_dialog_content.setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
									pop_dialog_content.setTextSize(16);
									ViewGroup.MarginLayoutParams layoutParamsSub = (ViewGroup.MarginLayoutParams) pop_dialog_content.getLayoutParams();
									layoutParamsSub.topMargin = SizeUtils.dp2px(33);
									layoutParamsSub.bottomMargin = SizeUtils.dp2px(23);
									// The dialog cannot be dismissed by back or outside taps, so
									// the user must pick continue or cancel.
									alertDialog.setCancelable(false);
									alertDialog.setPositiveButton(LanguageUtil.getText(activity, "pl_continue"), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Continue removes the refused people from the
											// HrmManager selection, keyed by id as a string, and
											// then lets the flow go on.
											Map<String, Node> data = HrmManager.getManager().getData();
											for (Node denyNode : denyNodes) {
												if (data != null) {
													data.remove("" + denyNode.id);
												}
											}
											replaySubject.onNext(new Object());
											replaySubject.onComplete();
										}
									});

									alertDialog.setNegativeButton(LanguageUtil.getText(activity, "rc_cs_cancel"), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancel completes without a value, so nothing is
											// finished and the picker stays open.
											replaySubject.onComplete();
										}
									});
									alertDialog.getPosBtn().setTextColor(Color.parseColor("#4997d9"));
									alertDialog.getNegBtn().setTextColor(ContextCompat.getColor(activity, R.color.text_low_color));
									alertDialog.show();

								} else {
									replaySubject.onNext(new Object());
									replaySubject.onComplete();
								}
							}

							@Override
							public void onFail(Throwable throwable) {
								replaySubject.onError(throwable);
							}
						});


						replaySubject.subscribe(new BaseObserver<Object>() {
							@Override
							public void onSuccess(Object o) {
								//创建群聊
								if ("2".equals(selectedType)) {
									MessageUtils.blackListUserForCreateGroup(getActivity(), new CommonRequestCallback<Boolean, Throwable>() {
										@Override
										public void onSuccess(Boolean aBoolean) {
											if (aBoolean) {
												activity.setResult(Activity.RESULT_OK);
												activity.finish();
											}
										}

										@Override
										public void onFail(Throwable throwable) {
											ToastUtils.showShort(throwable.getMessage());
										}
									});
								} else {
									activity.setResult(Activity.RESULT_OK);
									activity.finish();
								}
							}

							@Override
							public void onFail(Throwable throwable) {
								ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
							}
						});

					} else {
						// With no departments to expand, the chosen people are already in
						// HrmManager, so the host finishes at once.
						if (selectedParNode.isEmpty()) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							return;
						}
						// Each selected department is expanded on a background task into its
						// users, children included through fetch_child=1, and every user is added
						// to HrmManager. Any exception returns false and shows request_failed
						// without finishing.
						EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "date_getting"), new Callable<Boolean>() {
									@Override
									public Boolean call() {
										try {
											for (Node node : selectedParNode.values()) {
												String url = server + "/api/user/client/list?fetch_child=1" +
														"&corpid=" + node.corpid + "&department_id=" + node.id;
												OkHttpHelper okHttpHelper = OkHttpHelper
														.getInstance(activity);
												JSONObject resultJson = okHttpHelper.getAndGetJsonWithSingleHttpClient(url);
												JSONArray jsonArr = ActivityUtil.getArrDataFromJson(resultJson, "userlist");
												for (int i = 0; i < jsonArr.length(); i++) {
													JSONObject jsonObject = jsonArr.getJSONObject(i);
													PersonNode personNode = new PersonNode();
													personNode.id = ActivityUtil
															.getDataFromJson(jsonObject, "base_user_id");
													personNode.parent = node;
													personNode.name = ActivityUtil
															.getDataFromJson(jsonObject, "base_user_name");
													// In select mode a main account replaces the id and
													// name, matching the search results so the same
													// person keeps one key.
													if (isSelectedMode) {
														String main_base_user_id = ActivityUtil
																.getDataFromJson(jsonObject, "main_base_user_id");
														if (StringUtil.isNotEmpty(main_base_user_id)) {
															personNode.id = main_base_user_id;
															personNode.realyShowName = personNode.name;
															personNode.name = ActivityUtil
																	.getDataFromJson(jsonObject, "main_base_user_name");
														}
													}
													personNode.isLeaf = true;
													personNode.corpid = node.corpid;
													personNode.userId = personNode.id;
													personNode.baseUserName = ActivityUtil.getDataFromJson(jsonObject, "base_user_name");
													personNode.position = ActivityUtil.getDataFromJson(jsonObject, "position");
													String media_id = "";
													String show_name = "";
													String show_color = "";
													try {
														JSONObject json = jsonObject.getJSONObject("avatar");
														if (json != null) {
															media_id = ActivityUtil
																	.getDataFromJson(json, "media_id");
															if ("null".equals(media_id)) {
																media_id = "";
															}
															show_color = ActivityUtil
																	.getDataFromJson(json, "show_color");
															show_name = ActivityUtil
																	.getDataFromJson(json, "show_name");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
													personNode.media_id = media_id;
													personNode.show_color = show_color;
													personNode.show_name = show_name;

													personNode.englishName = ActivityUtil.getDataFromJson(jsonObject, "english_name");
													personNode.telephone = ActivityUtil.getDataFromJson(jsonObject, "telephone");

													HrmManager.getManager().add(personNode.id, personNode);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											return false;
										}
										return true;

									}
								},
								new Callback<Boolean>() {
									@Override
									public void onCallback(Boolean result) {
										if (result) {
											// Department selections are cleared once expanded, so
											// the caller gets only people.
											HrmManager.getManager().clearSelectedAll();
											activity.setResult(Activity.RESULT_OK);
											activity.finish();
										} else {
											ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
										}
									}
								},
								new Callback<Exception>() {
									@Override
									public void onCallback(Exception e) {
										ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
									}
								}, false, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Sets the initial labels, "0 person" and "(0/maxSelect)", and the inactive button
		// background.
		changed(0);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		totalNum = bundle.getString("totalNum", "");
		if (StringUtil.isNotEmpty(totalNum) && !"null".equalsIgnoreCase(totalNum)) {
			maxSelect = NumberUtils.toInt(totalNum, 0);
		}
		LoadData();
	}

	/**
	 * Blocking network call, run on an io thread by LoadData. It rebuilds tenantlists as: a type 2
	 * row at index 0, then company rows of type 0, then a type 3 placeholder for recents when
	 * enable_comm_contacts is set.
	 */
	private void topContactsDatas2() {
		try {
			if (tenantlists == null) {
				tenantlists = new ArrayList<>();
			}
			// Cleared first, so a reload never duplicates rows; the adapter shares this same list
			// object.
			tenantlists.clear();
			String url = server + "/api/tenant/joinlist";
			OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(activity);
			JSONObject resultJson = okHttpHelper.getAndGetJson(url);
			String errcode = ActivityUtil.getDataFromJson(resultJson, "errcode");
			if ("0".equals(errcode)) {
				String main_tenant_id = ActivityUtil.getDataFromJson(resultJson, "main_tenant_id");
				JSONArray array = resultJson.getJSONArray("tenantlist");
				otherCompanyNum = array.length() - 1;
				// 加入的全部公司缓存为 company_list：其他企业页（ShowMoreHrmActivity）列出它们，请求失败时从中取主公司
				List<Tenantlist> companies = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Tenantlist company = new Tenantlist();
					company.setTenantName(obj.getString("tenant_name"));
					company.setCorpId(obj.getString("corpid"));
					company.logo = ActivityUtil.getDataFromJson(ActivityUtil.getJSONFromJson(obj, "logo"), "media_id");
					company.defaultLogo = ActivityUtil.getDataFromJson(ActivityUtil.getJSONFromJson(obj, "logo"), "default");
					company.isMainCompany = main_tenant_id.equals(ActivityUtil.getDataFromJson(obj, "id"));
					companies.add(company);
				}
				ObjectToFile.writeObject(activity, companies, "company_list", "");

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String tenantId = ActivityUtil.getDataFromJson(obj, "id");
					boolean isMainCompany = main_tenant_id.equals(tenantId);
					// Outside select mode the loop stops at the first tenant that is not the main
					// one, so only a leading main tenant is added. If the main tenant is not
					// first, nothing is added here and the cached fallback below supplies it.
					if (!isSelectedMode && !isMainCompany) {//只有选择人员显示多个公司
						break;
					}
					Tenantlist tenantlist = new Tenantlist();
					tenantlist.type = 0;
					tenantlist.isMainCompany = isMainCompany;
					tenantlist.setTenantName(obj.getString("tenant_name"));
					tenantlist.setCorpId(obj.getString("corpid"));
					JSONObject json = obj.getJSONObject("logo");
					tenantlist.logo = ActivityUtil.getDataFromJson(json, "media_id");
					tenantlist.defaultLogo = ActivityUtil.getDataFromJson(json, "default");
					tenantlists.add(tenantlist);

				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// No company rows, after a failed request or a response with no leading main tenant,
		// brings in the cached company_list, and only its main company is added.
		if (tenantlists.isEmpty()) {
			try {
				List<Tenantlist> company = (List<Tenantlist>) ObjectToFile.readObject(getActivity(), "company_list", "");
				if (company != null && !company.isEmpty()) {
					otherCompanyNum = company.size() - 1;
					for (int i = 0; i < company.size(); i++) {
						Tenantlist tenantlist = company.get(i);
						tenantlist.type = 0;
						if (tenantlist.isMainCompany) {
							tenantlists.add(tenantlist);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The type 2 row is always inserted at index 0, so company rows start at index 1.
		Tenantlist reload = new Tenantlist();
		reload.type = 2;
		tenantlists.add(0, reload);

		if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
			Tenantlist recent = new Tenantlist();
			recent.type = 3;
			// The recents placeholder starts in its loading state; LoadData clears
			// showRecentLoading once the fetch ends.
			recent.showRecentLoading = true;
			tenantlists.add(recent);
		}

		updateStatus();
	}


	/**
	 * Shared row list that the adapter displays. It is filled on background threads by
	 * topContactsDatas2 and the LoadData io step, and on the main thread by updatRecentData and
	 * the LoadData subscriber; rows from firstRecentPosition onward are recent contacts.
	 */
	private List<Tenantlist> tenantlists = new ArrayList<>();
	/**
	 * Index of the first recent-contact row, -1 until the recents are first appended.
	 */
	private int firstRecentPosition = -1;
	/**
	 * Selection limit; defaults to Constants.group_limit, or 500 when that does not parse as an
	 * int, and a valid totalNum argument replaces it.
	 */
	private int maxSelect = NumberUtils.toInt(Constants.group_limit, 500);


	@Override
	public void onResume() {
		super.onResume();
		try {
            if (WeaverApplication.mPref.getBoolean("updateRecentData", false)) {
                WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();
                updatRecentData();
            }

            if (isSelectedMode) {
                // For forwarding, checks come from the resend conversation list; changed(0) is
                // given 0 but recounts from that list itself.
                if ("3".equals(selectedType)) {
                    if (tenantlists == null || contactsRecyclerAdapter == null) {
                        return;
                    }

                    updateStatus();

                    contactsRecyclerAdapter.notifyDataSetChanged();
                    changed(0);
                } else {
                    // For other picker types, rows are re-checked only when HrmManager reports a
                    // change, and the flag is then reset so the next resume skips the loop.
                    HrmManager manager = HrmManager.getManager();
                    changed(manager.getSelectCount());

                    if (manager.isDataChanged()) {
                        if (tenantlists != null && contactsRecyclerAdapter != null) {
							Map<String, Node> data = HrmManager.getManager().getData();

                            for (int i = 0; i < tenantlists.size(); i++) {
                                Tenantlist tenantlist = tenantlists.get(i);
                                if (tenantlist.personNode != null) {
                                    String s = tenantlist.personNode.id;
                                    tenantlist.personNode.isChecked = false;
                                    // Ids may carry a "|" suffix; only the part before it is
                                    // matched, so "123|abc" is looked up as "123".
                                    if (s.contains("|")) {
                                        s = s.substring(0, s.indexOf("|"));
                                    }
                                    if (data.containsKey(s)) {
                                        tenantlist.personNode.isChecked = true;
                                    }
                                }
                            }
                            contactsRecyclerAdapter.notifyDataSetChanged();
                        }
                        manager.setIsDataChanged(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void updatRecentData() {
        // Refreshes the recent rows in place: it removes every row from firstRecentPosition to the
        // end and appends the fresh result. If recents were never placed, firstRecentPosition
        // becomes the current size, so nothing is removed.
        if (isLoading) {
            return;
        }
        isLoading = true;

        EMobileTask.doAsync(getActivity(), null, null, new Callable<List<Tenantlist>>() {
                    @Override
                    public List<Tenantlist> call() throws Exception {
                        return HrmUtil.getInstance().getRecentHrmData(isSelectedMode, selectedType);
                    }
                },
                new Callback<List<Tenantlist>>() {
                    @Override
                    public void onCallback(List<Tenantlist> result) {
							try {
								if (result != null && contactsRecyclerAdapter != null) {
									List<Tenantlist> tempList = new ArrayList<>();
									if (firstRecentPosition < 0) {
										firstRecentPosition = tenantlists.size();
									}
									for (int i = firstRecentPosition; i < tenantlists.size(); i++) {
										tempList.add(tenantlists.get(i));
									}
									tenantlists.removeAll(tempList);
									tenantlists.addAll(result);
									updateStatus();
									contactsRecyclerAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The busy flag is cleared on both success and failure, so a later
							// refresh can run.
							isLoading = false;
                        }
					},
						new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                isLoading = false;
                            }
                        });
    }


	/**
	 * 更新tenantlists的状态
	 */
	private void updateStatus() {
		// Applies only to forwarding: every person row is checked when its normalised userId
		// matches the normalised target of any selected resend conversation. It is also called
		// from background threads in LoadData.
		try {
			if ("3".equals(selectedType)) {
				for (int i = 0; i < tenantlists.size(); i++) {
					Tenantlist tenantlist = tenantlists.get(i);
					if (tenantlist.personNode != null) {
						String s = MessageUtils.getUseridFormTarget(tenantlist.personNode.userId);
						tenantlist.personNode.isChecked = false;
						LogUtils.showErrorLog("updateStatus", "tenantlists id  = " + s);
						ArrayList<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
						for (UIConversation conversation : resendSelectCons
								) {
							String targetId = MessageUtils.getUseridFormTarget(conversation.getConversationTargetId());
							LogUtils.showErrorLog("updateStatus", "targetId = " + targetId);
							if (Objects.equals(targetId, s)) {
								tenantlist.personNode.isChecked = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据
	 */

	public void LoadData() {
		// Recents are collected here on the io thread and added to tenantlists only in the
		// main-thread subscriber, because the adapter is already attached by then.
		final List<Tenantlist> pendingRecents = new ArrayList<>();
		try {
			// Overwrites the cached object under this key before loading; a failure is ignored.
			ObjectToFile.writeObject(getActivity(), "", "888888", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Step order: load companies on io, build the adapter on main, fetch recents on io, then
		// merge and refresh on main. Any exception goes to onFail.
		AppRxTask.doWork(new AppCommonCallback<Boolean>() {
			@Override
			public Boolean doWork() throws Exception {
				topContactsDatas2();
				return true;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Boolean, Boolean>() {
					@Override
					public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
						// initRecyclerView returns early if the host is gone, and the chain still
						// continues.
						initRecyclerView();
						return true;
					}
				}).observeOn(Schedulers.io())
				.map(new Function<Boolean, Boolean>() {
					@Override
					public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
						LogUtils.showErrorLog("loadRecentData()", "start time = " + System.currentTimeMillis());
						if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
							// isLoading stays true until the subscriber runs, so updatRecentData
							// cannot start meanwhile.
							isLoading = true;
							List<Tenantlist> recents = HrmUtil.getInstance().getRecentHrmData(isSelectedMode, selectedType);
							LogUtils.showErrorLog("loadRecentData()", "end time = " + System.currentTimeMillis() + "\n" +
									"recents.size()" + recents.size() + "tenantlists " + tenantlists.size());

                        if (!recents.isEmpty()) {
                            // Recents are appended to the adapter list on the main thread.
                            pendingRecents.addAll(recents);
                        }
                    }


                    updateStatus();
                    return true;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            isLoading = false;
                            if (!pendingRecents.isEmpty()) {
                                // Recents start after the company rows; with a type 2 row, one
                                // company and a placeholder, size 3 puts the first recent at index
                                // 3.
                                firstRecentPosition = tenantlists.size();
                                tenantlists.addAll(pendingRecents);
                                updateStatus();
                            }
                            LogUtils.showErrorLog("loadRecentData()",
                                    "onCallback end time = " + System.currentTimeMillis()
                                            + " " + aBoolean);
                            if (tenantlists.size() == 0) {
                                Tenantlist recent = new Tenantlist();
                                recent.type = 3;
                                recent.showRecentLoading = false;
                                tenantlists.add(recent);
                            } else {
						// Once the fetch is over, every type 3 placeholder stops showing its
						// loading state, even when no recents came back.
						for (Tenantlist tenantlist : tenantlists) {
							if (3 == tenantlist.type) {
								tenantlist.showRecentLoading = false;
                                }
                            }
                            }
                            try {
                                if (aBoolean && contactsRecyclerAdapter != null) {
                                    contactsRecyclerAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            // On failure only the first type 3 placeholder stops loading, and only
                            // when enable_comm_contacts is set.
                            isLoading = false;
                            LogUtils.showErrorLog("loadRecentData()", "Callback<Exception>() end time = "
                                    + System.currentTimeMillis());
                            if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
								for (Tenantlist tenantlist : tenantlists) {
									if (3 == tenantlist.type) {
										tenantlist.showRecentLoading = false;
										break;
									}
                            }
                        }
                    }

                });
    }


    private void loadRecentData() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        EMobileTask.doAsync(getActivity(), null, null, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
                            List<Tenantlist> recentsHrm = HrmUtil.getInstance().getRecentHrmData(isSelectedMode, selectedType);
                            for (Tenantlist tenantlist : tenantlists) {
                                if (3 == tenantlist.type) {
                                    tenantlist.showRecentLoading = false;
                                    break;
                                }
                            }

                            if (!recentsHrm.isEmpty()) {
                                firstRecentPosition = tenantlists.size();
                                tenantlists.addAll(recentsHrm);
                            }
                        }
                        updateStatus();
                        return true;
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
						try {
							isLoading = false;
							if (result && contactsRecyclerAdapter != null) {
								contactsRecyclerAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				},
                        new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {
                                isLoading = false;
                                if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_contacts) {
									for (Tenantlist tenantlist : tenantlists) {
                                    if (3 == tenantlist.type) {
                                        tenantlist.showRecentLoading = false;
                                        break;
                                    }
                                }
                            }
                        }
                });
    }

    public void initRecyclerView() {
		// Builds a new ContactsRecyclerAdapter over tenantlists for mRecyclerView. getActivity can
		// be null while detached, so the mActivity field is the fallback, and nothing happens when
		// that is destroyed too.
		Activity activity = getActivity();
		Activity activity1 = activity == null ? mActivity : activity;
		if (ActivityUtil.isActivityDestory(activity1)) {
			return;
		}
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity1));
		// The adapter receives firstRecentPosition and otherCompanyNum as they are now; LoadData
		// updates the first field later without passing it on.
		contactsRecyclerAdapter = new ContactsRecyclerAdapter(activity1, this, tenantlists, server, title, isSelectedMode, isSingleMode, firstRecentPosition, otherCompanyNum, menu, this, maxSelect);
		contactsRecyclerAdapter.setSelectedType(selectedType);
		mRecyclerView.setAdapter(contactsRecyclerAdapter);
		mRecyclerView.requestFocus();
		// Waits for the first layout, then 500 ms more, before restoring the saved scroll offset;
		// the listener removes itself so this runs once per adapter.
		mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRecyclerView.scrollBy(0, -ContactsFragment.this.proScrolly);
						proScrolly = 0;
					}
				}, 500);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_group || v.getId() == R.id.tv_select_group) {
			Intent intent = new Intent(getActivity(), MyConversationListActivity.class);
			// In select mode the group list opens for result 112; onActivityResult then finishes
			// the host with RESULT_OK when a group was picked.
			if(isSelectedMode){
				intent.putExtra("maxSelect",maxSelect);
				intent.putExtra("isSingleMode", isSingleMode);
				intent.putExtra("isSelectedMode", true);
				intent.putExtra("menu", menu);
				startActivityForResult(intent, 112);
			}else {
				intent.putExtra("menu", menu);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.all_people) {
			try {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactsAllPersonActivity.class);
				intent.putExtra("menu", menu);
				intent.putExtra("server", server);
				// Index 0 is the type 2 row added in topContactsDatas2, which has no corpId; the
				// colleagues are those of the main company's row.
				for (Tenantlist tenantlist : tenantlists) {
					if (tenantlist.type == 0 && tenantlist.isMainCompany) {
						intent.putExtra("corpid", tenantlist.corpId);
					}
				}
				intent.putExtra("isOrganization", false);
				intent.putExtra("companyName", LanguageUtil.getText(activity, "my_colleague"));
				intent.putExtra("isSelectedMode", isSelectedMode);
				intent.putExtra("totalNum", totalNum);
				intent.putExtra("maxSelect", maxSelect);
				intent.putExtra("selectedType", selectedType);
				Log.e("number222", maxSelect + "");
				// Started from the host activity, so the 10086 result reaches the activity's
				// onActivityResult and not this fragment's.
				getActivity().startActivityForResult(intent, 10086);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.my_attention) {
			// Same screen as "all people", but titled my_focus and with isMyAttention set; the
			// corpid again comes from the main company row.
			try {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactsAllPersonActivity.class);
				intent.putExtra("menu", menu);
				intent.putExtra("server", server);
				for (Tenantlist tenantlist : tenantlists) {
					if (tenantlist.type == 0 && tenantlist.isMainCompany) {
						intent.putExtra("corpid", tenantlist.corpId);
					}
				}
				intent.putExtra("isOrganization", false);
				intent.putExtra("companyName", LanguageUtil.getText(activity, "my_focus"));
				intent.putExtra("isSelectedMode", isSelectedMode);
				intent.putExtra("selectedType", selectedType);
				intent.putExtra("maxSelect", maxSelect);
				Log.e("number223", maxSelect + "");
				intent.putExtra("isMyAttention", true);
				intent.putExtra("totalNum", totalNum);
				getActivity().startActivityForResult(intent, 10086);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.serach_cancel) {
			cancleSearch();
		} else if (v.getId() == R.id.yuyin_btn) {//语音搜索
			try {

				// The keyboard is hidden before the voice panel opens. The microphone request is
				// sent if needed, but the panel is shown either way; the helper is created once
				// and reused.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
				hasAudioPression(activity);
				voice_search_layout.setVisibility(View.VISIBLE);
				if (voiceSearchHelper == null) {
					voiceSearchHelper = new VoiceSearchHelper(getActivity(), voice_search_layout, condition_text, voice_animation_img, this);
				}

				voiceSearchHelper.showIatInvisble();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.search_image) {
			searchData(false);//点击搜索icon搜索
		}
	}

	private VoiceSearchHelper voiceSearchHelper;
	public View rl_search;

	/**
	 * Below API 23 it returns true. Otherwise any RECORD_AUDIO permission not granted is requested
	 * through the activity with code 100 and false is returned, so the answer goes to the
	 * activity's onRequestPermissionsResult.
	 */
	private boolean hasAudioPression(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
			List<String> requestPermiss = new ArrayList<String>();
			//循环添加未获取的权限
			for (String permission : mPermissionList) {
				int request = activity.checkSelfPermission(permission);
				if (request != PackageManager.PERMISSION_GRANTED) {
					requestPermiss.add(permission);
				}
			}
			if (!requestPermiss.isEmpty()) {
				activity.requestPermissions(requestPermiss.toArray(new String[requestPermiss.size()]),
						100);
				return false;
			}
		}
		return true;
	}

	/**
	 * 取消搜索
	 */
	private void cancleSearch() {
		// Undoes showSearch: hides the search views, restores the header and status bar colours,
		// re-checks the main rows against HrmManager, and clears the query. Clearing the text runs
		// afterTextChanged, which swaps in an empty search adapter.
		if (voice_search_layout != null && voice_search_layout.getVisibility() == View.VISIBLE) {
			voice_search_layout.setVisibility(View.GONE);
		}
		if (isSelectedMode) {
			Activity activity1 = getActivity();
			if (activity1 instanceof SelectHrmActivity) {
				((SelectHrmActivity) activity1).head_layout.setVisibility(View.VISIBLE);
			}
		}
		content_layout.setVisibility(View.VISIBLE);
		search_loading.setVisibility(View.GONE);
		empty_result_layout.setVisibility(View.GONE);
		search_recyclerview.setVisibility(View.GONE);

		rl_search.setVisibility(View.GONE);
		serach_cancel.setVisibility(View.GONE);
		// Without a menu, the header keeps its current colour and the status bar takes
		// TopMenuManager's colour.
		if (menu != null) {
			head_layout.setBackgroundColor(menu.top_bgcolor);
		}
		head_layout.setVisibility(View.VISIBLE);
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			if (menu != null) {
				((BaseActivity) activity).setStatusBarColorBg(menu.top_bgcolor);
			} else {
				((BaseActivity) activity).setStatusBarColorBg(TopMenuManager.getManager().getBackGroundColor());
			}

		}
		// Only rows whose check state actually changes get notifyItemChanged, so selections made
		// in the search list appear without a full refresh.
		if (tenantlists != null && contactsRecyclerAdapter != null) {
			Map<String, Node> data = HrmManager.getManager().getData();
			for (int i = 0; i < tenantlists.size(); i++) {
				Tenantlist tenantlist = tenantlists.get(i);
				if (tenantlist.personNode != null) {
					if(data.containsKey(tenantlist.personNode.id)){
						tenantlist.personNode.isChecked = true;
						contactsRecyclerAdapter.notifyItemChanged(i);
					}else{
						if(tenantlist.personNode.isChecked){
							tenantlist.personNode.isChecked = false;
							contactsRecyclerAdapter.notifyItemChanged(i);
						}
					}
				}
			}
			updateStatus();
		}
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// setText("") runs the text watcher's empty branch, which resets the result list and the
		// voice and delete buttons.
		if (condition_text != null) {
			condition_text.setText("");
			delete_btn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a group pick, forwarding rows are refreshed; RESULT_OK also ends the picker host
		// with RESULT_OK.
		if (requestCode == 112) {
			if ("3".equals(selectedType)) {
				contactsRecyclerAdapter.notifyDataSetChanged();
			}
			if (resultCode == Activity.RESULT_OK) {
				Activity activity1 = getActivity();
				activity1.setResult(Activity.RESULT_OK);
				activity1.finish();
			}
		} else if (requestCode == REQUESTCODE_CREATEGROUP) {
			if (resultCode == Activity.RESULT_OK) {
				MessageUtils.createDiscussionOrPluginActivity(activity, server);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
		if (permissions == null || permissions.length == 0) {
			return;
		}
		WeaverUtil.requestPermissionsResult(permissions[0], getContext(), requestCode, MY_REQUEST_CODE, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
			@Override
			public void onRequestPermissionsResult() {
				GetSysContactHelper.registerDataChange(WeaverApplication.application);
				PhoneContactsActivity.enter(getContext(), menu);
			}
		});

	}

	@Override
	public void changed(int selectCount) {
		try {
			if (!isSingleMode) {
				if (selectCount < 0) {
					selectCount = 0;
				}

				if ("3".equals(selectedType)) {
					// 查看用户数
					ArrayList<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
					selectCount = resendSelectCons.size();
				}

				// The button is shown as inactive when nothing is selected or when every selected
				// person is locked; with 2 locked people and a count of 2 it stays inactive.
				if (selectCount > 0) {
					Map<String, Node> data = HrmManager.getManager().getData();


					int dataSize = data.size();
					boolean allForbid = false;
					// The lock check runs only when the count is not above the number of selected
					// people; a larger count means something unlocked, such as a department, is
					// also selected.
					if (selectCount <= dataSize) {
						//判断是否都是不允许取消
						allForbid = true;
						Iterator<String> iterator = data.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							Node nodeData = data.get(key);
							if (!nodeData.forbidCancle) {
								allForbid = false;
								break;
							}
						}
					}
					if (allForbid) {
						//如果全部不可取消，将确定按钮设置不可点击
						right_text.setBackgroundResource(R.drawable.unselect_bg);
					} else {
						right_text.setBackgroundResource(R.drawable.select_bg);
					}
				} else {
					right_text.setBackgroundResource(R.drawable.unselect_bg);
				}
				if (left_text != null) {
					// Labels read "has_selected N person" and "sure(N/maxSelect)", for example
					// "(3/500)" with the default limit.
					left_text.setText(LanguageUtil.getText(getActivity(), "has_selected") + selectCount + " " + LanguageUtil.getText(getActivity(), "person"));
				}
				if (right_text != null) {
					right_text.setText(LanguageUtil.getText(getActivity(), "sure") + "(" + selectCount + "/" + maxSelect + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the swipe menu for both lists: only view type 1 gets items, and the two right-side
	 * items, send message then create discussion, match positions 0 and 1 in the click handlers.
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			if (viewType != 1) {
				return;
			}
			int height = getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
			int width = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
			int padding = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);

			swipeRightMenu.addMenuItem(new SwipeMenuItem(activity)
					.setBackgroundColor(getResources().getColor(R.color.gray5))
					.setImage(R.drawable.work_center_list_send_weixin)
					.setImagePadding(padding)
					.setWidth(width)
					.setHeight(height));
			swipeRightMenu.addMenuItem(new SwipeMenuItem(activity)
					.setBackgroundColor(getResources().getColor(R.color.gray5))
					.setImage(R.drawable.create_discussion)
					.setImagePadding(padding)
					.setWidth(width)
					.setHeight(height));


		}
	};
}
