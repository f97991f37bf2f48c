/*
 * Loads a symbol keyboard layout from the XML asset "symbols.xml" into rows of keys and answers
 * layout queries about it. inflateFromXML pull-parses the document: each RowItem element starts a
 * new row and becomes the current row, and each following KeyItem element is parsed into a KeyItem
 * and added to that row. RowItem keeps the per-row key list and computes and caches the total row
 * width for portrait and landscape. KeyItem holds the per-key codes, icons, texts, background and
 * widths that the view reads when it builds buttons. Until inflateFromXML succeeds, the table
 * reports zero rows.
 */
package com.elnovex.freeinputeditor.view;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KeyTable
{
    /**
     * Table identifiers. The value given to the constructor is returned by getKeyTableID, and the
     * view uses it to choose which keyboard class to build.
     */
    public final static int KEYTABLE_INVALID               = -1;
    public final static int KEYTABLE_ALPHANUM              =  0;  // 数字、字母
    public final static int KEYTABLE_GLPINYIN              =  1;  // 汉语拼音全拼九宫格
    public final static int KEYTABLE_HANDWRITE             =  2;  // 手写
    public final static int KEYTABLE_SYMBOLS               =  3;  // 符号输入(拼音)
    public final static int KEYTABLE_SYMBOLS_ENGLISH       =  4;  // 符号输入(英文)
    public final static int KEYTABLE_SYMBOLS_PINYI         =  5;  // 符号输入(拼音)
    public final static int KEYTABLE_SYMBOLS_HANDWRITE     =  6;  // 手写的符号输入
    public final static int KEYTABLE_ENGLISH               =  7;  // 英文输入法
    public final static int KEYTABLE_EMAIL                 =  8;  // Email输入法
    public final static int KEYTABLE_STOCK                 =  9;  // 股票输入法
    public final static int KEYTABLE_SYMBOLS_EMAIL_INTERNET= 10;  // 符号输入(国内邮箱)
    public final static int KEYTABLE_SYMBOLS_ENGLISH_SECOND= 11;  // 符号输入(英文)
    public final static int KEYTABLE_SYMBOLS_PINYIN_SECOND = 12;  // 符号输入(拼音)

    public final static int KEYTABLE_SYMBOLS_HANDWRITE_SECOND = 13; //手写符号输入
    public final static int KEYTABLE_INTERNET              = 14;  // 国内邮箱
    public final static int KEYTABLE_SYMBOLS_INTERNET      = 15;  // 符号输入(国内邮箱)
    public final static int KEYTABLE_SYMBOLS_INTERNET_SECOND = 16; //符号输入
    public final static int KEYTABLE_SYMBOLS_EMAIL         = 17 ; //符号输入(Email输入法)
    public final static int KEYTABLE_SYMBOLS_EMAIL_SECOND         = 18 ; //符号输入(Email输入法)
    public final static int KEYTABLE_INTERNET_HANDWRITE       = 19;  // 国内Email手写输入法
    public final static int KEYTABLE_EMAIL_HANDWRITE          = 20;  // Email手写输入法
    public final static int KEYTABLE_SYMBOLS_INTERNET_HANDWRITE = 21; //国内Email手写符号输入
    public final static int KEYTABLE_SYMBOLS_INTERNET_HANDWRITE_SECOND = 22; //国内Email手写符号输入
    public final static int KEYTABLE_SYMBOLS_EMAIL_HANDWRITE    = 23; //Email手写符号输入
    public final static int KEYTABLE_SYMBOLS_EMAIL_HANDWRITE_SECOND    = 24; //Email手写符号输入



    public final static int KEY_ROW_MARGIN = 3; //按键行与行之间间隔
    /**
     * Added after every key when a row width is summed in RowItem.getTotalRowWidth, then
     * subtracted once so that no gap follows the last key.
     */
    public final static int KEY_MARGIN = 8; //按键与按键之间间隔

    public final static int TOP_MARGIN = 5; //键盘距离上面的高度
    public final static int BOTTOM_MARGIN = 5; //键盘距离下面的高度

    public final static int CANDIDATE_BAR_HEIGHT = 60;

    public final static int KEY_HEIGHT = 82;

    public final static int ROW_MARGIN = 8;
    private static final String EMPTY_STRING = "";

    /**
     * Stays null until inflateFromXML succeeds, and is reset to null at the start of each call, so
     * a failed parse leaves the table empty.
     */
    private List<RowItem> rowItems = null;
    private int keyTableId = KEYTABLE_INVALID;

    /**
     * The id only labels the table. inflateFromXML reads the same asset whatever the id is.
     */
    public KeyTable(int keyTableId){
        this.keyTableId = keyTableId;
    }

    public List<RowItem> getRowItemList(){
        return rowItems;
    }

    public int getKeyTableID(){
        return this.keyTableId;
    }

    /**
     * Returns 0 while nothing has been loaded, so callers can loop over the rows without a null
     * check.
     */
    public int getRowItemCount(){
        return (rowItems!=null?rowItems.size() : 0);
    }

    /**
     * Returns null for an index outside 0..count-1, including any index before a successful load.
     */
    public RowItem getRowItem(int rowIndex){
        int count = getRowItemCount();
        return (rowIndex >= 0 && rowIndex < count) ? rowItems.get(rowIndex):null;
    }


    /**
     * Returns true and replaces the rows only if the whole document parses without an exception.
     * On any exception the stack trace is printed, the rows stay null and the method returns
     * false.
     */
    public boolean inflateFromXML(Resources objResources) {

        // The rows are built in a local list and published only at the end, so a parse that fails
        // partway never exposes half-built rows.
        List<RowItem> outRowItemList=  new Vector<RowItem>();
        rowItems = null;
        InputStream xmlinputstream = null;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Always this asset name, whatever keyTableId is. The stream is closed in the finally
            // block on both success and failure.
            xmlinputstream=objResources.getAssets().open("symbols.xml");
            parser.setInput(xmlinputstream,"utf-8");

            List<KeyItem> keyItemList = null;
            int eventType = parser.getEventType();
            // Only START_TAG events are acted on. Text, end tags and other events are skipped
            // until END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch(eventType)
                {
                case XmlPullParser.START_TAG:		//开始xml元素 <tag attribute=value>
                    String tagName = parser.getName();

                    if (tagName.equals("RowItem")) {
                        RowItem rowItem = parseRowItem(parser);
                        // Later KeyItem tags attach to this list. A KeyItem that comes before any
                        // RowItem finds keyItemList still null, and the resulting exception makes
                        // the method return false.
                        keyItemList = rowItem.getKeyItemList();
                        outRowItemList.add(rowItem);

                    }
                    else if (tagName.equals("KeyItem")) {
                        KeyItem keyItem = parseKeyItem(parser);
                        // The key is added even if parseKeyItem returned null after a
                        // NumberFormatException.
                        keyItemList.add(keyItem);
                    }
                    break;
                }

                eventType = parser.next();
            }
        }
            catch(Exception e) {
            e.printStackTrace();
            // Marks the failure so the code after the finally block can tell it apart from a
            // successful but empty parse.
            outRowItemList = null;
        }
        finally {
            if (xmlinputstream != null) {
                try {
                    xmlinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An XML file with no RowItem still returns true, with an empty but non-null row list.
        boolean result = true;
        if(outRowItemList != null) {
            rowItems = outRowItemList;
        }else {
            result = false;
        }
        return result;
    }

    /**
     * A missing keyheight attribute gives height 0. Each row gets a fresh empty list that the
     * caller fills with the keys that follow.
     */
    private RowItem parseRowItem(XmlPullParser parser){
        RowItem row = new RowItem();
        try {
            String attr;
            attr = parser.getAttributeValue(EMPTY_STRING, "keyheight");
            int height = parseIntValue(attr, 0);
            row.setKeyHeight(height);

            row.setKeyItemList(new Vector<KeyItem>());
        } catch (Exception e) {
            // If this returns null, the caller's rowItem.getKeyItemList() throws, which ends the
            // whole parse with a false result.
            row = null;
        }
        return row;
    }

    /**
     * Reads each attribute only if it is present, so absent attributes keep the defaults set in
     * KeyItem (0 or the empty string).
     */
    private KeyItem parseKeyItem(XmlPullParser parser){
        KeyItem key = new KeyItem();
        try {
            String attr;
            attr = parser.getAttributeValue(EMPTY_STRING, "keytype");
            // A numeric attribute may be written as a plain integer or with a leading '@'. For
            // example "@12" and "12" both give 12, as handled by parseIntValue.
            if (attr != null){
                int type = parseIntValue(attr, 0);
                key.setKeyType(type);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "unshiftcode");
            if (attr != null){
                int code = parseIntValue(attr, 0);
                key.setUnshiftCode(code);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "shiftcode");
            if (attr != null){
                int code = parseIntValue(attr, 0);
                key.setShiftCode(code);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "unshifticon");
            if (attr != null){
                int code = parseIntValue(attr, 0);
                key.setUnshiftIcon(code);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "shifticon");
            if (attr != null){
                int code = parseIntValue(attr, 0);
                key.setShiftIcon(code);
            }

            // The two text attributes go through toDisplayText, so a few reserved codes are stored
            // as the characters the button shows instead of as the raw attribute text.
            attr = parser.getAttributeValue(EMPTY_STRING, "unshifttext");
            if (attr != null){
                String text = toDisplayText(attr);
                key.setmUnShiftText(text);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "shifttext");
            if (attr != null){
                String text = toDisplayText(attr);
                key.setmShiftText(text);
            }


            attr = parser.getAttributeValue(EMPTY_STRING, "background");
            if (attr != null){
                int backgroundId = parseIntValue(attr, 0);
                key.setBackground(backgroundId);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "keywidth_port");
            if (attr != null){
                int width = parseIntValue(attr, 0);
                key.setPortKeyWidth(width);
            }

            attr = parser.getAttributeValue(EMPTY_STRING, "keywidth_land");
            if (attr != null){
                int width = parseIntValue(attr, 0);
                key.setLandKeyWidth(width);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A malformed number stops parsing this key, and the method returns null instead of a
            // partly filled KeyItem.
            key = null;
        }
        return key;
    }

    /**
     * Strips one leading '@' before Integer.parseInt. An empty string throws
     * StringIndexOutOfBoundsException from charAt(0), which is not a NumberFormatException, so it
     * reaches inflateFromXML's catch and fails the whole load.
     */
    private int parseIntValue(String text, int defaultValue){
        int result = defaultValue;
        if (text != null){
            // Only the first character is checked. For example "@@5" leaves "@5", and parseInt
            // then throws NumberFormatException.
            if (text.charAt(0) == '@'){
                String subText = text.substring(1);
                result = Integer.parseInt(subText);
            }else {
                result = Integer.parseInt(text);
            }
        }
        return result;
    }

    /**
     * Maps the exact strings "-3", "-5", "-6" and "-7" to the characters returned below, maps the
     * empty string or null to the empty string, and returns every other text unchanged.
     */
    private String  toDisplayText(String Text) {
    	 if("-3".equals(Text)){
    		 return "&" ;
    	 }else  {
    	 if( EMPTY_STRING.equals(Text) || Text == null){
    		 return EMPTY_STRING ;
    	 }else if("-5".equals(Text)){
    		 return "@" ;
    	 }else if("-6".equals(Text)){
    		 return "「" ;
    	 }else if("-7".equals(Text)){
    		 return "」" ;
    	 }else
    		 return Text;
    	 }

    }

    /**
     * One keyboard row: its height from the keyheight attribute and its ordered keys. The width
     * caches are filled lazily by getTotalRowWidth.
     */
    public static class RowItem{
        private int keyHeight = 0;
        /**
         * Cached sums of key widths plus one KEY_MARGIN per key. A value of 0 or less means the
         * sum has not been computed yet.
         */
        private int cachedPortRowWidth = 0;
        private int cachedLandRowWidth = 0;
        private List<KeyItem> keyItemList = null;

        public List<KeyItem> getKeyItemList() {
            return keyItemList;
        }
        public void setKeyItemList(List<KeyItem> keyItemList) {
            this.keyItemList = keyItemList;
        }
        public int getKeyHeight() {
            return keyHeight;
        }
        public void setKeyHeight(int keyHeight) {
            this.keyHeight = keyHeight;
        }

        int getKeyItemCount(){
            return (keyItemList!=null? keyItemList.size():0);
        }

        public KeyItem  getKeyItem(int keyIndex){
            int count = getKeyItemCount();
            return (keyIndex >= 0 && keyIndex < count) ? keyItemList.get(keyIndex):null;
        }
        /**
         * Sums the orientation's key widths with a KEY_MARGIN after each key, caches that sum, and
         * returns it minus one margin. For example, portrait widths 100 and 120 give 100+8+120+8 =
         * 236, and the method returns 228.
         */
        public int getTotalRowWidth(boolean isPortrait){
            if (isPortrait){
                // Once the cache is positive it is never recomputed, so widths changed on the keys
                // afterwards are not reflected. An empty row leaves the cache at 0 and returns -8.
                if ( cachedPortRowWidth <= 0)
                {
                    int count = getKeyItemCount();
                    for(int i=0; i<count; i++){
                        KeyItem key = keyItemList.get(i);
                        cachedPortRowWidth += key.getPortKeyWidth();
                        cachedPortRowWidth += KEY_MARGIN;
                    }
                }
                // Removes the trailing margin added after the last key.
                return cachedPortRowWidth - KEY_MARGIN;
            }else
            {
                if (cachedLandRowWidth <= 0)
                {
                    int count = getKeyItemCount();
                    for(int i=0; i<count; i++){
                        KeyItem key = keyItemList.get(i);
                        cachedLandRowWidth += key.getLandKeyWidth();
                        cachedLandRowWidth += KEY_MARGIN;
                    }
                }
                return cachedLandRowWidth - KEY_MARGIN;
            }
        }
    }

    /**
     * The data for one key as read from the XML. The view shows shiftText or unShiftText depending
     * on shift state, and it uses unshiftCode as the function-button slot.
     */
    public static class KeyItem{
        private int keyType = 0;
        private int portKeyWidth = 0;
        private int landKeyWidth = 0;
        private int unshiftCode = 0;
        private int shiftCode = 0;
        private int unshiftIcon = 0;
        private int shiftIcon = 0;
        /**
         * Empty by default, so a key with no text attribute shows a blank label.
         */
        private String unShiftText = EMPTY_STRING;
        private String shiftText = EMPTY_STRING;
        private int background = 0;

        public int getKeyType(){
            return keyType;
        }

        public int getPortKeyWidth() {
            return portKeyWidth;
        }

        public int getLandKeyWidth() {
            return landKeyWidth;
        }

        public int getUnshiftCode(){
            return unshiftCode;
        }

        public int getShiftCode(){
            return shiftCode;
        }

        public int getUnshiftIcon() {
            return unshiftIcon;
        }

        public int getShiftIcon() {
            return shiftIcon;
        }

        public int getBackground() {
            return background;
        }
        public String getmUnShiftText() {
            return unShiftText;
        }

        public void setmUnShiftText(String unShiftText) {
            this.unShiftText = unShiftText;
        }

        public String getmShiftText() {
            return shiftText;
        }

        public void setmShiftText(String shiftText) {
            this.shiftText = shiftText;
        }



        public void setKeyType(int type){
            this.keyType = type;
            }

        public void setPortKeyWidth(int portKeyWidth) {
            this.portKeyWidth = portKeyWidth;
        }

        public void setLandKeyWidth(int landKeyWidth) {
            this.landKeyWidth = landKeyWidth;
        }

        public void setUnshiftCode(int unshiftCode) {
            this.unshiftCode = unshiftCode;
        }

        public void setShiftCode(int shiftCode) {
            this.shiftCode = shiftCode;
        }

        public void setUnshiftIcon(int unshiftIcon) {
            this.unshiftIcon = unshiftIcon;
        }

        public void setShiftIcon(int shiftIcon) {
            this.shiftIcon = shiftIcon;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }
}
