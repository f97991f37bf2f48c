/*
 * Holds a keyboard layout as an ordered list of rows, each an ordered list of keys, read from an
 * XML resource. inflateFromXML walks the parser events in order. Each RowItem tag opens a new row,
 * and every KeyItem tag after it joins that row's key list until the next RowItem, so keys must
 * follow their row in the XML. Attributes are looked up in one namespace and turned into ints or
 * label strings by two helpers. Rows can also work out and cache their total width for portrait or
 * landscape from the per-key widths plus KEY_MARGIN.
 */
package com.elnovex.enote.draft.widget.symbolkey;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class KeyTable {

    /**
     * The id is set in the constructor and does not depend on which XML is loaded later;
     * SymbolInputView chooses its keyboard class by switching on it.
     */
    public static final int KEYTABLE_INVALID = -1;
    public static final int KEYTABLE_ALPHANUM = 0;
    public static final int KEYTABLE_GLPINYIN = 1;
    public static final int KEYTABLE_HANDWRITE = 2;
    public static final int KEYTABLE_SYMBOLS = 3;
    public static final int KEYTABLE_SYMBOLS_ENGLISH = 4;
    public static final int KEYTABLE_SYMBOLS_PINYI = 5;
    public static final int KEYTABLE_SYMBOLS_HANDWRITE = 6;
    public static final int KEYTABLE_ENGLISH = 7;
    public static final int KEYTABLE_EMAIL = 8;
    public static final int KEYTABLE_STOCK = 9;
    public static final int KEYTABLE_SYMBOLS_EMAIL_INTERNET = 10;
    public static final int KEYTABLE_SYMBOLS_ENGLISH_SECOND = 11;
    public static final int KEYTABLE_SYMBOLS_PINYIN_SECOND = 12;
    public static final int KEYTABLE_SYMBOLS_HANDWRITE_SECOND = 13;
    public static final int KEYTABLE_INTERNET = 14;
    public static final int KEYTABLE_SYMBOLS_INTERNET = 15;
    public static final int KEYTABLE_SYMBOLS_INTERNET_SECOND = 16;
    public static final int KEYTABLE_SYMBOLS_EMAIL = 17;
    public static final int KEYTABLE_SYMBOLS_EMAIL_SECOND = 18;
    public static final int KEYTABLE_INTERNET_HANDWRITE = 19;
    public static final int KEYTABLE_EMAIL_HANDWRITE = 20;
    public static final int KEYTABLE_SYMBOLS_INTERNET_HANDWRITE = 21;
    public static final int KEYTABLE_SYMBOLS_INTERNET_HANDWRITE_SECOND = 22;
    public static final int KEYTABLE_SYMBOLS_EMAIL_HANDWRITE = 23;
    public static final int KEYTABLE_SYMBOLS_EMAIL_HANDWRITE_SECOND = 24;
    /**
     * Of these metrics, only KEY_MARGIN is read here: it is added after every key when a row's
     * width is summed.
     */
    public static final int KEY_HEIGHT = 82;
    public static final int KEY_MARGIN = 8;
    public static final int ROW_MARGIN = 8;
    public static final int KEY_ROW_MARGIN = 3;
    public static final int BOTTOM_MARGIN = 5;
    public static final int TOP_MARGIN = 5;
    public static final int CANDIDATE_BAR_HEIGHT = 60;
    /**
     * Every attribute is looked up in this namespace, so an attribute written under another
     * namespace reads as absent and keeps its default.
     */
    private static final String IMECONFIG_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    /**
     * Stays null until an inflate succeeds, and is reset to null when one fails, so
     * getRowItemCount then reports 0.
     */
    private List<RowItem> mRowItemList = null;
    private int mKeyTableID = KEYTABLE_INVALID;

    public KeyTable(int iKeyTableID) {
        mKeyTableID = iKeyTableID;
    }

    public List<RowItem> getRowItemList() {
        return mRowItemList;
    }

    public int getKeyTableID() {
        return mKeyTableID;
    }

    public int getRowItemCount() {
        return mRowItemList != null ? mRowItemList.size() : 0;
    }

    /**
     * An index outside 0 to count-1 returns null instead of throwing.
     */
    public RowItem getRowItem(int iRowIndex) {
        RowItem item = null;
        int iRowItemCount = getRowItemCount();
        if (iRowIndex >= 0 && iRowIndex < iRowItemCount) {
            item = mRowItemList.get(iRowIndex);
        }
        return item;
    }

    public boolean inflateFromXML(Resources res, int resId) {
        // Rows are gathered in a local list, and the field is only set once the whole parse
        // succeeds. Clearing the field first means a failed parse leaves no stale rows from an
        // earlier table.
        List<RowItem> rowItemList = new Vector<RowItem>();
        mRowItemList = null;

        XmlResourceParser xpp = null;
        try {
            xpp = res.getXml(resId);
            int eventType = xpp.getEventType();
            // Points at the key list of the most recent row. It is null until the first RowItem,
            // so a KeyItem that comes before any row throws a NullPointerException, which the
            // catch below turns into a false result.
            List<KeyItem> keyItemList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String label = xpp.getName();
                    if (label.equals("RowItem")) {
                        // If createNewRowItem returned null, the next call throws and the whole
                        // inflate fails.
                        RowItem rowItem = createNewRowItem(xpp);
                        keyItemList = rowItem.getKeyItemList();
                        rowItemList.add(rowItem);
                    } else if (label.equals("KeyItem")) {
                        // This can be null when a numeric attribute fails to parse, and the null
                        // entry is added to the row as it is.
                        KeyItem keyItem = createNewKeyItem(xpp);
                        keyItemList.add(keyItem);
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            rowItemList = null;
        } finally {
            if (xpp != null) {
                xpp.close();
            }
        }

        if (rowItemList != null) {
            mRowItemList = rowItemList;
            return true;
        }

        return false;
    }

    private RowItem createNewRowItem(XmlPullParser xpp) {
        RowItem rowItem = new RowItem();
        try {
            String attr_value = null;
            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "keyheight");
            // A missing keyheight gives a row height of 0.
            rowItem.setKeyHeight(convertAtrributeValue(attr_value, 0));

            // Each row gets a fresh list, so keys are never shared between rows.
            rowItem.setKeyItemList(new Vector<KeyItem>());
        } catch (Exception e) {
            rowItem = null;
        }
        return rowItem;
    }

    private KeyItem createNewKeyItem(XmlPullParser xpp) {
        // Every attribute is optional, and an absent one keeps the KeyItem default of 0 or an
        // empty string. Only NumberFormatException is caught here; other exceptions, such as from
        // an empty value, pass up to inflateFromXML and fail the table.
        KeyItem keyItem = new KeyItem();
        try {
            String attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "keytype");
            if (attr_value != null) {
                keyItem.setKeyType(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "unshiftcode");
            if (attr_value != null) {
                keyItem.setUnshiftCode(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE, "shiftcode");
            if (attr_value != null) {
                keyItem.setShiftCode(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "unshifticon");
            if (attr_value != null) {
                keyItem.setUnshiftIcon(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE, "shifticon");
            if (attr_value != null) {
                keyItem.setShiftIcon(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "unshifttext");
            if (attr_value != null) {
                // Text attributes go through setShiftText instead of being parsed as numbers.
                keyItem.setmUnShiftText(setShiftText(attr_value));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE, "shifttext");
            if (attr_value != null) {
                keyItem.setmShiftText(setShiftText(attr_value));
            }

            attr_value = xpp
                    .getAttributeValue(IMECONFIG_NAMESPACE,
                            "background");
            if (attr_value != null) {
                keyItem.setBackground(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "keywidth_port");
            if (attr_value != null) {
                keyItem.setPortKeyWidth(convertAtrributeValue(attr_value, 0));
            }

            attr_value = xpp.getAttributeValue(IMECONFIG_NAMESPACE,
                    "keywidth_land");
            if (attr_value != null) {
                keyItem.setLandKeyWidth(convertAtrributeValue(attr_value, 0));
            }

        } catch (NumberFormatException e) {
            keyItem = null;
        }
        return keyItem;
    }

    private int convertAtrributeValue(String strValue, int defValue) {
        int value = defValue;
        if (null != strValue) {
            if (strValue.charAt(0) == '@') {
                value = Integer.parseInt(strValue.substring(1));
            } else {
                value = Integer.parseInt(strValue);
            }
        }
        return value;
    }


    /**
     * Replaces a few literal codes with characters: "-3" becomes "&", "-5" becomes "@", and "-6"
     * and "-7" become the two corner brackets. Any other string, including an empty one, is
     * returned unchanged.
     */
    private String setShiftText(String strValue) {
        String shiftText = strValue;
        if ("-3".equals(shiftText)) {
            shiftText = "&";
        } else if ("".equals(shiftText) || null == shiftText) {
            shiftText = "";
        } else if ("-5".equals(shiftText)) {
            shiftText = "@";
        }else if ("-6".equals(shiftText)) {
            shiftText = "「";
        }else if ("-7".equals(shiftText)) {
            shiftText = "」";
        }
        return shiftText;
    }

    public static class RowItem {
        private int mKeyHeight = 0;
        /**
         * Cached sums that include one trailing KEY_MARGIN; 0 means the sum has not been computed
         * yet.
         */
        private int mTotalWidth_Port = 0;
        private int mTotalWidth_Land = 0;

        private List<KeyItem> mKeyItemList = null;

        public List<KeyItem> getKeyItemList() {
            return mKeyItemList;
        }

        public void setKeyItemList(List<KeyItem> keyItemList) {
            mKeyItemList = keyItemList;
        }

        public int getKeyHeight() {
            return mKeyHeight;
        }

        public void setKeyHeight(int keyHeight) {
            mKeyHeight = keyHeight;
        }

        int getKeyItemCount() {
            return mKeyItemList != null ? mKeyItemList.size() : 0;
        }

        public KeyItem getKeyItem(int iKeyIndex) {
            KeyItem item = null;
            int iKeyItemCount = getKeyItemCount();
            if (iKeyIndex >= 0 && iKeyIndex < iKeyItemCount) {
                item = mKeyItemList.get(iKeyIndex);
            }
            return item;
        }

        /**
         * Example: portrait widths 100 and 120 cache 100+8+120+8 = 236 and return 228, so margins
         * count only between keys. The cache is never reset, so key widths must be final before
         * the first call. A row whose sum is 0, such as one with no keys, recomputes on every call
         * and returns -8.
         */
        public int getTotalRowWidth(boolean bPortrait) {
            int totalWidth = 0;
            KeyItem keyItem = null;

            if (bPortrait) {
                if (mTotalWidth_Port > 0) {
                    totalWidth = mTotalWidth_Port;
                } else {
                    int iKeyItemCount = getKeyItemCount();
                    for (int i = 0; i < iKeyItemCount; i++) {
                        keyItem = mKeyItemList.get(i);
                        totalWidth += keyItem.getPortKeyWidth();
                        totalWidth += KeyTable.KEY_MARGIN;
                    }
                    mTotalWidth_Port = totalWidth;
                }

                totalWidth = mTotalWidth_Port - KeyTable.KEY_MARGIN;
            } else {
                if (mTotalWidth_Land > 0) {
                    totalWidth = mTotalWidth_Land;
                } else {
                    int iKeyItemCount = getKeyItemCount();
                    for (int i = 0; i < iKeyItemCount; i++) {
                        keyItem = mKeyItemList.get(i);
                        totalWidth += keyItem.getLandKeyWidth();
                        totalWidth += KeyTable.KEY_MARGIN;
                    }
                    mTotalWidth_Land = totalWidth;
                }

                totalWidth = mTotalWidth_Land - KeyTable.KEY_MARGIN;
            }
            return totalWidth;
        }
    };

    /**
     * Plain holder for one key. Ints default to 0 and texts to "", which is what an attribute
     * missing from the XML leaves.
     */
    public static class KeyItem {
        /**
         * SymbolInputView reads this as 0 for the key's own text, 1 for an index into its text
         * list, and 2 for a function key.
         */
        private int mKeyType = 0;
        private int mKeyWidth_Port = 0;
        private int mKeyWidth_land = 0;

        /**
         * For type 1 and type 2 keys, these codes are the list index or the function value.
         * SymbolInputView picks the shift or unshift code by its shifted flag.
         */
        private int mUnshiftCode = 0;

        private int mShiftCode = 0;

        private int mUnshiftIcon = 0;
        private int mShiftIcon = 0;

        private String mUnShiftText = "";
        private String mShiftText ="";
        private int mBackground = 0;

        public int getKeyType() {
            return mKeyType;
        }
        public int getPortKeyWidth() {
            return mKeyWidth_Port;
        }

        public int getLandKeyWidth() {
            return mKeyWidth_land;
        }

        public int getUnshiftCode() {
            return mUnshiftCode;
        }

        public int getShiftCode() {
            return mShiftCode;
        }

        public int getUnshiftIcon() {
            return mUnshiftIcon;
        }

        public int getShiftIcon() {
            return mShiftIcon;
        }

        public int getBackground() {
            return mBackground;
        }
        public String getmUnShiftText() {
            return mUnShiftText;
        }

        public void setmUnShiftText(String mUnShiftText) {
            this.mUnShiftText = mUnShiftText;
        }

        public String getmShiftText() {
            return mShiftText;
        }

        public void setmShiftText(String mShiftText) {
            this.mShiftText = mShiftText;
        }

        public void setKeyType(int keyType) {
            mKeyType = keyType;
        }

        public void setPortKeyWidth(int protKeyWidth) {
            mKeyWidth_Port = protKeyWidth;
        }

        public void setLandKeyWidth(int landKeyWidth) {
            mKeyWidth_land = landKeyWidth;
        }

        public void setUnshiftCode(int unshiftCode) {
            mUnshiftCode = unshiftCode;
        }

        public void setShiftCode(int shiftCode) {
            mShiftCode = shiftCode;
        }

        public void setUnshiftIcon(int unshiftIcon) {
            mUnshiftIcon = unshiftIcon;
        }

        public void setShiftIcon(int shiftIcon) {
            mShiftIcon = shiftIcon;
        }

        public void setBackground(int background) {
            mBackground = background;
        }

    }


}
