/*
 * Handwriting pad whose save writes the ink to an image file and returns its path to the caller.
 * An InkLayout added to the sign container collects the strokes. Saving stores the ink model in
 * FILE_DATA, exports the strokes' bounding box as a bitmap, redraws it on white and halves it when
 * the intent flag isFromFlow is set. The image is then written to a fixed directory and its path
 * returned as the "path" extra. onResume either clears the pad or reloads the strokes from
 * FILE_DATA, based on isFirstEbookHand, and the pen picker changes stroke colour and width.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.penpanel.PenPanel;
import com.elnovex.widget.PenPickerView;
import com.zalmevel.platform.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;

import weaver.fw.com.view.InkLayout;
import weaver.fw.com.weaverlibrary.R;

public class PaneErenEbenActivity extends BaseActivity implements
        View.OnClickListener {
    public static final int Pan_SC_CODE = 1222;
    /**
     * The ink model file, written by saveData and reloaded in onResume.
     */
    public static final String FILE_DATA = "/sdcard/scrawl_data.data";
    public View btnBack;
    private ImageView btnSave;
    private InkLayout mInkLayout;
    private boolean isFromFlow = false;
    private boolean isFirstEbookHand = false;

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        // requestWindowFeature must run before setContentView; after content is set, Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            isFromFlow = getIntent().getBooleanExtra("isFromFlow", false);
            isFirstEbookHand = getIntent().getBooleanExtra("isFirstEbookHand", false);
        }
        this.setContentView(R.layout.pane2);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText("\u624b\u5199\u7b7e\u6279");

        LinearLayout mHandLayout = findViewById(R.id.sign);
        mInkLayout = new InkLayout(this);
        // -1 is MATCH_PARENT for both width and height, so the ink area fills the container.
        mInkLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mInkLayout.setBackgroundColor(Color.WHITE);
        mInkLayout.setEnabled(true);
        // Red at width 9 is replaced further down by black at 2.3, so black at 2.3 is the starting
        // pen.
        mInkLayout.setStrokeColor(Color.RED);
        mInkLayout.setStrokeWidth(9);

        mHandLayout.addView(mInkLayout);

        TextView btnSave = findViewById(R.id.tv_right);//保存笔迹
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(this);

        findViewById(R.id.penset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PenPickerView picker = new PenPickerView(PaneErenEbenActivity.this, PaneErenEbenActivity.this.getPackageName());
                picker.onAdded(null, new PenPanel.Callback() {

                    public void sendPenChanged(Context context, PenPanel.Pen pen) {

                        pen.getPenName();
                        mInkLayout.getTextPatterString();
                        mInkLayout.setStrokeColor(pen.getPenColor());
                        mInkLayout.setStrokeWidth(pen.getPenWidth());
                    }
                });

                picker.show(PaneErenEbenActivity.this,
                        null);
            }
        });

        mInkLayout.setStrokeColor(Color.BLACK);
        mInkLayout.setStrokeWidth(2.3F);
        mInkLayout.setSideKeyEnable(true);
    }

    /**
     * Back always cancels, so the caller gets no path.
     */
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            saveData();
        }
    }

    private void saveData() {
        String _file_name = FILE_DATA;

        // The model file is rewritten only when the strokes changed, so an unchanged pad keeps the
        // earlier file.
        if (mInkLayout.isDataModified()) {
            mInkLayout.save(_file_name);
        }

        // 按照笔迹的最大外包矩形生成图片
        Rect _bounds = new Rect();

        _bounds = mInkLayout.computeBounds(_bounds);
        // An all-zero rectangle is taken as "no ink", so the screen cancels instead of exporting
        // an empty image.
        if (_bounds.left == 0 && _bounds.top == 0 && _bounds.right == 0
                && _bounds.bottom == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The size comes from the bounds, so left 10, top 20, right 310, bottom 220 exports a 300
        // by 200 bitmap.
        Bitmap _bmp = mInkLayout.exportBitmap(_bounds, _bounds.right
                - _bounds.left, _bounds.bottom - _bounds.top);

        shareBitmap(_bmp);
    }

    private void shareBitmap(Bitmap bmp) {
        // mkdirs may fail. If the directory still does not exist, nothing is written and the
        // activity stays open.
        String dir = "/mnt/sdcard/ecology/com.calvivik.pad/image/";
        File imageDir = new File(dir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        if (imageDir.exists()) {
            File file = new File(dir, "handwrite.jpg");
            Bitmap bitmapNew = null;
            FileOutputStream output = null;
            try {

                // 在白色底图上重绘笔迹
                bitmapNew = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
                Canvas bmpCanvas = new Canvas(bitmapNew);
                bmpCanvas.drawColor(Color.WHITE);
                bmpCanvas.drawBitmap(bmp, 0, 0, null);   //x=0，y=0
                Bitmap bitmap;
                if (isFromFlow) {
                    // With isFromFlow set, the image is scaled by 0.5 through
                    // ActivityUtil.zoomBitmap before it is written.
                    Bitmap newBitmap = ActivityUtil.zoomBitmap(bitmapNew, 0.5F);
                    bitmap = newBitmap;
                } else {
                    bitmap = bitmapNew;
                }

                file.createNewFile();
                file.createNewFile();

                output = new FileOutputStream(file);
                // The data is written in PNG format, and the quality value has no effect for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.flush();
                output.close();
                bitmapNew.recycle();

                Intent it = new Intent();
                it.putExtra("path", file.getAbsolutePath());
                setResult(RESULT_OK, it);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
            } finally {
                // On the failure path, finally closes the stream if it is still open and recycles
                // the exported bitmap whether or not saving worked.
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    bmp = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the soft keyboard for the focused view and for the ink layout's window, so it
            // does not cover the pad. Failures are only logged.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInkLayout.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果是电子图书过来的手写板，则让他始终保持界面干净。
        if (isFirstEbookHand) {
            mInkLayout.clear();
        } else {
            // 依靠模型重新显示笔迹
            mInkLayout.load(FILE_DATA);
        }

    }


}
