package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;
import android.text.style.TypefaceSpan;

/**
 * The style spans of note paragraphs, one class for each style and layer. The text layer's spans
 * (ETextXxx) style the recognised text; the stroke layer's spans (EStrokeXxx) style the ink.
 * Every span can be written as (type, value) and made again with {@link #create}.
 */
public class SpanCollection {

    private SpanCollection() {
    }

    /** Makes the span written under type (its simple class name) with value, or null. */
    public static Object create(String type, String value) {
        if (type == null) {
            return null;
        }
        String v = value == null ? "" : value;
        try {
            switch (type) {
            case "ETextAbsoluteSizeSpan": return new ETextAbsoluteSizeSpan(Integer.parseInt(v));
            case "EStrokeAbsoluteSizeSpan": return new EStrokeAbsoluteSizeSpan(Integer.parseInt(v));
            case "ETextForegroundColorSpan": return new ETextForegroundColorSpan(Integer.parseInt(v));
            case "EStrokeForegroundColorSpan": return new EStrokeForegroundColorSpan(Integer.parseInt(v));
            case "EStrokeColorSpan": return new EStrokeColorSpan(Integer.parseInt(v));
            case "ETextBoldSpan": return new ETextBoldSpan(Boolean.parseBoolean(v));
            case "EStrokeBoldSpan": return new EStrokeBoldSpan(Boolean.parseBoolean(v));
            case "ETextItalicSpan": return new ETextItalicSpan(Boolean.parseBoolean(v));
            case "EStrokeItalicSpan": return new EStrokeItalicSpan(Boolean.parseBoolean(v));
            case "ETextUnderlineSpan": return new ETextUnderlineSpan(Boolean.parseBoolean(v));
            case "EStrokeUnderlineSpan": return new EStrokeUnderlineSpan(Boolean.parseBoolean(v));
            case "ETextTypefaceSpan": return new ETextTypefaceSpan(v);
            case "EStrokeTypefaceSpan": return new EStrokeTypefaceSpan(v);
            case "ETextParaAlignSpan": return new ETextParaAlignSpan(Integer.parseInt(v));
            case "EStrokeParaAlignSpan": return new EStrokeParaAlignSpan(Integer.parseInt(v));
            case "ETextParaIndentSpan": return new ETextParaIndentSpan(Integer.parseInt(v));
            case "EStrokeParaIndentSpan": return new EStrokeParaIndentSpan(Integer.parseInt(v));
            case "ETextImageSpan":
            case "EStrokeImageSpan": {
                String[] p = v.split(",");
                int w = Integer.parseInt(p[1]);
                int h = Integer.parseInt(p[2]);
                return "ETextImageSpan".equals(type) ? new ETextImageSpan(p[0], w, h)
                        : new EStrokeImageSpan(p[0], w, h);
            }
            default:
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- size ----

    public static class ETextAbsoluteSizeSpan extends AbsoluteSizeSpan implements ISpan.ITextSpan {
        public ETextAbsoluteSizeSpan(int size) {
            super(size, true);
        }

        public String getValue() {
            return String.valueOf(getSize());
        }
    }

    public static class EStrokeAbsoluteSizeSpan extends AbsoluteSizeSpan implements ISpan.IStrokeSpan {
        public EStrokeAbsoluteSizeSpan(int size) {
            super(size, true);
        }

        public String getValue() {
            return String.valueOf(getSize());
        }
    }

    // ---- colour ----

    public static class ETextForegroundColorSpan extends ForegroundColorSpan implements ISpan.ITextSpan {
        public ETextForegroundColorSpan(int color) {
            super(color);
        }

        public String getValue() {
            return String.valueOf(getForegroundColor());
        }
    }

    public static class EStrokeForegroundColorSpan extends ForegroundColorSpan implements ISpan.IStrokeSpan {
        public EStrokeForegroundColorSpan(int color) {
            super(color);
        }

        public String getValue() {
            return String.valueOf(getForegroundColor());
        }
    }

    /** The colour of the ink of handwritten words. */
    public static class EStrokeColorSpan extends ForegroundColorSpan implements ISpan.IStrokeSpan {
        public EStrokeColorSpan(int color) {
            super(color);
        }

        public int getColor() {
            return getForegroundColor();
        }

        public String getValue() {
            return String.valueOf(getForegroundColor());
        }
    }

    // ---- bold, italic, underline ----

    abstract static class AbsFlagSpan extends MetricAffectingSpan {
        final boolean on;

        AbsFlagSpan(boolean on) {
            this.on = on;
        }

        public boolean isOn() {
            return on;
        }

        public String getValue() {
            return String.valueOf(on);
        }

        abstract void apply(TextPaint paint);

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }
    }

    abstract static class AbsBoldSpan extends AbsFlagSpan {
        AbsBoldSpan(boolean on) {
            super(on);
        }

        void apply(TextPaint paint) {
            if (on) {
                paint.setFakeBoldText(true);
            }
        }
    }

    abstract static class AbsItalicSpan extends AbsFlagSpan {
        AbsItalicSpan(boolean on) {
            super(on);
        }

        void apply(TextPaint paint) {
            if (on) {
                paint.setTextSkewX(-0.25f);
            }
        }
    }

    abstract static class AbsUnderlineSpan extends AbsFlagSpan {
        AbsUnderlineSpan(boolean on) {
            super(on);
        }

        void apply(TextPaint paint) {
            if (on) {
                paint.setUnderlineText(true);
            }
        }
    }

    public static class ETextBoldSpan extends AbsBoldSpan implements ISpan.ITextSpan {
        public ETextBoldSpan(boolean bold) {
            super(bold);
        }
    }

    public static class EStrokeBoldSpan extends AbsBoldSpan implements ISpan.IStrokeSpan {
        public EStrokeBoldSpan(boolean bold) {
            super(bold);
        }
    }

    public static class ETextItalicSpan extends AbsItalicSpan implements ISpan.ITextSpan {
        public ETextItalicSpan(boolean italic) {
            super(italic);
        }
    }

    public static class EStrokeItalicSpan extends AbsItalicSpan implements ISpan.IStrokeSpan {
        public EStrokeItalicSpan(boolean italic) {
            super(italic);
        }
    }

    public static class ETextUnderlineSpan extends AbsUnderlineSpan implements ISpan.ITextSpan {
        public ETextUnderlineSpan(boolean underline) {
            super(underline);
        }
    }

    public static class EStrokeUnderlineSpan extends AbsUnderlineSpan implements ISpan.IStrokeSpan {
        public EStrokeUnderlineSpan(boolean underline) {
            super(underline);
        }
    }

    // ---- typeface ----

    public static class ETextTypefaceSpan extends TypefaceSpan implements ISpan.ITextSpan {
        public ETextTypefaceSpan(String family) {
            super(family == null ? "default" : family);
        }

        public String getValue() {
            return getFamily();
        }
    }

    public static class EStrokeTypefaceSpan extends TypefaceSpan implements ISpan.IStrokeSpan {
        public EStrokeTypefaceSpan(String family) {
            super(family == null ? "default" : family);
        }

        public String getValue() {
            return getFamily();
        }
    }

    // ---- paragraph alignment: 0 left, 1 centre, 2 right ----

    public abstract static class AbsParaAlignSpan implements AlignmentSpan {
        private final int mAlign;

        protected AbsParaAlignSpan(int align) {
            mAlign = align;
        }

        @Override
        public Layout.Alignment getAlignment() {
            switch (mAlign) {
            case 1:
                return Layout.Alignment.ALIGN_CENTER;
            case 2:
                return Layout.Alignment.ALIGN_RIGHT;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
            }
        }

        public int getAlign() {
            return mAlign;
        }

        public String getValue() {
            return String.valueOf(mAlign);
        }
    }

    public static class ETextParaAlignSpan extends AbsParaAlignSpan implements ISpan.ITextSpan {
        public ETextParaAlignSpan(int align) {
            super(align);
        }
    }

    public static class EStrokeParaAlignSpan extends AbsParaAlignSpan implements ISpan.IStrokeSpan {
        public EStrokeParaAlignSpan(int align) {
            super(align);
        }
    }

    // ---- paragraph indent: first line indented by two character widths when not 0 ----

    public abstract static class AbsParaIndentSpan implements LeadingMarginSpan {
        private final int mIndent;

        protected AbsParaIndentSpan(int indent) {
            mIndent = indent;
        }

        public boolean isIndentFirstLine() {
            return mIndent != 0;
        }

        public String getValue() {
            return String.valueOf(mIndent);
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first && isIndentFirstLine() ? 2 * (int) INDENT_CHAR_WIDTH : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }

    /** Width of one indent character, the default text size of the note. */
    static float INDENT_CHAR_WIDTH = 40;

    public static class ETextParaIndentSpan extends AbsParaIndentSpan implements ISpan.ITextSpan {
        public ETextParaIndentSpan(int indent) {
            super(indent);
        }
    }

    public static class EStrokeParaIndentSpan extends AbsParaIndentSpan implements ISpan.IStrokeSpan {
        public EStrokeParaIndentSpan(int indent) {
            super(indent);
        }
    }

    // ---- images: one placeholder character drawn as the named picture ----

    public abstract static class AbsImageSpan extends ReplacementSpan {
        private final String mName;
        private final int mWidth;
        private final int mHeight;
        private Editable mEditable;

        protected AbsImageSpan(String name, int width, int height) {
            mName = name;
            mWidth = width;
            mHeight = height;
        }

        public String getName() {
            return mName;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public String getValue() {
            return mName + "," + mWidth + "," + mHeight;
        }

        /** The layer the span is set in; the paragraph tells it before laying out. */
        public Editable getEditable() {
            return mEditable;
        }

        public void setEditable(Editable editable) {
            mEditable = editable;
        }

        public abstract AbsImageSpan cloneSpan();

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                fm.ascent = -mHeight;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                int y, int bottom, Paint paint) {
            Drawable d = ImageProvider.getInstance().loadImage(this);
            if (d != null) {
                d.setBounds((int) x, y - mHeight, (int) x + mWidth, y);
                d.draw(canvas);
            } else {
                int color = paint.getColor();
                Paint.Style style = paint.getStyle();
                paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(x, y - mHeight, x + mWidth, y, paint);
                paint.setColor(color);
                paint.setStyle(style);
            }
        }
    }

    public static class ETextImageSpan extends AbsImageSpan implements ISpan.ITextSpan {
        public ETextImageSpan(String name, int width, int height) {
            super(name, width, height);
        }

        @Override
        public AbsImageSpan cloneSpan() {
            ETextImageSpan s = new ETextImageSpan(getName(), getWidth(), getHeight());
            s.setEditable(getEditable());
            return s;
        }
    }

    public static class EStrokeImageSpan extends AbsImageSpan implements ISpan.IStrokeSpan {
        public EStrokeImageSpan(String name, int width, int height) {
            super(name, width, height);
        }

        @Override
        public AbsImageSpan cloneSpan() {
            EStrokeImageSpan s = new EStrokeImageSpan(getName(), getWidth(), getHeight());
            s.setEditable(getEditable());
            return s;
        }
    }

    static Typeface typefaceOf(String family) {
        return Typeface.create(family, Typeface.NORMAL);
    }
}
