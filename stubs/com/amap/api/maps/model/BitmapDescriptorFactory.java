// Stand-in for AMap 3D map (com.amap.api.maps.model.BitmapDescriptorFactory): the default marker,
// a pin of a hue (0-360), drawn with android.graphics.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_AZURE = 210.0F;
    public static final float HUE_BLUE = 240.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bitmap = Bitmap.createBitmap(40, 56, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue % 360, 0.85f, 0.9f}));
        canvas.drawCircle(20, 20, 18, paint);
        canvas.drawRect(17, 20, 23, 56, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(20, 20, 7, paint);
        return new BitmapDescriptor(bitmap, hue);
    }
}
