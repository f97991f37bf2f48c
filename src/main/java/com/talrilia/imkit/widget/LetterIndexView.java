package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 成员列表右侧的字母索引：按住或滑到某个字母时，在提示框中显示它，并让列表跳到该字母开头的成员。
 */
public class LetterIndexView extends View {
    public interface UpdateListView {
        void updateListView(String firstLetter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    private TextView dialog;
    private UpdateListView listener;
    private int chosen = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    /** The view that shows the letter being touched. */
    public void setTextViewDialog(TextView dialog) {
        this.dialog = dialog;
    }

    public void setUpdateListViewListener(UpdateListView listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        float h = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (dialog != null) {
                    dialog.setVisibility(View.GONE);
                }
                break;
            default:
                if (index >= 0 && index < letters.length && index != chosen) {
                    chosen = index;
                    if (dialog != null) {
                        dialog.setText(letters[index]);
                        dialog.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.updateListView(letters[index]);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}
