/*
 * Uploads a local file to the current service's media endpoint and reports the outcome. Each
 * upload method rejects a zero-length file, then hands the request to EMobileTask.doProgressAsync
 * with an uploading message, forwards the helper's progress values to the task's listener, and
 * treats a JSON reply whose errcode is the string "0" as success, taking the id from media_id.
 * upFilelistForEteams and upFileForEteams pass that id to an UploadCallback; upFileAndSendMessage
 * instead sends it to the conversation as a file message, optionally followed by a leave message.
 * ShowReturnDialog asks whether to stay in the app.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.calvivik.view.task.IProgressListener;
import com.calvivik.view.task.ProgressCallable;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.message.FileMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

public class UpLoadFileUtils {

    /**
     * 上传聊天文件
     * @param filePath
     * @param context
     * @param targetid
     * @param pingying
     * @param last
     * @param uploadCallback
     */
    public static void upFilelistForEteams(final String filePath, final Context context, final ChatTarget targetid, final ConversationType pingying, final boolean last, final UploadCallback uploadCallback) {
        try {
            final File file = new File(filePath);
            // File.length() is 0 both for an empty file and a missing one. This path shows a
            // toast and reports failure through uploadCallback.
            if (file.length() == 0) {
                uploadCallback.onFailed();
                Toast.makeText(context, LanguageUtil.getText(context, "file_is_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The callable returns null and the success callback is empty, so the outcome reaches
            // the caller only through uploadCallback, from inside the upload listener or from the
            // Exception callback.
            EMobileTask.doProgressAsync(context, R.string.uploading, new ProgressCallable<Boolean>() {
                @Override
                public Boolean call(IProgressListener pProgressListener) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=file&from=chat";
                    HashMap<String, String> params = new HashMap<>();
                    // Private chats identify the target by cid and uid; any other conversation
                    // type sends only groupid.
                    if (pingying == ConversationType.PRIVATE) {
                        params.put("cid", targetid.getrCid());
                        params.put("uid", targetid.getrUid());
                    } else {
                        params.put("groupid", targetid.getGroupId());
                    }
                    OkHttpHelper.getInstance(context).uploadImage(url, file, new DownLoadListener() {
                        @Override
                        public void success(Object result) {
                            JSONObject jsonObject = (JSONObject) result;
                            String status = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            // Any errcode that does not come back as the string "0", including a
                            // missing one, takes the failure branch.
                            if ("0".equals(status)) {
                                try {
                                    String fileid = ActivityUtil.getDataFromJson((JSONObject) result, "media_id");
                                    uploadCallback.onSuccess(fileid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                uploadCallback.onFailed();
                                Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void failed(Exception excption) {
                            // A transport failure reported by the helper gives the same onFailed
                            // call and toast as a rejected reply.
                            uploadCallback.onFailed();
                            Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownLoading(long b) {
                            // The long progress value is narrowed to int before it reaches the
                            // task's progress listener.
                            pProgressListener.onProgressChanged((int) b);
                        }
                    }, params);
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {

                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    // Receives the task's Exception and reports it like a rejected upload:
                    // onFailed first, then the failure toast.
                    uploadCallback.onFailed();
                    Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                }
            }, false);
        } catch (Exception e) {
            // Anything thrown while setting up the task, such as a null filePath in the File
            // constructor, ends here with the same failure report.
            e.printStackTrace();
            uploadCallback.onFailed();
            Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 仅仅进行文件上传
     * @param filePath
     * @param context
     * @param uploadCallback
     */
    public static void upFileForEteams(final String filePath, final Context context, final UploadCallback uploadCallback) {
        try {
            final File file = new File(filePath);
            if (file.length() == 0) {
                uploadCallback.onFailed();
                Toast.makeText(context, LanguageUtil.getText(context, "file_is_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            EMobileTask.doProgressAsync(context, R.string.uploading, new ProgressCallable<Boolean>() {
                @Override
                public Boolean call(IProgressListener pProgressListener) throws Exception {
                    // Unlike the chat upload, the request carries type=image and an empty
                    // parameter map, so no conversation target is sent.
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=image";
                    HashMap<String, String> params = new HashMap<>();
                    OkHttpHelper.getInstance(context).uploadImage(url, file, new DownLoadListener() {
                        @Override
                        public void success(Object result) {
                            JSONObject jsonObject = (JSONObject) result;
                            String status = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            if ("0".equals(status)) {
                                try {
                                    String fileid = ActivityUtil.getDataFromJson((JSONObject) result, "media_id");
                                    uploadCallback.onSuccess(fileid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                uploadCallback.onFailed();
                                String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                                // The server's errmsg is appended directly after the failure text,
                                // with no separator.
                                Toast.makeText(context, LanguageUtil.getText(context, "upload_failure") + errmsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failed(Exception excption) {
                            uploadCallback.onFailed();
                            Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownLoading(long b) {
                            pProgressListener.onProgressChanged((int) b);
                        }
                    }, params);
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {

                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    uploadCallback.onFailed();
                    Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                }
            }, false);
        } catch (Exception e) {

            e.printStackTrace();
            uploadCallback.onFailed();
            Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads filePath for the given conversation and, on success, sends it as a file message
     * through the messaging client; when shareDataLast is set and leavemsg is present, the leave
     * message's content is sent after it. There is no result callback: outcomes show as toasts,
     * and when the final expected send succeeds the context, which must then be a
     * ResendListActivity, is closed through onExitTypeFinish. context must also be an Activity for
     * the failure toasts.
     */
    public static void upFileAndSendMessage(final boolean shareDataLast, final String filePath, final Message leavemsg, final Context context,
                                           final String  targetId, final Conversation.ConversationType ePingyingType, final boolean last){
        try {
            final File file = new File(filePath);
            // With no callback in this variant, the toast is the only sign that the file was
            // rejected.
            if (file.length() == 0) {
                Toast.makeText(context, LanguageUtil.getText(context, "file_is_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            EMobileTask.doProgressAsync(context, R.string.uploading, new ProgressCallable<Boolean>() {
                @Override
                public Boolean call(IProgressListener pProgressListener) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload?type=file&from=file";
                    HashMap<String, String> params = new HashMap<>();
                    //目标对象
                    params.put("targetid",targetId);
                    String userIds;
                    // For a private chat the recipients are the value from getUseridFormTarget and
                    // the current user's id joined by a comma, e.g. "u1" and "u9" give "u1,u9"; if
                    // reading the current user fails, only the target's part is sent.
                    if (ePingyingType == Conversation.ConversationType.PRIVATE ) {
                        userIds = MessageUtils.getUseridFormTarget(targetId);
                        try {
                            userIds = userIds + "," + WeaverApplication.config.contacts.userId;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other conversation types also send the target as togroupids and take the
                        // recipient list from the stored discussion members.
                        params.put("togroupids", targetId);
                        userIds = MessageDatabaseManager.getInstance().getDiscussionMember(targetId);
                    }

                    params.put("touserids", userIds);

                    OkHttpHelper.getInstance(context).uploadImage(url, file, new DownLoadListener() {
                        @Override
                        public void success(Object result) {
                            JSONObject jsonObject = (JSONObject) result;
                            String status = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            if ("0".equals(status)) {
                                try {
                                    String fileid = ActivityUtil.getDataFromJson((JSONObject) result, "media_id");
                                    FileMessage fileMessage = new FileMessage();
                                    fileMessage.setContent(FileUtils.getFileName(filePath));
                                    // extra is assembled as a JSON string; e.g. media id abc and a
                                    // 2048-byte file give {"fileid":"abc","fileSize":"2048"}.
                                    fileMessage.setExtra("{\"fileid\":\"" + fileid + "\",\"fileSize\":\"" + file.length() + "\"}");
                                    List list = new ArrayList<MessageContent>();
                                    list.add(fileMessage);
                                    // The leave message is queued second, and only when leavemsg
                                    // is present and shareDataLast is true.
                                    if(leavemsg != null && shareDataLast){
                                        list.add(leavemsg.getContent());
                                    }
                                    // Each content goes out in its own sendMessage call; the error
                                    // callback and the result callback are empty, so a failed send
                                    // shows no toast.
                                    for (final MessageContent content : (List<MessageContent>) list) {
                                        RongIM.getInstance().sendMessage(ePingyingType, targetId, content, null, null, new RongIMClient.SendMessageCallback() {
                                            @Override
                                            public void onSuccess(Integer integer) {
                                                try {
                                                    // With no leave message, the file message is the
                                                    // only item, so the success toast and exit run when
                                                    // last is true.
                                                    if(leavemsg == null){
                                                        if (last) {
                                                            Toast.makeText(context, LanguageUtil.getText(context, "send_success"), Toast.LENGTH_SHORT).show();
                                                            ((ResendListActivity) context).onExitTypeFinish();
                                                        }
                                                    }else{
                                                        if(shareDataLast){
                                                            // The identity check picks the leave message's send
                                                            // among the items, so the exit waits for it rather
                                                            // than for the file message; with a leave message
                                                            // but shareDataLast false, no exit happens here.
                                                            if(last &&content == leavemsg.getContent()){
                                                                Toast.makeText(context, LanguageUtil.getText(context, "send_success"), Toast.LENGTH_SHORT).show();
                                                                ((ResendListActivity) context).onExitTypeFinish();
                                                            }
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    // A context that is not a ResendListActivity fails
                                                    // the cast after the toast is shown, and the
                                                    // exception is only printed.
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                            }
                                        }, new RongIMClient.ResultCallback<Message>() {
                                            @Override
                                            public void onSuccess(Message message) {
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread through the Activity cast; the
                                        // text is the failure message, a colon and a space, then
                                        // the server's errmsg.
                                        String text = LanguageUtil.getText(context, "upload_failure") + ": " + ActivityUtil.getDataFromJson((JSONObject) result, "errmsg");
                                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void failed(Exception excption) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onDownLoading(long b) {
                            pProgressListener.onProgressChanged((int) b);
                        }
                    }, params);
                    return null;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {

                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();
                }
            }, false);
        } catch (Exception e) {
            // Setup errors, such as a null filePath, also end with only the failure toast.
            e.printStackTrace();
            Toast.makeText(context, LanguageUtil.getText(context, "upload_failure"), Toast.LENGTH_SHORT).show();

        }
    }

    /* 询问是否留在当前应用 */
    public static void ShowReturnDialog(final Activity context) {
        // Builds a two-button dialog on the given activity; either choice finishes that activity.
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(LanguageUtil.getText(context, "whether_to_stay_in_the_current_application"));
        alertDialog.setNegativeButton(LanguageUtil.getText(context, "no"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveTaskToBack(true) works whether or not this is the task's root activity, so
                // the whole task leaves the foreground before this activity finishes.
                context.moveTaskToBack(true);
                context.finish();
            }
        });
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "yes"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens MainActivity first and then finishes this one, so the user lands on
                // the main screen.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                context.finish();
            }
        });

        alertDialog.show();

    }

}
