// Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.CaptureFragment): the camera scanning
// screen. It inflates the layout set by CodeUtils.setFragmentArgs (or a bare one), previews the back
// camera into the layout's SurfaceView (one is added when the layout has none), decodes preview
// frames with zxing and gives the first code's text to its AnalyzeCallback.
package com.uuzuche.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private boolean decoded;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getActivity().getApplication());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle != null ? bundle.getInt(CodeUtils.LAYOUT_ID, -1) : -1;
        View view = layoutId != -1 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
        surfaceView = findSurface(view);
        if (surfaceView == null && view instanceof ViewGroup) {
            surfaceView = new SurfaceView(inflater.getContext());
            ((ViewGroup) view).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        decoded = false;
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager manager = CameraManager.get();
        if (manager != null) {
            manager.closeDriver();
        }
    }

    private void openCamera(SurfaceHolder holder) {
        CameraManager manager = CameraManager.get();
        try {
            manager.openDriver(holder);
            manager.startPreview(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    decode(data, camera);
                }
            });
        } catch (Exception e) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    private void decode(byte[] data, Camera camera) {
        if (decoded || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            decoded = true;
            final String text = result.getText();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (analyzeCallback != null) {
                        analyzeCallback.onAnalyzeSuccess(null, text);
                    }
                }
            });
        } catch (Exception ignored) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
