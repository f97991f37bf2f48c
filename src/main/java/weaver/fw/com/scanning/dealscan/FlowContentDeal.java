/*
 * Shows the scanned text, or the supplied content when it is non-empty, in a dialog that cannot be
 * cancelled. Its copy button puts the text on the clipboard, shows a toast and finishes the
 * activity; its unlabeled second button only finishes the activity.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.widget.AlertDialog;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.weaverlibrary.R;

/**
 * 显示文本内容
 */

public class FlowContentDeal implements IScanDeal {
    @Override
    public void deal(final Activity context, String contents, String mBaseUrl, String content, int codeType) {
        String showText = contents;
        if(!TextUtils.isEmpty(content)){
            showText = content;
        }
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.builder();
        alertDialog.setTitle(context.getString(R.string.prompt));
        alertDialog.setMsg(showText);
        // showText is reassigned above, so the anonymous click listener needs this separate final
        // copy to capture.
        final String finalShowText = showText;
        alertDialog.setPositiveButton(context.getString(R.string.copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; only the text is used.
                ClipData data = ClipData.newPlainText(null, finalShowText);
                cmb.setPrimaryClip(data);
                ActivityUtil.DisplayShortToast(context, context.getString(R.string.has_copy));
                context.finish();
            }
        });
        alertDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        // With cancel disabled, back and outside taps do not close the dialog, so the two buttons
        // are the only ways out and both finish the activity.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
