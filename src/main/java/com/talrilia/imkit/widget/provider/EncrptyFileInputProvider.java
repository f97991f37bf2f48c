/*
 * Adds an "encryption_file" plugin to the conversation input panel. A tap opens the file manager,
 * and its result returns to ConversationActivity under request code 1014. context is captured in
 * obtainPluginDrawable, so that method must run before a click, and the captured context must be a
 * ConversationActivity for the cast to work.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class EncrptyFileInputProvider extends InputProvider.ExtendProvider {

    /**
     * 1014 keeps this picker's result apart from FileInputProvider's 1013 in the same activity.
     */
    public static int EncrptyFileInputProvider_Open_req = 1014;
    Context context;

    public EncrptyFileInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        this.context = context;
        // The drawable resource id is returned as decimal text.
        return R.drawable.encrpty_file_icon + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "encryption_file");
    }

    @Override
    public void onPluginClick(View view) {
        ConversationActivity ca = (ConversationActivity) context;
        Intent intent = FileUtils.startFileManage(view.getContext(), false, null, true, null, 0);
        ca.startActivityForResult(intent, EncrptyFileInputProvider_Open_req);

    }
}
