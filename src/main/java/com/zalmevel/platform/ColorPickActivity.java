/*
 * Lets the user choose a bubble color with a hue bar, a saturation/value box or six preset
 * swatches, previewing it and returning it as a hex string. The hue bar's progress goes through
 * huePicker.setHue to the hue listener, which refreshes satValPicker. Its color callback then
 * calls refreshPreviewBox, which stores the opaque color in currorColor and recolors the preview.
 * setCurrentColor goes the other way, splitting a color into HSV and pushing it into both pickers.
 * The first color comes from the cache, with a default when that is missing or cannot be parsed.
 */
package com.zalmevel.platform;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.CicleDrawImageView;
import com.zalmevel.platform.widget.ColorTextView;
import com.zalmevel.platform.widget.HuePicker;
import com.zalmevel.platform.widget.SatValPicker;
import com.talrilia.imkit.widget.RightPointView;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ColorPickActivity extends weaver.fw.com.BaseActivity implements View.OnClickListener {

    private HuePicker huePicker;
    private SatValPicker satValPicker;
    private ColorTextView showColor;
    /**
     * True while the user drags the hue bar, so hue is applied once on release rather than on
     * every progress step.
     */
    private boolean isOnTouch = false;
    private RightPointView send;

    private CicleDrawImageView layout_one;
    private CicleDrawImageView layout_two;
    private CicleDrawImageView layout_three;
    private CicleDrawImageView layout_four;
    private CicleDrawImageView layout_five;
    private CicleDrawImageView layout_six;
    /**
     * The last previewed color with alpha forced to 0xff; this is what the confirm button returns.
     */
    private int currorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_layout);

        setWaterView(false);

        layout_one = findViewById(R.id.layout_one);
        layout_one.setOnClickListener(this);
        layout_two = findViewById(R.id.layout_two);
        layout_two.setOnClickListener(this);
        layout_three = findViewById(R.id.layout_three);
        layout_three.setOnClickListener(this);
        layout_four = findViewById(R.id.layout_four);
        layout_four.setOnClickListener(this);
        layout_five = findViewById(R.id.layout_five);
        layout_five.setOnClickListener(this);
        layout_six = findViewById(R.id.layout_six);
        layout_six.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        send = findViewById(R.id.btn_rtc);
        send.setPointMode(false);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(this);


        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "bubble_color_setting"));

        TextView tv_color_preview = findViewById(R.id.tv_color_preview);
        tv_color_preview.setText(LanguageUtil.getText(this, "color_preview"));


        showColor = this.findViewById(R.id.color);

        satValPicker = this.findViewById(R.id.satValBox);
        satValPicker.setOnColorSelectedListener(new SatValPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int pickedColor, String strPickedColor) {
                // Alpha is fixed at 0xff, so the stored color is always opaque; the hex-update
                // flag is passed through and then reset to true for later picks.
                refreshPreviewBox(pickedColor, 0xff, satValPicker.isCanUpdateHexVal());
                satValPicker.setCanUpdateHexVal(true);
            }
        });

        huePicker = this.findViewById(R.id.hueBar);
        huePicker.setOnHuePickedListener(new HuePicker.OnHuePickedListener() {
            @Override
            public void onPicked(float pickedHue) {
                satValPicker.refreshSatValPicker(pickedHue);
            }
        });
        // A range of 0 to 360 lets progress be used directly as the hue angle in degrees.
        huePicker.setMax(360);
        huePicker.setProgress(0);
        huePicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code, such as setProgress from setCurrentColor, arrive
                // here with isOnTouch false and so update the hue immediately.
                if (!isOnTouch) {
                    huePicker.setHue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging the hue bar moves the color away from any preset, so every swatch is
                // deselected.
                isOnTouch = true;
                layout_one.setSelected(false);
                layout_two.setSelected(false);
                layout_three.setSelected(false);
                layout_four.setSelected(false);
                layout_five.setSelected(false);
                layout_six.setSelected(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOnTouch = false;
                // The final dragged position is applied once, since onProgressChanged skipped it
                // during the drag.
                huePicker.setHue(seekBar.getProgress());
            }
        });

        String pickColorFromCache = ActivityUtil.getPickColorFromCache();
        // An empty cache and an unparseable cached value both end on the same default, because
        // Color.parseColor throws on bad input.
        if (StringUtil.isEmpty(pickColorFromCache)) {
            setCurrentColor(Color.parseColor("#A1D3FF"), true);
        } else {
            try {
                setCurrentColor(Color.parseColor(pickColorFromCache), true);
            } catch (Exception e) {
                setCurrentColor(Color.parseColor("#A1D3FF"), true);
                e.printStackTrace();
            }
        }


    }

    private void refreshPreviewBox(int pickedColor, int alpha, boolean canUpdateHex) {
        int red = Color.red(pickedColor);
        int green = Color.green(pickedColor);
        int blue = Color.blue(pickedColor);

        // Only the RGB channels of the picked color are kept, and the alpha argument replaces its
        // own alpha.
        currorColor = Color.argb(alpha, red, green, blue);

        showColor.setCtvBackgroundColor(currorColor);
        showColor.invalidate();

        // perceived brightness decides between dark and light text
        int dpLight = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
        // For example, the default #A1D3FF gives 161*0.299 + 211*0.587 + 255*0.114 ≈ 201, so it
        // gets dark text; pure blue gives about 29 and gets white text.
        if (dpLight >= 125) {
            showColor.setTextColor(Color.parseColor("#364053"));
        } else {
            showColor.setTextColor(Color.parseColor("#ffffff"));
        }

    }


    /**
     * Hue is truncated to an int to match the bar, e.g. 205.7 becomes 205. If that equals the
     * current progress, setProgress would fire no change callback, so the picker is refreshed
     * directly in the else branch instead.
     */
    private void setCurrentColor(int currentColor, boolean canUpdateHex) {
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);
        satValPicker.setCanUpdateHexVal(canUpdateHex);
        satValPicker.setSaturationAndValue(hsv[1], hsv[2], false);
        if (huePicker.getProgress() != (int) hsv[0])
            huePicker.setProgress((int) hsv[0]);
        else {
            satValPicker.refreshSatValPicker(huePicker.getProgress());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.btn_rtc) {
            Intent intent = new Intent();
            // With alpha always 0xff, toHexString gives eight digits, e.g. #A1D3FF is returned as
            // "#ffa1d3ff".
            intent.putExtra("selectColor", "#" + Integer.toHexString(currorColor));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            layout_one.setSelected(false);
            layout_two.setSelected(false);
            layout_three.setSelected(false);
            layout_four.setSelected(false);
            layout_five.setSelected(false);
            layout_six.setSelected(false);

            // Only the tapped swatch stays selected; its preset color then drives both pickers
            // through setCurrentColor.
            v.setSelected(true);
            int color = 0;
            if (id == R.id.layout_one) {
                color = Color.parseColor("#ffe4fffe");
            } else if (id == R.id.layout_two) {
                color = Color.parseColor("#ffF1ffe5");
            } else if (id == R.id.layout_three) {
                color = Color.parseColor("#ffffe49D");
            } else if (id == R.id.layout_four) {
                color = Color.parseColor("#ffffc8d2");
            } else if (id == R.id.layout_five) {
                color = Color.parseColor("#ffffd3ed");
            } else if (id == R.id.layout_six) {
                color = Color.parseColor("#ffc5d5ff");
            }
            setCurrentColor(color, true);
        }


    }
}
