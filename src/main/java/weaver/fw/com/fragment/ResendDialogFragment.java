/*
 * Confirmation dialog shown before forwarding messages to one or more chosen conversations. The
 * caller sets it up with chained setters before it is shown, because initView reads the selected
 * conversations and message settings straight away. The header shows the first conversation's
 * avatar, or an initials badge, and its title, with the total count when several are selected. The
 * body gives a one-line summary of the content: either a merged or item-by-item send (unite) or a
 * single message. Send hides the keyboard, passes the typed note to the listener and closes the
 * dialog; Cancel and Back just close it.
 */
package weaver.fw.com.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ResendDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener{
     /**
      * First selected conversation; it supplies the header avatar and title.
      */
     private UIConversation firstCon;
     private TextView tev_cancel, tev_send, tev_conversation_msg, tev_msg_content;
     private AsyncImageView asyncImageView;
     private  RoundText roundText;
     private  ImageView group_encrpty_icon;
     private OnStartResendListener onStartResendListener;
     private List<UIConversation> selectedCons;
     /**
      * Encryption type of the source chat; read only for a merged history send from a non-private
      * chat.
      */
     private String setEncrptyType;
     /**
      * When true, the body summarises a multi-message send chosen by unite_type; when false, it
      * summarises messageContent.
      */
     private boolean unite;
     private int unite_type;
     private MessageContent messageContent;
     private String showContentTip;
     /**
      * Number of items being sent; above 1 the summary is wrapped in the sys_tip_count format.
      */
     private int size;

     /**
      * Must hold at least one conversation before the view is built; the first one fills the
      * header and the list size gives the count.
      */
     public ResendDialogFragment setSelectedCons(List<UIConversation> selectedCons){
         this.selectedCons = selectedCons;
         return this;
     }

     public ResendDialogFragment setEncrptyType(String encrptyType){
         this.setEncrptyType = encrptyType;
         return this;
     }

     public ResendDialogFragment setResendType(boolean unite){
         this.unite = unite;
         return this;
     }

     public ResendDialogFragment setResendUnitType(int unite_type){
         this.unite_type = unite_type;
         return this;
     }

    public ResendDialogFragment setResendMsg(MessageContent messageContent){
        this.messageContent = messageContent;
        return this;
    }

     public ResendDialogFragment setShowContentTip(String showContentTip,int size){
        this.showContentTip = showContentTip;
        this.size = size;
        return this;
     }

     /**
      * Wraps setCancelable so it can be chained with the other setters.
      */
     public ResendDialogFragment setResendCancelable(boolean cancelable){
         this.setCancelable(cancelable);
         return this;
     }

     public ResendDialogFragment setOnStartResendListener(OnStartResendListener onStartResendListener){
         this.onStartResendListener = onStartResendListener;
         return this;
     }

    @Override
    protected int getLayoutResId() {
        return R.layout.resend_msg_dialog;
    }

    @Override
    protected void initView(View mView) {
         roundText = mView.findViewById(R.id.head_text_left);
         asyncImageView = mView.findViewById(R.id.rc_left);
         group_encrpty_icon = mView.findViewById(R.id.group_encrpty_icon);
         tev_conversation_msg = mView.findViewById(R.id.tev_conversation_msg);
         tev_msg_content = mView.findViewById(R.id.tev_msg_content);
         tev_cancel = mView.findViewById(R.id.tev_cancel);
         // "cancle" is the key for the cancel label as the text table spells it.
         tev_cancel.setText(LanguageUtil.getText(mActivity,"cancle"));
         tev_send = mView.findViewById(R.id.tev_send);
         tev_send.setText(LanguageUtil.getText(mActivity,"send"));
        final EditText edit_leave_msg = mView.findViewById(R.id.edit_leave_msg);
        edit_leave_msg.setHint(LanguageUtil.getText(mActivity,"leave_msg"));
         // get(0) throws if the list is empty, so an empty selection fails here.
         firstCon = selectedCons.get(0);
        TextView tev_resend_notify = mView.findViewById(R.id.tev_resend_notify);
        tev_resend_notify.setText(LanguageUtil.getText(mActivity,"send_to"));
         // A header failure is only logged, so the message summary and buttons are still set up.
         try {
             showHeadLine(firstCon);
         }catch (Exception e){
             e.printStackTrace();
         }
         showMsgContent();
         tev_cancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ResendDialogFragment.this.dismiss();
             }
         });
         tev_send.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 KeyboardUtils.hideSoftInput(v);
                 // With no listener set, Send only hides the keyboard and the dialog stays open.
                 if (onStartResendListener!=null){
                     onStartResendListener.resend(edit_leave_msg.getText().toString());
                     ResendDialogFragment.this.dismiss();
                 }
             }
         });

         // The dialog may not exist yet when the view is built; the Back handler is attached only
         // when it does.
         Dialog mDialog = this.getDialog();
         if (mDialog!=null){
             mDialog.setOnKeyListener(this);
         }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         // Back closes the dialog and returns true, so the default key handling does not run.
         if (keyCode == KeyEvent.KEYCODE_BACK){
             ResendDialogFragment.this.dismiss();
             return true;
         }
        return false;
    }

    private void showHeadLine(UIConversation uiConversation) throws Exception{
        // The lock icon is reset to hidden first; only a discussion whose encryption type is "1"
        // or "2" shows it again.
        group_encrpty_icon.setVisibility(View.GONE);
        if (uiConversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            // 讨论组
            if ("1".equals(uiConversation.getEncrptyType()) || "2".equals(uiConversation.getEncrptyType())){
                group_encrpty_icon.setVisibility(View.VISIBLE);
            }else{
                group_encrpty_icon.setVisibility(View.GONE);
            }
            asyncImageView.setVisibility(View.VISIBLE);
            // A discussion without an icon address falls back to the default discussion portrait.
            if (uiConversation.getIconUrl()!=null){
                asyncImageView.setAvatar(uiConversation.getIconUrl().toString(),R.drawable.rc_default_discussion_portrait);
            }else{
                asyncImageView.setAvatar(null,R.drawable.rc_default_discussion_portrait);
            }
            roundText.setVisibility(View.GONE);
        } else if (StringUtil.isNotEmpty(uiConversation.getConversationTargetId())) {
            // 非讨论组
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uiConversation.getConversationTargetId());
            if (userInfo!=null){
                Uri headUri = userInfo.getPortraitUri();
                if (headUri!=null){
                    roundText.setVisibility(View.GONE);
                    asyncImageView.setVisibility(View.GONE);
                    String userName = userInfo.getName();
                    // A portrait address counts as usable unless it is empty, equals
                    // "default_show_name", or ends in "media_id=" with nothing after it; otherwise
                    // the coloured initials badge is shown.
                    if (StringUtil.isNotEmpty(headUri.toString()) && !"default_show_name".equals(headUri.toString()) && !headUri.toString().endsWith("media_id=")){
                        roundText.setVisibility(View.GONE);
                        asyncImageView.setVisibility(View.VISIBLE);
                        asyncImageView.setAvatar(userInfo.getPortraitUri().toString(),0);
                    }else{
                        roundText.setVisibility(View.VISIBLE);
                        asyncImageView.setVisibility(View.GONE);
                        roundText.setBackgroundColor(userInfo.default_show_color);
                        if (StringUtil.isNotEmpty(userInfo.default_show_name)){
                            roundText.setText(userInfo.default_show_name);
                        }else{
                            // Without a preset short name the badge shows the last two characters,
                            // so "Alice" shows "ce"; names of two characters or fewer are shown
                            // whole.
                            if (StringUtil.isNotEmpty(userName) && userName.length() > 2) {
                                String userShowName = userName.substring(userName.length() - 2, userName.length());
                                roundText.setText(userShowName);
                            } else {
                                roundText.setText(userName);
                            }
                        }
                    }
                }else{
                    // Without any portrait address the badge is built the same way as for an
                    // unusable one.
                    roundText.setVisibility(View.VISIBLE);
                    asyncImageView.setVisibility(View.GONE);
                    String userName = userInfo.getName();
                    roundText.setBackgroundColor(userInfo.default_show_color);
                    if (StringUtil.isNotEmpty(userInfo.default_show_name)){
                        roundText.setText(userInfo.default_show_name);
                    }else{
                        if (StringUtil.isNotEmpty(userName) && userName.length() > 2) {
                            String userShowName = userName.substring(userName.length() - 2, userName.length());
                            roundText.setText(userShowName);
                        } else {
                            roundText.setText(userName);
                        }
                    }
                }
            }
        }
        // For several targets the template's "%1$s" and "%2$s" are replaced by plain text, so the
        // title "Team" and 3 conversations fill it with "Team" and "3".
        if (selectedCons.size()>1){
            String showCon = LanguageUtil.getText(mActivity,"resend_total_conversation").replace("%1$s",firstCon.getUIConversationTitle()).replace("%2$s",selectedCons.size()+"");
            tev_conversation_msg.setText(showCon);
        }else{
            tev_conversation_msg.setText(firstCon.getUIConversationTitle());
        }
    }

    /**
     * 展示消息主体内容
     */
    private void showMsgContent(){
         try {
             StringBuffer summaryContent = new StringBuffer();
             // unite_type 1 counts the checked messages, and 2 describes a chat-history bundle;
             // any other value leaves the summary empty.
             if (unite){
                 if (unite_type ==1){
                     List messageList = RongContext.getInstance().getCheckedMessages();
                     summaryContent.append("["+ LanguageUtil.getText(mActivity,"send_by_send")+"]");
                     summaryContent.append(LanguageUtil.getText(mActivity,"total")+messageList.size()+LanguageUtil.getText(mActivity,"rc_notification_msg"));
                 }else if (unite_type ==2){
                     summaryContent.append("["+ LanguageUtil.getText(mActivity,"unite_send")+"]");
                     TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance()
                             .getPrimaryInputProvider();
                     // Without a primary text input provider, only the "[unite_send]" tag is
                     // shown.
                     if (textInputProvider!=null){
                         Conversation conversation = textInputProvider.getCurrentConversation();
                         if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE){
                             summaryContent.append(String.format(LanguageUtil.getText(mActivity,"chat_history_private"), conversation.getConversationTitle()));
                         }else{
                             // An encrypted group or discussion gets the same titled history text
                             // as a private chat; an unencrypted one gets the generic
                             // "chat_records" text.
                             if ("1".equals(setEncrptyType) || "2".equals(setEncrptyType)){
                                 summaryContent.append(String.format(LanguageUtil.getText(mActivity,"chat_history_private"), conversation.getConversationTitle()));
                             }else{
                                 summaryContent.append(LanguageUtil.getText(mActivity,"chat_records"));
                             }
                         }
                     }

                 }
             }else{
                 // Plain text messages are shown by their own text.
                 if (messageContent instanceof TextMessage){
                     summaryContent.append(((TextMessage)messageContent).getContent());
                 }else{
                     // An "s_summary_title" extra on the message takes precedence over every other
                     // summary.
                     String summery = MessageUtils.getExtraDataByKey(messageContent,"s_summary_title");
                     if (StringUtil.isEmpty(summery)){
                         if (StringUtil.isNotEmpty(showContentTip)){
                             try {
                                 // The tip is joined with the message's content read as a
                                 // FileMessage. If the message is not a FileMessage, the cast
                                 // fails and the catch falls back to the provider's summary, with
                                 // no count.
                                 if (size > 1) {
                                     summaryContent.append(String.format(getString(R.string.sys_tip_count), showContentTip + ((FileMessage)messageContent).getContent(), size+""));
                                 }else{
                                     summaryContent.append(showContentTip+((FileMessage)messageContent).getContent());
                                 }
                             }catch (Exception e){
                                 e.printStackTrace();
                                 IContainerItemProvider.MessageProvider messageProvider = RongContext.getInstance()
                                         .getMessageTemplate(messageContent.getClass());
                                 summaryContent.append(messageProvider.getContentSummary(messageContent));
                             }
                         }else{
                             IContainerItemProvider.MessageProvider messageProvider = RongContext.getInstance()
                                     .getMessageTemplate(messageContent.getClass());
                             // Other types use their registered message provider's summary,
                             // wrapped with the count when size is above 1.
                             if (size>1) {
                                 summaryContent.append(String.format(getString(R.string.sys_tip_count), messageProvider.getContentSummary(messageContent), size + ""));
                             }else{
                                 summaryContent.append(messageProvider.getContentSummary(messageContent));
                             }
                         }
                     }else{
                         summaryContent.append(summery);
                     }
                 }
             }
             // Any failure while building the summary is only logged and leaves the body text
             // unchanged.
             tev_msg_content.setText(summaryContent.toString());
         }catch (Exception e){
             e.printStackTrace();
         }
    }


    /**
     * Receives the text typed into the note box, which may be empty, before the dialog closes.
     */
    public interface OnStartResendListener{
        void resend(String leaveMsg);
    }
}
