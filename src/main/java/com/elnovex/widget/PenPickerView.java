package com.elnovex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnovex.penpanel.PenPanel;

/**
 * The pen board: pick a pen kind, a colour and a stroke width. Each change is shown on a PenPanel
 * sample and sent to the Callback given in onAdded.
 */
public class PenPickerView extends LinearLayout {

    static final String[] PEN_NAMES = {PenPanel.Pen.PEN, PenPanel.Pen.PENCIL, PenPanel.Pen.BRUSH,
            PenPanel.Pen.OILPEN, PenPanel.Pen.MARK};
    static final float[] PEN_WIDTHS = {3f, 2f, 8f, 6f, 16f};
    static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.GRAY};
    static final int MAX_WIDTH = 30;

    private final String mOwnerPackage;
    private final PenPanel mSample;
    private final SeekBar mWidthBar;
    private final TextView mWidthText;
    private PenPanel.Callback mCallback;
    private Dialog mDialog;

    public PenPickerView(Context context, String ownerPackage) {
        super(context);
        mOwnerPackage = ownerPackage;
        setOrientation(VERTICAL);
        mSample = new PenPanel(context);
        addView(mSample, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));

        LinearLayout pens = new LinearLayout(context);
        for (int i = 0; i < PEN_NAMES.length; i++) {
            final int index = i;
            Button b = new Button(context);
            b.setText(PEN_NAMES[i]);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPen(index);
                }
            });
            pens.addView(b);
        }
        addView(pens);

        LinearLayout colors = new LinearLayout(context);
        for (final int color : COLORS) {
            View c = new View(context);
            c.setBackgroundColor(color);
            c.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(color);
                }
            });
            colors.addView(c, new LayoutParams(60, 60));
        }
        addView(colors);

        mWidthText = new TextView(context);
        addView(mWidthText);
        mWidthBar = new SeekBar(context);
        mWidthBar.setMax(MAX_WIDTH - 1);
        mWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    selectWidth(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mWidthBar);
        showWidth(mSample.getPen().getPenWidth());
    }

    public String getOwnerPackage() {
        return mOwnerPackage;
    }

    /** Binds the picker to the pen panel to follow (or its own sample, when null) and the callback. */
    public void onAdded(PenPanel panel, PenPanel.Callback callback) {
        mCallback = callback;
        if (panel != null) {
            mSample.setPen(panel.getPen());
            showWidth(panel.getPen().getPenWidth());
        }
    }

    /** Shows the picker in a dialog over the activity; anchor may be null. */
    public void show(Activity activity, View anchor) {
        mDialog = new Dialog(activity);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mDialog.setContentView(this);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public PenPanel.Pen getPen() {
        return mSample.getPen();
    }

    void selectPen(int index) {
        PenPanel.Pen cur = mSample.getPen();
        changed(new PenPanel.Pen(PEN_NAMES[index], cur.getPenColor(), PEN_WIDTHS[index]));
    }

    void selectColor(int color) {
        changed(mSample.getPen().withColor(color));
    }

    void selectWidth(float width) {
        changed(mSample.getPen().withWidth(width));
    }

    private void changed(PenPanel.Pen pen) {
        mSample.setPen(pen);
        showWidth(pen.getPenWidth());
        if (mCallback != null) {
            mCallback.sendPenChanged(getContext(), pen);
        }
    }

    private void showWidth(float width) {
        mWidthText.setText(String.valueOf((int) width));
        mWidthBar.setProgress(Math.max(0, (int) width - 1));
    }
}
