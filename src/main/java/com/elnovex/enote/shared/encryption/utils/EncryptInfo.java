/*
 * Shared constants for the note module: a root folder taken from the platform Environment, folder
 * paths and file extensions for each category, intent action strings, extra keys, and category and
 * type codes. Alongside these sit two filters and a counter for note page files; these accept only
 * names ending in ".note" with a nonzero length.
 */
package com.elnovex.enote.shared.encryption.utils;

import com.elnovex.osenv.Environment;

import java.io.File;
import java.io.FileFilter;

public class EncryptInfo {

    /**
     * Ends with "/", so the category folder names below are appended directly. Its value is
     * computed once, when the class loads.
     */
    public static final String ENOTE_HOME = Environment.getMydoc()
            .getAbsolutePath() + "/";
    public static final String ENTRY_DATA_PATH = Environment.getExternalStorageDirectory() 
        + "/AppFiles/com.elnovex.write.enter/";
    /**
     * The same path as ENOTE_HOME.
     */
    public static final String ENTER_FILE_PATH = ENOTE_HOME;
    public static final String ENOTE_FILE_PATH = ENOTE_HOME + "记事本";
    public static final String EDRFT_FILE_PATH = ENOTE_HOME + "文稿";
    public static final String EDRAW_FILE_PATH = ENOTE_HOME + "手绘";
    public static final String ECLIP_FILE_PATH = ENOTE_HOME + "网摘";

    /**
     * Extensions are stored without a dot, and the filters and getExeName add one.
     */
    public static final String NOTEPAD_EXT_NAME = "note";
    public static final String DRAFT_EXT_NAME = "drft";
    public static final String DESIGN_EXT_NAME = "draw";
    public static final String CLIP_EXT_NAME = "clip";

    public static final String DIALOG_TYPE = "dialog_type"; // 对话框类型key
    public static final String ACTION_OF_ENCRYPTION = "com.elnovex.enote.action.ENCRYPTION"; // 加密操作
    public static final String ACTION_OF_DRAFT_VALIDATE = "com.elnovex.draft.action.VALIDATE"; // 文稿验证操作
    public static final String ACTION_OF_DECRYPTION = "com.elnovex.enote.action.DECRYPTION"; // 解密操作
    public static final String ACTION_OF_CHANGE_PWD = "com.elnovex.enote.action.CHANGE_PASSWORD"; // 修改密码
    public static final String ACTION_OF_VALIDATE = "com.elnovex.enote.action.VALIDATE"; // 验证操作
    public static final String ACTION_OF_NOTEPAD_VALIDATE = "com.elnovex.enotepad.action.VALIDATE"; // 记事本验证操作
    public static final String ACTION_OF_NOTEWRITER_VALIDATE = "com.elnovex.notewriter.action.VALIDATE"; // 笔记本验证操作
    
    public static final String ACTION_OF_RECOVERY_PASSWORD = "com.elnovex.enote.NOTE_BOOK_MAINTAIN";

    public static final String DIALOG_OF_ENCRYPTION = "dialog_of_encryption"; // 加密对话框
    public static final String DIALOG_OF_DECRYPTION = "dialog_of_decryption"; // 解密对话框
    public static final String DIALOG_OF_CHANGE_PWD = "dialog_of_change_pwd"; // 修改密码对话框
    public static final String DIALOG_OF_VALIDATE = "dialog_of_validate"; // 验证对话框
    public static final String FILE_PATH = "file_path"; // 文件路径
    public static final String FILE_PARENT_PATH = "file_parent_path"; // 文件父路径
    public static final String FILE_NAME = "file_name"; // 文件名
    public static final String PASSWORD = "password"; // 密码
    public static final String ITEM_OLD_NAME = "item_old_name"; // 原来名称
    public static final String ITEM_NEW_NAME = "item_new_name"; // 改后名字
    public static final String BROWSER_ITEM = "browser_item"; // 浏览对象
    public static final String CATEGORY = "category"; // 记事或文稿

    public static final String PAGE_MONITOR_ACTION = "com.elnovex.enote.PAGE_MONITOR";

    /**
     * These codes are the category and type inputs that getExeName compares against.
     */
    public static final int BROWSER_ITEM_CATEGORY_NOTE = 1; // 记事
    public static final int BROWSER_ITEM_CATEGORY_DRFT = 2; // 文稿
    public static final int BROWSER_ITEM_CATEGORY_DRAW = 3; // 手绘
    public static final int BROWSER_ITEM_CATEGORY_CLIP = 4; // 网摘
    public static final int BROWSER_ITEM_TYPE_FILE = 1; // 文件类型
    public static final int BROWSER_ITEM_TYPE_DIR = 2; // 目录类型
    public static final int BROWSER_ITEM_TYPE_UNKNOWN = 0; // 未知类型

    private static String PAGE_EXT_NAME = "."+NOTEPAD_EXT_NAME;
    // 非空的记事页文件
    public static FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return (file.getName().endsWith(PAGE_EXT_NAME) && file.length() != 0) ;
        }
    };

    /**
     * A null folder throws. If the path is not a listable folder, listFiles returns null and the
     * count is 0.
     */
    public static int getPageCountOfNote(File noteFolder) {
        File[] pages = noteFolder.listFiles(fileFilter);
        return pages != null ? pages.length : 0;
    }

    public static FileFilter notePageFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return (file.getName().endsWith(PAGE_EXT_NAME) && file.isFile() && file
                    .length() > 0);
        }
    };

    /**
     * Only the note category gives an extension: type FILE gives ".note", and DIR or 3 gives
     * ".drft". Every other pair, such as category 2 with type 1, returns "".
     */
    public String getExeName(int browser_item_category, int browser_item_type) {
        String extensionName = "";
        if (browser_item_category == BROWSER_ITEM_CATEGORY_NOTE) {
            if (browser_item_type == BROWSER_ITEM_TYPE_FILE) {
                extensionName = "." + NOTEPAD_EXT_NAME;
            } else if (browser_item_type == BROWSER_ITEM_TYPE_DIR) {
                extensionName = "." + DRAFT_EXT_NAME;
            } else if (browser_item_type == 3) {
                extensionName = "." + DRAFT_EXT_NAME;
            }
        }
        return extensionName;
    }
}
