/*
 * Renders a chat file message as a card showing the file name, size, type icon, read status and
 * upload progress, with online-preview and download buttons, and also supplies reply-quote views
 * and text summaries for the message. newView inflates the card and caches its child views in a
 * ViewHolder stored as the view tag. bindView then reads fileSize, msg_id and fileid from the
 * message's JSON extra, fills the card by message direction and wires the click listeners. The
 * preview button fetches a preview address in the background and opens it in a web view. The
 * download button goes through localFilePreClick, which checks the receive and download settings
 * before setMessageItemOnClick picks a viewer screen by file extension. The shared context field
 * is set by newView and onReplyContentClick and is read by the later click handlers.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.imkit.widget.SquareProgress;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {
	/**
	 * Context from the latest newView or onReplyContentClick call; toasts and activity starts in
	 * the click handlers use it, so one of those calls must have run first.
	 */
	private Context context;
	/**
	 * Assigned to the holder of the most recently inflated view; bindView reads its own holder
	 * from the view tag instead.
	 */
	private ViewHolder holder;

	@Override
	public View replyView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
		ReplyViewHolder replyViewHolder = new ReplyViewHolder();
		replyViewHolder.tv_name = view.findViewById(R.id.tv_name);
		replyViewHolder.tv_replycontent = view.findViewById(R.id.tv_replycontent);
		view.setTag(replyViewHolder);
		return view;
	}

	@Override
	public void bindReplyView(View v, FileMessage oc, Message replyMessage, String currentUserId, Message.MessageDirection messageDirection, UIMessage message) {
		// The tag is set in replyView, so the view passed here must come from that method.
		ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
		UserInfo replyUserInfo = RongUserInfoManager.getInstance().getUserInfo(replyMessage.getSenderUserId());
		// When the sender's info is not cached, the name label keeps whatever text it already had.
		if (replyUserInfo != null) {
			holder.tv_name.setText(replyUserInfo.getName() + ":");
		}
		// Builds the quoted line as the bracketed localized label followed by the file name; with
		// label L and file "a.pdf" it reads "[L]a.pdf".
		holder.tv_replycontent.setText("[" + LanguageUtil.getText(v.getContext(), "file") + "]" + oc.getContent());
		ReplyMessageUtil.setReplyTextViewColor(messageDirection, currentUserId, holder.tv_name, holder.tv_replycontent);
	}

	@Override
	public void onReplyContentClick(View v, FileMessage oc, Message replyMessage) {
		try{
			JSONObject jsonObject = new JSONObject(oc.getExtra());
			// Stores the tapped view's context so the toast or activity start further down has
			// one.
			context = v.getContext();
			String fileId = ActivityUtil.getDataFromJson(jsonObject, "fileid");
			String fileName = oc.getContent();
			String extension = ActivityUtil.getFileExtension(fileName);
			UIMessage message_=UIMessage.obtain(replyMessage);
			localFilePreClick(extension,oc,message_);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View newView(Context context, ViewGroup parent) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.attachment_download_msg_layout, null);
		holder = new ViewHolder();
		holder.parent = view.findViewById(R.id.rl_parent);
		holder.lel_preview = view.findViewById(R.id.lel_preview);
		holder.lel_download = view.findViewById(R.id.lel_download);
		holder.tev_online_pre = view.findViewById(R.id.tev_pre);
		holder.iv_doc_icon = view.findViewById(R.id.iv_doc_icon);
		holder.doc_title = view.findViewById(R.id.doc_title);
		holder.tv_doc_size = view.findViewById(R.id.tv_doc_size);
		holder.tv_download_status = view.findViewById(R.id.tv_download_status);
		holder.ll_doc_content = view.findViewById(R.id.ll_doc_content);
		holder.tv_readstatus = view.findViewById(R.id.tv_readstatus);
		holder.squareProgress = view.findViewById(R.id.squareProgress);
		view.setTag(holder);
		return view;
	}

	@Override
	public View bindView(View v, int position, FileMessage oc, UIMessage message) {
		ViewHolder holder = (ViewHolder) v.getTag();

		String file_content = oc.getContent();
		String file_ext_info = oc.getExtra();
		String chatID = message.getTargetId();
		String msgunid = null;
		String file_size = null;
		String fileid = null;
		View parent_parent_pareny = null;
		try {
			// Climbs four parents to the enclosing row so a received message from the current user
			// can hide it. An exception here also skips the JSON parsing, leaving size, msg_id and
			// fileid null.
			parent_parent_pareny = (View) v.getParent().getParent().getParent().getParent();
			JSONObject jsonObject = new JSONObject(file_ext_info);
			file_size = ActivityUtil.getDataFromJson(jsonObject, "fileSize");
			msgunid = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
			fileid = ActivityUtil.getDataFromJson(jsonObject, "fileid");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String file_suffix = ActivityUtil.getFileExtension(file_content);
		// Current user id, defaulting to "" so the comparisons below never run against a null.
		String self_id = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        View parent=null;
        Message.MessageDirection direction = message.getMessageDirection();
		// For sent messages, the read-status label appears only when the target is not the current
		// user, the message is SENT and it is not in unite style.
		if (direction == Message.MessageDirection.SEND) {
			holder.tv_readstatus.setVisibility(View.VISIBLE);
            parent=holder.parent;
			holder.parent.setVisibility(View.VISIBLE);
			initFileView(file_size, file_content, file_suffix, holder.tv_doc_size, holder.doc_title, holder.iv_doc_icon);
			holder.parent.setBackgroundResource(R.drawable.common_right);
			this.setMessageViewBackground(holder.parent, "#ffffff");
			if (chatID.equalsIgnoreCase(self_id)) {
				holder.tv_readstatus.setVisibility(View.GONE);
			} else if ((message.getSentStatus() == Message.SentStatus.SENT) && (!message.isUniteStyle())) {
				holder.tv_readstatus.setVisibility(View.VISIBLE);
				// MessageUtils fills the label from msgunid, the message and its raw extra.
				MessageUtils.setSendMsgReadStatus(context, holder.tv_readstatus, msgunid, message, file_ext_info, oc);
			} else {
				holder.tv_readstatus.setVisibility(View.GONE);
			}
		} else if (direction == Message.MessageDirection.RECEIVE) {
			holder.tv_readstatus.setVisibility(View.GONE);
            parent=holder.parent;
			holder.parent.setVisibility(View.VISIBLE);
			initFileView(file_size, file_content, file_suffix, holder.tv_doc_size, holder.doc_title, holder.iv_doc_icon);
			holder.parent.setBackgroundResource(R.drawable.common_left);
			this.setMessageViewBackground(holder.parent, "#ffffff");
            // A received message whose sender is the current user, outside unite style, hides the
            // whole enclosing row and returns early, skipping the progress and listener setup
            // below.
            if(message.getSenderUserId().equals(self_id)&&(!message.isUniteStyle())){
                parent_parent_pareny.setVisibility(View.GONE);
				return parent;
            }else{
                parent_parent_pareny.setVisibility(View.VISIBLE);
            }
			if (!message.isUniteStyle()) {
				// Read-status check for received messages runs only outside unite style.
				MessageUtils.checkReciveMsgReadStatus(msgunid, message, oc);
			}
		}
		int progress = message.getProgress();
		Message.SentStatus sentStatus = message.getSentStatus();
		// The progress square shows only while SENDING below 100; SENDING at 40 shows 40, while
		// 100 or any other status hides it.
		if ((Message.SentStatus.SENDING.equals(sentStatus)) && (progress < 100)) {
			if (progress == 0) {
				holder.squareProgress.setProgress(0f);
			} else {
				holder.squareProgress.setProgress(progress);
			}
			holder.squareProgress.setVisibility(View.VISIBLE);
		} else {
			holder.squareProgress.setVisibility(View.GONE);
		}
		// Final copies let the anonymous listeners below capture values that were assigned inside
		// the try block.
		final String finalMsgunid = msgunid;
		holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onReadStatusClick(finalMsgunid, message);
			}
		});
		// The preview button is shown only for extensions that RongContext reports as previewable.
		if (RongContext.getInstance().isCanFilePre(file_suffix)) {
			holder.lel_preview.setVisibility(View.VISIBLE);
		} else {
			holder.lel_preview.setVisibility(View.GONE);
		}
		holder.tev_online_pre.setText(LanguageUtil.getText(context, "online_preview"));
		final String finalFileType = file_suffix;
        final String finalFileid = fileid;
		holder.lel_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onlineFilePre(finalFileid, message);
			}
		});
		holder.lel_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				localFilePreClick(finalFileType, oc, message);
			}
		});
		// Long presses on either button open the same menu as onItemLongClick, passing the whole
		// row view v rather than the button; returning true consumes the press so no click
		// follows.
		holder.lel_preview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				messageLongClick(v, message.getTargetId(), message, oc, oc.getExtra(), oc.getContent());
				return true;
			}
		});
		holder.lel_download.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				messageLongClick(v, message.getTargetId(), message, oc, oc.getExtra(), oc.getContent());
				return true;
			}
		});
		return parent;
	}
	
	/**
	 * An empty fileid returns without a request. Otherwise it runs a GET on the media preview
	 * endpoint with media_id=<fileid>, appending groupid=<targetId> for discussion chats, behind a
	 * loading dialog.
	 */
	private void onlineFilePre(String fileid, UIMessage mUiMessage) {
		if(TextUtils.isEmpty(fileid)){
            return;
        }
		EMobileTask.doAsync(context, null, LanguageUtil.getText(context,"load_ing"), new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				String serverAddress = WeaverApplication.application.getServerAddressNoEmp();
				String url = serverAddress + "/emp/api/media/preview?media_id=" + fileid;
                if (mUiMessage.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                    url += "&groupid=" + mUiMessage.getTargetId();
            	}
				return OkHttpHelper.getInstance(context).getAndGetJson(url);
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(JSONObject object) {
				// A null response is ignored. Errcode "0" with a non-empty tourl opens the web
				// view, and any other errcode toasts errmsg or a fixed fallback text.
				if(object!=null){
					String errcode = ActivityUtil.getDataFromJson(object, "errcode");
					if ("0".equals(errcode)) {
						String tourl = ActivityUtil.getDataFromJson(object, "tourl");
						if (!TextUtils.isEmpty(tourl)) {
							WebViewActivity.startActivity(context, WeaverApplication.application.getServerAddress(), tourl, true);
						}
					} else {
						String errmsg = ActivityUtil.getDataFromJson(object, "errmsg");
						if (TextUtils.isEmpty(errmsg)) {
							errmsg = "在线预览失败";
						}
						ActivityUtil.DisplayShortToast(context, errmsg);
					}
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				e.printStackTrace();
			}
		}, false, true);
	}

	/**
	 * The file opens only when chat file receiving is enabled and the type passes the receive
	 * limit. Previewable types are also refused while the forbid-download-preview flag is set;
	 * every refusal shows the same forbidden toast.
	 */
	private void localFilePreClick(String finalFileType,final FileMessage fileMessage,UIMessage uiMessage) {
		try {
			if (RongContext.getInstance().isChatFileReceive()&&RongContext.getInstance().getChatFileReceiveLimitType(finalFileType)) {
				// 支持预览的doc文档禁用下载的情况
				if (RongContext.getInstance().isCanFilePre(finalFileType) && RongContext.getInstance().isForbid_download_preview()) {
					ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context,"forbid_download_document"));
				} else {
					setMessageItemOnClick(fileMessage.getExtra(), finalFileType, fileMessage.getContent(),fileMessage.getFilepath(), uiMessage);
				}
			} else {
				ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context,"forbid_download_document"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NumberUtils.toLong yields 0 for a null or unparsable size, so a missing fileSize displays
	 * the formatted zero size; the icon resource is chosen by extension.
	 */
	private void initFileView(String file_size, String file_content, String file_suffix, TextView tv_doc_size, TextView doc_title, ImageView iv_doc_icon) {
		long size = NumberUtils.toLong(file_size);
		String sizeFile = MessageUtils.formetFileSize(size);
		tv_doc_size.setText(sizeFile);
		doc_title.setText(file_content);
		int resID = ActivityUtil.getResoureID(file_suffix);
		iv_doc_icon.setImageResource(resID);
	}

	@Override
	public Spannable getContentSummary(FileMessage fileMessage) {
		// List summary: the bracketed localized file tip followed by the file name.
		return new SpannableString("[" + LanguageUtil.getText(RongContext.getInstance(),"file_tip") + "]"+fileMessage.getContent());
	}
	
	@Override
	public Spannable getOfflineContentSummary(String... args) {
		String targetID = args[0];
		String offlinemessiage = args[1];
		Spannable mSpannable = null;
		UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(offlinemessiage);
		if (mUserInfo != null) {
			String nickName = mUserInfo.getName();
			SpannableString spannableString = new SpannableString(nickName + ":[" + LanguageUtil.getText(RongContext.getInstance(),"file_tip") + "]"+targetID);
			mSpannable = spannableString;
		}
		return mSpannable;
	}
	
	@Override
	public Spannable getReplayContent(FileMessage fileMessage) {
		return new SpannableString("[" +LanguageUtil.getText(RongContext.getInstance(),"file_tip")+"]"+fileMessage.getContent());
	}
	
	@Override
	public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
	}
	
	@Override
	public void onItemLongClick(View view, int position, FileMessage content, UIMessage message) {
		// Routes item long presses to the shared long-click menu using the message's target id and
		// extra.
		String targetID = message.getTargetId();
		messageLongClick(view, targetID, message, content, content.getExtra(), content.getContent());
	}
	
	/**
	 * Child views of the file card, filled once in newView and reused by bindView through the view
	 * tag.
	 */
	class ViewHolder {
		//文件名
		TextView doc_title;
		//文件大小
		TextView tv_doc_size;
		View parent;
		TextView tv_readstatus;
		View lel_preview, lel_download;
		TextView tev_online_pre;
		SquareProgress squareProgress;
		//文件图标
		ImageView iv_doc_icon;
		TextView tv_download_status;
		LinearLayout ll_doc_content;

	}
	/**
	 * Only discussion conversations open the read-detail screen, passing the message uuid and
	 * target id; other types do nothing.
	 */
	public void onReadStatusClick(String msgUuid, UIMessage message) {
		if(message.getConversationType()== Conversation.ConversationType.DISCUSSION){
			Intent intent = new Intent();
			try {
				intent.putExtra("Msg_Only_UUID", msgUuid);
				intent.putExtra("targetId", message.getTargetId());
				intent.setClass(context, MsgReadDetailActivity.class);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In multi-select mode, a tap only toggles the message's checked state and returns. Otherwise
	 * it builds the download URL from fileid and the target id and chooses a screen by fileType,
	 * using the generic download screen when no case matches.
	 */
	private void setMessageItemOnClick(String msg_ext_info, String fileType, String fileContent,String file_path,UIMessage message) {
        String msg_unid = null;
		String mediaID = null;
		try {
			if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
				boolean isSelected = !message.isChecked();
				message.setChecked(isSelected);
				try {
					// Updating the checkbox view has its own try, so a failure there leaves the
					// already-toggled checked state in place.
					message.checkBoxView.setChecked(isSelected);
				}catch (Exception e){
					e.printStackTrace();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//获取文件的ID
			JSONObject jsonObject = new JSONObject(msg_ext_info);
			mediaID = ActivityUtil.getDataFromJson(jsonObject, "fileid");
			msg_unid = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the extra could not be parsed, mediaID is null and is passed on as is.
		String fileUrl = ActivityUtil.initDownloadFileUrl(mediaID, message.getTargetId());
		Intent intent = new Intent(context, FileDownLoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Single-argument URLEncoder.encode uses the platform default charset.
		intent.putExtra("filename", URLEncoder.encode(fileContent));
		intent.putExtra("url", fileUrl);
		intent.putExtra("fileid", mediaID);
		// The pdf match uses case-sensitive equals, so "PDF" skips this branch and goes on to the
		// case-insensitive checks below, ending at the generic download screen.
		if (fileType.equals("pdf")) {
			//设置pdf文档的跳转
			intent.putExtra("pdfname", fileContent);
			intent.putExtra("isOnlyReadMode", false);
			context.startActivity(intent);
		} else if (fileType.equalsIgnoreCase("mp4") || fileType.equalsIgnoreCase("avi") || fileType.equalsIgnoreCase("3gp")) {
			//设置视频播放的跳转
			Intent intent3 = new Intent(context, VideoPlayerActivity.class);
			intent3.putExtra("url", fileUrl);
			intent3.putExtra("videoType", fileType);
			intent3.putExtra("msg_id", msg_unid);
			intent3.putExtra("video_name", fileContent);
            if(StringUtil.isNotEmpty(file_path)){
                intent3.putExtra("video_path",file_path);
            }
			context.startActivity(intent3);

		} else if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("jpeg")) {
			//设置图片查看的跳转
			ImageMessage mImageMessage = new ImageMessage();
			Uri uri = Uri.parse(fileUrl);
			mImageMessage.setLocalUri(uri);
			Message msg = new Message();
			msg.setContent(mImageMessage);
			msg.setConversationType(message.getConversationType());
			msg.setSentTime(message.getSentTime());
			msg.setTargetId(message.getTargetId() + "_");
			Intent intent5 = new Intent(context, PicturePagerActivity.class);
			intent5.putExtra("message", msg);
			context.startActivity(intent5);

		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Mutating the background first keeps the tint from spreading to other views that share the
	 * drawable's state. API 16 and above use setBackground, older versions use
	 * setBackgroundDrawable, and a missing background throws inside the try and is only printed.
	 */
	private void setMessageViewBackground(View view, String color) {
		try {
			Drawable mDrawable = view.getBackground();
			Drawable drawable = mDrawable.mutate();
			// 修改成可染色的Drawable
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color))));
			} else {
				view.setBackgroundDrawable(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the drawable with DrawableCompat so the tint list applies on all API levels, and
	 * returns the wrapper, which must be set on the view in place of the original.
	 */
	public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}
	
	/**
	 * 消息长按处理
	 * @param targetID
	 * @param message
	 * @param msgType
	 */
	
	private void messageLongClick(View view, String targetID, UIMessage message, FileMessage msgType, String msg_ext_info, String fileContent) {
		// Target ids starting with "private_" go to setMiliaoMessageLongClick. Others show no menu
		// in multi-select mode or unite style; otherwise they get a popup of the actions
		// registered for this message.
		if (targetID.startsWith("private_")) {
			//绿色版聊天
			setMiliaoMessageLongClick(message, msgType, msg_ext_info);
		} else {
			//oa版本处理
			try {
				if (RongContext.getInstance().getMessageListAdapter().isShowCheckbox()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(message.isUniteStyle()){
				return;
			}
			List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager
							.getInstance().getMessageItemLongClickActions(message);
			OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
				@Override
				public void onOptionsItemClicked(int which) {
					// The chosen position, which, is used as an index into the action list fetched
					// above.
					messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
				}
			}).showNew(view,message);
		}
	}
	/**
	 * 绿色版聊天
	 */
	private void setMiliaoMessageLongClick(UIMessage message, FileMessage fileMessage, String msg_ext_info) {
	
	}

	/**
	 * Name and content views of the quoted-reply layout, cached by replyView.
	 */
	class ReplyViewHolder{
		TextView tv_name,tv_replycontent;
	}
}
