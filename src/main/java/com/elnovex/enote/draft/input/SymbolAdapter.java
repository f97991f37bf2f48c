package com.elnovex.enote.draft.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnovex.enote.draft.widget.TableAdapter;
import com.elnovex.enote.draft.widget.symbolkey.KeyTable;

/**
 * Shows a symbol key table in a TableView: one cell per key, labelled with its symbol.
 */
public class SymbolAdapter extends TableAdapter {

    private final KeyTable mKeyTable;
    private final Context mContext;

    public SymbolAdapter(KeyTable keyTable, Context context) {
        mKeyTable = keyTable;
        mContext = context;
    }

    @Override
    public int getRowCount() {
        return mKeyTable.getRowItemCount();
    }

    @Override
    public int getColumnCountByRow(int row) {
        KeyTable.RowItem item = mKeyTable.getRowItem(row);
        return item == null ? 0 : item.getKeyItemList().size();
    }

    @Override
    public View getViewAt(int posX, int posY) {
        TextView cell = new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        KeyTable.KeyItem key = mKeyTable.getRowItem(posX).getKeyItem(posY);
        cell.setText(label(key));
        return cell;
    }

    /** The key's symbol: its text, or the character of its code. */
    static String label(KeyTable.KeyItem key) {
        if (key == null) {
            return "";
        }
        if (key.getmUnShiftText() != null && key.getmUnShiftText().length() > 0) {
            return key.getmUnShiftText();
        }
        if (key.getmShiftText() != null && key.getmShiftText().length() > 0) {
            return key.getmShiftText();
        }
        int code = key.getUnshiftCode() > 0 ? key.getUnshiftCode() : key.getShiftCode();
        return code > 0 ? String.valueOf((char) code) : "";
    }
}
