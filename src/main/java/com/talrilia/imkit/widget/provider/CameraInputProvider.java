package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.SelectOnePictureActivity;
import com.zalmevel.platform.util.ActivityUtil;

import java.util.ArrayList;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * "+" 面板的拍照插件：相机拍下的照片（CameraTool，结果回到本插件）缩小后在 SelectOnePictureActivity 中确认，
 * 确认的结果（请求码 1010，"Urilist"）由 ConversationActivity 发送。
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public static final int CameraInputProvider_Send_req = 1010;
    Context context;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // onPluginClick and onActivityResult use this ConversationActivity.
        this.context = context;
        return R.drawable.rc_ic_camera + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "camera_capture_btn");
    }

    @Override
    public void onPluginClick(View view) {
        ConversationActivity ca = (ConversationActivity) context;
        //拍照前设置手势密码相关标记
        PatternLockUtils.setThirdChangeSymb();
        if (ActivityUtil.hasPermission(ca, "android.permission.CAMERA", String.format(LanguageUtil.getText(ca, "no_cammer_permission1"), LanguageUtil.getText(ca, "app_name")))) {
            CameraTool cameraTool = CameraTool.getInstance(ca);
            cameraTool.setUseTimeName(true);
            // the camera's result comes back to this plugin (through the chat's fragment)
            cameraTool.setImageInputProvider(this);
            cameraTool.takePicture();
        }
    }

    /** The photo taken: resized by CameraTool, then shown for confirming before it is sent. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CameraTool.REQUEST_CAMERA_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        ConversationActivity ca = (ConversationActivity) context;
        CameraTool cameraTool = CameraTool.getInstance(ca);
        cameraTool.onActivityResult(requestCode, resultCode, data);
        String path = cameraTool.getCachePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<String> imageLists = new ArrayList<>();
        imageLists.add(path);
        Intent intent = new Intent(ca, SelectOnePictureActivity.class);
        intent.putStringArrayListExtra("Urilist", imageLists);
        ca.startActivityForResult(intent, CameraInputProvider_Send_req);
    }
}
