/*
 * Builds and shows a bottom sheet for sharing files or a link, made from system_share_layout. The
 * constructor reads the display and calls builder, which binds the views, sets up the cloud and
 * bill rows from WeaverApplication.config and creates the Dialog, so all of these exist right
 * after construction. The caller then fills the preview with setFileContentView or
 * setUrlContentView, registers listeners and calls show. Row taps go either through onClick to the
 * fixed callbacks or to per-entry handlers that pass an AppShareInfo. Cancel also finishes the
 * host, so the context has to be an Activity.
 */
package com.zalmevel.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.widget.AsyncImageView;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 自定义显示选中的item
 *
 * @ClassName: SystemShareDialog
 */

public class SystemShareDialog implements View.OnClickListener {
    /**
     * Record the last value given to the setters below; only false changes the views.
     */
    private boolean fileBillEnable;
    private boolean uploadCludEnable;
    public TextView txt_cancel;
    private View cloud_line;
    private LinearLayout ll_content;
    private ImageView iv_show_image;
    private AsyncImageView file_icon;
    private TextView tv_file_name,tv_file_size,tv_file_count,tv_cloud_name,tv_bill_name;
    private LinearLayout lLayout_content;
    private RelativeLayout rl_send_user;
    private RelativeLayout rl_send_bill;
    private RelativeLayout rl_upload_cloud;
    /**
     * Called from onClick when cancel is tapped, before the dialog is dismissed and the Activity
     * finished.
     */
    private IosDialog.OnClickCancleListener onClickCancleListener;
    private onOperationItemClickListener operationItemClickListener;
    private boolean showTitle = false;
    private Display display;
    private Dialog dialog;
    private ImageView iv_bill_icon;
    private ImageView iv_cloud_icon;
    private Context context;
    /**
     * The display must be read before builder runs, because builder uses its width as the sheet's
     * minimum width.
     */
    public SystemShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        builder();
    }

    /**
     * 构建对话框视图
     *
     * @return
     */

    public SystemShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.system_share_layout, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // These views come from system_share_layout and are looked up by ids under R.id.
        file_icon=view.findViewById(R.id.file_icon);
        tv_file_name=view.findViewById(R.id.tv_file_name);
        tv_file_size=view.findViewById(R.id.tv_file_size);
        tv_file_count=view.findViewById(R.id.tv_file_count);
        rl_send_user=view.findViewById(R.id.rl_send_user);
        rl_send_bill=view.findViewById(R.id.rl_send_bill);
        rl_upload_cloud=view.findViewById(R.id.rl_upload_cloud);
        cloud_line=view.findViewById(R.id.cloud_line);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        txt_cancel = view.findViewById(R.id.txt_cancel);
        iv_show_image = view.findViewById(R.id.iv_show_image);
        ll_content = view.findViewById(R.id.ll_content);
        iv_bill_icon=view.findViewById(R.id.iv_bill_icon);
        tv_bill_name=view.findViewById(R.id.tv_bill_name);
        tv_cloud_name=view.findViewById(R.id.tv_cloud_name);
        iv_cloud_icon=view.findViewById(R.id.iv_cloud_icon);
        // Exceptions from reading the config are printed, not thrown. The dialog is still built,
        // and any rows not configured by then keep their layout state and may have no click
        // handler.
        try {
            initReqDataView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only cancel and the send-user row are wired here; the bill and cloud rows get their
        // handlers in initReqDataView.
        txt_cancel.setOnClickListener(this);
        rl_send_user.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // FLAG_SECURE stops screenshots and screen recording of the dialog whenever the config has
        // and_no_screenshot set.
        if (WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot)
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with x and y at 0 keeps the full-width sheet flush with the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Configured share entries are used only when config exists, its list is non-null and
     * enable_external_share_list is true. Entry 0 drives the cloud row and entry 1 the bill row,
     * and each tap passes its entry to openServerOperation. An empty list hides both rows and the
     * divider. In every other case both rows fall back to this class's onClick, which fires
     * startUploadCloud or startBill.
     */
    private void initReqDataView() {
        if (WeaverApplication.config!=null&&(WeaverApplication.config.app_share_list != null)&&(WeaverApplication.config.enable_external_share_list)){
            if ((WeaverApplication.config.app_share_list.isEmpty())){
                setFileBillEnable(false);
                setUploadCludEnable(false);
            }else {
                // A list of one entry leaves no entry for the bill row, so it is hidden.
                if (WeaverApplication.config.app_share_list.size() == 1) {
                    setFileBillEnable(false);
                }

                // Only indexes 0 and 1 are handled; any further entries are ignored.
                for (int i = 0; i < WeaverApplication.config.app_share_list.size(); i++) {
                    final AppShareInfo appShareInfo = WeaverApplication.config.app_share_list.get(i);
                    if (i==0){//云服务
                        if (StringUtil.isNotEmpty(appShareInfo.share_name)){
                            tv_cloud_name.setText(appShareInfo.share_name);
                        }
                        // An icon value starting with "/" is treated as a path on the server.
                        // Anything else is treated as a media id, so an icon "abc" loads server +
                        // "/api/media/get?media_id=abc".
                        if (StringUtil.isNotEmpty(appShareInfo.share_icon)){
                            String url;
                            if (appShareInfo.share_icon.startsWith("/")){
                                url = WeaverApplication.application.getServerAddressNoEmp() + appShareInfo.share_icon;
                            }else{
                                url = WeaverApplication.application.getServerAddressNoEmp() + "/api/media/get?media_id=" + appShareInfo.share_icon;
                            }
                            ImageLoader.getInstance().displayImage(url,iv_cloud_icon);
                        }
                        // appShareInfo is final and is created fresh in each iteration, so each
                        // row's handler keeps its own entry.
                        rl_upload_cloud.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (operationItemClickListener!=null){
                                    operationItemClickListener.openServerOperation(appShareInfo);
                                }
                            }
                        });
                    }else if (i==1){//绑合服务
                        if (StringUtil.isNotEmpty(appShareInfo.share_name)){
                            tv_bill_name.setText(appShareInfo.share_name);
                        }
                        // Uses the same icon URL rule as the cloud row.
                        if (StringUtil.isNotEmpty(appShareInfo.share_icon)){
                            String url;
                            if (appShareInfo.share_icon.startsWith("/")){
                                url = WeaverApplication.application.getServerAddressNoEmp() + appShareInfo.share_icon;
                            }else{
                                url = WeaverApplication.application.getServerAddressNoEmp() + "/api/media/get?media_id=" + appShareInfo.share_icon;
                            }
                            ImageLoader.getInstance().displayImage(url,iv_bill_icon);
                        }
                        rl_send_bill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (operationItemClickListener!=null){
                                    operationItemClickListener.openServerOperation(appShareInfo);
                                }
                            }
                        });
                    }
                }

            }
        }else{
            // Fallback handlers that route the two rows through onClick to the fixed callbacks.
            rl_send_bill.setOnClickListener(this);
            rl_upload_cloud.setOnClickListener(this);
        }
    }

    /**
     * 设置取消文本字体颜色
     *
     * @param color
     * @return
     */
    public SystemShareDialog setCancleColor(int color) {
        // Any exception from setting the colour is printed, and the builder chain goes on.
        try {
            txt_cancel.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置对话框是否可取消
     *
     * @param cancel
     * @return
     */

    public SystemShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The listener is only called when cancel is tapped. A back press or an outside touch does not
     * call it.
     */
    public void setCancleListerner(IosDialog.OnClickCancleListener listerner) {
        onClickCancleListener = listerner;
    }
    /**
     * Receives every row callback. If it is null, the taps do nothing.
     */
    public void setItemOperationClickListener(onOperationItemClickListener listener) {
        operationItemClickListener = listener;
    }


    /**
     * 设置触摸外部是否可退出
     *
     * @param canCelex
     */

    public SystemShareDialog setCanceledOnTouchOutside(boolean canCelex) {
        dialog.setCanceledOnTouchOutside(canCelex);
        return this;
    }

    /**
     * Both setters hide the one shared cloud_line divider, so false for either row removes it.
     * Passing true records the flag but does not make a hidden row visible again.
     */
    public void setUploadCludEnable(boolean uploadCludEnable) {
        this.uploadCludEnable = uploadCludEnable;
        if (!this.uploadCludEnable){
            rl_upload_cloud.setVisibility(View.GONE);
            cloud_line.setVisibility(View.GONE);
        }
    }
    public void setFileBillEnable(boolean billEnable) {
        this.fileBillEnable = billEnable;
        if (!this.fileBillEnable){
            rl_send_bill.setVisibility(View.GONE);
            cloud_line.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first file decides the preview, so fileList must be non-empty or get(0) throws. An
     * image file is shown as a Glide preview with name, size and count hidden. Any other file
     * shows its name, size and icon, and the count of all files in the list.
     */
    public void setFileContentView(List<File> fileList) {
        File file=fileList.get(0);
        boolean isImage = ImageUtils.isImage(file);
        if (isImage){
            ll_content.setVisibility(View.GONE);
            file_icon.setVisibility(View.GONE);
            iv_show_image.setVisibility(View.VISIBLE);
            tv_file_count.setVisibility(View.GONE);
            Glide.with(context).load(file).into(iv_show_image);
        }else{
            ll_content.setVisibility(View.VISIBLE);
            file_icon.setVisibility(View.VISIBLE);
            iv_show_image.setVisibility(View.GONE);
            tv_file_count.setVisibility(View.VISIBLE);

            if (tv_file_name!=null){
                tv_file_name.setVisibility(View.VISIBLE);
                tv_file_name.setText(fileList.get(0).getName());
            }
            if (tv_file_size!=null){
                tv_file_size.setVisibility(View.VISIBLE);
                // File.length() is 0 for a missing file. The string round trip keeps the same
                // long, since toLong returns 0 only if parsing fails.
                String size=MessageUtils.formetFileSize(NumberUtils.toLong(""+fileList.get(0).length()));
                tv_file_size.setText(size);
            }
            if (tv_file_count!=null){
                tv_file_count.setVisibility(View.VISIBLE);
                // The list size fills the R.string.count format; three files pass "3".
                tv_file_count.setText(String.format(context.getString(R.string.count), "" + fileList.size()));
            }
            if (file_icon!=null){
                file_icon.setVisibility(View.VISIBLE);
                // The icon comes from the first file's extension, mapped by
                // ActivityUtil.getResoureID.
                String suffix = ActivityUtil.getFileExtension(fileList.get(0).getName());
                int resoureID = ActivityUtil.getResoureID(suffix);
                file_icon.setImageResource(resoureID);
            }

        }

    }
    /**
     * Shows the link text in the name field and hides the count and size. The image preview and
     * ll_content are left as they are, so this expects a dialog that has not already shown a file.
     */
    public void setUrlContentView(String url) {
        if (tv_file_name!=null){
            tv_file_name.setVisibility(View.VISIBLE);
            tv_file_name.setText(url);
        }
        if (file_icon!=null){
            file_icon.setVisibility(View.VISIBLE);
            String suffix = ActivityUtil.getFileExtension(url);
            // A link with no extension gets the generic web icon instead of a type icon.
            if (!TextUtils.isEmpty(suffix)){
                int resoureID = ActivityUtil.getResoureID(suffix);
                file_icon.setImageResource(resoureID);
            }else{
                file_icon.setImageResource(R.drawable.file_web);
            }
        }
        if (tv_file_count!=null)
            tv_file_count.setVisibility(View.GONE);
        if (tv_file_size!=null)
            tv_file_size.setVisibility(View.GONE);
    }

    /**
     * The isShowing check prevents a second show call. Failures, for example when the window can
     * no longer be attached, are printed instead of crashing.
     */
    public void show() {
        try {
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses while the dialog is showing; errors are printed and not thrown.
     */
    public void dismiss(){
        try {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity against the bound fields.
        if (view == txt_cancel) {
            if (onClickCancleListener!=null){
                onClickCancleListener.cancle();
            }
            dialog.dismiss();
            ((Activity)context).finish();
        }else if (view==rl_send_user){
            if (operationItemClickListener!=null){
                operationItemClickListener.startResend();
            }
        }else if (view==rl_upload_cloud){
            if (operationItemClickListener!=null){
                operationItemClickListener.startUploadCloud();
            }
        }else if (view==rl_send_bill){
            if (operationItemClickListener!=null){
                operationItemClickListener.startBill();
            }
        }

    }

    public interface OnClickCancleListener {
        void cancle();

    }
    /**
     * The first three methods are fired by the fixed rows through onClick. openServerOperation is
     * fired by rows set up from the config, with the matching entry.
     */
    public interface onOperationItemClickListener {
        void startResend();
        void startUploadCloud();
        void startBill();
        void openServerOperation(AppShareInfo appShareInfo);
    }


    /**
     * Hex colour strings; they must be parsed, for example with Color.parseColor, before they can
     * be passed to setCancleColor.
     */
    public static class SheetItemColor {
        public static String Blue = "#037BFF";
        public static String Red = "#FD4A2E";
    }

}
