/*
 * Runs a face capture on the inherited detection screen and checks the best captured image against
 * the server, then closes and reports to the caller through the result intent. When detection
 * completes, handleResult ranks the crop and source images by score and writes the top one of each
 * to a temporary file. It uploads both files off the main thread and maps the server's errcode to
 * success or failure. The result code is RESULT_OK on every path here, so callers must read the
 * isSuccess, isCancle and vertifyFailedCount extras. Back presses and the back button share one
 * confirmation dialog before cancelling.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class FaceVertifyNoActionActivity extends FaceDetectActivity {
    private TextView tv_title;
    private AlertDialog dialog;
    /**
     * Count of server rejections, seeded from the incoming intent and returned on failure, so a
     * caller that passes it back in keeps a running total across attempts.
     */
    private int vertifyFailedCount;
    private String errmsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getApplication().getResources().getString(com.baidu.idl.face.platform.ui.R.string.baidu_face_verification));
        // With no extra the count starts at 0.
        vertifyFailedCount = getIntent().getIntExtra("vertifyFailedCount", 0);
        mFaceDetectRoundView.setIsFold(ActivityUtil.isFoldOpen(this));

        // The dialog is built only on the first tap and then reused, so the back key and this
        // button show the same instance with the same buttons.
        findViewById(com.baidu.idl.face.platform.ui.R.id.face_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new AlertDialog(FaceVertifyNoActionActivity.this);
                    dialog.builder();
                    dialog.setMsg(LanguageUtil.getText(FaceVertifyNoActionActivity.this, "exit"));
                    dialog.setTitle(LanguageUtil.getText(FaceVertifyNoActionActivity.this, "tip"));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(LanguageUtil.getText(FaceVertifyNoActionActivity.this, "cancle"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton(LanguageUtil.getText(FaceVertifyNoActionActivity.this, "sure"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("isSuccess", false);
                            intent.putExtra("isCancle", true);
                            // Cancelling still reports RESULT_OK; the caller tells it apart from a
                            // failed check only by isCancle being true alongside isSuccess false.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                dialog.show();
            }
        });
        // FLAG_SECURE stops screenshots and screen recording of the camera view, applied only when
        // the config asks for it and the user is not marked as logged out.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not closed directly; only the
        // dialog's confirm button finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                dialog = new AlertDialog(FaceVertifyNoActionActivity.this);
                dialog.builder();
                dialog.setMsg(LanguageUtil.getText(this, "exit"));
                dialog.setTitle(LanguageUtil.getText(this, "tip"));
                dialog.setCancelable(false);
                dialog.setNegativeButton(LanguageUtil.getText(this, "cancle"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("isCancle", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum faceStatusNewEnum, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(faceStatusNewEnum, message, base64ImageCropMap, base64ImageSrcMap);
        // Images are uploaded only when the status is OK and the inherited completion flag is set;
        // stopping the preview first keeps the camera from feeding more frames during the upload.
        if (faceStatusNewEnum == FaceStatusNewEnum.OK && mIsCompletion) {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
            handleResult(base64ImageCropMap, base64ImageSrcMap);
        } else if (faceStatusNewEnum == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            ActivityUtil.DisplayToast(FaceVertifyNoActionActivity.this, getApplication().getResources().getString(R.string.liveness_detection_failed_timeout));
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleResult(HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        // The Callable runs off the main thread; its returned string goes to the first callback
        // and any thrown exception goes to the second.
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "in_verification"), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Ranks entries by the third "_"-separated part of each key, parsed as a
                        // float, comparing entry2 to entry1 so higher scores come first: keys
                        // scoring 0.8 and 0.95 sort as 0.95, 0.8; a key with fewer than three
                        // parts throws, which reaches the exception callback.
                        Comparator<Map.Entry<String, ImageInfo>> comparator = new Comparator<Map.Entry<String, ImageInfo>>() { // 按评分从高到低排序
                            @Override
                            public int compare(final Map.Entry<String, ImageInfo> entry1, final Map.Entry<String, ImageInfo> entry2) {
                                String[] keyParts1 = entry1.getKey().split("_");
                                String[] keyParts2 = entry2.getKey().split("_");
                                return Float.valueOf(keyParts2[2]).compareTo(Float.valueOf(keyParts1[2]));
                            }
                        };
                        String crop = "";
                        String src = "";
                        // Only the top-ranked image's base64 is decoded to a file; the rest of the
                        // map is ignored.
                        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {// 选取评分最高的裁剪图
                            List<Map.Entry<String, ImageInfo>> infoIds1 = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCropMap.entrySet());
                            Collections.sort(infoIds1, comparator);
                            ImageInfo imageInfo = infoIds1.get(0).getValue();
                            String base64Str = imageInfo.getBase64();
                            crop = ActivityUtil.getPathFromBase64(FaceVertifyNoActionActivity.this, base64Str, "bdcollectionface", "imageCrop.png");
                        }
                        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
                            List<Map.Entry<String, ImageInfo>> infoIds1 = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageSrcMap.entrySet());
                            Collections.sort(infoIds1, comparator);
                            ImageInfo imageInfo = infoIds1.get(0).getValue();
                            String base64Str = imageInfo.getBase64();
                            src = ActivityUtil.getPathFromBase64(FaceVertifyNoActionActivity.this, base64Str, "bdcollectionface", "imageSrcMap.png");
                        }
                        String url = null;
                        url = WeaverApplication.config.contacts.server + "/api/face/verify";
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("delta", System.currentTimeMillis() + "");
                        paramMap.put("userid", userid);
                        JSONObject json;
                        // The temporary image files are deleted once the request ends, whatever
                        // its outcome.
                        try {
                            // The source image is passed before the crop, matching the verfyFace
                            // parameter order.
                            json = OkHttpHelper.getInstance(FaceVertifyNoActionActivity.this).verfyFace(url, new File(src), new File(crop), paramMap);
                        } finally {
                            new File(crop).delete();
                            new File(src).delete();
                        }
                        // An errcode of "0" makes the task return an empty string; that emptiness
                        // is what the success callback treats as a pass.
                        String code = ActivityUtil.getDataFromJson(json, "errcode");
                        // An errcode of "0" means accepted.
                        if ("0".equals(code)) {
                            return "";
                        } else {
                            // Runs on the worker thread and is read later in the success callback;
                            // a rejection yields text such as "msg:12" for errmsg "msg" and code
                            // "12", which only signals failure and is not put into the intent.
                            vertifyFailedCount++;
                            return ActivityUtil.getDataFromJson(json, "errmsg") + ":" + code;
                        }
                    }
                }, new Callback<String>() {

                    @Override
                    public void onCallback(String s) {
                        Intent intent = new Intent();
                        if (StringUtil.isEmpty(s)) {
                            intent.putExtra("isSuccess", true);
                        } else {
                            // The updated count is returned only on rejection; a pass carries just
                            // isSuccess true.
                            intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                            intent.putExtra("isSuccess", false);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception e) {
                        // Network or parsing errors are shown as a toast and reported as a plain
                        // failure without the count, so they do not add to the rejection total.
                        ExceptionWorkAndToast.ExceptionToast(FaceVertifyNoActionActivity.this, e);
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                },
                false, true);
    }

    private void pause() {
        stopPreview();
    }

    private void showMessageDialog() {
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
