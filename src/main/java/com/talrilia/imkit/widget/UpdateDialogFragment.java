/*
 * Shows the app-update prompt as a dialog that back presses cannot dismiss, and holds helpers for
 * installing and checking a downloaded APK. build inflates the layout, then either offers an
 * upgrade or reports that no update is needed. The upgrade view can show release notes that getLog
 * reads from a log.txt under the app's external download folder. getLog turns the log's
 * line-prefix markup into HTML, sharing the sb and listMode fields with openList and closeList, so
 * those two only make sense during a getLog call. Button clicks dismiss the dialog and report to
 * the listener from getDialogListener.
 */
package com.talrilia.imkit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevel.platform.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class UpdateDialogFragment extends SimpleDialogFragment {
    /**
     * Tracks which HTML list, if any, is open in sb while getLog runs; closeList resets it to
     * NONE.
     */
    private Listmode listMode = Listmode.NONE;
    /**
     * Output buffer for getLog, replaced with a fresh buffer on each call so earlier log text
     * never carries over.
     */
    private StringBuffer sb = null;
    private String newVersionNumber = "";
    private String serverAdd;
    private boolean isOnlineUpdate = false;
    private boolean isUpdate;
    private String updateUrl;

    @SuppressLint("ValidFragment")
	public UpdateDialogFragment(){
        super();
    }

    @SuppressLint("ValidFragment")
	public UpdateDialogFragment(boolean isUpdate, String newVersionNumber, String updateUrl){
        super();
        this.isUpdate = isUpdate;
        this.newVersionNumber = newVersionNumber;
        this.updateUrl = updateUrl;
    }

    @SuppressLint("ValidFragment")
    public UpdateDialogFragment(boolean isUpdate, String newVersionNumber, boolean isOnlineUpdate,String updateUrl){
        super();
        this.isUpdate = isUpdate;
        this.newVersionNumber = newVersionNumber;
        this.isOnlineUpdate = isOnlineUpdate;
        this.updateUrl = updateUrl;
    }

    public static final UpdateDialogFragment newInstance(){
        return new UpdateDialogFragment();
    }

    public static void show(FragmentActivity activity, boolean isUpdate, String newVersionNumber,String updateUrl) {
        UpdateDialogFragment fragment = new UpdateDialogFragment(isUpdate, newVersionNumber, updateUrl);
        // Cancelability is turned off right after show, so back presses and outside taps do not
        // dismiss the dialog; only its buttons do.
        fragment.show(activity.getSupportFragmentManager(), "jayne");
        fragment.setCancelable(false);
    }

    public static void show(FragmentActivity activity, boolean isUpdate, String newVersionNumber, boolean isOnlineUpdate, String updateUrl) {
        UpdateDialogFragment fragment = new UpdateDialogFragment(isUpdate, newVersionNumber, isOnlineUpdate, updateUrl);
        fragment.show(activity.getSupportFragmentManager(), "jayne");
        fragment.setCancelable(false);
    }

    @Override
    public Builder build(Builder builder) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.check_update_version, null);
        CheckBox no_check_anymore = v.findViewById(R.id.no_check_anymore);
        // Each toggle of the checkbox writes "noCheckVersion" to this preference file with commit,
        // which writes synchronously before the listener returns.
        final SharedPreferences mPref = getActivity().getSharedPreferences("mPref", Activity.MODE_PRIVATE);
        no_check_anymore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor mEditor = mPref.edit();
                mEditor.putBoolean("noCheckVersion", isChecked);
                mEditor.commit();
            }
        });
        TextView downloaded_text = v.findViewById(R.id.downloaded_text);
        WebView webView = v.findViewById(R.id.webview);
        builder.setView(v);
        webView.setBackgroundColor(Color.WHITE);

        // The log file is read and parsed before the branch, even when isUpdate is false.
        String log = getLog();

        if (isUpdate) {
            int dismiss = R.string.upgrade;
            downloaded_text.setVisibility(View.GONE);
            builder.setTitle(LanguageUtil.getText(getActivity(),"update"));
            // A missing log file, or one yielding only whitespace, counts as blank, so the WebView
            // is hidden and no notes appear.
            if (StringUtils.isBlank(log)) { // no update log
                webView.setVisibility(View.GONE);
            } else // update log present
            {
                String decodedLog;
                try {
                    // The decoded text is used to detect the plain-text prefix and to supply that
                    // text; if decoding throws, the raw log is used instead.
                    decodedLog = URLDecoder.decode(log);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    decodedLog = log;
                }
                // With the "logusetext:" prefix the rest is shown as scrollable plain text, e.g.
                // "logusetext:Fixes" shows "Fixes"; otherwise the HTML built by getLog goes to the
                // WebView.
                if (decodedLog.startsWith("logusetext:")) {
                    TextView tv = v.findViewById(R.id.textlog);
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(new String(decodedLog.replaceFirst("logusetext:", "")));
                } else {
                    webView.loadDataWithBaseURL(null, log, "text/html", "UTF-8", null);
                }

            }
            // The upgrade button appears when updateUrl is empty or lacks "shouldHideAppUpdate=1";
            // clicking it dismisses, then calls downLoadFun before firstClick.
            if(StringUtil.isEmpty(updateUrl))
                builder.setPositiveButton(dismiss, new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        dismiss();
                        ISimpleDialogListener clickListener = getDialogListener();
                        if(clickListener != null){
                            clickListener.downLoadFun();
                            clickListener.firstClick();
                        }
                    }});
            else if(StringUtil.isNotEmpty(updateUrl)){
                if(!updateUrl.contains("shouldHideAppUpdate=1")){
                    builder.setPositiveButton(dismiss, new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            dismiss();
                            ISimpleDialogListener clickListener = getDialogListener();
                            if(clickListener != null){
                                clickListener.downLoadFun();
                                clickListener.firstClick();
                            }
                        }});
                }
            }
            // A forced update comes from "forceUpdate=1" in updateUrl or from the global config
            // flag, and it removes the cancel button. If the URL also has "shouldHideAppUpdate=1",
            // the dialog has no buttons at all.
            boolean forceUpdate = false;
            if(StringUtil.isNotEmpty(updateUrl))
                forceUpdate = updateUrl.contains("forceUpdate=1");
            if (forceUpdate || (WeaverApplication.config != null && WeaverApplication.config.and_force_update)){
                forceUpdate = true;
            }

            if(!forceUpdate){
                // Cancel dismisses and calls only firstClick, not downLoadFun.
                builder.setNegativeButton(R.string.rc_cancel, new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        dismiss();
                        ISimpleDialogListener clickListener = getDialogListener();
                        if(clickListener != null){
                            clickListener.firstClick();
                        }
                    }});
            }
        } else {
        	// With no update, the WebView shows the no_need_to_update string as HTML, and the
        	// single close button only dismisses.
        	webView.loadDataWithBaseURL(null, getActivity().getResources().getString(R.string.no_need_to_update), "text/html", "UTF-8", null);
            // no need to update
            builder.setTitle(R.string.prompt);
            builder.setPositiveButton(R.string.close, new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dismiss();
                }});

        }



        return builder;
    }

    /**
     * Hands the APK file to the system package installer through an ACTION_VIEW intent.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()+ ".fileProvider", file);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else{
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Reads log.txt as GBK and converts it to HTML by each trimmed line's first character: %
     * title, _ subtitle, # ordered item, * unordered item, ! free text, $ only ends a list. Any
     * other line, empty ones included, passes through raw. Consecutive items of one kind share a
     * list; e.g. "#a", "#b", "*c" gives an ol holding a and b, closed before a ul holding c.
     * Returns "" when the file is absent, and whatever was built so far on an IOException.
     */
    private String getLog() {
        sb = new StringBuffer();
        try {
            String path = Environment.getExternalStorageDirectory() + "/Android/data/" +
                    WeaverApplication.application.getPackageName() + "/download/log.txt";
            File logfile = new File(path);
            if (!logfile.exists()) {
                return sb.toString();
            }
            FileInputStream fis = new FileInputStream(logfile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "gbk"));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                String line = tempString.trim();
                // Empty lines map to '\0' so charAt cannot throw, and they fall to the default
                // case.
                char firstCh = (line.length() > 0) ? line.charAt(0) : '\0';
                switch (firstCh) {
                    case '%':
                        closeList();
                        sb.append("<div class='title'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    case '_':
                        closeList();
                        sb.append("<div class='subtitle'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    case '#':
                        openList(Listmode.ORDERED);
                        sb.append("<li>" + line.substring(1).trim() + "</li>\n");
                        break;
                    case '*':
                        openList(Listmode.UNORDERED);
                        sb.append("<li>" + line.substring(1).trim() + "</li>\n");
                        break;
                    case '!':
                        closeList();
                        sb.append("<div class='freetext'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    case '$':
                        closeList();
                        break;
                    default:
                        closeList();
                        sb.append(line + "\n");
                }
            }
            // Closes a list still open at end of file, so the HTML is balanced and listMode is
            // NONE for the next call.
            closeList();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private enum Listmode {NONE, ORDERED, UNORDERED}

    /**
     * Emits closing tags for whichever list is open, then marks none open; it does nothing when
     * the mode is NONE.
     */
    private void closeList() {
        if (listMode == Listmode.ORDERED) {
            sb.append("</ol></div>\n");
        } else if (listMode == Listmode.UNORDERED) {
            sb.append("</ul></div>\n");
        }
        listMode = Listmode.NONE;
    }

    /**
     * Starts a new list wrapper only when the kind changes, closing any other open list first;
     * repeating the same kind keeps appending to the current list.
     */
    private void openList(Listmode listMode) {
        if (this.listMode != listMode) {
            closeList();
            if (listMode == Listmode.ORDERED)
                sb.append("<div class='list'><ol>\n");
            else if (listMode == Listmode.UNORDERED)
                sb.append("<div class='list'><ul>\n");
            this.listMode = listMode;
        }
    }

    /**
     * Returns the installed app's version name; a failed package lookup propagates as an
     * exception.
     */
    public String getVersionName() throws Exception {

        PackageManager packageManager = this.getContext().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(this.getContext().getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Reports whether the file at Filepath parses as an APK with its own icon; setting both source
     * dirs lets loadIcon read resources from the uninstalled archive. Returns false if parsing
     * fails, no icon loads, the icon is the default activity icon's Bitmap object, or anything
     * throws. A non-bitmap icon counts as complete.
     */
    public Boolean parseApkomplete(Context context, String Filepath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(Filepath, 0);
            if (info == null) return false;
            info.applicationInfo.sourceDir = Filepath;
            info.applicationInfo.publicSourceDir = Filepath;
            Drawable dr = info.applicationInfo.loadIcon(pm);
            if (dr == null) return false;
            if (!(dr instanceof BitmapDrawable)) return true;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) dr;
            Bitmap bigBitmap = bitmapDrawable.getBitmap();
            Drawable defaultActivityIcon = pm.getDefaultActivityIcon();
            if (defaultActivityIcon == null)
                return false;

            // a default icon that is not a bitmap fails the cast and counts as incomplete
            BitmapDrawable defaltEcon = (BitmapDrawable) defaultActivityIcon;

            if (defaltEcon.getBitmap() == bigBitmap) return false;


        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Reads mobileServerAddr from mPref once, defaulting to "", and returns the cached value on
     * later calls.
     */
    private String getServerAdd() {
        if (serverAdd == null && getActivity().getSharedPreferences("mPref", Activity.MODE_PRIVATE) != null)
            serverAdd = getActivity().getSharedPreferences("mPref", Activity.MODE_PRIVATE).getString("mobileServerAddr", "");

        return serverAdd;
    }

}
