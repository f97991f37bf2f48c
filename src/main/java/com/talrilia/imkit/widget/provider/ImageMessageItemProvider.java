/*
 * Renders image chat messages and their quoted-reply previews in a conversation list, and handles
 * taps on them. The message extra is parsed as JSON for a thumbnail id, a "width,height" size
 * string and a message id. The thumbnail is fetched from the current service URL through Glide
 * into a view sized from those numbers. When there is no thumbnail id, the code falls back to the
 * local thumbnail URI or to a fixed broken-image box. newView stores the Context that bindView and
 * onReadStatusClick later use, so it must run before either of them.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    /**
     * Holds the views that newView looks up once; it travels as the row view's tag, and bindView
     * reads it back from there.
     */
    class ViewHolder {
        TextView message;
        AsyncImageView img;
        TextView tv_readstatus;
        RelativeLayout fl_image_content;
    }

    /**
     * Holder for the reply preview, created in replyView and read back from the tag in
     * bindReplyView.
     */
    class ReplyViewHolder {
        TextView title;
        AsyncImageView reply_img;
    }

    /**
     * Set only in newView and shared by every later bindView and onReadStatusClick call, so those
     * depend on newView having run on this provider first.
     */
    private Context context;

    @Override
    public View replyView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.img_reply_layout, null);
        ReplyViewHolder replyViewHolder = new ReplyViewHolder();
        replyViewHolder.title = view.findViewById(R.id.title);
        replyViewHolder.reply_img = view.findViewById(R.id.reply_img);
        view.setTag(replyViewHolder);

        return view;
    }

    @Override
    public void bindReplyView(final View view, ImageMessage content, final Message reply, String replyText, Message.MessageDirection messageDirection, UIMessage uiMessage) {
        ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
        // The sender name is looked up by id; when no user info is cached, the title text is left
        // as it was.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(reply.getSenderUserId());
        final Context context = view.getContext();
        if (userInfo != null) {
            holder.title.setText(userInfo.getName() + ":");
        }
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, replyText, holder.title);
        String thumbnailId = null;
        String sizeStr = null;
        try {
            // The extra must be JSON; if it is null or malformed, the catch leaves thumbnailId
            // null and the method drops to the URI or broken-image branches.
            JSONObject jsonObject = new JSONObject(content.getExtra());
            thumbnailId = ActivityUtil.getDataFromJson(jsonObject, "thumbnailId");
            sizeStr = ActivityUtil.getDataFromJson(jsonObject, "size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isNotEmpty(thumbnailId)) {
            try {
                // The size string is "width,height" in pixels. A missing size makes split throw
                // into the outer catch, so no image request is made at all.
                String[] sizeArray = sizeStr.split(",");
                String img_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + thumbnailId;

                ViewGroup.LayoutParams param = holder.reply_img.getLayoutParams();
                try {
                    // With density 3, for example, the bounds are 630 px wide and 150 px high; the
                    // two ints are pixel values for the current screen.
                    int reply_img_max_width = ActivityUtil.dip2px(context, 210);
                    int reply_img_min_width = ActivityUtil.dip2px(context, 50);
                    double height = Double.parseDouble(sizeArray[1]);
                    double width = Double.parseDouble(sizeArray[0]);
                    //高度超过50dp时按50dp缩放，宽度仍超过210dp时改按210dp宽度缩放
                    if (height > reply_img_min_width && width <= reply_img_max_width) {
                        // Example at density 3: size "300,600" gives width = 150 / (600/300) = 75
                        // and height 150, keeping the aspect ratio at 150 px tall.
                        width = (int) (reply_img_min_width / (height / width));
                        height = reply_img_min_width;
                    } else if (height <= reply_img_min_width && width > reply_img_max_width) {
                        // Example: size "1000,100" keeps the height under 150 but exceeds 630
                        // wide, so height = 100/1000*630 = 63 and width = 630.
                        height = height / width * reply_img_max_width;
                        width = reply_img_max_width;
                    } else if (height > reply_img_min_width && width > reply_img_max_width) {
                        // Example: size "2000,400" gives ratio 0.2, so the first try is width
                        // 150/0.2 = 750. That is over 630, so the code recomputes height = 0.2*630
                        // = 126 and width = 630.
                        double ratio = height / width;
                        width = (int) (reply_img_min_width / ratio);
                        if (width > reply_img_max_width) {
                            height = ratio * reply_img_max_width;
                            width = reply_img_max_width;
                        } else {
                            height = reply_img_min_width;
                        }
                    }
                    param.height = (int) height;
                    param.width = (int) width;
                    holder.reply_img.setLayoutParams(param);
                } catch (Exception e) {
                    e.printStackTrace();
                    param.height = (int) Double.parseDouble(sizeArray[1]);
                    param.width = (int) Double.parseDouble(sizeArray[0]);
                    holder.reply_img.setLayoutParams(param);
                }
                // The request URL is built from the current service base URL and the thumbnail id,
                // so it depends on RongContext having a service URL set.
                Glide.with(context).load(img_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    ViewGroup.LayoutParams param = holder.reply_img.getLayoutParams();
                                    // On failure the view is forced to a fixed 140x100 px box,
                                    // matching the no-thumbnail branch below.
                                    param.height = 100;
                                    param.width = 140;
                                    holder.reply_img.setLayoutParams(param);
                                    // Set directly: Glide allows no clear (as setAvatar does)
                                    // inside its own callbacks.
                                    holder.reply_img.setImageResource(R.drawable.broken_image);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Returning true skips the target's own failure handling, so the
                                // broken image set above stays.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the
                                // target as usual.
                                return false;
                            }
                        })
                        .into(holder.reply_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (content.getThumUri() != null) {
            // When there is no server thumbnail, the message's own thumbnail URI is shown, with no
            // resizing.
            holder.reply_img.setResource(content.getThumUri());
        } else {
            try {
                ViewGroup.LayoutParams param = holder.reply_img.getLayoutParams();
                param.height = 100;
                param.width = 140;
                holder.reply_img.setLayoutParams(param);
                holder.reply_img.setAvatar(null, R.drawable.broken_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReplyContentClick(View v, ImageMessage content, Message fullMessage) {
        // A tap on the quoted preview opens the picture pager for the quoted message alone,
        // without the show_all extra that onItemClick sets.
        Intent picturePagerIntent = new Intent(v.getContext(), PicturePagerActivity.class);
        picturePagerIntent.putExtra("message", fullMessage);
        v.getContext().startActivity(picturePagerIntent);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflated with a null parent, so root layout params from the XML are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.rc_msg);
        holder.img = view.findViewById(R.id.rc_img);
        holder.tv_readstatus = view.findViewById(R.id.tv_readstatus);
        holder.fl_image_content = view.findViewById(R.id.fl_image_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, ImageMessage content, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The stored current_msg_userId, empty by default, is compared against the target and
        // sender below to decide read-status and row visibility.
        final String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        final String targetId = message.getTargetId();
        String msg_id = null;
        View rl_layout = null;
        String thumbnailId = null;
        String sizeStr = null;
        try {
            // The ancestor four levels above the bound view is the row container whose visibility
            // is toggled below. This depends on the exact nesting of the list item layout.
            rl_layout = (View) v.getParent().getParent().getParent().getParent();
            JSONObject jsonObject = new JSONObject(content.getExtra());
            msg_id = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
            thumbnailId = ActivityUtil.getDataFromJson(jsonObject, "thumbnailId");
            sizeStr = ActivityUtil.getDataFromJson(jsonObject, "size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //区分消息方向
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.tv_readstatus.setVisibility(View.VISIBLE);
            rl_layout.setVisibility(View.VISIBLE);
            // Sent messages whose conversation target equals the stored user id never show a read
            // status.
            if (targetId.equalsIgnoreCase(current_msg_userId)) {
                holder.tv_readstatus.setVisibility(View.GONE);
            } else {
                // The read status only appears once the message is SENT and the message is not in
                // unite style; sending, failed or unite-style messages hide it.
                if (message.getSentStatus() == Message.SentStatus.SENT && !message.isUniteStyle()) {
                    //显示已读未读
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, msg_id, message, content.getExtra(), content);
                } else {
                    holder.tv_readstatus.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tv_readstatus.setVisibility(View.GONE);
            rl_layout.setVisibility(View.GONE);
            // Incoming messages from the stored user that are not unite style return early. Image
            // loading, progress text and the read-status click listener are then all skipped for
            // that row.
            if (current_msg_userId.equals(message.getSenderUserId()) && !message.isUniteStyle()) {
                rl_layout.setVisibility(View.GONE);
                return holder.fl_image_content;
            } else {
                rl_layout.setVisibility(View.VISIBLE);
                if (!message.isUniteStyle()) {
                    // Other incoming non-unite messages have their read status checked through
                    // MessageUtils, keyed by the msg_id from the extra.
                    MessageUtils.checkReciveMsgReadStatus(msg_id, message, content);
                }
            }
        }
        if (StringUtil.isNotEmpty(thumbnailId)) {
            try {
                String[] sizeArray = sizeStr.split(",");
                String img_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + thumbnailId;

                ViewGroup.LayoutParams param = holder.img.getLayoutParams();
                try {
                    double height;
                    double width;
                    // Here a single 210 dp bound applies to both sides, unlike the reply preview's
                    // separate height and width bounds.
                    int reply_img_max_width = ActivityUtil.dip2px(context, 210);
                    height = Double.parseDouble(sizeArray[1]);
                    width = Double.parseDouble(sizeArray[0]);
                    //任一边达到210dp时，按较长边210dp等比缩放
                    if (height >= reply_img_max_width || width >= reply_img_max_width) {
                        double ratio = height / width;
                        // Example at density 3 (bound 630): size "900,1800" gives ratio 2, so
                        // width = 630/2 = 315 and height = 630. Size "1200,600" gives ratio 0.5,
                        // so width 630 and height 315. Sizes under the bound on both sides keep
                        // their raw pixels.
                        if (ratio > 1) {
                            width = (int) (reply_img_max_width / ratio);
                            height = reply_img_max_width;
                        } else {
                            width = reply_img_max_width;
                            height = (int) (reply_img_max_width * ratio);
                        }
                    }
                    param.height = (int) height;
                    param.width = (int) width;
                    holder.img.setLayoutParams(param);
                } catch (Exception e) {
                    e.printStackTrace();
                    param.height = (int )Double.parseDouble(sizeArray[1]);
                    param.width = (int )Double.parseDouble(sizeArray[0]);
                    holder.img.setLayoutParams(param);
                }
                // The broken image serves as both placeholder and error drawable, so a failed load
                // leaves it showing at the computed size.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.broken_image)
                        .error(R.drawable.broken_image);
                Glide.with(context)
                        .load(img_url)
                        .apply(options)
                        .into(holder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (content.getThumUri() != null) {
            holder.img.setResource(content.getThumUri());
        } else {
            try {
                ViewGroup.LayoutParams param = holder.img.getLayoutParams();
                param.height = 100;
                param.width = 140;
                holder.img.setLayoutParams(param);
                holder.img.setAvatar(null, R.drawable.broken_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int progress = message.getProgress();
        Message.SentStatus status = message.getSentStatus();
        // Progress text shows only while the message is SENDING and below 100: at 0 it shows the
        // waiting label, otherwise for example "42%". Every other state hides it.
        if (Message.SentStatus.SENDING.equals(status) && progress < 100) {
            if (progress == 0) {
                holder.message.setText("等待中");
            } else {
                holder.message.setText(progress + "%");
            }
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final String finalMsg_id = msg_id;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReadStatusClick(finalMsg_id, message);
            }
        });
        return holder.fl_image_content;
    }

    private void setImageLongClick(final View v, final UIMessage uiMessage, final ImageMessage content) {
        // The clicked option index `which` is used directly as an index into this action list
        // fetched for the message.
        final List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);
        OptionsPopupDialog.newInstance(v.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                messageItemLongClickActions.get(which).listener.onMessageItemLongClick(v.getContext(), v, uiMessage);
            }
        }).showNew(v, uiMessage);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        // The summary text is a localized string fetched by key, the same for every image message.
        return new SpannableString(LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_image"));
    }

    @Override
    public Spannable getReplayContent(ImageMessage data) {
        return getContentSummary(data);
    }

    @Override
    public Spannable getOfflineContentSummary(String... uuids) {
        try {
            // The second vararg is taken as the sender's user id. Fewer than two values throw and
            // are caught, so the method falls through to null.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uuids[1]);
            if (userInfo != null) {
                return new SpannableString(userInfo.getName() + ":" + LanguageUtil.getText(RongContext.getInstance(), "rc_message_content_image"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when the user is unknown or the lookup fails; no fallback text is
        // built.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if (content != null) {
            Intent picturePagerIntent = new Intent(view.getContext(), PicturePagerActivity.class);
            // Unlike the reply tap, this opens the pager with show_all set to true.
            picturePagerIntent.putExtra("message", message.getMessage());
            picturePagerIntent.putExtra("show_all", true);
            view.getContext().startActivity(picturePagerIntent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ImageMessage content, UIMessage message) {
        setImageLongClick(view, message, content);
    }

    public void onReadStatusClick(String msg_id, UIMessage uiMessage) {
        // Only DISCUSSION conversations open the read-detail screen; a tap in any other
        // conversation type does nothing.
        if (uiMessage.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID", msg_id);
                intent.putExtra("targetId", uiMessage.getTargetId());
                // Uses the Context stored by newView rather than the tapped view's context.
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
