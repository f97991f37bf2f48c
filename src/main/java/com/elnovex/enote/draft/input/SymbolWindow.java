package com.elnovex.enote.draft.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.widget.symbolkey.KeyTable;

/**
 * The symbol window of the input editor: a grid of the Pinyin symbol table; a tapped symbol is
 * written into the note through the input result listener.
 */
public class SymbolWindow extends PopupWindow {

    private static final int COLUMNS = 8;

    private final Context mContext;
    private HandInputView.InputResultListener mListener;
    private final int mHeight;

    public SymbolWindow(Context context) {
        super(context);
        mContext = context;
        KeyTable table = new KeyTable(KeyTable.KEYTABLE_SYMBOLS);
        table.inflateFromXML(context.getResources(), R.xml.symbols_pinyin);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        int cell = (int) (44 * density);
        int count = 0;
        for (int r = 0; r < table.getRowItemCount(); r++) {
            KeyTable.RowItem row = table.getRowItem(r);
            for (int c = 0; row != null && c < row.getKeyItemList().size(); c++) {
                final String symbol = SymbolAdapter.label(row.getKeyItem(c));
                if (symbol.length() == 0) {
                    continue;
                }
                TextView key = new TextView(context);
                key.setText(symbol);
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.BLACK);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit(symbol);
                    }
                });
                grid.addView(key, new ViewGroup.LayoutParams(cell, cell));
                count++;
            }
        }
        int rows = Math.max(1, (count + COLUMNS - 1) / COLUMNS);
        mHeight = rows * cell;
        setContentView(grid);
        setWidth(COLUMNS * cell);
        setHeight(mHeight);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    public void setInputResultListener(HandInputView.InputResultListener listener) {
        mListener = listener;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /** Shows the window at (x, y) of the parent's window. */
    public void show(View parent, int x, int y) {
        if (parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
        }
    }

    /** Writes the symbol into the note. */
    public void commit(String symbol) {
        if (mListener != null) {
            mListener.inputTextResult(symbol, null);
        }
    }
}
