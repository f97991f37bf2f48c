// Stand-in for Baidu face UI module's detection screen (com.baidu.idl.face.platform.ui.FaceDetectActivity),
// which the app customised: userid and captureDevicePositionBack come from the "bundleData" extra.
// The real screen runs the camera through the SDK's native face engine; there is no engine here
// (its licence is refused, see FaceSDKManager), so the screen shows its frame and title and no
// detection completes.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    protected String userid;
    protected String captureDevicePositionBack;
    protected boolean mIsCompletion;
    protected Camera mCamera;
    protected FaceDetectRoundView mFaceDetectRoundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_face_detect);
        mFaceDetectRoundView = (FaceDetectRoundView) findViewById(R.id.detect_face_round);
        Bundle data = getIntent().getBundleExtra("bundleData");
        if (data != null) {
            userid = data.getString("userid");
            captureDevicePositionBack = data.getString("captureDevicePositionBack");
        }
    }

    /** Called when detection ends; the subclass takes the images. */
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }

    protected void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }
}
