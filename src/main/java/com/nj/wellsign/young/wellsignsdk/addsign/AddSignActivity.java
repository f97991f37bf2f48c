/*
 * Lets the user hand-write a signature on a HandWriterView and saves it as stroke JSON, a cropped
 * PNG and a JSON file with an embedded Base64 snapshot. onCreate picks the layout from a stored
 * orientation flag, then runs initPage, which builds the NoteBook page, handler and thumb layers,
 * and then initViews, which wires buttons, restores pen color and gear, and calls refreshPage.
 * refreshPage waits until measureTopOffset has produced a non-zero topOffset before attaching the
 * page to the view. Undo history callbacks (add/remove) feed strokes into the view and toggle the
 * empty-page mask and the clear button. On save, the screen is captured on the UI thread and a
 * worker thread writes the files, then posts to resultHandler, which ends the activity with a
 * result.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.NoteInfo;
import com.nj.wellsign.young.quill.OnInputListener;
import com.nj.wellsign.young.quill.OnStrokeHistoryChange;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.StrokeItem;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.UuidConverter;
import com.nj.wellsign.young.quill.data.book.NoteBook;
import com.nj.wellsign.young.quill.data.book.NoteContext;
import com.nj.wellsign.young.quill.data.book.undo.UndoManager;
import com.nj.wellsign.young.quill.pen.PenSettings;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.util.PreferenceUtil;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.entrance.BrushOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSignActivity extends AppCompatActivity implements View.OnClickListener,
        OnInputListener, OnStrokeHistoryChange {
    /**
     * Bounding box of every stroke point, written by computeBounds on the save worker and then
     * read on that same worker to shift points and build bornRectSize.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    /**
     * Holds the single page drawn on; the save path reads the strokes of its current page.
     */
    private NoteBook bookManager;
    /**
     * Shared undo manager: the view reports graphics changes to it, and as history listener it
     * calls back the add/remove methods of this activity.
     */
    private UndoManager undoManager = UndoManager.getInstance();
    /**
     * Display-sized ARGB_4444 bitmap created in refreshPage as the view's initial background;
     * finish recycles it.
     */
    private Bitmap screenBitmap;
    private HandWriterView handWriterView;
    /**
     * Color read from the "pencolor" preference, used as the fallback when BrushOptions gives no
     * known color.
     */
    private int penColor;
    private UUID pageUuid;
    private NoteInfo tracker;
    /**
     * Parsed in initPage from the "extra_uuid" intent extra; it is returned in every result intent
     * and names the saved copy through UuidConverter.
     */
    private UUID signUuid;
    private PopupWindow penSettingPopup;
    /**
     * Measured once when the popup is first built and used to place the popup above the thickness
     * button.
     */
    private int penSettingPopupHeight;
    //画笔粗细设置
    private SeekBar penSizeSeekBar;
    /**
     * Seek bar thumb layers: [0] grey ring, [1] white disc, [2] a dot in the pen color that is
     * rebuilt whenever the level or color is shown.
     */
    private Drawable[] thumbDrawables = new Drawable[3];
    /**
     * Inset of the colored dot inside the thumb; it shrinks as the level grows so the dot looks
     * larger, e.g. level 1 uses 11dp and level 10 uses 1dp.
     */
    private int thumbInset = 1;
    private TextView penSizeText;
    //当前笔迹粗细级别,1-10级
    private int penSizeLevel;
    /**
     * Created on the UI thread in initPage, so runnables posted by refreshPage run on the main
     * looper.
     */
    private Handler handler;
    private ImageView rotateView;
    /**
     * Set by measureTopOffset; zero means not yet measured, and refreshPage keeps retrying until
     * it becomes non-zero.
     */
    private int topOffset;
    /**
     * 笔迹粗细档位值
     **/
    private float[] penThicknessValues = {4f, 6f, 10.5f, 18f, 25.5f, 33f, 40.5f, 48f, 50.2F, 53.5f};

    /**
     * 0-based index into penThicknessValues, equal to level minus one (level 4 gives index 3,
     * 18f); stored as "penposition".
     */
    private int penGearIndex = 0;


    private ImageView clearView;
    private ImageView eraserView;
    private ImageView penThicknessView;
    private ImageView blackView;
    private ImageView redView;
    private ImageView blueView;
    private ImageView grayView;
    private ImageView closeView;
    private ImageView saveView;

    /**
     * Overlay shown while the page is empty; the first added annotation hides it, and a stroke
     * removal that empties the page shows it again.
     */
    private LinearLayout maskLayout;

    private Context context;

    /**
     * Long side of the display in pixels; landscapeScreenHeight holds the short side. Both are set
     * in onCreate, so they do not depend on the current orientation.
     */
    private int portraitScreenHeight;
    private int landscapeScreenHeight;
    /**
     * The height of this layout is part of the vertical offset captureScreen uses to cut the
     * drawing area out of the window.
     */
    private RelativeLayout.LayoutParams editLayoutParams;
    private LinearLayout editLayout;
    private RelativeLayout saveCloseLayout;
    /**
     * Timestamp in yyyyMMddHHmmssSSS form (17 digits, down to milliseconds), set on the save
     * worker before MSG_SAVE_OK is sent; it names the saved files and is returned as "extra_date".
     */
    private String dateStamp;


    /**
     * While dragging, maps progress to a 1-10 level and redraws the thumb preview; on release,
     * snaps to that level's step and applies the thickness.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each level covers ten progress units, e.g. progress 37 gives 37/10+1 = 4; a level
            // outside 1-10 matches no case below and leaves thumbInset as it was.
            penSizeLevel = progress / 10 + 1;
            String penSizeTextStr = "" + penSizeLevel;
            penSizeText.setText(penSizeTextStr);
            switch (penSizeLevel) {
                case 1:
                    thumbInset = DisplayUtil2.dip2px(context, 11);
                    break;
                case 2:
                    thumbInset = DisplayUtil2.dip2px(context, 9);
                    break;
                case 3:
                    thumbInset = DisplayUtil2.dip2px(context, 8);
                    break;
                case 4:
                    thumbInset = DisplayUtil2.dip2px(context, 7);
                    break;
                case 5:
                    thumbInset = DisplayUtil2.dip2px(context, 6);
                    break;
                case 6:
                    thumbInset = DisplayUtil2.dip2px(context, 5);
                    break;
                case 7:
                    thumbInset = DisplayUtil2.dip2px(context, 4);
                    break;
                case 8:
                    thumbInset = DisplayUtil2.dip2px(context, 3);
                    break;
                case 9:
                    thumbInset = DisplayUtil2.dip2px(context, 2);
                    break;
                case 10:
                    thumbInset = DisplayUtil2.dip2px(context, 1);
                    break;

            }
            // The dot uses the current pen color and is penSizeLevel dp wide, so the thumb
            // previews both color and size.
            PaintDrawable thumbShape = new PaintDrawable(handWriterView.getPenColor());
            thumbShape.setCornerRadius(360);
            thumbShape.setIntrinsicWidth(DisplayUtil2.dip2px(AddSignActivity.this.context, penSizeLevel));
            thumbShape.setIntrinsicHeight(DisplayUtil2.dip2px(AddSignActivity.this.context, penSizeLevel));
            thumbDrawables[2] = thumbShape;
            // Layer 0 fills the thumb, layer 1 sits 1px inside it, and the colored dot is inset by
            // thumbInset on every side.
            LayerDrawable layerDrawable = new LayerDrawable(thumbDrawables);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);
            layerDrawable.setLayerInset(2, thumbInset, thumbInset, thumbInset, thumbInset);
            seekBar.setThumb(layerDrawable);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the bar to the start of the level's step (level 4 gives progress 30);
            // setProgress re-runs onProgressChanged with the same level.
            seekBar.setProgress((penSizeLevel - 1) * 10);
            // Level n selects gear n-1 and penThicknessValues[n-1], e.g. level 7 gives index 6 and
            // thickness 40.5f.
            switch (penSizeLevel) {
                case 1:
                    penGearIndex = 0;
                    setPenThickness(penThicknessValues[0]);
                    break;
                case 2:
                    penGearIndex = 1;
                    setPenThickness(penThicknessValues[1]);
                    break;
                case 3:
                    penGearIndex = 2;
                    setPenThickness(penThicknessValues[2]);
                    break;
                case 4:
                    penGearIndex = 3;
                    setPenThickness(penThicknessValues[3]);
                    break;
                case 5:
                    penGearIndex = 4;
                    setPenThickness(penThicknessValues[4]);
                    break;
                case 6:
                    penGearIndex = 5;
                    setPenThickness(penThicknessValues[5]);
                    break;
                case 7:
                    penGearIndex = 6;
                    setPenThickness(penThicknessValues[6]);
                    break;
                case 8:
                    penGearIndex = 7;
                    setPenThickness(penThicknessValues[7]);
                    break;
                case 9:
                    penGearIndex = 8;
                    setPenThickness(penThicknessValues[8]);
                    break;
                case 10:
                    penGearIndex = 9;
                    setPenThickness(penThicknessValues[9]);
                    break;
            }
        }
    };

    /**
     * 获取屏幕视图
     */
    private Bitmap captureScreen() {
        // Reads the decor view's drawing cache, so it must run on the UI thread; the save handler
        // calls it there before starting the worker.
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // Cuts a handWriterView-sized area from x 0, starting at half the status bar height plus
        // the edit bar height, e.g. status bar 72 and edit bar 150 give y = 36 + 150 = 186.
        Bitmap mp = Bitmap.createBitmap(bitmap, 0, (statusBarHeight / 2) + editLayoutParams.height, handWriterView.getWidth(), handWriterView.getHeight());
        // The crop is taken before the cache is destroyed and caching is switched back off.
        cv.destroyDrawingCache();
        cv.setDrawingCacheEnabled(false);
        return mp;
    }

    // 文件存放路径
    private File createSignFile() {
        // Builds a file named from signUuid inside the directory path held in
        // SignState.signerEmail, creating that directory if needed; the copied signature PNG is
        // written here.
        String dateFileNames = getSignFileName();
        File file = new File(SignState.signerEmail);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file.getAbsolutePath(), dateFileNames);
        // Asks the VM to delete this file when it exits normally.
        imageFile.deleteOnExit();

        return imageFile;
    }


    // 签名图片名称
    private String getSignFileName() {
        // Derived only from signUuid, so saves for the same UUID target the same file name.
        return UuidConverter.toFileName(signUuid);
    }


    private void measureTopOffset() {
        // Posted to the view so that it runs after layout, when the visible display frame is
        // known.
        handWriterView.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                AddSignActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                if (AddSignActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait subtracts only the frame top from the long side, e.g. 2340 - 80 =
                    // 2260; landscape also subtracts 35dp from the short side.
                    topOffset = AddSignActivity.this.portraitScreenHeight - frame.top;
                } else {
                    topOffset = AddSignActivity.this.landscapeScreenHeight - frame.top - DeviceUtil.dip2px(AddSignActivity.this, 35F);
                }
            }
        });
    }

    /**
     * Must run before initViews: it creates bookManager, handler and signUuid, which initViews and
     * refreshPage use.
     */
    private void initPage() {
        NoteContext nc = new NoteContext(this);
        bookManager = new NoteBook(nc, "add sign");
        pageUuid = bookManager.getUuid();
        tracker = new NoteInfo();
        tracker.setText(pageUuid.toString());
        tracker.setHint("addsign");
        PenSettings.init(this);
        handler = new Handler();
        // The launching intent must carry a UUID string under "extra_uuid", otherwise
        // UUID.fromString throws here.
        signUuid = UUID.fromString(getIntent().getStringExtra("extra_uuid"));

        //设置slider的图片
        PaintDrawable track = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        // Layer 0 is a 25dp circle drawn as a 3px stroke; the 360 corner radius makes these small
        // shapes round.
        track.getPaint().setStyle(Paint.Style.STROKE);
        track.getPaint().setStrokeWidth(3f);
        track.setCornerRadius(360);
        track.setIntrinsicWidth(DisplayUtil2.dip2px(context, 25));
        track.setIntrinsicHeight(DisplayUtil2.dip2px(context, 25));
        thumbDrawables[0] = track;

        // Layer 1 is a filled white 20dp disc drawn inside the ring.
        PaintDrawable progress = new PaintDrawable(getResources().getColor(R.color.white));
        progress.setCornerRadius(360);
        progress.setIntrinsicWidth(DisplayUtil2.dip2px(context, 20));
        progress.setIntrinsicHeight(DisplayUtil2.dip2px(context, 20));
        thumbDrawables[1] = progress;
    }

    private void initViews() {
        // BrushOptions set through WellSign take priority over the saved preferences below.
        if (WellSign.getInstance(context).getBrushOptions() != null) {
            brushOptions = WellSign.getInstance(context).getBrushOptions();
        }
        rotateView = findViewById(R.id.iv_rotate);
        rotateView.setOnClickListener(this);
        editLayout = findViewById(R.id.ll_addsign_edit);
        saveCloseLayout = findViewById(R.id.ll_addsign_save_close);
        clearView = findViewById(R.id.tv_addsign_clear);
        clearView.setOnClickListener(this);
        clearView.setEnabled(false);
        eraserView = findViewById(R.id.tv_addsign_eraser);
        eraserView.setOnClickListener(this);
        penThicknessView = findViewById(R.id.img_addsign_penthickness);
        penThicknessView.setOnClickListener(this);

        blackView = findViewById(R.id.img_addsign_black);
        blackView.setOnClickListener(this);
        redView = findViewById(R.id.img_addsign_red);
        redView.setOnClickListener(this);
        blueView = findViewById(R.id.img_addsign_blue);
        blueView.setOnClickListener(this);
        grayView = findViewById(R.id.img_addsign_gray);
        grayView.setOnClickListener(this);
        closeView = findViewById(R.id.img_addsign_close);
        closeView.setOnClickListener(this);
        saveView = findViewById(R.id.img_addsign_save);
        saveView.setOnClickListener(this);
        //定义手写控件,将不同的事件添加到手写控件上面
        handWriterView = findViewById(R.id.addsign_handwriteview);
        // Wires the undo loop: the view reports changes to undoManager, which calls this activity
        // back through OnStrokeHistoryChange.
        handWriterView.setUndoMgr(undoManager);
        undoManager.setHistoryListener(this);
        handWriterView.setOnGraphicsModifiedListener(undoManager);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Loads the view's own settings from the default preferences before color and thickness
        // are overridden below.
        handWriterView.loadSettings(prefs);

        penColor = prefs.getInt("pencolor", getResources().getColor(R.color.pen_black_new));
        // With BrushOptions, the gear is signBrushGear minus one (gear 5 gives index 4) and the
        // color comes from the enum; a null default color leaves the view's loaded color
        // untouched.
        if (brushOptions != null) {
            penGearIndex = brushOptions.getSignBrushGear() - 1;
            if (brushOptions.getSignBrushDefaultColor() != null) {
                if (brushOptions.getSignBrushDefaultColor() == BrushOptions.BrushColor.BlACK) {
                    setPenColor(getResources().getColor(R.color.pen_black_new));
                } else if (brushOptions.getSignBrushDefaultColor() == BrushOptions.BrushColor.RED) {
                    setPenColor(getResources().getColor(R.color.pen_red_new));
                } else if (brushOptions.getSignBrushDefaultColor() == BrushOptions.BrushColor.BLUE) {
                    setPenColor(getResources().getColor(R.color.pen_blue_new));
                } else if (brushOptions.getSignBrushDefaultColor() == BrushOptions.BrushColor.GRAY) {
                    setPenColor(getResources().getColor(R.color.pen_gray_new));
                } else {
                    setPenColor(penColor);
                }
            }
        } else {
            // Without BrushOptions, the saved "penposition" is used, defaulting to index 3 (18f).
            penGearIndex = prefs.getInt("penposition", 3);
            setPenColor(penColor);
        }


        // An index of 10 or more would overrun the ten-entry table, so it falls back to index 3.
        if (penGearIndex >= 10) {
            penGearIndex = 3;
        }
        handWriterView.setZoom(false);
        setPenThickness(penThicknessValues[penGearIndex]);
        handWriterView.setOnGraphicsModifiedListener(undoManager);
        handWriterView.setOnInputListener(this);
        handWriterView.startInput();
        handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);

        // Attaches the page to the view once topOffset is known, without clearing it.
        refreshPage(false);

        editLayoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
        RelativeLayout.LayoutParams saveCloseLayoutParams = (RelativeLayout.LayoutParams) saveCloseLayout.getLayoutParams();

        maskLayout = findViewById(R.id.ll_zhezhao);
    }

    /**
     * 结束时释放背景位图
     */
    @Override
    public void finish() {
        // Back, close and resultHandler all end through finish, so the background bitmap is
        // recycled on each of those exits.
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        System.gc();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK carrying only the UUID, without the file URI that a completed
        // save adds.
        savePenPrefs();
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", signUuid.toString());
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch that reaches this activity's window closes the thickness popup before normal
        // dispatch.
        if (penSettingPopup != null && penSettingPopup.isShowing()) {
            penSettingPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    private BrushOptions brushOptions;
    /**
     * Created on the UI thread at field initialization, so handleMessage runs on the main thread
     * and can dismiss the dialog and finish.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            if (msg.what == MSG_SAVE_OK) {
                String cropedImagePath = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("extra_file_uri", cropedImagePath);
                intent.putExtra("extra_uuid", signUuid.toString());
                intent.putExtra("extra_date", dateStamp);
                AddSignActivity.this.setResult(RESULT_OK, intent);
                AddSignActivity.this.finish();
            } else if (msg.what == MSG_LIMIT_REACHED) {
                Toast.makeText(context, "非常抱歉，最多只能保存100个签名", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                AddSignActivity.this.setResult(RESULT_OK, intent);
                AddSignActivity.this.finish();
            } else if (msg.what == MSG_SAVE_FAILED) {
                Toast.makeText(context, "签名保存失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                AddSignActivity.this.setResult(RESULT_OK, intent);
                AddSignActivity.this.finish();
            }
        }
    };

    /**
     * Message codes sent from the save worker to resultHandler.
     */
    private static int MSG_SAVE_OK = 4;
    private static int MSG_LIMIT_REACHED = 5;
    private static int MSG_SAVE_FAILED = 6;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_addsign_penthickness) {
            // Each pen or color button first leaves eraser mode: it resets the eraser icon,
            // switches to the fountain pen and clears isEraseMode.
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_normal);
            handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
            handWriterView.isEraseMode = false;
            showPenSettingPopup();
        } else if (i == R.id.img_addsign_black) {
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_normal);
            handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
            handWriterView.isEraseMode = false;
            setPenColor(getResources().getColor(R.color.pen_black_new));
            // Reads the color back from the view, so the highlighted button follows the color
            // actually set.
            updatePenColorButtons();
        } else if (i == R.id.img_addsign_gray) {
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_normal);
            handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
            handWriterView.isEraseMode = false;
            setPenColor(getResources().getColor(R.color.pen_gray_new));
            updatePenColorButtons();
        } else if (i == R.id.img_addsign_red) {
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_normal);
            handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
            handWriterView.isEraseMode = false;
            setPenColor(getResources().getColor(R.color.pen_red_new));
            updatePenColorButtons();
        } else if (i == R.id.img_addsign_blue) {
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_normal);
            handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
            handWriterView.isEraseMode = false;
            setPenColor(getResources().getColor(R.color.pen_blue_new));
            updatePenColorButtons();
        } else if (i == R.id.img_addsign_close) {
            savePenPrefs();
            Intent intent = new Intent();
            intent.putExtra("extra_uuid", signUuid.toString());
            // Close returns RESULT_CANCELED with the UUID and still saves the pen preferences.
            this.setResult(RESULT_CANCELED, intent);
            AddSignActivity.this.finish();
        } else if (i == R.id.img_addsign_save) {
            // An empty page only shows a toast; nothing is written.
            if (bookManager.getCurrentPage().isEmpty()) {
                Toast.makeText(context, "您未书写任何内容", Toast.LENGTH_SHORT).show();
            } else {
                // 启动执行异步线程，将签名存储在指定的目录下
                final String signaturePath = SignState.signatureId;
                // SignState.signatureId is used as the output directory for the txt, png and JSON
                // files.
                File file = new File(signaturePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                savePenPrefs();

                // Captured on the UI thread before the worker starts; the worker only touches this
                // bitmap, not the views.
                final Bitmap capturedScreen = captureScreen();
                // resultHandler dismisses this dialog for every message code.
                LoadingDialog.show(context, "正在保存签名...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LinkedList<PenStroke> all = bookManager.getCurrentPage().getStrokes();

                            Map<Integer, List<StrokeItem>> paths = new HashMap<Integer, List<StrokeItem>>();
                            List<Float> allPointsX = new ArrayList<Float>();
                            List<Float> allPointsY = new ArrayList<Float>();
                            // Keys segment lists by stroke index; a stroke whose computeSegments
                            // returns null is left out.
                            for (int i = 0; i < all.size(); i++) {
                                PenStroke penStroke = all.get(i);

                                if ((penStroke.computeSegments()) != null)
                                    paths.put(i, penStroke.computeSegments());

                            }
                            if (paths.values() == null) {
                                Message message = new Message();
                                message.what = MSG_SAVE_FAILED;
                                resultHandler.sendMessage(message);
                                return;
                            }
                            // Flattens every control point into parallel X and Y lists, so entry i
                            // of both lists is the same point.
                            Iterator<List<StrokeItem>> it = paths.values().iterator();
                            while (it.hasNext()) {
                                for (StrokeItem x : it.next()) {
                                    LinkedList<PageShape.ControlPoint> pointsTemp = x.getPoints();
                                    for (int i = 0; i < pointsTemp.size(); i++) {
                                        allPointsX.add(pointsTemp.get(i).pointX);
                                        allPointsY.add(pointsTemp.get(i).pointY);
                                    }
                                }
                            }
                            // Besides the returned rectangle, this sets minX, maxX, minY and maxY,
                            // which the JSON and crop steps below read.
                            RectF rectF = computeBounds(allPointsX, allPointsY);
                            float left = minX;
                            float top = minY;
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            dateStamp = simpleDateFormat.format(date);
                            // One JSON object per stroke; gridArray holds one string per segment
                            // listing its points as (x,y) relative to the box corner, e.g.
                            // (120.5,300.0) with minimum (100,250) becomes "(20.5,50.0)".
                            JSONArray lineArray = new JSONArray();
                            for (List<StrokeItem> item : paths.values()) {
                                JSONObject lineJson = new JSONObject();
                                JSONArray gridArray = new JSONArray();

                                // Ends as the color of the stroke's last segment, and that single
                                // color is written for the whole stroke.
                                int curColor = 0;
                                for (StrokeItem strokeItem : item) {
                                    int strokeColor = strokeItem.getColor();
                                    curColor = strokeColor;
                                    LinkedList<PageShape.ControlPoint> controlPoints = strokeItem.getPoints();
                                    StringBuffer pointLineBuff = new StringBuffer();
                                    for (int i = 0; i < controlPoints.size(); i++) {
                                        String pointStr = "(" + (controlPoints.get(i).pointX - minX) + "," + (controlPoints.get(i).pointY - minY) + ")";
                                        pointLineBuff.append(pointStr);
                                    }
                                    gridArray.put(pointLineBuff);
                                }
                                lineJson.put("color", BitmapUtils.colorToHex(curColor));
                                lineJson.put("gridArray", gridArray);
                                lineArray.put(lineJson);
                            }
                            JSONObject rootJson = new JSONObject();
                            rootJson.put("id", dateStamp);
                            // Box size as "width,height", e.g. bounds from (100,250) to (400,330)
                            // give "300.0,80.0".
                            rootJson.put("bornRectSize", (maxX - minX) + "," + (maxY - minY));
                            rootJson.put("lineArray", lineArray);

                            //生成txt文件
                            String txtPath = signaturePath + "/" + dateStamp + ".txt";
                            File txtFile = new File(txtPath);
                            if (!txtFile.exists()) {
                                File dir = new File(txtFile.getParent());
                                dir.mkdir();
                                txtFile.createNewFile();
                            }
                            FileOutputStream outputStream = new FileOutputStream(txtFile);
                            outputStream.write(rootJson.toString().getBytes());
                            outputStream.close();


                            Bitmap screenBitmap = capturedScreen;
                            // Pads the bounds by 10px on the left, top and right and 20px at the
                            // bottom, e.g. (100,250,400,330) becomes Rect(90,240,410,350), a
                            // 320x110 crop.
                            Rect rect = new Rect((int) (rectF.left - 10), (int) (rectF.top - 10), (int) (rectF.right + 10), (int) (rectF.bottom + 20));
                            Bitmap bitmap = cropBitmap(screenBitmap, rect, Bitmap.Config.ARGB_4444);
                            Bitmap removedWhiteBitmap = BitmapUtils.removeWhiteBackground(bitmap);
                            // Later steps read the saved image back at pngPath plus ".png".
                            String pngPath = signaturePath + "/" + dateStamp;
                            BitmapUtils.savePng(removedWhiteBitmap, pngPath, "png");

                            File fileToSave = new File(pngPath + ".png");
                            File tempSignFile = createSignFile();
                            String temphFilePath = tempSignFile.getAbsolutePath();
                            // Copies the PNG into the sign file; that copy's URI is what the
                            // activity returns.
                            DeviceUtil.copyFile(fileToSave.getAbsolutePath(), temphFilePath);// 存到本地
                            String signSnap  = FileUtils2 .encodeFileToBase64(pngPath + ".png");

                            // Adds the Base64 PNG to the JSON and writes it to a second file with
                            // the same stamp and no extension.
                            rootJson.put("signSnap", signSnap);
                            String jsonPath = signaturePath + "/" + dateStamp;
                            File jsonFile = new File(jsonPath);
                            if (!jsonFile.exists()) {
                                File dir = new File(jsonFile.getParent());
                                dir.mkdir();
                                jsonFile.createNewFile();
                            }
                            FileOutputStream fout = new FileOutputStream(jsonFile);
                            fout.write(rootJson.toString().getBytes());
                            fout.close();

                            // This local screenBitmap is the captured copy, not the field of the
                            // same name that finish recycles.
                            screenBitmap.recycle();
                            bitmap.recycle();
                            removedWhiteBitmap.recycle();

                            // Local broadcast with an action taken from a string resource; the
                            // "signSnap" extra carries the path of the JSON file, not the Base64
                            // data.
                            Intent intent = new Intent(getResources().getString(R.string.upload_sign_data));
                            intent.putExtra("imgPath", pngPath + ".png");
                            intent.putExtra("textPath", txtPath);
                            intent.putExtra("date", dateStamp);
                            intent.putExtra("signSnap", jsonPath);
                            FileUtils2.notifyTemplateChanged(SignState.signatureId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Message message = new Message();
                            message.what = MSG_SAVE_OK;
                            message.obj = Uri.fromFile(tempSignFile).toString();
                            resultHandler.sendMessage(message);
                        } catch (IOException e) {
                            Message message = new Message();
                            message.what = MSG_SAVE_FAILED;
                            resultHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Message message = new Message();
                            message.what = MSG_SAVE_FAILED;
                            resultHandler.sendMessage(message);
                        }
                    }
                }).start();
            }
        } else if (i == R.id.tv_addsign_clear) {
            // Erases the view's canvas to transparent pixels, then clears the view's content.
            handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            handWriterView.clear();
        } else if (i == R.id.tv_addsign_eraser) {
            // Eraser mode highlights the eraser, un-highlights every color button and switches the
            // tool.
            eraserView.setImageResource(R.mipmap.icon_addsign_eraser_selected);
            resetColorButtons();
            handWriterView.setToolType(Annotation.ToolType.ERASER);
            handWriterView.isEraseMode = true;
        } else if (i == R.id.iv_rotate) {
            // Flips the stored "sign_mode_vertical" flag that onCreate reads to choose the
            // portrait or landscape layout, then requests the new orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                PreferenceUtil.putBoolean(context, "sign_mode_vertical", false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                PreferenceUtil.putBoolean(context, "sign_mode_vertical", true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    //把所有颜色按键背景清空
    private void resetColorButtons() {
        // Used by eraser mode so that no color button appears selected.
        blackView.setImageResource(R.mipmap.icon_addsign_black_normal);
        redView.setImageResource(R.mipmap.icon_addsign_red_normal);
        blueView.setImageResource(R.mipmap.icon_addsign_blue_normal);
        grayView.setImageResource(R.mipmap.icon_addsign_gray_normal);
    }

    /**
     * 根据选中的颜色修改另外颜色选择按钮的背景
     */
    private void updatePenColorButtons() {
        // Compares the view's pen color with the four palette colors; any other color leaves every
        // button icon as it was.
        if (handWriterView.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
            blackView.setImageResource(R.mipmap.icon_addsign_black_selected);
            redView.setImageResource(R.mipmap.icon_addsign_red_normal);
            blueView.setImageResource(R.mipmap.icon_addsign_blue_normal);
            grayView.setImageResource(R.mipmap.icon_addsign_gray_normal);
        } else if (handWriterView.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
            blackView.setImageResource(R.mipmap.icon_addsign_black_normal);
            redView.setImageResource(R.mipmap.icon_addsign_red_selected);
            blueView.setImageResource(R.mipmap.icon_addsign_blue_normal);
            grayView.setImageResource(R.mipmap.icon_addsign_gray_normal);
        } else if (handWriterView.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
            blackView.setImageResource(R.mipmap.icon_addsign_black_normal);
            redView.setImageResource(R.mipmap.icon_addsign_red_normal);
            blueView.setImageResource(R.mipmap.icon_addsign_blue_selected);
            grayView.setImageResource(R.mipmap.icon_addsign_gray_normal);
        } else if (handWriterView.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
            blackView.setImageResource(R.mipmap.icon_addsign_black_normal);
            redView.setImageResource(R.mipmap.icon_addsign_red_normal);
            blueView.setImageResource(R.mipmap.icon_addsign_blue_normal);
            grayView.setImageResource(R.mipmap.icon_addsign_gray_selected);
        }
    }

    private void savePenPrefs() {
        try {
            // Stores color and gear with commit, which writes synchronously; initViews reads them
            // back on the next launch when no BrushOptions are set. Exceptions are swallowed.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            //保存画笔颜色和粗细档位
            SharedPreferences.Editor ed = prefs.edit();
            if (handWriterView.getToolType() != null && handWriterView != null) {
                ed.putInt("pencolor", handWriterView.getPenColor());
                ed.putInt("penposition", penGearIndex);
                ed.commit();
            }
        } catch (Exception ex) {
        }
    }


    private void showPenSettingPopup() {
        // Built lazily once; measure(0,0) passes UNSPECIFIED specs so the height is known before
        // the popup is first shown.
        if (penSettingPopup == null) {
            View surfaceView = LayoutInflater.from(context).inflate(R.layout.pop_addsign_pensetting, null);
            penSizeText = surfaceView.findViewById(R.id.tv_pop_pen_size);  //显示粗细级别的文本
            penSizeSeekBar = surfaceView.findViewById(R.id.seekbar_pop_pensize); //粗细的划杆
            penSettingPopup = new PopupWindow(surfaceView, DisplayUtil2.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
            penSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
            surfaceView.measure(0, 0);
            penSettingPopupHeight = surfaceView.getMeasuredHeight();//获取布局文件的高度
            surfaceView.getMeasuredWidth();
        }
        // Matches the current thickness exactly against the table to set the label, progress and
        // inset; a thickness not in the table changes none of them.
        float penThickness = handWriterView.getPenThickness();

        if (penThickness == penThicknessValues[0]) {
            penSizeText.setText("1");
            // setProgress calls seekBarListener when the value changes, which also updates
            // penSizeLevel, the value the dot size below is based on.
            penSizeSeekBar.setProgress(0);
            thumbInset = DisplayUtil2.dip2px(context, 11);
        } else if (penThickness == penThicknessValues[1]) {
            penSizeText.setText("2");
            penSizeSeekBar.setProgress(10);
            thumbInset = DisplayUtil2.dip2px(context, 9);
        } else if (penThickness == penThicknessValues[2]) {
            penSizeText.setText("3");
            penSizeSeekBar.setProgress(20);
            thumbInset = DisplayUtil2.dip2px(context, 8);
        } else if (penThickness == penThicknessValues[3]) {
            penSizeText.setText("4");
            penSizeSeekBar.setProgress(30);
            thumbInset = DisplayUtil2.dip2px(context, 7);
        } else if (penThickness == penThicknessValues[4]) {
            penSizeText.setText("5");
            penSizeSeekBar.setProgress(40);
            thumbInset = DisplayUtil2.dip2px(context, 6);
        } else if (penThickness == penThicknessValues[5]) {
            penSizeText.setText("6");
            penSizeSeekBar.setProgress(50);
            thumbInset = DisplayUtil2.dip2px(context, 5);
        } else if (penThickness == penThicknessValues[6]) {
            penSizeText.setText("7");
            penSizeSeekBar.setProgress(60);
            thumbInset = DisplayUtil2.dip2px(context, 4);
        } else if (penThickness == penThicknessValues[7]) {
            penSizeText.setText("8");
            penSizeSeekBar.setProgress(70);
            thumbInset = DisplayUtil2.dip2px(context, 3);
        } else if (penThickness == penThicknessValues[8]) {
            penSizeText.setText("9");
            penSizeSeekBar.setProgress(80);
            thumbInset = DisplayUtil2.dip2px(context, 2);
        } else if (penThickness == penThicknessValues[9]) {
            penSizeText.setText("10");
            penSizeSeekBar.setProgress(90);
            thumbInset = DisplayUtil2.dip2px(context, 1);
        }

        // Rebuilds the thumb the same way as the listener, so a color change shows the next time
        // the popup opens.
        PaintDrawable thumbShape = new PaintDrawable(handWriterView.getPenColor());
        thumbShape.setCornerRadius(360);
        thumbShape.setIntrinsicWidth(DisplayUtil2.dip2px(context, penSizeLevel));
        thumbShape.setIntrinsicHeight(DisplayUtil2.dip2px(context, penSizeLevel));
        thumbDrawables[2] = thumbShape;
        LayerDrawable layerDrawable = new LayerDrawable(thumbDrawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, thumbInset, thumbInset, thumbInset, thumbInset);
        penSizeSeekBar.setThumb(layerDrawable);

        // Places the popup one button width to the left of the button and its own height above it,
        // e.g. a button at (600,1800), 96px wide, with a 240px popup gives (504,1560).
        if (!penSettingPopup.isShowing()) {
            int[] location = new int[2];
            penThicknessView.getLocationOnScreen(location); //获得控件在当前屏幕的坐标
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            penThicknessView.measure(w, h);
            penSettingPopup.showAtLocation(penThicknessView, Gravity.NO_GRAVITY, location[0] - penThicknessView.getMeasuredWidth(), location[1] - penSettingPopupHeight); //这里的坐标是屏幕的坐标
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Long and short display sides are taken with max/min, so both are correct whichever way
        // the device is held.
        portraitScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        landscapeScreenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The flag defaults to true, so the first launch opens in portrait.
        if (PreferenceUtil.getBoolean(this, "sign_mode_vertical", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_add_sign_port);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_add_sign_land);
        }
        // initPage must come first because initViews and refreshPage use the objects it creates.
        initPage();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //保持了笔迹的颜色选择功能，所以要有对应的按钮背景的跟随
        updatePenColorButtons();
    }

    public RectF computeBounds(List<Float> xs, List<Float> ys) {
        // Returns null when there are no points; otherwise it fills the bound fields and returns
        // them, e.g. points (5,8), (2,9), (7,1) give RectF(2,1,7,9).
        if (xs.size() == 0 || ys.size() == 0) {
            return null;
        }
        float xPoint = xs.get(0);
        float yPoint = ys.get(0);
        maxX = minX = xPoint;
        maxY = minY = yPoint;
        for (int i = 1; i < xs.size(); i++) {

            xPoint = xs.get(i);
            yPoint = ys.get(i);

            minX = Math.min(minX, xPoint);
            maxX = Math.max(maxX, xPoint);
            minY = Math.min(minY, yPoint);
            maxY = Math.max(maxY, yPoint);
        }
        return new RectF(minX, minY, maxX, maxY);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect, Bitmap.Config config) {
        int w = rect.width();
        int h = rect.height();
        // Draws the source area rect into a new w×h bitmap of the given config, with anti-alias
        // and bitmap filtering flags set on the canvas.
        Bitmap newb = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(newb);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, rect, new Rect(0, 0, w, h), null);
        return newb;
    }

    /**
     * The input callbacks below up to onParsePDFBitmap do nothing on this screen.
     */
    @Override
    public void onEditImageListener(ImageItem imageItem) {

    }

    @Override
    public void onEditTextListener(TextItem textItem) {

    }

    @Override
    public void onStrokeFinishedListener() {

    }

    @Override
    public void onPickAreaListener(PickArea pickArea) {

    }

    @Override
    public void onPickImageListener(ImageItem imageItem) {

    }

    @Override
    public void onParsePDFBitmap(int pageIndex, int size, float progress, boolean isSucess) {
        // Reloads the page into the view and clears it.
        refreshPage(true);
    }

    /**
     * 刷新手写控件当前显示页
     *
     * @param clear
     */
    private void refreshPage(final boolean clear) {
        // Until topOffset is non-zero, this starts a measurement and re-runs itself every 50ms.
        if (topOffset == 0) {
            measureTopOffset();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPage(clear);
                }
            }, 50);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    //初始化画布
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    // A new display-sized bitmap is created on each run and becomes the view's
                    // background.
                    screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    Page page = bookManager.getCurrentPage();
                    page.load();
                    handWriterView.initPalmShield(screenBitmap.getHeight(), context);
                    // The view's widthStandard flag is set only when landscape has not been
                    // requested.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        handWriterView.widthStandard = true;
                    }
                    handWriterView.setPage(page);
                    handWriterView.setInitBackground(screenBitmap, context);
                    // Passes the measured offset to the page layout.
                    handWriterView.getPage().getLayout().setTopOffset(topOffset);
                    // A clearing refresh wipes the view right away; otherwise the view refreshes
                    // after 200ms.
                    if (clear) {
                        System.out.println("走这边的清空了");
                        handWriterView.clear();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handWriterView.refresh();
                            }
                        }, 200);
                    }
                    handWriterView.startInput();
                }
            });
        }
    }

    private void setPenThickness(float penThickness) {
        System.out.println("这边设置的笔迹的粗细为：" + penThickness);
        handWriterView.setPenThickness(penThickness);
    }

    private void setPenColor(int penColor) {
        // Skips the call when the view already has this color.
        if (penColor == handWriterView.getPenColor()) {
            return;
        }
        handWriterView.setPenColor(penColor);
    }

    @Override
    public boolean onPrePage(float progress) {
        return false;
    }

    @Override
    public boolean onNextPage(float progress) {
        return false;
    }

    @Override
    public void overlayViewTouch(MotionEvent event) {

    }

    @Override
    public void onShowSignManagerTipBar(float x, float y) {
    }

    @Override
    public void onShowGrahicsToolBar(PageShape item) {

    }

    @Override
    public void onSingleClick() {
    }

    @Override
    public void onShowTextViewListener(TextItem line) {

    }

    @Override
    public void onGraphicsChanged(int startIndex, boolean total) {

    }

    @Override
    public void add(Page page, int startIndex) {
    }

    @Override
    public void add(Page page, LinkedList<PenStroke> penStrokes) {
        // A stroke batch for another page switches the book to that page first; junit's Assert
        // throws AssertionFailedError if the page is not in the book.
        if (page != handWriterView.getPage()) {
            Assert.assertTrue("page not in book", bookManager.getPages().contains(page));
            bookManager.setCurrentPage(page);
        }
        handWriterView.add(penStrokes);
    }

    @Override
    public void add(Page page, Annotation annotation) {
        // The first added annotation hides the empty-page mask and the rotate button, and enables
        // clear.
        if (maskLayout.getVisibility() == View.VISIBLE) {
            rotateView.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
        }
        clearView.setEnabled(true);
        System.out.println("走addsign里面的添加数据了");
        handWriterView.add(annotation);
    }

    @Override
    public void remove(Page page, int startIndex) {

    }

    @Override
    public void remove(Page page, LinkedList<PenStroke> penStrokes) {
        // A removal that leaves the page empty shows the mask and rotate button again and
        // disables clear.
        handWriterView.remove(penStrokes);
        if (handWriterView.getPage().isEmpty()) {
            rotateView.setVisibility(View.VISIBLE);
            clearView.setEnabled(false);
            maskLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void remove(Page page, Annotation annotation) {
        // Unlike the stroke overload, this one does not re-check whether the page became empty.
        handWriterView.remove(annotation);
    }
}
