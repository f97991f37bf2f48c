/*
 * Runs a camera-preview barcode scanner: the preview surface callback or onResume opens the
 * camera, openCameraSuccess wires a ZBar decoder and the scanner-frame rectangle into the
 * CameraScanner, and decodeComplete hands an accepted result to the inherited analyzeCallback. The
 * camera opens only once the preview surface exists, and it is closed on pause. Destroy or a
 * confirmed result detaches the decoder and the scanner through releaseResource. The decoder is
 * built on the first successful camera open and reused on later opens.
 */
package weaver.fw.com.scanning;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.GraphicDecoder;
import cn.simonlee.xcodescanner.core.OldCameraScanner;
import cn.simonlee.xcodescanner.core.ZBarDecoder;
import cn.simonlee.xcodescanner.view.AdjustTextureView;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class ZbarCaptureFragment extends BaseScanFragment implements CameraScanner.CameraListener, TextureView.SurfaceTextureListener, GraphicDecoder.DecodeListener {
    
    protected String TAG = ZbarCaptureFragment.class.getSimpleName();
    private AdjustTextureView mTextureView;
    private CameraScanner mCameraScanner;
    protected GraphicDecoder mGraphicDecoder;
    private View mScannerFrameView;
    
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A "layout_id" argument other than -1 selects a custom layout; otherwise the bundled one
        // is used. Either layout must contain the textureview and scannerframe views, because
        // their lookups are used without null checks.
        View layoutView = null;
        Bundle bundle = getArguments();
        if(bundle != null){
            int layoutId = bundle.getInt("layout_id", -1);
            if(layoutId != -1){
                layoutView = inflater.inflate(layoutId, null);
            }
        }
        if(layoutView == null){
            layoutView = inflater.inflate(R.layout.fragment_zbar_capture, null);
        }
        mTextureView = layoutView.findViewById(R.id.textureview);
        mTextureView.setSurfaceTextureListener(this);

        mScannerFrameView = layoutView.findViewById(R.id.scannerframe);

        initCamrea();
        return layoutView;
    }
    
    private void initCamrea() {
        // The fragment is the scanner's CameraListener, so open results arrive in
        // openCameraSuccess and the error callbacks below.
        mCameraScanner = new OldCameraScanner(this);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) WeaverApplication.application.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
    
    
    @Override
    public void onResume() {
        // When the surface already exists, as on return from pause, onSurfaceTextureAvailable does
        // not fire again, so the camera is reopened here with the view's current size.
        if(mTextureView.isAvailable()){
            mCameraScanner.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCameraScanner.setPreviewSize(mTextureView.getWidth(), mTextureView.getHeight());
            mCameraScanner.openCamera(getActivity());
        }
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // The camera is closed on every pause; onResume or the surface callback opens it again.
        mCameraScanner.closeCamera();
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    private void releaseResource() {
        // The decoder is removed from the scanner and its listener is cleared before it is
        // detached, and the scanner is detached last. Any exception is printed and swallowed.
        try {
            if(mCameraScanner != null)mCameraScanner.setGraphicDecoder(null);
            if(mGraphicDecoder != null){
                mGraphicDecoder.setDecodeListener(null);
                mGraphicDecoder.detach();
            }
            if(mCameraScanner != null)mCameraScanner.detach();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, getClass().getName() + ".onSurfaceTextureAvailable() width = " + width + " , height = " + height);
        mCameraScanner.setPreviewTexture(surface);
        mCameraScanner.setPreviewSize(width, height);
        mCameraScanner.openCamera(getActivity());
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, getClass().getName() + ".onSurfaceTextureSizeChanged() width = " + width + " , height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG, getClass().getName() + ".onSurfaceTextureDestroyed()");
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    

    @Override
    public void openCameraSuccess(int frameWidth, int frameHeight, int frameDegree) {
        Log.e(TAG, getClass().getName() + ".openCameraSuccess() frameWidth = " + frameWidth + " , frameHeight = " + frameHeight + " , frameDegree = " + frameDegree);
        // Aligns the preview to the camera frame's width, height and rotation in degrees before
        // decoding starts.
        mTextureView.setImageFrameMatrix(frameWidth, frameHeight, frameDegree);
        if(mGraphicDecoder == null){
            mGraphicDecoder = new ZBarDecoder(this, mCodeTypeArray);
        }
        // The decode area is the scanner frame view's left, top, right and bottom, in its parent's
        // coordinates; the decoder is attached only after this is set.
        mCameraScanner.setFrameRect(mScannerFrameView.getLeft(), mScannerFrameView.getTop(), mScannerFrameView.getRight(), mScannerFrameView.getBottom());
        mCameraScanner.setGraphicDecoder(mGraphicDecoder);
    }

    @Override
    public void openCameraError() {
        Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void noCameraPermission() {
        Toast.makeText(getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void cameraDisconnected() {
        Toast.makeText(getActivity(), "断开了连接", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void cameraBrightnessChanged(int brightness) {
    }

    // ZBar symbol type codes handed to the decoder
    private int[] mCodeTypeArray = new int[]{
        38,
        39,
        93,
        128,
        34,
        35,
        8,
        13,
        25,
        10,
        14,
        57,
        64,
        12,
        9,
    };

    private int sameResultCount;
    private String lastResult;
    // A result is accepted only after the same text is decoded twice in a row
    @Override
    public void decodeComplete(String result, int type, int quality, int dir) {
        // A null result is ignored and leaves the counter unchanged. Example: decoding "A" then
        // "A" gives counts 1 and 2, and the second is accepted. "A", "B", "A" never reaches 2,
        // because each change resets the count to 1.
        if(result == null)return;
        if(result.equals(lastResult)){
            sameResultCount++;
            // Scanning is torn down before the callback runs. An empty-string result reports
            // onAnalyzeFailed instead of success.
            if(sameResultCount > 1){
                vibrate();
                releaseResource();
                if(result != null && !TextUtils.isEmpty(result)){
                    if(analyzeCallback != null){
                        analyzeCallback.onAnalyzeSuccess(null, result);
                    }
                }else{
                    if(analyzeCallback != null)analyzeCallback.onAnalyzeFailed();
                }
            }
        }else{
            sameResultCount = 1;
            lastResult = result;
        }
        Log.d(TAG, getClass().getName() + ".decodeComplete() -> "+lastResult);
    }

    /**
     * Null until onCreateView has run.
     */
    public CameraScanner getCameraScanner() {
        return mCameraScanner;
    }
}
