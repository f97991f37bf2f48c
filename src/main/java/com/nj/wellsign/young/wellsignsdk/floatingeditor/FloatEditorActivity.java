package com.nj.wellsign.young.wellsignsdk.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

/**
 * The floating text editor: a window with the layout of the EditorOptions, its text field
 * filled with the text given. Submit hands the text, its colour and the alignment chosen (0
 * left, 1 centre, 2 right) to the EditorCallback and closes; cancel or back tells the callback
 * onCancel and closes. The callback can't travel in an Intent: the editor being opened holds it.
 */
public class FloatEditorActivity extends Activity {
    private static final String EXTRA_TEXT = "editor_text";
    private static final String EXTRA_IDS = "editor_ids";
    private static final String EXTRA_COLOR = "editor_color";
    private static final String EXTRA_ALIGN = "editor_align";
    private static final String EXTRA_HINT = "editor_hint";
    private static EditorCallback pendingCallback;

    private EditorCallback callback;
    private int align;

    /** Opens the editor over context with options' layout, showing text. */
    public static void start(Context context, EditorCallback callback, EditorOptions options, String text) {
        pendingCallback = callback;
        Intent intent = new Intent(context, FloatEditorActivity.class)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_IDS, new int[]{options.layoutResId, options.cancelViewId, options.submitViewId,
                        options.editTextId, options.alignLeftId, options.alignCenterId, options.alignRightId});
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * As start, the text shown in colors' colour colorIndex (when there is one) and aligned align;
     * hint shows while the field is empty.
     */
    public static void openEditor(Context context, EditorCallback callback, EditorOptions options, String hint,
                                  String text, List<Integer> colors, int colorIndex, int align) {
        pendingCallback = callback;
        Intent intent = new Intent(context, FloatEditorActivity.class)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_HINT, hint)
                .putExtra(EXTRA_ALIGN, align)
                .putExtra(EXTRA_IDS, new int[]{options.layoutResId, options.cancelViewId, options.submitViewId,
                        options.editTextId, options.alignLeftId, options.alignCenterId, options.alignRightId});
        if (colors != null && colorIndex >= 0 && colorIndex < colors.size()) {
            intent.putExtra(EXTRA_COLOR, colors.get(colorIndex).intValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        int[] ids = getIntent().getIntArrayExtra(EXTRA_IDS);
        if (ids == null || callback == null) {
            finish();
            return;
        }
        setContentView(ids[0]);
        final EditText editText = findViewById(ids[3]);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        align = getIntent().getIntExtra(EXTRA_ALIGN, 0);
        editText.setHint(getIntent().getStringExtra(EXTRA_HINT));
        if (getIntent().hasExtra(EXTRA_COLOR)) {
            editText.setTextColor(getIntent().getIntExtra(EXTRA_COLOR, 0));
        }
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        callback.onAttached((ViewGroup) findViewById(android.R.id.content));
        if (ids[1] != 0) {
            findViewById(ids[1]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        findViewById(ids[2]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSubmit(editText.getText().toString(), editText.getCurrentTextColor(), align);
                finish();
            }
        });
        for (int i = 0; i < 3; i++) {
            if (ids[4 + i] != 0) {
                final int choice = i;
                findViewById(ids[4 + i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        align = choice;
                    }
                });
            }
        }
    }

    private void cancel() {
        callback.onCancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
