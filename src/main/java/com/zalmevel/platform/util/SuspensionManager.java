/*
 * Keeps a single floating overlay button that opens WebViewActivity with the stored page settings
 * when tapped. It also keeps a circular drop target in the bottom-right corner; releasing the
 * button over that target removes the button. showSuspension checks the overlay permission, adds
 * both windows to the WindowManager on first use and loads the logo. From then on the listener
 * field drives everything from touch callbacks: dragging moves the button window, switches the
 * target's highlighted state and vibrates when the button enters the corner. Releasing there calls
 * remobeSuspension, which removes both windows, blanks the stored strings and deletes the
 * "susData" file.
 */
package com.zalmevel.platform.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.SusData;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.BottomRightCicle;
import com.talrilia.imkit.widget.TouchDotView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import weaver.fw.com.weaverlibrary.R;

public class SuspensionManager {

    /**
     * Created lazily by getInstance and holds the one instance whose windows and fields outlive
     * any single activity.
     */
    private static SuspensionManager suspensionManager;

    private SuspensionManager() {}

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares its views, positions and configuration strings.
     */
    public static SuspensionManager getInstance() {

        if (suspensionManager == null) {
            suspensionManager = new SuspensionManager();
        }
        return suspensionManager;
    }

    /**
     * 记录当前的悬浮球配置
     * @param url
     * @param titleTextColor
     * @param server
     * @param title
     * @param logo
     * @param agentid
     * @param corpid
     */
    public void setData(String url, String titleTextColor, String server, String title, String logo, String agentid, String corpid) {

        this.url = url;
        this.titleTextColor = titleTextColor;
        this.server = server;
        this.title = title;
        this.logo = logo;
        this.agentid = agentid;
        this.corpid = corpid;
        // Constructs a SusData from the same seven values; the created object is not kept in this
        // class.
        new SusData(url, titleTextColor, server, title, logo, agentid, corpid);
    }

    /**
     * 获取当前的url
     * @return
     */
    public String getCurUrl() {
        // A null url is reported as an empty string, so callers never receive null.
        return url == null ? "" : url;
    }

    public void uploadCurUrl(String url) {
        // Only url changes here; the other six configuration fields keep their values.
        this.url = url;
    }

    public boolean showSuspension(Application application, Activity currentInst) {
        boolean haspermission = true;
        try {
            // Without overlay permission, opens the system overlay-permission screen for this
            // package and returns false without creating any view; the caller has to call again
            // once permission is granted.
            if (!checkFloatPermission(application)) {
                haspermission = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + application.getPackageName()));
                // The settings screen is started from the Application context, which is not an
                // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                ActivityUtil.DisplayToast(application, "请允许emobile悬浮权限");
                return haspermission;
            }
            this.application = application;
            // The windows are built only on the first successful call, or after remobeSuspension
            // has cleared mTouchDotView; later calls skip straight to the logo update, so
            // duplicate windows are not added here.
            if (null == mTouchDotView) {
                mWindowManager = (WindowManager) (application.getSystemService(Context.WINDOW_SERVICE));

                // Screen size is read once into dm; the corner placement below and isInBottom both
                // rely on these pixel values.
                mWindowManager.getDefaultDisplay().getMetrics(dm);// 获取屏幕信息
                // 第一步
                bottomParams = new WindowManager.LayoutParams();
                bottomParams.format = PixelFormat.RGBA_8888; // 背景透明
                // NOT_TOUCH_MODAL lets touches outside this small window reach the windows behind
                // it, and NOT_FOCUSABLE leaves key input with the app underneath; the button
                // window uses the same pair.
                bottomParams.flags =  LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                bottomParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口到左上角

                bottomSize = application.getResources().getDimensionPixelSize(R.dimen.bottom_right_cancel);
                // The target is square, and half its side is the hit distance used by isInBottom;
                // e.g. a 200 px side gives radio 100, and 201 px also gives 100 through integer
                // division.
                radio = bottomSize / 2;
                bottomParams.width = bottomSize;
                bottomParams.height = bottomSize;
                // 父类坐标位置
                bottomParams.x = dm.widthPixels - bottomSize;
                bottomParams.y = dm.heightPixels - bottomSize;
                int version = Build.VERSION.SDK_INT;
                // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
                // releases use TYPE_PHONE.
                if (version >= 26) {
                    bottomParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    bottomParams.type = LayoutParams.TYPE_PHONE;
                }
                bottomRightCicle = new BottomRightCicle(application);
                // The target is added hidden and only slides in from onTouchDown through
                // showBottom.
                bottomRightCicle.setVisibility(View.GONE);
                mWindowManager.addView(bottomRightCicle, bottomParams);

                // 第二步
                mTouchDotParams = new WindowManager.LayoutParams();
                mTouchDotParams.format = PixelFormat.RGBA_8888;// 背景透明
                mTouchDotParams.flags =  LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                mTouchDotParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口到左上角
                // 父类坐标位置
                mTouchDotParams.x = dm.widthPixels - 240;
                mTouchDotParams.y = 120;
                mTouchDotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mTouchDotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (version >= 26) {
                    mTouchDotParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    mTouchDotParams.type = LayoutParams.TYPE_PHONE;
                }
                mTouchDotView = new TouchDotView(application);
                // All dragging, tapping and removal logic runs through mScrollListener.
                mTouchDotView.setOnTouchDotViewListener(mScrollListener);
                ImageView imageView = mTouchDotView.getTouchDotImageView();
                imageView.setImageResource(R.drawable.iv_systemphone_avater_meeting);
                imageView.setAlpha(0xffffffff);
                mWindowManager.addView(mTouchDotView, mTouchDotParams);

            }

            // Runs on every successful call, so a new logo set through setData replaces the image
            // on an existing button; an empty logo keeps the current image.
            if(StringUtil.isNotEmpty(logo)) {
                ImageView iv_redpoint = mTouchDotView.getTouchDotImageView();
                GlideUtil.getInstance().loadCicle(RongContext.getInstance(), iv_redpoint, logo, R.drawable.iv_systemphone_avater_meeting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haspermission;
    }

    // 检查悬浮窗权限
    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            return true;
        }
        // A reflection failure, or a service name that is not a String, counts as no permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class cls = Class.forName("android.content.Context");
                Field appOpsServiceField = cls.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceField.setAccessible(true);
                Object obj = appOpsServiceField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String appOpsService = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, appOpsService);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // Invokes checkOp with op code 24, the calling uid and this package, then compares
                // the result with MODE_ALLOWED read from the same class.
                int result = (Integer) checkOp.invoke(obj, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                return result == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager service counts as no permission.
            if (appOpsMgr == null)
                return false;
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    private WindowManager mWindowManager;

    private TouchDotView mTouchDotView = null;
    private WindowManager.LayoutParams mTouchDotParams;
    private DisplayMetrics dm = new DisplayMetrics();


    /**
     * Configuration sent to WebViewActivity on tap; setData fills all seven fields, uploadCurUrl
     * changes only url, and remobeSuspension resets them all to empty strings.
     */
    public String url,titleTextColor,server,title,logo,agentid,corpid;

    private BottomRightCicle bottomRightCicle;
    private WindowManager.LayoutParams bottomParams;
    private int bottomSize;
    private int radio;
    /**
     * The hide animation still running, if any; showBottom detaches and cancels it, and
     * hideBottom's end callback hides the view only while this field still refers to that same
     * animation.
     */
    private AnimatorSet hideAnimSet;

    /**
     * Whether the button was over the target at the last scroll event, so the target state and
     * vibration change only on entering or leaving, not on every move.
     */
    private boolean isContaintInBottomNow;

    /**
     * Kept from showSuspension for starting the web page and for reaching the vibrator service.
     */
    private Application application;

    /**
     * Connects TouchDotView's gestures to the window moves, the drop target and page opening.
     */
    private final TouchDotView.OnTouchDotViewListener mScrollListener = new TouchDotView.OnTouchDotViewListener() {


        @Override
        public void onScrollTo(View view, final int x, final int y) {
            try {
                // The gesture coordinates become the button window's top-left position, which is
                // also the point isInBottom tests.
                mTouchDotParams.x = x;
                mTouchDotParams.y = y;
                mWindowManager.updateViewLayout(mTouchDotView, mTouchDotParams);
                //判断是否接触底部中心
                boolean contain = isInBottom(x, y);
                // e.g. a drag from (700, 900) into the corner highlights the target and vibrates
                // once; further moves inside the corner change nothing until the button leaves.
                if (!isContaintInBottomNow && contain) {
                    isContaintInBottomNow = true;
                    largerView(bottomRightCicle);
                } else if (!contain && isContaintInBottomNow) {
                    isContaintInBottomNow = false;
                    smallerView(bottomRightCicle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTouchUp(View view, int x, int y) {
            try { //在底部消失
                if (bottomRightCicle != null) {
                    // The target slides out on every release, whether or not the button is then
                    // removed.
                    hideBottom(bottomRightCicle);
                }
                // Releasing while over the target removes both overlay windows and clears the
                // stored configuration.
                if (isContaintInBottomNow) {

                    remobeSuspension();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void move(int x, int y) {
        }

        @Override
        public void onSingleTap(View view) {
            // A null url becomes an empty string, so the url extra is never null.
            if(url ==null ){
                url="";
            }
            try {

                // Carries the button's current window position as an extra alongside the page
                // settings.
                LocationValue locationValue = new LocationValue();
                locationValue.setX(mTouchDotParams.x);
                locationValue.setY(mTouchDotParams.y);
                Intent activityIntent = new Intent(application, WebViewActivity.class);
                // Started from the Application context, so the activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("isfromSus", true);
                activityIntent.putExtra("url", url);
                activityIntent.putExtra("server", server);
                activityIntent.putExtra("title", title);
                activityIntent.putExtra("titleTextColor", titleTextColor);
                activityIntent.putExtra("locationValue",locationValue);
                //agentid与corpid都不为空时，由服务端获取url
                if (StringUtil.isNotEmpty(agentid) && StringUtil.isNotEmpty(corpid)) {
                    activityIntent.putExtra("agentid",agentid);
                    activityIntent.putExtra("corpid",corpid);
                    activityIntent.putExtra("shouldGetUrlFroamServer",true);
                }
                application.startActivity(activityIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public boolean onTouchDown() {
            // Each touch-down slides the target in and cancels any hide that is still running.
            if (bottomRightCicle != null) {
                showBottom(bottomRightCicle);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap() {
            return false;
        }

        @Override
        public void onLongPress() {

        }
    };

    /**
     * Tests the button's top-left corner against the bottom-right screen corner, and both
     * distances must be under radio; e.g. on 1080x1920 with radio 100, (1000, 1850) gives 80 and
     * 70 and counts as inside, while (950, 1850) gives 130 and does not.
     */
    private boolean isInBottom(int x, int y) {
        try {
            int right = dm.widthPixels - x;
            int bottom = dm.heightPixels - y;
            if (right < radio && bottom < radio) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes both overlay windows and drops the views, so the next showSuspension rebuilds them.
     * It also sets every stored string to "" and deletes the saved "susData" file. A second call
     * finds both views null and only repeats the resets.
     */
    public void remobeSuspension() {
        if (bottomRightCicle != null) {
            mWindowManager.removeView(bottomRightCicle);
            bottomRightCicle.destroyDrawingCache();
            bottomRightCicle = null;
        }

        if (mTouchDotView != null) {
            mWindowManager.removeView(mTouchDotView);
            mTouchDotView.destroyDrawingCache();
            mTouchDotView = null;
        }
        mTouchDotParams = null;
        isContaintInBottomNow = false;
        url ="";
        titleTextColor="";
        server ="";
        title="";
        logo = "";
        agentid="";
        corpid="";
        ObjectToFile.deleteExitsFile("susData");
    }

    /**
     * 获取当前的悬浮球的位置
     * @return
     */
    public LocationValue getCurrLocation(){

        LocationValue locationValue = new LocationValue();
        // Before the first show, or after removal has cleared the params, the returned
        // LocationValue has no coordinates set here.
        if (mTouchDotParams != null) {
        locationValue.setX(mTouchDotParams.x);
        locationValue.setY(mTouchDotParams.y);
        }
        return locationValue;
    }
    private void smallerView(final BottomRightCicle circle) {
        // Returns the target to its normal state; invalidate makes it redraw with the new
        // isInbottom value.
        circle.isInbottom = false;
        circle.invalidate();
    }

    /**
     * Highlights the target and vibrates once; a vibrator failure is printed and leaves the
     * highlight in place.
     */
    private void largerView(final BottomRightCicle circle) {
        circle.isInbottom = true;
        circle.invalidate();

        try {
            Vibrator vibrator = (Vibrator)application.getSystemService(Context.VIBRATOR_SERVICE);
            long [] pattern = {100,100};   // 等待100ms后振动100ms
            vibrator.vibrate(pattern,-1);           //不重复
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从右下角消失
     * @param view
     */
    private void hideBottom(View view) {

        // A target that is already hidden is left alone, so repeated releases do not restart the
        // slide-out.
        if (view.getVisibility() == View.GONE) return;
        try {
            view.clearFocus();
            view.clearAnimation();
            // Slides the view right and down by its own side length over 500 ms, moving it out of
            // its window.
            ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, bottomSize});
            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, bottomSize});
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animX, animY);
            animSet.setDuration(500);
            animSet.start();
            hideAnimSet = animSet;
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // AnimatorSet.cancel also delivers onAnimationEnd, and showBottom clears
                    // hideAnimSet before cancelling, so this check keeps a cancelled hide from
                    // setting GONE on a target that is sliding back in.
                    if (hideAnimSet == animator) {
                        hideAnimSet = null;
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从右下角出现
     * @param view
     */
    private void showBottom(View view) {
        try {

            // The pending hide is detached first and then cancelled, so the view made visible
            // below stays visible.
            AnimatorSet pending = hideAnimSet;
            hideAnimSet = null;
            if (pending != null) {
                pending.cancel();
            }
            view.setVisibility(View.VISIBLE);
            view.clearFocus();
            view.clearAnimation();
            // Slides in from the offset where hideBottom ends, over the same 500 ms.
            ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", new float[]{bottomSize, 0});
            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", new float[]{bottomSize, 0});
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animX, animY);
            animSet.setDuration(500);
            animSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // Before the first show or after removal there is no button, so nothing is shown.
        if(mTouchDotView!=null){
            mTouchDotView.setVisibility(View.VISIBLE);
        }

    }

    public void onPause() {
        // Hides the button without removing its window, so its position and configuration are kept
        // until onResume.
        if (mTouchDotView != null) {
            mTouchDotView.setVisibility(View.GONE);
        }

    }

    public void showWhenAppStart(Application application, Activity activity) {
    }

}
