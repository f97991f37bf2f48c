/*
 * Builds and shows long-press option popups for chat messages in two styles. showNew turns a
 * message's long-click actions into menu items. It lays them out in a grid of at most five columns
 * inside a DropPopMenu anchored to the pressed view, calling RongContext.dissmissDropMenu first
 * and storing the new menu with setDropPopMenu afterwards. show lists the string array in a
 * screen-sized PopupWindow and then hides the soft keyboard. Both report taps through the one
 * OnOptionsItemClickedListener set by setOptionsPopupDialogListener, passing the tapped position,
 * and they close the popup only when that listener is set.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.base.view.popmenu.DropPopMenu;
import com.example.base.view.popmenu.MenuItem;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.CustomLongPopAdapter;
import weaver.fw.com.weaverlibrary.R;

public class OptionsPopupDialog {

    private Context mContext;
    /**
     * Labels for show(); stays null when built with the one-argument factory, so show() requires
     * the two-argument form.
     */
    private String[] arrays;
    /**
     * When non-null, showNew uses these items as they are instead of building them from the
     * message.
     */
    private List<MenuItem> mList;

    public static OptionsPopupDialog newInstance(Context context) {
        return new OptionsPopupDialog(context);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] array) {
        return new OptionsPopupDialog(context, array);
    }


    public OptionsPopupDialog(Context context) {
        this.mContext = context;
    }

    public OptionsPopupDialog(Context context, String[] array) {
        this.mContext = context;
        this.arrays = array;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension named status_bar_height in the android package by name
        // and converts it to whole pixels.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 获取底部NavigationBar的高度
     *
     * @param activity activity
     * @return 真实屏幕高度与显示区域高度之差
     */
    public static int getBottomKeyboardHeight(Activity activity) {
        // Real height from getRealMetrics includes the system bar areas, while getMetrics gives
        // the app display area; e.g. 1920 - 1794 = 126 pixels.
        int screenHeight = getAccurateScreenDpi(activity)[1];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayHeight = dm.heightPixels;
        return screenHeight - displayHeight;
    }

    /**
     * Returns {width, height} of the full physical display in pixels by calling
     * Display.getRealMetrics through reflection; if the lookup or the call throws, the stack trace
     * is printed and both values stay 0.
     */
    public static int[] getAccurateScreenDpi(Activity activity) {
        // 屏幕真实宽高
        int realWidth = 0, realHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{realWidth, realHeight};
    }

    public void showNew(View view, UIMessage mUIMessage) {
        // Returns early when there is no context or the activity is already destroyed, because a
        // popup cannot be attached to a window that is gone.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ActivityUtil.isActivityDestory((Activity) mContext)) {
            return;
        }

        // Any menu left open by an earlier long press is dismissed before a new one is built; the
        // menu stored at the end of this method is the one the next call will dismiss.
        RongContext.dissmissDropMenu();
        DropPopMenu dropPopMenu = new DropPopMenu(mContext);

        List<MenuItem> datas = null;
        if (mList == null) {
            datas = getMenuList(mUIMessage);
        } else {
            datas = mList;
        }

        // No actions means no popup is created at all.
        if (datas.size() == 0)
            return;

        RecyclerView recyclerView = new RecyclerView(mContext);

        recyclerView.setId(View.generateViewId());
        // Fills the parent, with 10dp left free below the grid.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(10));
        layoutParams.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The action list is fetched here only to size the grid, capped at five columns: 3 actions
        // give 3 columns, while 7 actions give 5 columns over two rows.
        List<MessageItemLongClickAction> listActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(mUIMessage);
        //设置为网格布局，最多5列
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, Math.min(listActions.size(), 5)));

        final CustomLongPopAdapter adapter = new CustomLongPopAdapter(R.layout.popup_options_item, datas);
        recyclerView.setAdapter(adapter);
        // A long press on an item is only logged; returning false leaves the event unconsumed.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.showErrorLog("adapter", "onItemLongClick");
                return false;
            }
        });

        // Reports the item's position within datas; the menu closes only when a listener is set,
        // otherwise the tap does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    dropPopMenu.dismiss();
                }
            }
        });

        // Received messages open the menu on the left side and sent ones on the right; whether the
        // content is a TextMessage is passed to setShowType as a separate flag.
        DropPopMenu.ShowType gravity = mUIMessage.getMessageDirection() == Message.MessageDirection.RECEIVE ? DropPopMenu.ShowType.LEFT : DropPopMenu.ShowType.RIGHT;
        PopupWindow popupWindow = dropPopMenu.setTriangleIndicatorViewColor(mContext.getResources().getColor(R.color
                .tri_view_bg_color))
                .setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap)//设置背景图片
                .setItemTextColor(Color.BLACK)//设置字体颜色
                .setIsShowIcon(true)//设置是否要显示图标
                .setMenuListAndView(datas, recyclerView)//设置数据源，和自定义视图
                .setShowType(gravity, mUIMessage.getContent() instanceof TextMessage)
                .setCurrentKeyboardHeight(RongContext.getInstance().getCurrentKeyboardHeight())
                .build();
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(popupWindow);
        }

        dropPopMenu.show(view);

        // Stored after showing, so the next showNew can close it through
        // RongContext.dissmissDropMenu.
        RongContext.getInstance().setDropPopMenu(dropPopMenu);
    }

    public void show() {
        // An empty array shows nothing.
        if (arrays.length == 0) return;
        View dialogView = View.inflate(mContext, R.layout.long_pop_layout, null);
        int h = 0;
        int dialogHeight;
        try {
            // The height covers the whole physical screen: display height plus navigation bar,
            // for example 2210 + 130 = 2340. Clipping is disabled below so the window can extend
            // over both bars. A non-Activity context throws here and falls back to MATCH_PARENT.
            h = mContext.getResources().getDisplayMetrics().heightPixels + getBottomKeyboardHeight((Activity) mContext);
            dialogHeight = h;
        } catch (Exception e) {
            e.printStackTrace();
            dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final PopupWindow longPopWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(longPopWindow);
        }
        // With clipping off, the window may extend past the screen bounds to the computed height;
        // the non-null background together with outside-touchable and focusable lets outside
        // touches and the back key close it.
        longPopWindow.setClippingEnabled(false);
        longPopWindow.setOutsideTouchable(true);
        longPopWindow.setFocusable(true);
        longPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // A tap on the root of the inflated layout closes the popup.
        dialogView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (longPopWindow != null) {
                            longPopWindow.dismiss();
                        }
                    }
                });

        ListView list = (android.widget.ListView) dialogView.findViewById(R.id.option_list);
        // Each string is bound into the rc_dialog_popup_item_name text view of the
        // popup_options_item_old row layout.
        list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.popup_options_item_old,
                R.id.rc_dialog_popup_item_name, arrays));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The row position equals the index into arrays; it goes to the listener, and the window
        // closes only when a listener is set.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    longPopWindow.dismiss();
                }
            }
        });

        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ActivityUtil.isActivityDestory((Activity) mContext)) {
            return;
        }

        longPopWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        // Hides the soft keyboard after showing; a context that is not an Activity, or an activity
        // with no focused view, throws here, and that is caught and only logged.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each long-click action, in order, to a MenuItem carrying its title (resolved against
     * the application context), icon resource id and icon media id. If anything throws, the items
     * built up to that point are returned.
     */
    public List<MenuItem> getMenuList(UIMessage message) {
        List<MenuItem> list = new ArrayList<MenuItem>();
        try {
            List<MessageItemLongClickAction> listActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
            for (MessageItemLongClickAction action : listActions) {
                MenuItem item = new MenuItem();
                item.setItemTitle(action.getTitle(WeaverApplication.application));
                item.setIconResId(action.getIconResId());
                item.setIconMediaId(action.getIconMediaId());
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Returns this so the call can be chained after newInstance.
     */
    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }

    /**
     * Shared by both showing paths; while it is null, taps on options are ignored and the popups
     * stay open.
     */
    private OnOptionsItemClickedListener mItemClickedListener;

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
