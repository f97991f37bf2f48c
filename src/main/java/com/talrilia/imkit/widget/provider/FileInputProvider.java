/*
 * Adds a "file" plugin to the conversation input panel. A tap opens the file manager, and its
 * result returns to ConversationActivity under request code 1013. context is captured in
 * obtainPluginDrawable, so that method must run before a click, and that context must be a
 * ConversationActivity for the cast in onPluginClick.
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

public class FileInputProvider extends InputProvider.ExtendProvider {

    /**
     * 1013 separates this picker's result from EncrptyFileInputProvider's 1014.
     */
    public static int FileInputProvider_Open_req = 1013;
    Context context;

    public FileInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        this.context = context;
        // The icon's resource id is returned as decimal text.
        return R.drawable.rc_ic_file + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "file");
    }

    @Override
    public void onPluginClick(View view) {
        ConversationActivity ca = (ConversationActivity) context;
        Intent intent = FileUtils.startFileManage(view.getContext(), false, null, true, null, 0);
        ca.startActivityForResult(intent, FileInputProvider_Open_req);

    }
}
