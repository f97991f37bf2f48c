package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.SystemPhoneActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.jsbridge.BridgeTbsWebView;
import com.zalmevel.platform.jsbridge.BridgeWebView;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.DynamicGridView;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.LeftArrowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PortalDetailActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.AppDragAdapter;
import weaver.fw.com.adapter.PopAdapter;
import weaver.fw.com.bean.AppData;
import weaver.fw.com.bean.GroupData;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.bean.WorkBenchBannerViewData;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.banner.XBanner;
import weaver.fw.com.weaverlibrary.R;

public class AppDragFragment extends BaseViewPagerFragment {

    private final int REQUESTCODE_SCAN = 2222;
    private final int REQUESTCODE_CREATEGROUP = 10086;
    private String titleStr;
    private String portal_id;
    private Menu menu;
    private PopupWindow createPop;
    private LinearLayout srollview;
    private View head_layout;
    private Activity activity;
    private View loading_layout;
    private UnreadThread thread;
    private String server;
    private PopupWindow menPop;
    private TextView tv_title;
    private boolean isLoading;
    private List<Tenantlist> tenantlist = new ArrayList<>();
    private ScrollView srollviews;
    public boolean isUseApp = true;
    private String mSetType = "1";
    private XBanner mXBanner;

    private RelativeLayout mHeadLayout;//头部的dview
    private TextView mTvTitle;//头部的标题
    private ImageView mCenterMenuView;//头部的第二个menu
    private ImageView mLeftMenuView;//头部的第一个menu
    private ImageView mRightMenuView;//头部的第三个menu
    public FrameLayout mWebViewFragmentLayout;//带native头的webview的父布局
    public BaseViewPagerFragment mWebViewFragment;//带native头的webview的fragment
    private boolean ishide;
    private HashMap<String, String> lastClickMap;
    public static final BaseViewPagerFragment newInstance() {
        return new AppDragFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState);
        activity = getActivity();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_app_drag, null);
            initView();
            Bundle arguments = getArguments();
            try {
                menu = (Menu) arguments.getSerializable("menu");
                view.findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
            }catch (Exception e){
                e.printStackTrace();
            }
            loading_layout = view.findViewById(R.id.loading_layout);
            server = arguments.getString("server", "");
            head_layout = view.findViewById(R.id.head_layout);
            tv_title = view.findViewById(R.id.tv_title);
            try {
                titleStr = arguments.getString("title");
                tv_title.setText(titleStr);
                if(StringUtil.isEmpty(menu.top_txtcolor)) {
                    tv_title.setTextColor(getResources().getColor(R.color.black));
                }else {
                    tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_title.setTextColor(Color.BLACK);
            }
            ((ImageView) view.findViewById(R.id.create)).setImageResource(R.drawable.app_change);
            try {
                if(menu!=null  && mHeadLayout!=null) {
                    mHeadLayout.setBackgroundColor(menu.top_bgcolor);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //设置头部menu的默认值
            if(menu!=null && menu.childBenchMenu!=null && !menu.childBenchMenu.isEmpty()){
                if(menu.childBenchMenu.size() == 1){
                    mRightMenuView.setVisibility(View.VISIBLE);
                    mCenterMenuView.setVisibility(View.GONE);
                    mLeftMenuView.setVisibility(View.GONE);
                    HashMap<String , String>menuItem = menu.childBenchMenu.get(0);
                    int defaultIcon = getDefaultImage(menuItem);
                    try {
                        GlideUtil.getInstance().load(activity,mRightMenuView,menuItem.get("icon_default"),defaultIcon);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mRightMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem);
                        }
                    });
                }else if(menu.childBenchMenu.size() == 2){
                    mRightMenuView.setVisibility(View.VISIBLE);
                    mCenterMenuView.setVisibility(View.VISIBLE);
                    mLeftMenuView.setVisibility(View.GONE);
                    HashMap<String , String>menuItem = menu.childBenchMenu.get(0);
                    int defaultIcon = getDefaultImage(menuItem);
                    GlideUtil.getInstance().load(activity,mCenterMenuView,menuItem.get("icon_default"),defaultIcon);
                    mCenterMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem);
                        }
                    });
                    //
                    HashMap<String , String>menuItem2 = menu.childBenchMenu.get(1);
                    int defaultIcon2 = getDefaultImage(menuItem2);
                    GlideUtil.getInstance().load(activity,mRightMenuView,menuItem2.get("icon_default"),defaultIcon2);
                    mRightMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem2);
                        }
                    });
                }else if(menu.childBenchMenu.size() == 3){
                    mRightMenuView.setVisibility(View.VISIBLE);
                    mCenterMenuView.setVisibility(View.VISIBLE);
                    mLeftMenuView.setVisibility(View.VISIBLE);
                    HashMap<String , String>menuItem = menu.childBenchMenu.get(0);
                    int defaultIcon = getDefaultImage(menuItem);
                    GlideUtil.getInstance().load(activity,mLeftMenuView,menuItem.get("icon_default"),defaultIcon);
                    mLeftMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem);
                        }
                    });
                    //
                    HashMap<String , String>menuItem2 = menu.childBenchMenu.get(1);
                    int defaultIcon2 = getDefaultImage(menuItem2);
                    GlideUtil.getInstance().load(activity,mCenterMenuView,menuItem2.get("icon_default"),defaultIcon2);
                    mCenterMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem2);
                        }
                    });
                    //
                    HashMap<String , String>menuItem3 = menu.childBenchMenu.get(2);
                    int defaultIcon3 = getDefaultImage(menuItem3);
                    GlideUtil.getInstance().load(activity,mRightMenuView,menuItem3.get("icon_default"),defaultIcon3);
                    mRightMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem3);
                        }
                    });
                }else if(menu.childBenchMenu.size() > 3){
                    mRightMenuView.setVisibility(View.VISIBLE);
                    mCenterMenuView.setVisibility(View.VISIBLE);
                    mLeftMenuView.setVisibility(View.VISIBLE);
                    //第一个菜单项目
                    HashMap<String , String>menuItem1 = menu.childBenchMenu.get(0);
                    int defaultIcon = getDefaultImage(menuItem1);
                    GlideUtil.getInstance().load(activity,mLeftMenuView,menuItem1.get("icon_default"),defaultIcon);
                    mLeftMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem1);
                        }
                    });

                    //
                    HashMap<String , String>menuItem2 = menu.childBenchMenu.get(1);
                    int defaultIcon2 = getDefaultImage(menuItem2);
                    GlideUtil.getInstance().load(activity,mCenterMenuView,menuItem2.get("icon_default"),defaultIcon2);
                    mCenterMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopMenuClick(menuItem2);
                        }
                    });
                    //
                    mRightMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreatePop();
                        }
                    });
                }
            }else{
                mRightMenuView.setVisibility(View.GONE);
                mCenterMenuView.setVisibility(View.GONE);
                mLeftMenuView.setVisibility(View.GONE);
            }
        }
        if (WeaverApplication.config != null && WeaverApplication.config.app_url_preload){
            loadData();
        }
        return view;
    }

    /**
     * 获取控件
     */
    private void initView(){
        srollview = view.findViewById(R.id.srollview);
        srollviews = view.findViewById(R.id.myScrollView);
        mHeadLayout = view.findViewById(R.id.head_layout);
        mTvTitle = view.findViewById(R.id.tv_title);
        mCenterMenuView = view.findViewById(R.id.cener_image);
        mLeftMenuView = view.findViewById(R.id.left_image);
        mRightMenuView = view.findViewById(R.id.create);
        mWebViewFragmentLayout = view.findViewById(R.id.webview_fragment_layout);
    }

    private void showCreatePop() {
        if (createPop == null) {
            View item = View.inflate(activity, R.layout.create_layout, null);
            ListView listview = item.findViewById(R.id.listview);
            ArrayList<HashMap<String, String>> childBenchMenu = menu.childBenchMenu;
            ArrayList<HashMap<String, String>> navMenuData = new ArrayList<HashMap<String, String>>();
            for(int i=2;i<childBenchMenu.size();i++){
                navMenuData.add(childBenchMenu.get(i));
            }
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height);
            int H = itemHeight*(navMenuData.size())+getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
            CreateAdpter genAdpter = new CreateAdpter(navMenuData);
            listview.setAdapter(genAdpter);
            createPop = new PopupWindow(item, getResources().getDimensionPixelSize(R.dimen.message_pop_width), H, true);
            createPop.setOutsideTouchable(false);
            createPop.setBackgroundDrawable(new BitmapDrawable());
            listview.setOnItemClickListener(new CreateItemClickListener(navMenuData));
        }
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot)
            PopNoRecordProxy.instance().noScreenRecord(createPop);

        int scrollDistance = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
        createPop.showAsDropDown(mRightMenuView, 0, scrollDistance);
    }


    private int getDefaultImage(HashMap<String , String> hashMap){
        int defaultIcon = R.drawable.work_center_weixin_new;
        String type = hashMap.get("btn_func");
        if("-3".equals(type)){
            defaultIcon = R.drawable.icon_qrcode_blue;
        }
        return defaultIcon;
    }

    /**
     * 点击事件的监听
     */
    class CreateItemClickListener implements AdapterView.OnItemClickListener {

        private ArrayList<HashMap<String, String>> createData;

        public CreateItemClickListener(ArrayList<HashMap<String, String>> createData) {
            this.createData = createData;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (createData != null && createData.size() > 0) {
                HashMap<String, String> hashMap = createData.get(position);
                //点击之后的新功能
                TopMenuClick(hashMap);
            } else {
                if (createPop != null) {
                    createPop.dismiss();
                }
            }
        }
    }

    private void TopMenuClick(HashMap<String , String>hashMap){
        if(hashMap == null){
            return;
        }
        String view_type = hashMap.get("btn_func");
        try{
            if ("1".equals(view_type)) {//打开网页
                String isUseClient = hashMap.get("btn_func_set2");
                if ("1".equals(isUseClient)) {
                    String app_id = hashMap.get("btn_func_set1");
                    srollviews.setVisibility(View.GONE);
                    mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("server", server);
                    bundle.putString("appId", app_id);
                    bundle.putString("url", "");
                    bundle.putString("title",hashMap.get("btn_name"));
                    bundle.putBoolean("needFragmentHeader",false);
                    bundle.putString("agentid", hashMap.get("agentid"));
                    bundle.putString("corpid", hashMap.get("corpid"));
                    bundle.putBoolean("shouldGetUrlFroamServer", true);
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
                    mWebViewFragment.setArguments(bundle);
                    transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
                    transaction.commitAllowingStateLoss();
                }
                else {
                FuncUtil.opemH5(getActivity(), server, hashMap.get("corpid"), hashMap.get("agentid"),"",hashMap.get("btn_name"));
            }
            }else if ("2".equals(view_type)) {// 打开原生
                String btn_func_set1 = hashMap.get("btn_func_set1");
                if(StringUtil.isNotEmpty(btn_func_set1)) {
                    String btn_func_set2 = hashMap.get("btn_func_set2");
                    if("2".equals(btn_func_set2)){
                        PortalDetailActivity.enter(activity, menu, server,btn_func_set1,false);
                    }else if("1".equals(btn_func_set2)){//打开app
                        if(isUseApp){
                            mHeadLayout.setVisibility(View.GONE);
                            srollviews.setVisibility(View.GONE);
                            mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("server", server);
                        bundle.putString("func_id", btn_func_set1);
                        bundle.putSerializable("menu", menu);
                        if(StringUtil.isEmpty(menu.top_title)){
                            bundle.putString("title", menu.nav_func);
                        }else {
                            bundle.putString("title", menu.top_title);
                        }

                        FragmentManager childFragmentManager = getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        BaseViewPagerFragment portalDetailFragment = PortalDetailFragment.newInstance();
                        portalDetailFragment.setArguments(bundle);
                        transaction.replace(R.id.webview_fragment_layout,portalDetailFragment);
                        transaction.commitAllowingStateLoss();
                    }else{//默认是打开原生的
                        PortalDetailActivity.enter(activity, menu, server,btn_func_set1,false);
                    }
                }
            } else if ("3".equals(view_type)) {// 打开外网网页
                openInWeb(hashMap);
            } else if ("-10".equals(view_type)) {//钉钉
                startActivity(new Intent(getActivity(), DingActivity.class));
            } else if ("-11".equals(view_type)) {//私聊
                if(Constants.private_chat){
                    RongIM.getInstance().startMiConversationListActivity(activity,server,  ((MainActivity)activity).main_unread.getMessage());
                }else{
                    ActivityUtil.DisplayToast(activity,"暂未开启相关功能");
                }
            } else if ("-12".equals(view_type)) {//电话
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        String[] permission = {Manifest.permission.READ_CONTACTS};
                        requestPermissions(permission, 102);
                        return;
                    }
                }
                Intent intent = new Intent(getActivity(), SystemPhoneActivity.class);
                intent.putExtra("title", "电话");
                startActivity(intent);
            } else if ("-13".equals(view_type)) {//扫一扫
                lastClickMap = hashMap;
                if(!ActivityUtil.hasPermission(activity,Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity,"no_cammer_permission1"), LanguageUtil.getText(activity,"app_name")))){
                    return;
                }
                startScanActivityForResult();
            } else if ("-14".equals(view_type)) {//创建群聊
                Intent intent = new Intent(activity, SelectHrmActivity.class);
                intent.putExtra("server",server);
                intent.putExtra("selectedType","2");
                intent.putExtra("title", hashMap.get("btn_name"));
                intent.putExtra("menu", menu);
                startActivityForResult(intent, REQUESTCODE_CREATEGROUP);
            }else if("-15".equals(view_type)){
                ActivityUtil.DisplayShortToast(activity,"专注模式");
            }else if ("-16".equals(view_type)) {
                openInWeb(hashMap);
            }else if ("-17".equals(view_type)) {
                openInWeb(hashMap);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            if (createPop != null) {
                createPop.dismiss();
            }
        }

    }

    /**
     * 调用扫一扫
     */
    private void startScanActivityForResult() {

        Intent intent = new Intent(getActivity(), ScanningActivity.class);
        new AvoidOnResult(this).startForResult(intent, REQUESTCODE_SCAN, new AvoidOnResult.Callback() { //处理自己的逻辑。
            @Override
            public void onActivityResult(int resultCode, int intentCode, Intent data) {
                if (intentCode == Activity.RESULT_OK && data == null) {
                    TopMenuClick(lastClickMap);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (REQUESTCODE_CREATEGROUP == requestCode) {
                MessageUtils.createDiscussionOrPluginActivity(activity,server);
            }
        }
        if(mWebViewFragmentLayout != null && mWebViewFragmentLayout.getVisibility() == View.VISIBLE && mWebViewFragment != null){
            mWebViewFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class CreateAdpter extends BaseAdapter {
        ArrayList<HashMap<String, String>> createData = null;

        public CreateAdpter(ArrayList<HashMap<String, String>> createData) {
            this.createData = createData;
        }

        @Override
        public int getCount() {
            return createData.size();
        }

        @Override
        public Object getItem(int i) {
            return createData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;
            if (view == null) {
                view = View.inflate(activity, R.layout.create_list_item, null);
                holder = new Holder();
                holder.image = view.findViewById(R.id.image);
                holder.text = view.findViewById(R.id.text);
                view.setTag(holder);
                view.setLayoutParams(new AbsListView.LayoutParams(-1,
                        activity.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight)));
            } else {
                holder = (Holder) view.getTag();
            }
            HashMap<String, String> temp = createData.get(i);
            holder.text.setText(temp.get("btn_name"));
            Set<String> set = temp.keySet();
            Iterator<String> iterator = set.iterator();
            int defaultIcon = R.drawable.work_center_weixin_new;
            String type = temp.get("btn_func");
            if("-3".equals(type)){
                defaultIcon = R.drawable.icon_qrcode_blue;
            }
            GlideUtil.getInstance().load(activity, holder.image, temp.get("icon_default"), defaultIcon);


            return view;
        }

        class Holder {
            ImageView image;
            TextView text;
        }
    }

    private void openInWeb(HashMap<String, String> hashMap) {
        String name = hashMap.get("btn_name");
        String url = hashMap.get("btn_func_set1");
        String set2 = hashMap.get("btn_func_set2");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!url.startsWith("http://") &&
                !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if ("1".equals(set2)) {
            srollviews.setVisibility(View.GONE);
            mWebViewFragmentLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("server", server);
            bundle.putString("url", url);
            bundle.putString("title", name);
            bundle.putBoolean("needFragmentHeader",false);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
            mWebViewFragment.setArguments(bundle);
            transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
            transaction.commitAllowingStateLoss();
        }else if ("3".equals(set2)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("server", server);
            intent.putExtra("title", name);
            startActivity(intent);
        }
    }

    public void reloadWebApp() {
        Bundle bundle = new Bundle();
        bundle.putString("server", server);
        bundle.putString("url", server.replace("emp", "") + "client/portal" + "?portal_id=" + portal_id);
        bundle.putBoolean("needFragmentHeader",false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
        mWebViewFragment.setArguments(bundle);
        transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onViwePagerFragmentResume(boolean isFirstLoad) {
        if("3".equals(mSetType) || "4".equals(mSetType)){
            if(mWebViewFragmentLayout != null){
                mWebViewFragmentLayout.setVisibility(View.VISIBLE);
            }
            if(mWebViewFragment != null){
                mWebViewFragment.onViwePagerFragmentResume(isFirstLoad);
            }
            if(srollviews != null){
                srollviews.setVisibility(View.GONE);
            }
            if(mHeadLayout != null){
                if(!ishide)
                mHeadLayout.setVisibility(View.VISIBLE);
            }
            //重绘webview
            if(mWebViewFragment != null){
                if(mWebViewFragment instanceof WebViewFragment && ((WebViewFragment)mWebViewFragment).webView != null){
                    ((WebViewFragment)mWebViewFragment).webView.invalidate();
                }else if(mWebViewFragment instanceof TbsWebViewFragment && ((TbsWebViewFragment)mWebViewFragment).webView != null){
                    ((TbsWebViewFragment)mWebViewFragment).webView.invalidate();
                }
            }
        }else{
            if(isUseApp) {
                srollviews.setVisibility(View.VISIBLE);
                if(!ishide)
                mHeadLayout.setVisibility(View.VISIBLE);
                mWebViewFragmentLayout.setVisibility(View.GONE);
                try {
                    if (thread == null) {
                        thread = new UnreadThread(adapters);
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void firstLoadData() {
        if (WeaverApplication.config != null && WeaverApplication.config.app_url_preload) {
        } else {
            loadData();
        }
    }
    public void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loading_layout.setVisibility(View.VISIBLE);

        Activity activity = getActivity();
        EMobileTask.<Boolean>doAsync(activity, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Tenantlist> list = null;
                try {
                    list = (List<Tenantlist>) ObjectToFile.readObject(activity, "company_list", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tenantlist.clear();
                if (list == null || list.isEmpty()) {

                    String url = server + "/api/tenant/joinlist";
                    JSONObject json = OkHttpHelper.getInstance(activity).getAndGetJson(url);

                    String errcode = ActivityUtil.getDataFromJson(json, "errcode");

                    if ("0".equals(errcode)) {
                        JSONArray tenantlists = ActivityUtil.getArrDataFromJson(json, "tenantlist");
                        for (int i = 0; i < tenantlists.length(); i++) {
                            JSONObject object = tenantlists.getJSONObject(i);
                            Tenantlist tenantlist1 = new Tenantlist();
                            tenantlist1.setTenantName(ActivityUtil.getDataFromJson(object, "tenant_name"));
                            String corpId = ActivityUtil.getDataFromJson(object, "corpid");
                            tenantlist1.setCorpId(corpId);
                            if (i == 0) {
                                tenantlist1.groupDatas = getAppDatas(corpId, true);
                            }
                            JSONObject logoJson = ActivityUtil.getJSONFromJson(object, "logo");
                            tenantlist1.logo = ActivityUtil.getDataFromJson(logoJson, "media_id");
                            if (StringUtil.isEmpty(tenantlist1.logo)) {
                                tenantlist1.defaultLogo = ActivityUtil.getDataFromJson(logoJson, "default");
                            }
                            AppDragFragment.this.tenantlist.add(tenantlist1);
                        }
                        currentFragmentisAdded();
                        return true;
                    } else {
                        currentFragmentisAdded();
                        return false;
                    }
                } else {
                    Tenantlist tenantlist1 = list.get(0);
                    tenantlist1.groupDatas = getAppDatas(tenantlist1.getCorpId(), true);
                    AppDragFragment.this.tenantlist.addAll(list);
                    currentFragmentisAdded();
                    return true;
                }
            }
        }, new com.calvivik.view.task.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if(ActivityUtil.isActivityDestory(activity)){
                    return;
                }
                if (result && !tenantlist.isEmpty()) {
                    Tenantlist tenantlist1 = tenantlist.get(0);
                    tenantlist1.isCurrSelected = true;
                    if (tenantlist.size() > 1) {
                        AppDragFragment.this.tv_title.setText(tenantlist1.getTenantName());
                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_dow_weaver);
                        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_title_material_toolbar);
                        drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                        AppDragFragment.this.tv_title.setCompoundDrawables(null, null, drawable, null);
                        head_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPopWindow();
                            }
                        });
                    } else if (tenantlist.size() == 1) {
                        AppDragFragment.this.tv_title.setText(titleStr);
                        AppDragFragment.this.tv_title.setCompoundDrawables(null, null, null, null);
                    }
                    //判断是不是用的app
                    List<Tenantlist> list = (List<Tenantlist>) ObjectToFile.readObject(getActivity(), "ChangeThemeTenantList", "");
                    if(!isUseApp && list!=null && !list.isEmpty()){
                        srollviews.setVisibility(View.GONE);
                        mWebViewFragmentLayout.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putString("server", server);
                        bundle.putString("url", server.replace("emp", "") + "client/portal" + "?portal_id=" + portal_id);
                        bundle.putBoolean("needFragmentHeader",false);
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
                        mWebViewFragment.setArguments(bundle);
                        transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
                        transaction.commitAllowingStateLoss();

                    } else if(tenantlist1!=null && tenantlist1.groupDatas!=null && tenantlist1.groupDatas.size()>0) {
                        GroupData groupData = tenantlist1.groupDatas.get(0);
                        String setType = groupData.setType;
                        if ("3".equals(setType)) {//打开网页
                            String url = groupData.set_value;
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            srollviews.setVisibility(View.GONE);
                            mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                            Bundle bundle = new Bundle();
                            bundle.putString("server", server);
                            bundle.putString("url", url);
                            bundle.putString("title", "");
                            bundle.putBoolean("needFragmentHeader",false);
                            FragmentManager childFragmentManager = getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
                            mWebViewFragment.setArguments(bundle);
                            transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
                            transaction.commitAllowingStateLoss();
                        } else if ("4".equals(setType)) {//使用app
                            final String agentid = groupData.agentid;
                            final String corpid = groupData.corpid;
                            final String title = groupData.name;
                            srollviews.setVisibility(View.GONE);
                            mWebViewFragmentLayout.setVisibility(View.VISIBLE);
                            Bundle bundle = new Bundle();
                            bundle.putString("server", server);
                            bundle.putString("url", "");
                            bundle.putString("title",title);
                            bundle.putBoolean("needFragmentHeader",false);
                            if(title.contains("小E") || title.contains("小e")){
                                if(mHeadLayout!=null) {
                                    mHeadLayout.setVisibility(View.GONE);
                                    bundle.putBoolean("needFragmentHeader",true);
                                }
                            }
                            if(StringUtil.isNotEmpty(groupData.offlineAppData)){
                                bundle.putString("offlineAppData", groupData.offlineAppData);
                            }
                            bundle.putString("agentid", agentid);
                            bundle.putString("corpid", corpid);
                            bundle.putBoolean("shouldGetUrlFroamServer", true);
                            FragmentManager childFragmentManager = getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
                            mWebViewFragment.setArguments(bundle);
                            mWebViewFragment.setFragmentForJsapi(AppDragFragment.this);

                            transaction.replace(R.id.webview_fragment_layout, mWebViewFragment);
                            transaction.commitAllowingStateLoss();
                        } else {//使用应用
                            AppDragFragment.this.showApp(tenantlist1.groupDatas);
                        }
                    }
                }
                isLoading = false;
                loading_layout.setVisibility(View.GONE);
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                if (result != null && result instanceof ServerMessageException) {
                    ServerMessageException exception = (ServerMessageException) result;
                    if (exception.getErrorCode() == 1) {
                        showNetErro(exception.getErrorCode(), exception.getMessage());
                    }
                }
                loading_layout.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    private void currentFragmentisAdded() {
        try {
            if (!isAdded()) {
                Thread.sleep(1000);
            }
            if (!isAdded()) {
                Thread.sleep(1000);
            }
            if (!isAdded()) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 100) {
                    thread = null;
                } else {
                    AppDragAdapter adapter = (AppDragAdapter) msg.obj;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    List<AppDragAdapter> adapters = new ArrayList<>();

    private void showApp(List<GroupData> groupDatas) {
        FragmentActivity activity = getActivity();
        if (ActivityUtil.isActivityDestory(activity)){
            return;
        }
        adapters.clear();
        srollview.removeAllViews();
        if (groupDatas != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (final GroupData groupData : groupDatas) {
                View linearLayout = inflater.inflate(R.layout.one_app_view, null);
                ImageView iv_index = linearLayout.findViewById(R.id.iv_index);
                TextView group_name = linearLayout.findViewById(R.id.group_name);
                ImageView arrow_img = linearLayout.findViewById(R.id.arrow_img);
                ImageView group_img = linearLayout.findViewById(R.id.iv_item_recycler_fragment_app);
                View one_app_view_title_bottom_line = linearLayout.findViewById(R.id.one_app_view_title_bottom_line);
                mXBanner = linearLayout.findViewById(R.id.banner);

                final DynamicGridView gridview = linearLayout.findViewById(R.id.gridview);
                gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                if (groupData.isshowtitle) {
                    one_app_view_title_bottom_line.setVisibility(View.VISIBLE);
                    group_img.setVisibility(View.VISIBLE);
                    arrow_img.setVisibility(View.VISIBLE);
                    group_name.setVisibility(View.VISIBLE);
                    group_name.setText(groupData.name);
                    if (StringUtil.isEmpty(groupData.logo)) {
                        group_img.setVisibility(View.GONE);
                    } else {
                        String url = server + "/api/media/get?media_id=" + groupData.logo;
                        GlideUtil.getInstance().load(getActivity(), group_img, url, R.drawable.rc_grid_image_default);
                    }
                } else {
                    one_app_view_title_bottom_line.setVisibility(View.GONE);
                    group_img.setVisibility(View.GONE);
                    arrow_img.setVisibility(View.GONE);
                    group_name.setVisibility(View.GONE);
                }
                //含有轮播图
                if (groupData.bannerViewDatas!=null && groupData.bannerViewDatas.size()>0){
                    mXBanner.setVisibility(View.VISIBLE);
                    one_app_view_title_bottom_line.setVisibility(View.GONE);
                    group_img.setVisibility(View.GONE);
                    arrow_img.setVisibility(View.GONE);
                    group_name.setVisibility(View.GONE);
                    iv_index.setVisibility(View.GONE);
                    final List<String> imgesUrl = new ArrayList<>();
                    final List<String> imagesMedia = new ArrayList<>();
                    final List<String> imagesTitle = new ArrayList<>();
                    for (int i = 0; i < groupData.bannerViewDatas.size() ; i++){
                        WorkBenchBannerViewData workBenchBannerViewData = groupData.bannerViewDatas.get(i);
                        imgesUrl.add(workBenchBannerViewData.slideUrl);
                        imagesMedia.add(workBenchBannerViewData.slideMedia);
                        imagesTitle.add(workBenchBannerViewData.slideTitle);
                    }
                    mXBanner.setAutoPlayAble(groupData.bannerViewDatas.size()>1);
                    mXBanner.setData(imgesUrl, null);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View promptView, int position) {
                            if (StringUtil.isEmpty(imagesMedia.get(position))){
                                ((ImageView)promptView).setImageResource(R.drawable.login_button_able_bg);
                            }else {
                                String url = server + "/api/media/get?media_id=" + imagesMedia.get(position);
                                GlideUtil.getInstance().load(getActivity(), (ImageView)promptView, url, R.drawable.login_button_able_bg);
                            }
                        }
                    });
                    mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, Object model, int position) {
                            String urlString = imgesUrl.get(position);
                            String titleString = imagesTitle.get(position);
                            if (StringUtil.isNotEmpty(urlString)) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", urlString);
                                intent.putExtra("server", server);
                                intent.putExtra("title", titleString);
                                startActivity(intent);
                            }
                        }
                    });
                }else {
                    mXBanner.setVisibility(View.GONE);
                    if (groupData.appDatas == null || groupData.appDatas.isEmpty()) {
                        arrow_img.setVisibility(View.GONE);
                        gridview.setVisibility(View.GONE);
                    } else {
                        arrow_img.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.VISIBLE);
                        final AppDragAdapter appdragadapter = new AppDragAdapter(getActivity(), server, groupData.appDatas, gridview, 4);
                        gridview.setAdapter(appdragadapter);
                        adapters.add(appdragadapter);
                        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    AppData appData = (AppData) appdragadapter.getItem(position);
                                    if(StringUtil.isNotEmpty(appData.offlineAppData)){
                                        openStaticApp(appData);
                                    }else {
                                        if ("2".equals(appData.element_type)) {
                                            String btn_func_set2 = appData.element_set2;
                                            String btn_func_set1 = appData.element_set1;
                                            if ("1".equals(btn_func_set2)) {
                                                PortalDetailActivity.enter(getActivity(),menu, server, btn_func_set1, true);
                                            } else if ("2".equals(btn_func_set2)) {
                                                PortalDetailActivity.enter(getActivity(),menu, server, btn_func_set1,true);
                                            }
                                        } else if ("3".equals(appData.element_type)) {
                                            String btn_func_set2 = appData.element_set2;
                                            String btn_func_set1 = appData.element_set1;
                                            if (TextUtils.isEmpty(btn_func_set1)) {
                                                ActivityUtil.DisplayToast(getActivity(), "链接地址位空");
                                                return;
                                            }
                                            if ("1".equals(btn_func_set2)) {// 打开网页
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("url", btn_func_set1);
                                                intent.putExtra("server", server);
                                                intent.putExtra("title", menu.top_title);
                                                intent.putExtra("titleTextColor", menu.top_txtcolor);
                                                startActivity(intent);
                                            } else if ("2".equals(btn_func_set2)) {// 打开网页
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("url", btn_func_set1);
                                                intent.putExtra("server", server);
                                                intent.putExtra("title", menu.top_title);
                                                intent.putExtra("titleTextColor", menu.top_txtcolor);
                                                startActivity(intent);
                                            } else if ("3".equals(btn_func_set2)) {// 打开外网
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(btn_func_set1));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            //增加应用下载
                                            if("2".equals(appData.home_type)){
                                                if(ActivityUtil.checkPackage(appData.andPkgname,getActivity())){
                                                    intent = getActivity().getPackageManager()
                                                            .getLaunchIntentForPackage(appData.andPkgname);

                                                } else if (StringUtil.isNotEmpty(appData.andDownloadurl)) {
                                                    intent.setAction("android.intent.action.VIEW");
                                                    Uri content_url = Uri.parse(appData.andDownloadurl.trim());
                                                    intent.setData(content_url);

                                                } else {
                                                    ActivityUtil.DisplayToast(getActivity(),"应用下载地址为空");
                                                }
                                            }else {
                                                if (StringUtil.isNotEmpty(appData.agentid)) {
                                                    String url = server + "/api/media/get?media_id=" + appData.logo;
                                                    String title = appData.agentName;
                                                    FuncUtil.opemH5(getActivity(), server, appData.corpid, appData.agentid, url, title);
                                                } else {
                                                    try {
                                                        if (StringUtil.isEmpty(headUrl)) {
                                                            String logo = WeaverApplication.config.contacts.avatar;
                                                            JSONObject jsonObject = new JSONObject(logo);
                                                            String headUrlTemp = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                                            if (StringUtil.isNotEmpty(headUrlTemp)) {
                                                                headUrl = server + "/api/media/get?media_id=" + headUrlTemp;
                                                            }
                                                        }
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    intent.putExtra("logo", server + "/api/media/get?media_id=" + appData.logo);
                                                    ComponentName component = new ComponentName(getActivity(), WebViewActivity.class);
                                                    intent.setComponent(component);
                                                    intent.putExtra("title", appData.agentName);
                                                    intent.putExtra("url", appData.homeUrl);
                                                }
                                            }
                                            getActivity().startActivity(intent);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        arrow_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (gridview.getVisibility() == View.VISIBLE) {
                                    gridview.setVisibility(View.GONE);
                                    arrow_img.setImageResource(R.drawable.arrow_dow_weaver);
                                } else {
                                    gridview.setVisibility(View.VISIBLE);
                                    arrow_img.setImageResource(R.drawable.arrow_up_weaver);
                                }
                            }
                        });
                    }
                }

                srollview.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }
        }

        try {
            if (thread == null) {
                thread = new UnreadThread(adapters);
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String headUrl;

    /**
     * 显示popWindon
     */
    private void showPopWindow() {
        try {
            if (menPop == null) {
                View view = View.inflate(getActivity(), R.layout.pop_list, null);
                final ListView listView = view.findViewById(R.id.listview);
                final PopAdapter popAdapter = new PopAdapter(getActivity(), tenantlist);
                listView.setAdapter(popAdapter);//
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        final Tenantlist tenantlist1 = tenantlist.get(position);
                        if(tenantlist1.isCurrSelected){
                            return;
                        }else {
                            final List<GroupData> groupDatas = tenantlist1.groupDatas;
                            if (groupDatas == null || groupDatas.isEmpty()) {
                                final String corpId = tenantlist1.getCorpId();
                                EMobileTask.<List<GroupData>>doAsync(getActivity(), null, null, new Callable<List<GroupData>>() {
                                    @Override
                                    public List<GroupData> call() {
                                        List<GroupData> datas = null;
                                        try {
                                            datas = getAppDatas(corpId, true);
                                        } catch (ServerMessageException e) {
                                            e.printStackTrace();
                                        }
                                        return datas;
                                    }
                                }, new com.calvivik.view.task.Callback<List<GroupData>>() {
                                    @Override
                                    public void onCallback(List<GroupData> result) {
                                        for (int i = 0; i < tenantlist.size(); i++) {
                                            tenantlist.get(i).isCurrSelected = i == position;
                                            popAdapter.notifyDataSetChanged();
                                        }
                                        if (result == null) {
                                            ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "request_failed"));
                                        } else {
                                            AppDragFragment.this.tv_title.setText(tenantlist1.getTenantName());
                                            menPop.dismiss();
                                        }
                                        showApp(result);
                                    }
                                }, new com.calvivik.view.task.Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception result) {
                                        ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "request_failed"));
                                    }
                                }, false, true);

                            } else {
                                for (int i = 0; i < tenantlist.size(); i++) {
                                    tenantlist.get(i).isCurrSelected = i == position;
                                    popAdapter.notifyDataSetChanged();
                                }
                                AppDragFragment.this.tv_title.setText(tenantlist1.getTenantName());
                                menPop.dismiss();
                                showApp(groupDatas);
                            }
                        }

                    }
                });
                int listViewHeight = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height) * tenantlist.size();
                if (tenantlist.size() > 5) {
                    listViewHeight = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height) * 5;
                }

                menPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight,
                        true);
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot)
                    PopNoRecordProxy.instance().noScreenRecord(menPop);
                menPop.setOutsideTouchable(false);
                menPop.setBackgroundDrawable(new BitmapDrawable());

                menPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_dow_weaver);
                        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_title_material_toolbar);
                        drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                        AppDragFragment.this.tv_title.setCompoundDrawables(null, null, drawable, null);


                    }
                });
            }
            menPop.showAsDropDown(head_layout,0,0);
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_up_weaver);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_title_material_toolbar);
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            AppDragFragment.this.tv_title.setCompoundDrawables(null, null, drawable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<GroupData> getAppDatas(String corpid, boolean canException) throws ServerMessageException {
        List<GroupData> groupDatas = new ArrayList<>();
        JSONObject dataJson;
        String errcode = "";
        StringBuffer errMsgBuffer = new StringBuffer();
        try {
            String url = server + "/api/workbench/client/get?client_type=3&corpid=" +
                    corpid;
            try {
                dataJson = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
            } catch (Exception e) {
                e.printStackTrace();
                if (canException) {
                    errMsgBuffer.append(url + "\n" + e.toString());
                }
                dataJson = null;
            }

            if (dataJson == null) {
                try {
                    String englishOrNomberForString = ActivityUtil.getEnglishOrNomberForString(url);
                    String cacheImData = (String) ObjectToFile.readObject(getActivity(), englishOrNomberForString, "");
                    dataJson = new JSONObject(cacheImData);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            errcode = ActivityUtil.getDataFromJson(dataJson, "errcode");
            mSetType = ActivityUtil.getDataFromJson(dataJson, "set_type");
            if ("0".equals(errcode)) {
                errMsgBuffer.setLength(0);
                //写入缓存
                String englishOrNomberForString = ActivityUtil.getEnglishOrNomberForString(url);
                ObjectToFile.writeObject(getActivity(), dataJson.toString(), englishOrNomberForString, "");
                if ("3".equals(mSetType)) {//外网链接
                    String set_value = ActivityUtil.getDataFromJson(dataJson, "set_value");
                    GroupData groupData = new GroupData();
                    groupData.set_value = set_value;
                    groupData.setType = mSetType;
                    groupDatas.add(groupData);
                } else if ("4".equals(mSetType)) {//使用app
                    JSONObject object = dataJson.getJSONObject("agent");

                    GroupData groupData = new GroupData();
                    groupData.name = ActivityUtil.getDataFromJson(object, "name");
                    groupData.agentid = ActivityUtil.getDataFromJson(object, "agentid");
                    groupData.corpid = ActivityUtil.getDataFromJson(object, "corpid");
                    groupData.setType = mSetType;
                    String islocal = ActivityUtil.getDataFromJson(object, "islocal");
                    if(StringUtil.isNotEmpty(islocal) && islocal.equals("1")){
                        groupData.offlineAppData = object.toString();
                    }
                    groupDatas.add(groupData);
                } else {//门户
                    JSONObject portal = dataJson.getJSONObject("portal");
                    portal_id = ActivityUtil.getDataFromJson(portal, "portal_id");
                    JSONArray categoryList = ActivityUtil.getArrDataFromJson(portal, "categorylist");
                    for (int i = 0; i < categoryList.length(); i++) {
                        GroupData groupData = new GroupData();

                        JSONObject category = categoryList.getJSONObject(i);
                        groupData.setType = mSetType;
                        groupData.name = ActivityUtil.getDataFromJson(category, "category_name");
                        groupData.logo = ActivityUtil.getDataFromJson(category, "icon_default");
                        groupData.isshowtitle = "1".equals(ActivityUtil.getDataFromJson(category, "isshowtitle"));
                        groupData.showorder = ActivityUtil.getDataFromJson(category, "showorder");


                        JSONArray elementList = ActivityUtil.getArrDataFromJson(category, "elementlist");
                        List<AppData> appDatas = new ArrayList<>();
                        List<WorkBenchBannerViewData> bannerViewDatas = new ArrayList<WorkBenchBannerViewData>();
                        if (elementList != null) {
                            for (int j = 0; j < elementList.length(); j++) {
                                JSONObject element = elementList.getJSONObject(j);
                                if (element == null) {
                                    continue;
                                }
                                String elementType = ActivityUtil.getDataFromJson(element, "element_type");
                                if ("4".equals(elementType)) {//说明是轮播图
                                    String showType = ActivityUtil.getDataFromJson(element, "element_set1");
                                    if(!"1".equals(showType)){

                                        JSONArray slidelist = ActivityUtil.getArrDataFromJson(element, "element_set3");
                                        for(int k=0;k<slidelist.length();k++){
                                            WorkBenchBannerViewData bannerViewData = new WorkBenchBannerViewData();
                                            JSONObject slide = slidelist.getJSONObject(k);
                                            bannerViewData.slideTitle =  ActivityUtil.getDataFromJson(slide, "slide_title");
                                            bannerViewData.slideMedia =  ActivityUtil.getDataFromJson(slide, "slide_media");
                                            bannerViewData.slideUrl =  ActivityUtil.getDataFromJson(slide, "slide_url");
                                            bannerViewDatas.add(bannerViewData);
                                        }
                                    }
                                } else if ("2".equals(elementType)) {//自定义链接
                                    AppData appData = new AppData();
                                    appData.element_type = ActivityUtil.getDataFromJson(element, "element_type");
                                    appData.agentName = ActivityUtil.getDataFromJson(element, "element_name");
                                    appData.logo = ActivityUtil.getDataFromJson(element, "icon_default");
                                    appData.element_set1 = ActivityUtil.getDataFromJson(element, "element_set1");
                                    appData.element_set2 = ActivityUtil.getDataFromJson(element, "element_set2");
                                    appData.element_id = ActivityUtil.getDataFromJson(element, "element_id");
                                    appData.showorder = ActivityUtil.getDataFromJson(element, "showorder");
                                    appDatas.add(appData);
                                } else if ("3".equals(elementType)) {//网页链接
                                    AppData appData = new AppData();
                                    appData.element_type = ActivityUtil.getDataFromJson(element, "element_type");
                                    appData.agentName = ActivityUtil.getDataFromJson(element, "element_name");
                                    appData.logo = ActivityUtil.getDataFromJson(element, "icon_default");
                                    appData.element_set1 = ActivityUtil.getDataFromJson(element, "element_set1");
                                    appData.element_set2 = ActivityUtil.getDataFromJson(element, "element_set2");
                                    appData.element_id = ActivityUtil.getDataFromJson(element, "element_id");
                                    appData.showorder = ActivityUtil.getDataFromJson(element, "showorder");
                                    appDatas.add(appData);
                                } else {//应用
                                    JSONObject agent = ActivityUtil.getJSONFromJson(element, "agent");
                                    AppData appData = new AppData();
                                    appData.element_type = ActivityUtil.getDataFromJson(element, "element_type");
                                    appData.id = ActivityUtil.getDataFromJson(agent, "tenant_id");
                                    appData.agentid = ActivityUtil.getDataFromJson(agent, "agentid");
                                    appData.corpid = corpid;
                                    appData.count_url = ActivityUtil.getDataFromJson(agent, "count_url");
                                    appData.agentType = ActivityUtil.getDataFromJson(agent, "agent_type");
                                    appData.agentName = ActivityUtil.getDataFromJson(element, "element_name");
                                    appData.description = ActivityUtil.getDataFromJson(agent, "description");
                                    appData.englishName = ActivityUtil.getDataFromJson(agent, "english_name");
                                    JSONObject logo = ActivityUtil.getJSONFromJson(agent, "logo");
                                    appData.logo = ActivityUtil.getDataFromJson(logo, "media_id");
                                    if (StringUtil.isEmpty(appData.logo)) {
                                        appData.logo = ActivityUtil.getDataFromJson(element, "icon_default");
                                    }
                                    appData.home_type = ActivityUtil.getDataFromJson(agent, "home_type");
                                    appData.homeUrl = ActivityUtil.getDataFromJson(agent, "home_url");
                                    appData.homeUrlPc = ActivityUtil.getDataFromJson(agent, "home_url_pc");
                                    appData.manageUrl = ActivityUtil.getDataFromJson(agent, "manage_url");
                                    appData.reportLocationFlag = ActivityUtil.getDataFromJson(agent, "report_location_flag");
                                    appData.andPkgname = ActivityUtil.getDataFromJson(agent, "and_pkgname");
                                    if("null".endsWith(appData.andPkgname)){
                                        appData.andPkgname = "";
                                    }
                                    appData.andDownloadurl = ActivityUtil.getDataFromJson(agent, "and_downloadurl");
                                    appData.appAuth = ActivityUtil.getDataFromJson(agent, "app_auth");
                                    appData.appGopage = ActivityUtil.getDataFromJson(agent, "app_gopage");
                                    appData.count_show_type = ActivityUtil.getDataFromJson(agent, "count_show_type");
                                    appDatas.add(appData);
                                }
                            }
                        }
                        groupData.appDatas = appDatas;
                        groupData.bannerViewDatas = bannerViewDatas;
                        groupDatas.add(groupData);
                    }

                }
            } else {
                final String errmsg = ActivityUtil.getDataFromJson(dataJson, "errmsg");
                errMsgBuffer.append(url + "\n" + errmsg + ActivityUtil.getDataFromJson(dataJson,
                        "errcode"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.DisplayToast(activity, "接口错误 " + errmsg);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (canException && StringUtil.isNotEmpty(errMsgBuffer.toString())) {
            ServerMessageException exception = new ServerMessageException(errMsgBuffer.toString());
            exception.setErrorCode(1);
            throw exception;
        }
        return groupDatas;
    }
    class UnreadThread extends Thread {
        private List<AppDragAdapter> list;

        public UnreadThread(List<AppDragAdapter> list) {
            this.list = list == null ? null : new ArrayList<>(list);
        }

        @Override
        public void run() {
            try {
                if (list != null) {
                    for (AppDragAdapter adapter : list) {
                        List<Object> data = adapter.getItems();

                        if (data == null) {
                            continue;
                        }
                        boolean changed = false;
                        for (Object object : data) {
                            if (object instanceof AppData) {
                                try {
                                    AppData appData = (AppData) object;
                                    if (StringUtil.isNotEmpty(appData.count_url)) {
                                        String messageUrl = server + "/api/agent/client/link/count?corpid="
                                                + appData.corpid + "&agentid=" + appData.agentid + "&em_client_type=3";
                                        JSONObject json = OkHttpHelper.getInstance(getActivity()).getAndGetJsonWithSingleHttpClient(messageUrl);
                                        String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                                        if ("0".equals(errcode)) {
                                            changed = true;
                                            String unread = ActivityUtil.getDataFromJson(json, "unread");
                                            appData.count = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "count"), 0);
                                            appData.unread = NumberUtils.toInt(unread, 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (changed) {
                                    Message message = new Message();
                                    message.obj = adapter;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
        }
    }

    @Override
    public void onResume() {
        if (mXBanner!=null){
            mXBanner.startAutoPlay();
        }
        try {
            if(mWebViewFragment!=null){
                mWebViewFragment.onResume();
            }
            if (thread == null) {
                if(adapters!=null && !adapters.isEmpty()){
                    thread = new UnreadThread(adapters);
                    thread.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }


    @Override
    public void onStop() {
        if (mXBanner!=null){
            mXBanner.stopAutoPlay();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        WeaverUtil.requestPermissionsResult(permissions[0], getContext(), requestCode, 102, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult() {
                GetSysContactHelper.registerDataChange(WeaverApplication.application);
                Intent intent = new Intent(getActivity(), SystemPhoneActivity.class);
                intent.putExtra("title", "电话");
                startActivity(intent);
            }
        });
    }

    public void hideHeader(){
        ishide = true;
        if(mHeadLayout!=null){
            mHeadLayout.setVisibility(View.GONE);
        }
    }

    public void configNavigationByJSAPI(final JSONObject result, final BridgeTbsWebView tbsWebView, final BridgeWebView bridgeWebView,final CallBackFunction function) {
        RelativeLayout layout = view.findViewById(R.id.iv_back);
        JSONObject json = ActivityUtil.getJSONFromJson(result, "left");
        final String name = ActivityUtil.getDataFromJson(json, "name");
        LeftArrowView left_image = view.findViewById(R.id.back_image);
        TextView back_text = view.findViewById(R.id.back_text);
        final String params = ActivityUtil.getDataFromJson(json, "params");
        String title = ActivityUtil.getDataFromJson(json, "title");
        if(left_image!=null) {
            left_image.setColor(TopMenuManager.getManager().getNav_btn_color());
        }
        if (back_text!=null) {
            try {
                back_text.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(StringUtil.isNotEmpty(name)){
            back_text.setText(name);
        }

        if (StringUtil.isNotEmpty(title)) {
            if(tv_title!=null) {
                boolean hideHome = getActivity() instanceof MainActivity;
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                if (tbsWebView != null) {
                    layout.setVisibility(View.GONE);
                }
                if (bridgeWebView!=null){
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (tbsWebView != null && tbsWebView.canGoBack()) {
                layout.setVisibility(View.VISIBLE);
            }
            if (bridgeWebView != null && bridgeWebView.canGoBack()) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        if(layout.getVisibility()==View.VISIBLE) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbsWebView!=null) {
                        tbsWebView.goBack();
                    }
                    if (bridgeWebView!=null){
                        bridgeWebView.goBack();
                    }
                }
            });
        }

        if(StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(params)){
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbsWebView!=null) {
                        tbsWebView.callHandler(name,params,function);
                    }
                    if (bridgeWebView!=null){
                        bridgeWebView.callHandler(name,params,function);
                    }
                }
            });
        }


        String title1 = ActivityUtil.getDataFromJson(result, "title");
        if (StringUtil.isNotEmpty(title1)) {
            if(tv_title!=null) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title1);
            }
        }



        TextView rightTv = view.findViewById(R.id.tv_right);
        JSONObject object = ActivityUtil.getJSONFromJson(result, "right");
        final JSONArray subItems = ActivityUtil.getArrDataFromJson(object, "subItems");
        if (subItems== null || subItems.length() == 0){
            rightTv.setVisibility(View.GONE);
        }else {
            hideRightButtons();
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText("更多");
            rightTv.setTextColor(tv_title.getTextColors());
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBottomIosPopWindow(subItems,tbsWebView, bridgeWebView, function);
                }
            });
        }
        final String rightname = ActivityUtil.getDataFromJson(object, "name");
        final String rightparams = ActivityUtil.getDataFromJson(object, "params");
        if((subItems!=null &&subItems.length()!=0) || !StringUtil.isEmpty(rightname)){
            if(StringUtil.isNotEmpty(rightname)) {
                hideRightButtons();
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setTextColor(tv_title.getTextColors());
                rightTv.setText(rightname);

                rightTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tbsWebView!=null) {
                            tbsWebView.callHandler(rightname,rightparams,function);
                        }
                        if (bridgeWebView!=null){
                            bridgeWebView.callHandler(rightname,rightparams,function);
                        }
                    }
                });
            }
        } else{
            rightTv.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title){
        if(tv_title!=null && StringUtil.isNotEmpty(title)) {
            tv_title.setText(title);
        }else if (tv_title!=null && title.equals(" ")){
            tv_title.setText(title);
        }
    }

    public void setBackVisible(int visibility, final WebView webView){
        try {
            RelativeLayout layout = view.findViewById(R.id.iv_back);
            layout.setVisibility(visibility);
            if (layout.getVisibility() == View.VISIBLE) {
                LeftArrowView left_image = view.findViewById(R.id.back_image);
                TextView back_text = view.findViewById(R.id.back_text);
                if (left_image != null) {
                    left_image.setColor(TopMenuManager.getManager().getNav_btn_color());
                }
                if (back_text != null) {
                    back_text.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webView != null) {
                            webView.goBack();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setBackVisibleTbs(int visibility,final com.tencent.smtt.sdk.WebView webView) {
        try {
            RelativeLayout layout = view.findViewById(R.id.iv_back);
            layout.setVisibility(visibility);
            if (layout.getVisibility() == View.VISIBLE) {
                LeftArrowView left_image = view.findViewById(R.id.back_image);
                TextView back_text = view.findViewById(R.id.back_text);
                if (left_image != null) {
                    left_image.setColor(TopMenuManager.getManager().getNav_btn_color());
                }
                if (back_text != null) {
                    back_text.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webView != null) {
                            webView.goBack();
                        }
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getTitle(){
        if(tv_title!=null){
            return tv_title.getText().toString();
        }
        return "";
    }
    private void showBottomIosPopWindow(final JSONArray subItems, final BridgeTbsWebView tbsWebView , final BridgeWebView bridgeWebView,final CallBackFunction function) {
        if(subItems== null || subItems.length() == 0){
            return;
        }
        try {
            final IosDialog dialog = new IosDialog(getActivity());
            ArrayList<SheetItem> items = new ArrayList<>();

            for (int i = 0; i < subItems.length(); i++) {
                JSONObject object = subItems.getJSONObject(i);
                items.add(new SheetItem(ActivityUtil.getDataFromJson(object, "name"), null, i));
            }
            dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int position) {
                    try {

                        if (tbsWebView!=null) {
                            tbsWebView.callHandler(ActivityUtil.getDataFromJson(subItems.getJSONObject(position), "name"),ActivityUtil.getDataFromJson(subItems.getJSONObject(position), "params"),function);
                        }
                        if (bridgeWebView!=null){
                            bridgeWebView.callHandler(ActivityUtil.getDataFromJson(subItems.getJSONObject(position), "name"),ActivityUtil.getDataFromJson(subItems.getJSONObject(position), "params"),function);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
        }
    }

    private void hideRightButtons() {
        mRightMenuView.setVisibility(View.GONE);
        mCenterMenuView.setVisibility(View.GONE);
        mLeftMenuView.setVisibility(View.GONE);
    }

    private void openStaticApp(AppData appData){
        try{
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("offlineAppData", appData.offlineAppData);
            intent.putExtra("url", "offlineExtendApp");
            intent.putExtra("title", appData.agentName);
            intent.putExtra("corpid", appData.corpid);
            intent.putExtra("agentid", appData.agentid);
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showNetErro(int type, final String errDescription) {
        try {
            if (ActivityUtil.isActivityDestory(getActivity())) {
                return;
            }
            if (isAdded()) {
                final View neterrolayout = view.findViewById(R.id.neterrolayout);
                neterrolayout.setVisibility(View.VISIBLE);
                TextView net_erro_text = view.findViewById(R.id.net_erro_text);
                final TextView net_erro_textdetail = view.findViewById(R.id.net_erro_textdetail);
                if (type == 99) {
                    net_erro_text.setText("接口开小差了");
                }
                net_erro_textdetail.setTextColor(getResources().getColor(R.color.color_text_selected));
                net_erro_textdetail.setText(LanguageUtil.getText(getActivity(), "error_details"));
                net_erro_textdetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        net_erro_textdetail.setTextColor(getResources().getColor(R.color.actionsheet_gray));
                        if (StringUtil.isEmpty(errDescription)) {
                            net_erro_textdetail.setText("ERR_INTERNET_DISCONNECTED");
                        } else {
                            net_erro_textdetail.setText(errDescription);
                        }
                    }
                });
                view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                        neterrolayout.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
