/*
 * Renders chat messages that share a record (document, workflow, task, cloud file, customer,
 * schedule, meeting, vote or a server-named type) as a card with a colored type header, and builds
 * their text summaries. Sharing details come from the message extra JSON. bindView parses it,
 * picks the header text and body layout by sharetypename or sharetype, and then shows or hides
 * read status by message direction. The shared context field is set in newView or
 * onReplyContentClick. Summary text, toasts and opening the read-detail screen all use it, so
 * those calls assume one of them has already run.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.message.CustomShareMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = CustomShareMessage.class)
public class CustomShareMsgProvider extends IContainerItemProvider.MessageProvider<CustomShareMessage> {


    /**
     * Caches the views found in custom_flow_msg_layout. newView stores it as the root view's tag,
     * and bindView reads it back from that tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        View parent;
        LinearLayout lel_content;
        ImageView line;
        TextView message;
        TextView tv_msg_type;
        TextView tv_readstatus;
        RelativeLayout rl_read_detail;
        ImageView img_vote;
        TextView tev_msg_desc;
        TextView tv_detail_msg;
        TextView task_title;
        TextView task_time;
        TextView task_create;
        LinearLayout ll_task_content;
        View lel_type_root;
        ImageView img_show;
    }

    /**
     * Caches the two text views of custom_reply_layout, stored as that view's tag by replyView and
     * read back by bindReplyView.
     */
    class ReplyViewHolder {
        TextView tv_name;
        TextView tv_replycontent;
    }

    /**
     * Holds the holder from the most recent newView call; bindView uses the holder taken from the
     * bound view's tag, not this field.
     */
    private ViewHolder holder;

    /**
     * Shared by every method that builds text, shows toasts or starts activities; it is
     * overwritten on each newView and onReplyContentClick call.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup group) {
        // Inflated with no parent, so the view is not attached here; the caller places it inside
        // the reply area.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_reply_layout, null);

        ReplyViewHolder replyHolder = new ReplyViewHolder();

        replyHolder.tv_name = view.findViewById(R.id.tv_name);

        replyHolder.tv_replycontent = view.findViewById(R.id.tv_replycontent);

        view.setTag(replyHolder);

        return view;
    }

    @Override
    public void bindReplyView(View view, CustomShareMessage content, Message message, String replyTargetId,
            Message.MessageDirection direction, UIMessage uiMessage) {
        // The tag was set in replyView, so this view must have come from replyView.
        ReplyViewHolder replyHolder = (ReplyViewHolder) view.getTag();
        // The sender's display name comes from the user info cache; for a sender named Ann the
        // label reads "Ann:".
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // With no cached user info the name text is left as it was.
        if (userInfo != null) {
            replyHolder.tv_name.setText(userInfo.getName() + ":");
        }
        // The reply preview reuses the same bracketed summary as the conversation list, for
        // example "[Report]Q3".
        replyHolder.tv_replycontent.setText(getContentSummary(content));
        // Colors both labels by message direction and the reply target.
        ReplyMessageUtil.setReplyTextViewColor(direction, replyTargetId, replyHolder.tv_name, replyHolder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View view, CustomShareMessage content, Message message) {
        // Takes the context from the clicked view so the click handling below has one even if
        // newView never ran for this provider.
        context = view.getContext();
        // Wraps the raw Message in a UIMessage and passes 0 as the position, since a reply preview
        // has no list row.
        onItemClick(view, 0, content, UIMessage.obtain(message));
    }

    /**
     * The second argument arrives from onItemLongClick as the message extra string; this method
     * does not read it or the content on its own path.
     */
    private void setOnMessageLongClickListener(View v, final String mMsgUuid, CustomShareMessage content, final UIMessage uiMessage) {

        // Targets whose id starts with "private_" take a separate long-press path instead of the
        // shared popup.
        if (uiMessage.getTargetId().startsWith("private_")) {
            setMiliaoMessageLongClick(mMsgUuid, content, uiMessage);
        } else {
            // The actions are fetched once here. The popup's clicked index is looked up directly
            // in this list, so the dialog must list its items in the same order.
            final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);

            // The anonymous listener captures v and uiMessage, so each popup acts on the message
            // that was long-pressed.
            OptionsPopupDialog.newInstance(v.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    messageItemLongClickActions.get(which).listener.onMessageItemLongClick(v.getContext(), v, uiMessage);
                }
            }).showNew(v, uiMessage);
        }

    }

    private void setMiliaoMessageLongClick(String mMsgUuid, CustomShareMessage content, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Stored so later summary, toast and navigation calls can reach resources and start
        // activities.
        this.context = context;

        // Inflated without a parent so the adapter decides where the row is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_flow_msg_layout, null);

        holder = new ViewHolder();

        holder.parent = view.findViewById(R.id.rl_parent);

        holder.lel_content = view.findViewById(R.id.lel_content);

        holder.tv_readstatus = view.findViewById(R.id.tv_readstatus);

        holder.tv_msg_type = view.findViewById(R.id.tv_msg_type);

        holder.message = view.findViewById(R.id.custom_flow_msg);

        holder.rl_read_detail = view.findViewById(R.id.rl_read_detail);

        holder.tv_detail_msg = view.findViewById(R.id.tv_detail_msg);

        holder.ll_task_content = view.findViewById(R.id.ll_task_content);

        holder.task_title = view.findViewById(R.id.task_title);

        holder.task_time = view.findViewById(R.id.task_time);

        holder.task_create = view.findViewById(R.id.task_create);

        holder.line = view.findViewById(R.id.line);

        holder.lel_type_root = view.findViewById(R.id.lel_type_root);

        holder.img_show = view.findViewById(R.id.img_show);

        holder.tev_msg_desc = view.findViewById(R.id.tev_msg_desc);

        holder.img_vote = view.findViewById(R.id.img_vote);

        // The holder goes on the root view; bindView depends on this tag being a ViewHolder.
        view.setTag(holder);

        return view;
    }

    @Override
    public View bindView(View v, int position, final CustomShareMessage content, final UIMessage data) {

        // v must be a view returned by newView, or this cast fails.
        ViewHolder holder = (ViewHolder) v.getTag();

        // The extra string is JSON describing the share; the fields read below stay null if
        // parsing fails.
        String extraDatas = content.getExtra();

        String messageContent = content.getContent();
        JSONObject jsonObject = null;

        String mJSONDesc = null;

        String shareId = null;

        String sharetypename = null;

        String sharetypebgcolor = null;

        String shareType = null;

        // Defaults to 1, a left or right bubble by direction; any other show_sender value selects
        // the centered background, but only in the parse-failure branch below.
        int msgBgShape = 1;

        String shareIconUrl = null;
        String showImgUrl = null;
        try {
            //get value form json on local
            jsonObject = new JSONObject(extraDatas);

            shareId = ActivityUtil.getDataFromJson(jsonObject, "msg_id");

            shareType = ActivityUtil.getDataFromJson(jsonObject, "sharetype");

            sharetypename = ActivityUtil.getDataFromJson(jsonObject, "sharetypename");

            if (jsonObject.has("show_sender")) {
                //类型
                msgBgShape = ActivityUtil.getIntegerDataFromJson(jsonObject, "show_sender");
            }

            shareIconUrl = ActivityUtil.getDataFromJson(jsonObject, "sharetypeicon");

            sharetypebgcolor = ActivityUtil.getDataFromJson(jsonObject, "sharetypebgcolor");

            mJSONDesc = ActivityUtil.getDataFromJson(jsonObject, "desc");

            // optString falls back to "" when showimage is absent, so the image check below treats
            // missing and empty alike.
            showImgUrl = jsonObject.optString("showimage", "");

        } catch (Exception e) {
            // A parse failure leaves jsonObject null, which sends rendering to the plain fallback
            // below.
            e.printStackTrace();
        }

        // Without parsed JSON the card shows only content.toString() on a direction-based bubble.
        // It returns null early, skipping the header, read status and click wiring.
        if (jsonObject == null) {
            if (msgBgShape == 1) {
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    holder.parent.setBackgroundResource(R.drawable.common_right);
                } else {
                    holder.parent.setBackgroundResource(R.drawable.common_left);
                }
            } else {
                holder.parent.setBackgroundResource(R.drawable.bg_center_type);
            }
            holder.message.setText(content.toString());
            return null;
        }

        // btntxt overrides the detail button label; if it is empty or missing, the localized
        // "check_detail" text is used.
        String checkBtnText = jsonObject.optString("btntxt", "");
        if (holder.tv_detail_msg != null) {
            if (!TextUtils.isEmpty(checkBtnText)) {
                holder.tv_detail_msg.setText(checkBtnText);
            } else {
                holder.tv_detail_msg.setText(LanguageUtil.getText(context, "check_detail"));
            }
        }


        String targetId = data.getTargetId();

        // The description row is hidden, not just cleared, when desc is empty, so no blank line
        // remains.
        if (!TextUtils.isEmpty(mJSONDesc)) {
            holder.tev_msg_desc.setVisibility(View.VISIBLE);
            holder.tev_msg_desc.setText(mJSONDesc);
        } else {
            holder.tev_msg_desc.setVisibility(View.GONE);
        }
        // Relative image paths are joined to the current service URL; a value starting with "http"
        // is loaded as is.
        if (!TextUtils.isEmpty(showImgUrl)) {
            holder.img_vote.setVisibility(View.VISIBLE);
            if (!showImgUrl.startsWith("http")) {
                showImgUrl = PictureUrlUtil.initShowIconUrl(showImgUrl, RongContext.getInstance().getCurrentServiceUrl());
            }
            // Passes -1 to the image loader as its last argument, where setTopNewTypeBg passes a
            // drawable id.
            GlideUtil.getInstance().load(context, holder.img_vote, showImgUrl, -1);
        } else {
            holder.img_vote.setVisibility(View.GONE);
        }
        // Built-in layouts are used only when sharetypename is empty and sharetype is present. A
        // non-empty sharetypename, or both fields empty, goes to the final else, which shows
        // sharetypename as the header.
        if (!StringUtil.isNotEmpty(sharetypename) && !TextUtils.isEmpty(shareType)) {
            if (shareType.equals("doc")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "document"));
                holder.message.setText(messageContent);
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            } else if (shareType.equals("workflow")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "flow"));
                holder.message.setText(messageContent);
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            } else if (shareType.equals("task")) {
                holder.message.setVisibility(View.GONE);
                holder.ll_task_content.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.rl_read_detail.setVisibility(View.GONE);
                String senderUserId = data.getSenderUserId();
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "msg_task"));
                holder.task_title.setText("任务标题：" + messageContent);
                holder.task_time.setText(LanguageUtil.getText(context, "creation_time") + "：" + MessageUtils.getformatData(data.getSentTime() + ""));
                // The creator name is resolved from the sender's user id at bind time.
                holder.task_create.setText(LanguageUtil.getText(context, "creator") + "：" + ActivityUtil.getUserNameByRYID(senderUserId));
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            } else if (shareType.equals("pdoc") || shareType.equals("folder")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                if (shareType.equals("pdoc")) {
                    holder.tv_msg_type.setText(LanguageUtil.getText(context, "cloud_file"));
                } else {
                    holder.tv_msg_type.setText(LanguageUtil.getText(context, "cloud_floder"));
                }
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
                holder.message.setText(messageContent);
            } else if (shareType.equals("crm")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "customer_card"));
                // Customer cards are the only case that indents the header label, by 10 pixels on
                // the left; every other branch resets padding to 0 so recycled rows do not keep
                // it.
                holder.tv_msg_type.setPadding(10, 0, 0, 0);
                holder.message.setText(messageContent);
            } else if (shareType.equals("workplan")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "schedule"));
                holder.message.setText(messageContent);
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            } else if (shareType.equals("meeting")) {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "meeting"));
                holder.message.setText(messageContent);
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            } else {
                holder.message.setVisibility(View.VISIBLE);
                holder.ll_task_content.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_read_detail.setVisibility(View.VISIBLE);
                holder.tv_msg_type.setText(LanguageUtil.getText(context, "doc_share_text"));
                holder.message.setText(messageContent);
                holder.tv_msg_type.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.message.setVisibility(View.VISIBLE);
            holder.ll_task_content.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.rl_read_detail.setVisibility(View.VISIBLE);
            holder.tv_msg_type.setText(sharetypename);
            holder.message.setText(messageContent);
            holder.tv_msg_type.setPadding(0, 0, 0, 0);
        }

        // 消息条目的外层容器
        View p = null;
        try {
            // Walks four parents up to the row container. Any exception leaves p null, and both
            // direction branches below call p.setVisibility.
            p = (View) v.getParent().getParent().getParent().getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The read-status user id comes from shared preferences and defaults to "". The send and
        // receive branches compare it with the target id or the sender id.
        String currentReadStatusUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");

        if (data.getMessageDirection() == Message.MessageDirection.SEND) {

            holder.tv_readstatus.setVisibility(View.VISIBLE);

            // For sent messages, both-empty fields take setTopNewTypeBg. The receive branch checks
            // only sharetypename, so there both-empty fields take setTopTypeBg.
            if(!StringUtil.isNotEmpty(sharetypename) && !TextUtils.isEmpty(shareType)){
                //set top Type bg
                setTopTypeBg(holder.lel_type_root, holder.img_show, shareType);
            }else {
                setTopNewTypeBg(holder.lel_type_root, holder.tv_msg_type, holder.img_show, sharetypename, shareIconUrl, sharetypebgcolor, shareType);
            }

            p.setVisibility(View.VISIBLE);

            // When the target matches the stored id (ignoring case), the read-status label is
            // hidden for this sent message.
            if (targetId.equalsIgnoreCase(currentReadStatusUserId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else {

                // Read status shows only once the message is SENT and not in unite style; sending
                // or failed messages hide it.
                if (data.getSentStatus() == Message.SentStatus.SENT && !data.isUniteStyle()) {
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, shareId, data, extraDatas, content);
                } else {
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }

        } else if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.tv_readstatus.setVisibility(View.GONE);
            // The row starts hidden and is then shown unless the sender matches the stored id.
            p.setVisibility(View.GONE);
            // A received message from the stored user, not in unite style, hides the whole row and
            // returns null before the header, read check and click listener are set.
            if (data.getSenderUserId().equals(currentReadStatusUserId) && !data.isUniteStyle()) {
                p.setVisibility(View.GONE);
                return null;
            } else {
                p.setVisibility(View.VISIBLE);
            }

            if (StringUtil.isNotEmpty(sharetypename)) {
                setTopNewTypeBg(holder.lel_type_root, holder.tv_msg_type, holder.img_show, sharetypename, shareIconUrl, sharetypebgcolor, shareType);
            } else {
                setTopTypeBg(holder.lel_type_root, holder.img_show, shareType);
            }

            // Unite-style messages skip the receive-side read-status check.
            if (!data.isUniteStyle()) {
                MessageUtils.checkReciveMsgReadStatus(shareId, data, content);
            }
        }
        // Copied into a final local so the click listener can capture the msg_id value.
        final String finalUuid = shareId;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReadStatusClick(finalUuid, data);
            }
        });
        // The returned view is the bubble container found as rl_parent, not the root passed in.
        return holder.parent;
    }

    /**
     * A custom header color is tried first. If the color is empty or Color.parseColor rejects it
     * (for example "bluish"), the tint is cleared and isSetType becomes false. The final step then
     * applies the built-in background for shareType.
     */
    private void setTopNewTypeBg(View type, TextView tv_msg_type, ImageView img_show, String sharetypename, String iconUrl, String colort, String shareType) {
        boolean isSetType = true;
        if (!TextUtils.isEmpty(colort)) {
            try {
                DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(Color.parseColor(colort)), type);
            } catch (IllegalArgumentException e) {
                DrawableTintUtil.unTintListDrawable(type);
                isSetType = false;
            }
        } else {
            DrawableTintUtil.unTintListDrawable(type);
            isSetType = false;
        }

        if (!TextUtils.isEmpty(sharetypename)) {
            type.setVisibility(View.VISIBLE);
            // An empty sharetypename hides the header. Because setTopTypeBg makes the header
            // visible again, that holds only when a valid custom color was applied.
            tv_msg_type.setText(sharetypename);
        } else {
            type.setVisibility(View.GONE);
        }

        // The icon path is resolved against the application's server address. The body image in
        // bindView uses RongContext's current service URL instead.
        String shareIconUrl = PictureUrlUtil.initShowIconUrl(iconUrl, WeaverApplication.application.getServerAddress());
        if (!TextUtils.isEmpty(shareIconUrl)) {
            // Passes R.drawable.wf_share to the image loader along with the URL.
            GlideUtil.getInstance().load(context, img_show, shareIconUrl, R.drawable.wf_share);
        } else {
            // With no icon URL, only the built-in icon is set; passing null for the header view
            // leaves its background alone.
            setTopTypeBg(null, img_show, shareType);
        }

        // The icon is always made visible, whichever source supplied it.
        img_show.setVisibility(View.VISIBLE);

        // 没有背景色时使用类型的默认背景
        if (!isSetType) {
            setTopTypeBg(type, null, shareType);
        }
    }

    /**
     * Either view may be null, and only the non-null ones are updated. Unknown types keep the
     * default icon and blue; pdoc and folder change only the icon. For example, "crm" gives the
     * customer icon on "#96358A".
     */
    private void setTopTypeBg(View type, ImageView img_show, String shareType) {
        /* 执行默认的类型图标和类型背景 */
        String tintColor = "#ff3696F4";  // 默认颜色
        int sharetypeIcon = R.drawable.share_default;
        if ("doc".equals(shareType)) {
            sharetypeIcon = R.drawable.doc_share;
            tintColor = "#F14A2D";
        } else if ("workflow".equals(shareType)) {
            sharetypeIcon = R.drawable.wf_share;
            tintColor = "#007ADE";
        } else if ("task".equals(shareType)) {
            sharetypeIcon = R.drawable.task_share;
            tintColor = "#007ADE";
        } else if ("pdoc".equals(shareType) || "folder".equals(shareType)) {
            sharetypeIcon = R.drawable.cloud_file;
        } else if ("crm".equals(shareType)) {  // 客户卡片
            sharetypeIcon = R.drawable.crm_share;
            tintColor = "#96358A";
        } else if ("workplan".equals(shareType)) {  // 日程
            sharetypeIcon = R.drawable.workplan;
            tintColor = "#6D3CF7";
        } else if ("meeting".equals(shareType)) {  // 会议
            sharetypeIcon = R.drawable.meeting;
            tintColor = "#F14A2D";
        } else if ("voting".equals(shareType)) {  // 投票
            sharetypeIcon = R.drawable.vote_share;
            tintColor = "#007ADE";
        }
        if (img_show != null) {
            img_show.setVisibility(View.VISIBLE);
            img_show.setImageResource(sharetypeIcon);
        }
        if (type != null) {
            // Any tint set earlier by setTopNewTypeBg is cleared before the plain background color
            // is set.
            DrawableTintUtil.unTintListDrawable(type);
            type.setVisibility(View.VISIBLE);
            // The background is reset to bg_custom_share_top and cast to GradientDrawable. That
            // drawable must be a shape, or the cast throws; each call also overwrites the previous
            // row's color.
            type.setBackgroundResource(R.drawable.bg_custom_share_top);
            GradientDrawable shareBG = (GradientDrawable) type.getBackground();
            // The tint strings use #RRGGBB or #AARRGGBB; "#007ADE" parses with full alpha, the
            // same as "#FF007ADE".
            shareBG.setColor(Color.parseColor(tintColor));
        }
    }


    /**
     * The bracket label comes from sharetypename if present, else from the localized label for
     * sharetype. With sharetypename "Report" and content "Q3" the result is "[Report]Q3".
     */
    @Override
    public Spannable getContentSummary(CustomShareMessage customShareMessage) {

        if (customShareMessage != null) {
            String extraInfo = customShareMessage.getExtra();

            if (StringUtil.isNotEmpty(extraInfo)) {
                JSONObject jsonObject;
                String mContent = customShareMessage.getContent();
                try {
                    jsonObject = new JSONObject(extraInfo);
                    String shareTypeName = ActivityUtil.getDataFromJson(jsonObject, "sharetypename");
                    if (StringUtil.isNotEmpty(shareTypeName)) {
                        return new SpannableString("[" + shareTypeName + "]" + mContent);
                    } else {
                        String shareType = ActivityUtil.getDataFromJson(jsonObject, "sharetype");
                        if (StringUtil.isNotEmpty(shareType)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("[");
                            if ("doc".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "document"));
                            } else if ("workflow".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "flow"));
                            } else if ("task".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "msg_task"));
                            } else if ("pdoc".equals(shareType) || "folder".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "cloud_file"));
                            } else if ("crm".equals(shareType)) {
                                // The summary uses the "customer" key, while the bubble header in
                                // bindView uses "customer_card".
                                stringBuilder.append(LanguageUtil.getText(context, "customer"));
                            } else if ("workplan".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "schedule"));
                            } else if ("meeting".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "meeting"));
                            } else if ("voting".equals(shareType)) {
                                stringBuilder.append(LanguageUtil.getText(context, "tou_piao"));
                            } else {
                                // An unrecognized sharetype returns the bare content with no
                                // bracket.
                                return new SpannableString(mContent);
                            }
                            stringBuilder.append("]" + mContent);
                            return new SpannableString(stringBuilder);
                        }
                        return new SpannableString(mContent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed extra JSON falls back to the bare content instead of throwing.
                    return new SpannableString(customShareMessage.getContent());
                }
            } else {
                return new SpannableString(customShareMessage.getContent());
            }
        } else {
            // A null message still yields the generic share label in brackets.
            return new SpannableString("[" + LanguageUtil.getText(context, "doc_share_text") + "]");
        }
    }

    /**
     * params holds content, sender id, sharetypename and sharetype in that order, and at least two
     * entries are read. The result is null when the sender has no cached user info.
     */
    @Override
    public Spannable getOfflineContentSummary(String... params) {
        //内容，发送人，sharetypename，sharetype

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(params[1]);
        if(userInfo != null){
            String senderName = userInfo.getName();
            String extraName = null;
            // A missing third entry leaves the name null. For example, {"Q3","u1"} has no name and
            // no type, so it returns just "Q3".
            if(params.length > 2){
                extraName = params[2];
            }

            String content = params[0];
            // A type name is prefixed with the sender name when one exists, for example
            // "Ann:[Report]Q3".
            if(StringUtil.isNotEmpty(extraName)){
                if(StringUtil.isNotEmpty(senderName)){
                    return new SpannableString(senderName +":[" + extraName + "]" + content);
                }else{
                    return new SpannableString("[" + extraName + "]" + content);
                }
            }else{
                String shareType = null;
                // The sharetype is read only when a fourth entry is present.
                if(params.length >= 4){
                    shareType = params[3];
                }
                if (StringUtil.isNotEmpty(shareType)) {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("[");
                    if ("doc".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "document"));
                    } else if ("workflow".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "flow"));
                    } else if ("task".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "msg_task"));
                    } else if ("pdoc".equals(shareType) || "folder".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "cloud_file"));
                    } else if ("crm".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "customer"));
                    } else if ("workplan".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "schedule"));
                    } else if ("meeting".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "meeting"));
                    } else if ("voting".equals(shareType)) {
                        stringBuilder.append(LanguageUtil.getText(context, "tou_piao"));
                    } else {
                        return new SpannableString(content);
                    }

                    if(StringUtil.isNotEmpty(senderName)){
                        // Here the closing bracket and content are appended before the sender
                        // prefix is added, giving "Ann:[label]Q3".
                        return new SpannableString(senderName + ":" + stringBuilder.append("]" + content));
                    }else{
                        stringBuilder.append("]" + content);
                    }
                    return new SpannableString(stringBuilder);
                }else{
                    return new SpannableString(content);
                }
            }


        }

        return null;
    }

    @Override
    public Spannable getReplayContent(CustomShareMessage message) {
        // Reply previews reuse the list summary format.
        return getContentSummary(message);
    }

    @Override
    public void onItemClick(final View v, final int position, final CustomShareMessage content, final UIMessage data) {

        setOnMessageClickListener(content, data, content.getContent());

    }

    @Override
    public void onItemLongClick(View v, int position, CustomShareMessage content, UIMessage data) {
        // Passes the extra string in the uuid slot of the long-click handler.
        setOnMessageLongClickListener(v, content.getExtra(), content, data);
    }

    /**
     * Opens the read-detail screen only for discussion conversations. The uuid and target id go as
     * intent extras, and startActivity uses the shared context field.
     */
    public void onReadStatusClick(String msgUuid, UIMessage data) {
        if (data.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID", msgUuid);
                intent.putExtra("targetId", data.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encrypted messages (isEncrpty "1") that are sending or failed show a toast and do not open.
     * Everything else opens through FuncUtil.opemH5Msg with the parsed JSON, which may be null if
     * parsing failed.
     */
    private void setOnMessageClickListener(final CustomShareMessage content, final UIMessage data, String messageContent) {

        try {
            String extraObject = content.getExtra();
            JSONObject jsonObject = null;
            String mMessageextra;
            try {
                jsonObject = new JSONObject(extraObject);
                ActivityUtil.getDataFromJson(jsonObject, "shareid");
                ActivityUtil.getDataFromJson(jsonObject, "sharetype");
                mMessageextra = ActivityUtil.getDataFromJson(jsonObject, "isEncrpty");
            } catch (Exception e) {
                e.printStackTrace();
                mMessageextra = null;
            }

            // 加密消息在发送失败或发送中时不能打开
            if ("1".equals(mMessageextra)) {
                if (data.getSentStatus() == Message.SentStatus.FAILED
                        || data.getSentStatus() == Message.SentStatus.SENDING) {

                    if(data.getSentStatus() == Message.SentStatus.FAILED){
                        Toast.makeText(
                                context,
                                context.getString(R.string.send_err_unopen),
                                Toast.LENGTH_SHORT).show();
                    }else if(data.getSentStatus() == Message.SentStatus.SENDING){
                        Toast.makeText(
                                context,
                                context.getString(R.string.send_ing_unopen),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }

            // 判断此条消息由谁发送：他人发出（shareMy），还是我发出（myShare）
            String shareOrMy;
            // The label tells the opener whether someone else shared it ("shareMy") or the current
            // user did ("myShare").
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                shareOrMy = "shareMy";
            } else {
                shareOrMy = "myShare";
            }

            String senderUserId = data.getSenderUserId();

            // The cast requires the shared context to be an Activity. A failed cast, like any
            // other exception here, is caught by the outer handler and only logged.
            FuncUtil.opemH5Msg(messageContent, (Activity) context, RongContext.getInstance().getCurrentServiceUrl(), jsonObject, shareOrMy, data.getTargetId(), senderUserId, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
