// Stand-in for Huawei Scan Kit's camera scanning view (com.huawei.hms.hmsscankit.RemoteView). The
// real view drives the camera through the kit's native decoder; here there is no camera to drive,
// so it is a plain, empty view that takes the host's lifecycle, keeps its torch and pause state and
// reports no code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final boolean customView;
    private OnResultCallback callback;
    private boolean lightOn;
    private boolean scanning;
    private boolean resumed;

    private RemoteView(Context context, Rect boundingBox, boolean customView) {
        super(context);
        this.boundingBox = boundingBox;
        this.customView = customView;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean customView;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            boundingBox = rect;
            return this;
        }

        public Builder setIsCustomView(boolean customView) {
            this.customView = customView;
            return this;
        }

        public RemoteView build() {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            return new RemoteView(context, boundingBox, customView);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        scanning = true;
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        lightOn = false;
    }

    public void onDestroy() {
        callback = null;
        scanning = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }
}
