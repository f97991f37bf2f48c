/*
 * Hosts CreateDiscussionFragment for creating a group chat and answers its member and avatar
 * requests. The activity registers itself as RongContext's create-group listener in onCreate and
 * unregisters in onDestroy. Add and remove member clicks share HrmManager's data map: add seeds it
 * with the members except the current user and opens SelectHrmActivity (10086), while remove
 * replaces it with the members and opens RemoveMemberForCreateGroupActivity (2020). Results are
 * routed back to the fragment. An image from the camera or the picker is uploaded on a background
 * task, and the returned media_id is passed to the fragment's updateChatIcon. finish clears
 * HrmManager so a selection does not carry over to the next screen.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.RemoveMemberForCreateGroupActivity;
import com.talrilia.imkit.fragment.CreateDiscussionFragment;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CreateDiscussionActivity  extends BaseActivity implements RongIM.CreateGroupSettingListener {
    /**
     * May be null when the layout has no fragment with that id; the member handlers check both
     * null and the concrete type.
     */
    @Nullable
    private Fragment fr_create_fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_discussion_layout);
        setWaterView(false);
        Intent intent = getIntent();
        if (intent.getData() != null) {
            // server is inherited; it is overwritten only when the launching Intent has a data
            // URI, taking that URI's "server" query parameter.
            server = intent.getData().getQueryParameter("server");
        }
        setTitle(LanguageUtil.getText(this, "group_chat"), R.id.tv_title);
        // Registering here routes the fragment's add and remove member clicks to the two handlers
        // below.
        RongContext.getInstance().setmCreateGroupSettingListener(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener only if it still points at this instance, so a newer activity's
        // registration is not wiped.
        if (RongContext.getInstance().getmCreateGroupSettingListener() == this) {
            RongContext.getInstance().setmCreateGroupSettingListener(null);
        }
        super.onDestroy();
    }

    private void initView() {
        fr_create_fragment = getSupportFragmentManager().findFragmentById(R.id.fr_create_fragment);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void finish() {
        // Every exit through finish, including the back arrow, empties the shared selection first.
        HrmManager.getManager().clear();
        super.finish();
    }


    @Override
    public boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> groupMembers) {
        if (fr_create_fragment != null && fr_create_fragment instanceof CreateDiscussionFragment) {
            Intent intent = new Intent(CreateDiscussionActivity.this, RemoveMemberForCreateGroupActivity.class);
            // Clearing first and then using putAll makes the shared map hold exactly the current
            // members, in the LinkedHashMap's insertion order.
            HrmManager.getManager().getData().clear();
            HrmManager.getManager().getData().putAll(groupMembers);
            intent.putExtra("server", server);
            startActivityForResult(intent, 2020);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> groupMembers) {
        if (fr_create_fragment != null && fr_create_fragment instanceof CreateDiscussionFragment) {
            // Seeds the map only when it is empty, so a selection kept from an earlier round is
            // not overwritten. If config or contacts is missing, the exception is caught and
            // seeding stops where it failed.
            if (HrmManager.getManager().getData().size() == 0) {
                try {
                    String currentUserId = WeaverApplication.config.contacts.userId;
                    for (Node node : groupMembers.values()) {
                        String id = node.id;
                        if (!id.equals(currentUserId)) {
                            HrmManager.getManager().add(node.id, node);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Intent intent = new Intent(CreateDiscussionActivity.this, SelectHrmActivity.class);
            intent.putExtra("server", server);
            intent.putExtra("selectedType", "2");
            startActivityForResult(intent, 10086);
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Encryption-auth results go to the fragment whatever their resultCode.
        if (requestCode == MessageUtils.REQUEST_CODE_ENCRPTY_AUTH) {
            fr_create_fragment.onActivityResult(requestCode, resultCode, data);
            return;
        } else if (requestCode == 10086 && resultCode == RESULT_OK) {
            if (fr_create_fragment != null && fr_create_fragment instanceof CreateDiscussionFragment) {
                ((CreateDiscussionFragment) fr_create_fragment).notifyDataFromHrm(null,true);
            }
            return;
        } else if (requestCode == 2020 && resultCode == RESULT_OK) {
            if (fr_create_fragment != null) {
                fr_create_fragment.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        // Any other request with a non-OK result, such as a cancelled camera or picker, stops
        // here.
        if (resultCode != RESULT_OK) {
            return;
        }
        String decpath = null;
        final File decfile;
        // For a camera result, CameraTool first processes the result and then supplies its cache
        // path. For a picker result, only the first selected item is used.
        if (requestCode == CameraTool.REQUEST_CAMERA_IMAGE) {
            CameraTool cameraTool = CameraTool.getInstance(this);
            cameraTool.onActivityResult(requestCode, resultCode, data);
            decpath = cameraTool.getCachePath();
            decfile = new File(decpath);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            decpath = mSelectList.get(0).getPath();
            decfile = new File(decpath);
        } else {
            return;
        }
        // Copied into finals so the anonymous Callable and listener can read them.
        final String finalPath = decpath;
        EMobileTask.doAsync(CreateDiscussionActivity.this,null,null,new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The upload goes to RongContext's current service URL rather than the server
                // field.
                String uploadUrl = RongContext.getInstance().getCurrentServiceUrl()
                        + "/api/media/upload?type=image&from=group";
                try {
                            OkHttpHelper.getInstance(CreateDiscussionActivity.this).uploadImage(uploadUrl, decfile, new DownLoadListener() {
                                @Override
                                public void onDownLoading(long currPos) {
                                }

                                @Override
                                public void success(Object object) {
                                    JSONObject jsonObject = (JSONObject) object;
                                    // The fragment icon is updated only when errcode is "0"; any
                                    // other errcode and any failed upload are silently ignored.
                                    if ("0".equals(ActivityUtil.getDataFromJson(jsonObject, "errcode"))) {
                                        final String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                        // 显示数据在 current fragment上
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CreateDiscussionFragment) fr_create_fragment).updateChatIcon(media_id, finalPath,0);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void failed(Exception e) {
                                }
                            }, new HashMap());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The upload reports through its listener, so this always returns null and the
                // task Callback does nothing with it.
                return null;
            }
        }, new com.calvivik.view.task.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {

            }
        });
    }
}
