/*
 * Lists the notices of the group or discussion named by the "targetId" extra and lets its creator
 * or managers post a new one. initData shows a loading overlay and runs an XmppClient request on a
 * background task. It then puts the returned "groupNoticeList" array into the adapter on the UI
 * thread. The create button opens NoticeEditPopWinActivity for the text, and the result is passed
 * to setNoticeMessage. That method ends by calling initData again, so the list shows the new
 * notice.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.NoticeEditPopWinActivity;
import com.talrilia.message.NoticeMessage;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

//会话通知列表
public class ConversationNoticeListActivty extends BaseActivity {
    private ListView list_view;
    /**
     * Same object as this, kept so anonymous callbacks can use it as a Context and to launch the
     * edit popup.
     */
    private Activity activity;
    private String targetId;
    private RelativeLayout rl_loading;
    /**
     * Request code that onActivityResult uses to recognise the edit popup's reply.
     */
    private static final int  NoticeEditPopWin = 10000;
    /**
     * Created in initView with an empty array before any data arrives, so getCount never sees a
     * null array; later loads only replace its contents.
     */
    private NoticeListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_notice_list_activity);
        WaterRelativeLayout waterMaskView = findViewById(R.id.root_view);
        if(WeaverApplication.config != null) {
            if(WeaverApplication.config.watermarkData != null) {
                waterMaskView.setWaterOnTop(true);
                waterMaskView.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
            }
        }
        activity = this;
        // The group or discussion id; it is used to fetch notices, look up the cached Discussion,
        // build the posted notice and pick the conversation type.
        targetId = getIntent().getStringExtra("targetId");
        rl_loading = findViewById(R.id.rl_loading);
        final TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this,"data_loading"));
        initView();
        initData();
    }

    private void initData() {
        // The overlay is hidden again on success, on XMPP failure, and on a task exception.
        rl_loading.setVisibility(View.VISIBLE);
        // The Callable only starts the XMPP request and returns null at once. The real result
        // arrives through the XMPP callback, so the success Callback below always receives null
        // and does nothing.
        EMobileTask.doAsync(activity, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                XmppClient.getInstance().getNoticesById(targetId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String requestId, Object object) {
                        JSONObject jsonObject = (JSONObject) object;
                        final JSONArray noticelist = ActivityUtil.getArrDataFromJson(jsonObject, "groupNoticeList");
                        // The adapter backs the ListView, so its array swap and
                        // notifyDataSetChanged are done on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                                if(adapter != null){
                                    adapter.setArray(noticelist);
                                }else {
                                    adapter = new NoticeListAdapter();
                                    adapter.setArray(noticelist);
                                }
                                // Makes the ListView query getCount and getView again; with an
                                // empty array the empty view set in initView is shown.
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onFailed(String requestId, Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                return null;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject object) {

            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception object) {
                // Also hides the overlay when the background task itself throws.
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(activity,"discussion_notice"));
        list_view = findViewById(R.id.list_view);
        View rl_empty = findViewById(R.id.rl_empty);
        TextView tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getText(activity,"has_no_notice"));
        adapter =new NoticeListAdapter();
        adapter.setArray(new JSONArray());
        list_view.setAdapter(adapter);
        // Whenever getCount is 0, the list is replaced by rl_empty with the "has_no_notice" text.
        list_view.setEmptyView(rl_empty);

        final ImageView create_activity_header = findViewById(R.id.create_activity_header);
        // The create button is only made visible here. This requires the discussion to be in the
        // cache and the current user to be its creator or one of its admins; otherwise its
        // visibility is left as in the layout.
        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        if(discussion != null && (MessageUtils.isCurrentUser(discussion.getCreatorId()) ||MessageUtils.isManagerUser(discussion.getAdmins())))
        {
            create_activity_header.setVisibility(View.VISIBLE);
        }

        RxBindingUtils.setViewClicks(create_activity_header, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(activity,NoticeEditPopWinActivity.class);
                // Started for a result with NoticeEditPopWin so the entered text comes back
                // through onActivityResult.
                activity.startActivityForResult(intent,NoticeEditPopWin);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any reply that carries an Intent posts its "inputStr", while
        // a reply with no Intent posts nothing.
        if(requestCode == NoticeEditPopWin )
        {
            if(data != null)
            {
                String inputStr = data.getStringExtra("inputStr");
                setNoticeMessage(inputStr);
            }
        }

    }

    /**
     * Posting takes two steps: store the notice on the server, then send a NoticeMessage into the
     * conversation. The list reloads after the IM send, whether it succeeds or fails.
     */
    private void setNoticeMessage(final String inputStr) {
        try {
        // Server payload: the group id, the notice text, and the sender id without its uid part.
        JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", targetId);
            jsonObject.put("content", inputStr);
            jsonObject.put("sendId", MessageUtils.getCurrentUserIdNotContainsUid());
        XmppClient.getInstance().setNoticeToServer(jsonObject, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String requestId, Object object) {
                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.setContent(inputStr);
                try {
                    // The server reply's "success" field holds the new notice id, which is sent as
                    // extra {"notice_id": id}. If reading it fails, the message is still sent
                    // without extra.
                    String notice_id = MessageUtils.getDataFromJson((JSONObject) object, "success");
                    JSONObject extra = new JSONObject();
                    extra.put("notice_id", notice_id);
                    noticeMessage.setExtra(extra.toString());
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // The conversation type is derived from targetId, and R.string.notice is passed as
                // the push content with null push data.
                RongIM.getInstance().sendMessage(MessageUtils.getConversationTypeById(targetId),targetId,noticeMessage,getString(R.string.notice),null,new RongIMClient.SendMessageCallback(){

                    @Override
                    public void onSuccess(Integer integer) {
                        // If the IM send fails, the notice is already stored on the server, so
                        // this screen is refreshed in that case too.
                        initData();
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(activity, LanguageUtil.getText(activity,"Send_failed"), Toast.LENGTH_SHORT).show();
                        initData();
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    // The per-message result callback is ignored; the list refresh depends only on
                    // the send callback above.
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }

            @Override
            public void onFailed(String requestId, Object object) {
                // If storing on the server fails, nothing is sent into the conversation and the
                // list is not reloaded; only a toast is shown.
                Toast.makeText(activity, LanguageUtil.getText(activity,"Send_failed"), Toast.LENGTH_SHORT).show();
            }
        });
        }catch (Exception ex)
        {
            // Catches errors from building the payload or starting the request, with the same
            // toast as the other failures.
            ex.printStackTrace();
            Toast.makeText(activity, LanguageUtil.getText(activity,"Send_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a JSONArray of notice objects. setArray only swaps the reference, so callers must call
     * notifyDataSetChanged afterwards, and the array must be set before the list asks for its
     * count.
     */
    private class NoticeListAdapter extends BaseAdapter {

        private JSONArray array;

        public void setArray(JSONArray array) {
            this.array = array;
        }



        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // An index out of range or another read error is printed and returns null instead
                // of throwing.
                return array.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag instead of calling
            // findViewById again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.notice_list_item, null);
                holder.notice_content = convertView.findViewById(R.id.notice_content);
                holder.notice_sent_time = convertView.findViewById(R.id.notice_sent_time);
                holder.notice_create_time = convertView.findViewById(R.id.notice_create_time);
                convertView.setTag(holder);
            }

            try {
                // Each element must be a JSONObject. Any other element throws, the exception is
                // caught, and the recycled row keeps its previous texts.
                JSONObject jsonObject = (JSONObject) array.get(position);

                String noticeid = ActivityUtil.getDataFromJson(jsonObject,"noticeid");
                String content = ActivityUtil.getDataFromJson(jsonObject,"content");
                String operatedate = ActivityUtil.getDataFromJson(jsonObject,"operate_date");
                String sendid = ActivityUtil.getDataFromJson(jsonObject,"sendid");

                holder.notice_sent_time.setText(operatedate);
                // The sender id is resolved to a display name. The line reads as "<name>
                // <published_in text>" followed by two spaces and the operate date.
                String senderName = ActivityUtil.getNameByRYID(sendid,null);
                holder.notice_create_time.setText(senderName+" "+LanguageUtil.getText(activity,"published_in")+"  "+operatedate);
                holder.notice_content.setText(content);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds a row's three TextViews; it is attached to the row view with setTag when the row is
     * inflated.
     */
    class ViewHolder {
        TextView notice_content;
        TextView notice_sent_time;
        TextView notice_create_time;
    }
}
