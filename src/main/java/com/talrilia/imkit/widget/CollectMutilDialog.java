package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.UserInfo;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 收藏转发的预览框（MessageCollectFragment）：上方是目标会话的头像、群标记、加密标记和标题，中间是收藏内容
 * （文字、图片或 GIF，可点开详情），下方取消（setNegativeButton）与发送（setPositiveButton）。
 * 用法：new CollectMutilDialog(context).builder()，设置后 show()；点按钮先关闭再回调。
 */
public class CollectMutilDialog extends AlertDialog {

    /** 点预览内容时调用（打开详情页） */
    public interface setContentClickListener {
        void click();
    }

    private AsyncImageView imgIcon;
    private TextView txtGroupType;
    private ImageView imgEncrpty;
    private LinearLayout contentBox;
    private TextView txtContent;
    private ImageView imgContent;
    private setContentClickListener listener;

    public CollectMutilDialog(Context context) {
        super(context);
    }

    @Override
    public CollectMutilDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(pad, pad, pad, 0);
        imgIcon = new AsyncImageView(context);
        imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        head.addView(imgIcon, new LinearLayout.LayoutParams(dp(40), dp(40)));
        txtGroupType = text(12, Color.WHITE);
        txtGroupType.setBackgroundColor(0xFF2F80ED);
        txtGroupType.setText("群");
        txtGroupType.setVisibility(View.GONE);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = dp(8);
        head.addView(txtGroupType, tagParams);
        imgEncrpty = new ImageView(context);
        imgEncrpty.setImageResource(android.R.drawable.ic_lock_lock);
        imgEncrpty.setVisibility(View.GONE);
        head.addView(imgEncrpty, new LinearLayout.LayoutParams(dp(20), dp(20)));
        txtTitle = text(16, Color.BLACK);
        txtTitle.setGravity(Gravity.CENTER_VERTICAL);
        txtTitle.setSingleLine(true);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dp(8);
        head.addView(txtTitle, titleParams);
        root.addView(head);

        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(pad, pad, pad, pad);
        txtContent = text(14, 0xFF666666);
        txtContent.setGravity(Gravity.START);
        txtContent.setMaxLines(3);
        txtContent.setEllipsize(TextUtils.TruncateAt.END);
        txtContent.setBackgroundColor(0xFFF2F2F2);
        txtContent.setPadding(dp(8), dp(8), dp(8), dp(8));
        txtContent.setVisibility(View.GONE);
        contentBox.addView(txtContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgContent = new ImageView(context);
        imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgContent.setVisibility(View.GONE);
        contentBox.addView(imgContent, new LinearLayout.LayoutParams(dp(120), dp(120)));
        root.addView(contentBox);

        open(root, 300, true);
        return this;
    }

    /** View.VISIBLE / View.GONE: the target is an encrypted conversation */
    public void setEncrptyIconShow(int visibility) {
        imgEncrpty.setVisibility(visibility);
    }

    /** A tap on the preview calls the listener set with setListener. */
    public void setContentClickEnable() {
        contentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
            }
        });
    }

    public void setListener(setContentClickListener listener) {
        this.listener = listener;
    }

    public void setChatTitle(String title) {
        txtTitle.setText(title);
    }

    /** Target's picture: a private target ("userid|ryudid") shows the user's portrait, a group its icon. */
    public void setDialogIcon(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            imgIcon.setAvatar(null, android.R.drawable.sym_def_app_icon);
            return;
        }
        String url = null;
        if (targetId.contains("|")) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(MessageUtils.getUseridFormTarget(targetId));
            if (info != null && info.getPortraitUri() != null) {
                url = info.getPortraitUri().toString();
            }
        } else {
            String mediaId = MessageUtils.getGroupIconFromFileData(targetId);
            if (!TextUtils.isEmpty(mediaId)) {
                url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId;
            }
        }
        imgIcon.setAvatar(url, android.R.drawable.sym_def_app_icon);
    }

    /** Group marker beside the picture for a group (discussion) target; private targets carry "|". */
    public void setGroupTypeIcon(String targetId) {
        txtGroupType.setVisibility(!TextUtils.isEmpty(targetId) && !targetId.contains("|") ? View.VISIBLE : View.GONE);
    }

    public void setTxtShow(String txt) {
        imgContent.setVisibility(View.GONE);
        txtContent.setText(txt);
        txtContent.setVisibility(View.VISIBLE);
    }

    /** Picture preview (rounded corners) of the image at url. */
    public void setImageShowCorner(String url) {
        txtContent.setVisibility(View.GONE);
        imgContent.setVisibility(View.VISIBLE);
        imgContent.setClipToOutline(true);
        imgContent.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(6));
            }
        });
        Glide.with(context).load(url).into(imgContent);
    }

    /** Animated emoji / GIF preview at url. */
    public void setGifShow(String url) {
        txtContent.setVisibility(View.GONE);
        imgContent.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).into(imgContent);
    }
}
