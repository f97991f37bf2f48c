/*
 * Renders an ESearchMessage in the chat list as a bubble with a title, a "check detail" label and
 * optional content text. The content's text and color come from JSON in the message's extra.
 * newView inflates the layout and caches its child views in a ViewHolder stored as the view's tag.
 * bindView reads that holder back to fill the views. A click parses the same extra and opens a web
 * page built from its view URL. The context field is set only in newView and is then read by
 * bindView and onItemClick, so newView must run first.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ESearchMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.ESearchResult;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = ESearchMessage.class)
public class ESearchMessageItemProvider extends IContainerItemProvider.MessageProvider<ESearchMessage> {

    /**
     * Set in newView and reused by bindView and onItemClick; until newView runs on this provider
     * it is null.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.esearch_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tev_answer_title = view.findViewById(R.id.tev_answer_title);
        holder.tev_content = view.findViewById(R.id.tev_content);
        // Keeps the layout's own content colors so each bind can restore them before any color
        // from the extra is applied.
        holder.defaultContentColors = holder.tev_content.getTextColors();
        holder.tv_detail_msg = view.findViewById(R.id.tv_detail_msg);
        holder.lel_answer_list = view.findViewById(R.id.lel_answer_list);
        holder.lel_answer_item = view.findViewById(R.id.lel_answer_item);
        holder.img_close_hint = view.findViewById(R.id.img_close_hint);
        holder.lel_close_hint = view.findViewById(R.id.lel_close_hint);
        // Storing the holder as the tag lets bindView reach every child view through a single
        // getTag call.
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View view, int i, ESearchMessage ESearchMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String text = ESearchMessage.getContent();
        // With empty content the title is not touched, so it keeps whatever text it already had.
        if (!TextUtils.isEmpty(text)){
            holder.tev_answer_title.setText(text);
        }
        holder.tv_detail_msg.setText(LanguageUtil.getText(context,"check_detail"));
        // The title's parent carries the bubble background: it gets the common_left drawable and
        // is then tinted white.
        View textView = (View) holder.tev_answer_title.getParent();
        textView.setBackgroundResource(R.drawable.common_left);
        // A null image URL makes setMessageViewBackground fall back to the "#ffffff" color
        // argument.
        setMessageViewBackground(null, textView, "#ffffff");
        // Content text and color are reset before parsing, so a message without an extra, or with
        // one that fails to parse, does not show text or color left over from an earlier bind of
        // the same view.
        holder.tev_content.setText("");
        holder.tev_content.setTextColor(holder.defaultContentColors);
        try {
            String extra = ESearchMessage.getExtra();
            if (!TextUtils.isEmpty(extra)){
                Gson gson = new Gson();
                // Bad JSON or a color that Color.parseColor rejects is caught below. Text already
                // set here stays, shown in the default color.
                ESearchResult.ESearchData m = gson.fromJson(ESearchMessage.getExtra(), ESearchResult.ESearchData.class);
                holder.tev_content.setText(m.getAutomaticContent());
                String automaticContentColor = m.getAutomaticContentColor();
                if (!TextUtils.isEmpty(automaticContentColor)){
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". For example
                    // "#ff0000" gives red, and an empty value keeps the default colors.
                    holder.tev_content.setTextColor(Color.parseColor(automaticContentColor));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    // 改变Message Item View的填充色
    private void setMessageViewBackground(String imageUrl, View messageView, String colorApp) {
        // Zero is only a placeholder: it is overwritten by parseColor before use, or the whole
        // step is abandoned in the catch.
        int color = 0;
        try {
            if (StringUtil.isEmpty(imageUrl)) {
                imageUrl = colorApp;
            }
            // The first argument is parsed as a color when it is non-empty, otherwise colorApp is
            // used. A bad color string or a missing background ends in the catch and leaves the
            // background as it was.
            color = Color.parseColor(imageUrl);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that use the same resource.
            Drawable drawable = messageView.getBackground().mutate();
            // setBackground exists from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                messageView.setBackground(tintDrawable(drawable, ColorStateList.valueOf(color)));
            } else {
                messageView.setBackgroundDrawable(tintDrawable(drawable, ColorStateList.valueOf(color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DrawableCompat.wrap lets the tint work on older API levels. The caller must set the returned
     * wrapper as the background, not the original drawable.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    @Override
    public Spannable getContentSummary(ESearchMessage ESearchMessage) {
        return null;
    }

    @Override
    public Spannable getOfflineContentSummary(String... data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, ESearchMessage ESearchMessage, UIMessage message) {
        // Nothing opens unless the extra parses and contains a non-empty view URL.
        try {
            String extra = ESearchMessage.getExtra();
            if (!TextUtils.isEmpty(extra)){
                Gson gson = new Gson();
                ESearchResult.ESearchData m = gson.fromJson(extra, ESearchResult.ESearchData.class);
                String viewUrl = m.getView();
                if (!TextUtils.isEmpty(viewUrl)){
                    String encodeKeyword = null;
                    String encodeUserName = null;
                    try {
                        String content = ESearchMessage.getContent();
                        // URLEncoder writes spaces as "+", which are swapped for "%20". For
                        // example "a b" becomes "a%20b". Null content is encoded as an empty
                        // string.
                        encodeKeyword = URLEncoder.encode(content == null ? "" : content, "UTF-8").replaceAll("\\+", "%20");
                        encodeUserName = URLEncoder.encode(WeaverApplication.config.contacts.userName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A URL without "?" gets one appended, so every parameter can be added with
                    // "&". For example "/page" becomes "/page?&userId=…".
                    String url = viewUrl.contains("?") ? viewUrl : ("" + viewUrl + "?");
                    url += "&userId=" + WeaverApplication.application.getBaseUserId();
                    url += "&userName=" + encodeUserName;

                    url += "&question=" + encodeKeyword;
                    // The current time in milliseconds is added as "r", so URLs built on different
                    // clicks differ.
                    url += "&r=" + System.currentTimeMillis();
                    url += "&isShowTitle=1";
                    WebViewActivity.startActivity(context, WeaverApplication.application.getServerAddress(), url, m.getQuestion(), message.getTargetId(), m.getReqType(), m.getAlert_title(), true);
                }
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }


    }

    @Override
    public void onItemLongClick(View view, int i, ESearchMessage ESearchMessage, UIMessage message) {

    }

    /**
     * Holds the child views looked up once in newView, plus the default content colors used to
     * reset each bind.
     */
    private class ViewHolder {
        TextView tev_answer_title;
        TextView tev_content;
        TextView tv_detail_msg;
        LinearLayout lel_answer_list;
        ImageView img_close_hint;
        LinearLayout lel_close_hint;
        LinearLayout lel_answer_item;
        ColorStateList defaultContentColors;

    }

    @Override
    public Spannable getReplayContent(ESearchMessage ESearchMessage) {
        return null;
    }
}
