package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a photo (extra photopath) before it is placed on the page: it can be turned a quarter at
 * a time, then confirmed. Confirming answers extra_uuid (as given) and extra_file_uri (the photo,
 * rewritten when it was turned); cancelling (the cancel button, or back unless backNotShow)
 * answers RESULT_CANCELED.
 */
public class EditImageActivity extends AppCompatActivity {
    private String uuid;
    private String photoPath;
    private Bitmap photo;
    private int quarterTurns;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("extra_uuid");
        photoPath = getIntent().getStringExtra("photopath");
        photo = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
        if (photo == null) {
            answer(RESULT_CANCELED, null);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        if (!getIntent().getBooleanExtra("backNotShow", false)) {
            bar.addView(button("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(RESULT_CANCELED, null);
                }
            }));
        }
        bar.addView(button("旋转", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quarterTurns = (quarterTurns + 1) % 4;
                imageView.setRotation(90 * quarterTurns);
            }
        }));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(RESULT_OK, saveTurned());
            }
        }));
        root.addView(bar);
        imageView = new ImageView(this);
        imageView.setImageBitmap(photo);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** The photo's path, turned as shown; null when the turned photo can't be written. */
    private String saveTurned() {
        if (quarterTurns == 0) {
            return photoPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90 * quarterTurns);
        Bitmap turned = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        File out = new File(new File(photoPath).getParentFile(), "edit_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            turned.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void answer(int resultCode, String path) {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", uuid);
        if (path != null) {
            intent.putExtra("extra_file_uri", path);
        }
        setResult(path == null ? RESULT_CANCELED : resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra("backNotShow", false)) {
            answer(RESULT_CANCELED, null);
        }
    }
}
