package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.talrilia.imkit.RongContext;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * "+" 面板的图片插件：打开相册选一张图片，结果（请求码 188）由 ConversationActivity 压缩后发送。
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

    public static final int ImageInputProvider_Open_req = 188;
    Context context;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // onPluginClick starts the picker from this ConversationActivity.
        this.context = context;
        return R.drawable.rc_ic_picture + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "picture");
    }

    @Override
    public void onPluginClick(View view) {
        ConversationActivity ca = (ConversationActivity) context;
        boolean forbid_screen_shot = WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
        PictureSelector.create(ca)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setNoScreen(forbid_screen_shot)
                .forResult(ImageInputProvider_Open_req);
    }
}
