/*
 * Static file helpers built on java.io.File and Apache Commons IO. They count folder entries,
 * strip extensions, delete and copy files and folders, measure and format sizes, and check that a
 * file is present, non-empty and passes EoxmlHelper.checkFile. deleteFile and the copy helpers
 * catch IOException, print it and return false.
 */
package com.elnovex.enote.shared.encryption.utils;

import com.elnovex.util.EoxmlHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    /**
     * 根据给的目录，返回想要的文件或文件夹数量
     * 
     * @param dir 给定的文件夹
     * @return 给定文件夹下文件数
     */
    public static int getFilesCount(File dir, String s) {

        // Counts every subfolder plus the files ending with the suffix. For example, with s of
        // "note", two .note files, one .txt file and one subfolder give 3. An unlistable folder
        // gives 0.
        int dirCount = 0;
        int fileCount = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isFile() && isAssignTypeFile(f, s)) {
                fileCount++;
            } else if (f.isDirectory()) {
                dirCount++;
            }
        }
        return dirCount + fileCount;
    }

    /**
     * 判断给了文件是否为要找的类型文件
     * 
     * @param f file
     * @param s suffix 后缀
     * @return boolean
     */
    public static boolean isAssignTypeFile(File f, String s) {

        String name = f.getName();
        // A null suffix always fails. The dot is added before matching, so "note" matches "a.note"
        // but not "anote".
        if (f.isFile() && s != null && name.endsWith("." + s)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 返回文件名中的主文件名
     * 
     * @param folderName 文件名
     * @return 主文件名
     */

    public static String getFirstFileName(String folderName) {
        String name = folderName;
        // index > 0 keeps a name that starts with a dot whole, so ".hidden" stays ".hidden" while
        // "a.b.note" becomes "a.b".
        int index = folderName.lastIndexOf(".");
        if (index > 0) {
            name = folderName.substring(0, index);
        }
        return name;
    }

    /**
     * 删除指定文件
     * 
     * @param file 文件
     * @return boolean
     */
    public static boolean deleteFile(File file) {
        boolean flag = false;
        try {
            // A folder is removed recursively by Commons deleteDirectory and counts as deleted
            // once that returns. A missing file returns false.
            if (file.exists()) {
                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file);
                    flag = true;
                } else if (file.isFile()) {
                    flag = file.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除指定文件
     * 
     */
    public static void delete(File file) {
        // Children go first because File.delete removes only empty folders. The results of the
        // individual deletes are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            for (File f : childFile) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    delete(f);
                }
            }
            file.delete();
        }
    }

    /**
     * 将一个文件复制到指定目录
     * 
     * @param fileFrom 源文件
     * @param fileTo 目标文件
     * @return boolean
     */
    public static boolean copyFile(File fileFrom, File fileTo) {
        boolean flag = false;

        try {
            // Only an existing regular file is copied. Commons copyFile overwrites an existing
            // destination.
            if (fileFrom.exists() && !fileFrom.isDirectory() && fileFrom.isFile()) {
                FileUtils.copyFile(fileFrom, fileTo);
                flag = true;
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 将一个文件夹复制到指定目录
     * 
     * @param fileFrom 源文件夹
     * @param fileTo 目标文件夹
     * @return boolean
     */
    public static boolean copyDir(File fileFrom, File fileTo) {
        boolean flag = false;

        try {
            // Commons copyDirectory copies the contents of fileFrom into fileTo, merging with
            // anything already there.
            if (fileFrom.exists() && fileFrom.isDirectory()) {
                FileUtils.copyDirectory(fileFrom, fileTo);
                flag = true;
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 将一个文件夹复制到指定目录，并去掉隐藏文件
     * 
     * @param fileFrom 源文件夹
     * @param fileTo 目标文件夹
     * @return boolean
     */
    public static boolean copyDirWithoutHiddenFile(File fileFrom, File fileTo) {
        boolean flag = false;

        try {
            if (fileFrom.exists() && fileFrom.isDirectory()) {
                // Everything is copied first, then hidden entries are deleted from the copy,
                // recursing into subfolders that are not hidden.
                FileUtils.copyDirectory(fileFrom, fileTo);

                if (fileTo != null) {
                    File[] files = fileTo.listFiles();

                    for (File file : files) {
                        if (file.isHidden()) {
                            file.delete();
                        } else if (file.isDirectory()) {
                            deleteHiddenFiles(file);
                        }
                    }

                    flag = true;
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        return flag;
    }

    private static void deleteHiddenFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteHiddenFiles(file);
            }
        }
    }

    /**
     * get the size of the file or folder
     * 
     * @param file
     * @return size in bytes, or -1 if file is null
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {

        // Only plain file lengths are summed. Subfolders are walked recursively, and a path that
        // is not a folder returns File.length.
        if (file == null) {
            return -1;
        }
        long size = 0;
        // folder
        if (file.isDirectory()) {

            File[] childFile = file.listFiles();

            // file in folder
            for (int i = 0; i < childFile.length; i++) {
                // recursively
                if (childFile[i].isDirectory()) {
                    size = size + getFileSize(childFile[i]);
                } else {
                    size = size + childFile[i].length();
                }
            }
        } else {
            size = file.length();

        }
        return size;
    }

    /**
     * A function description 转换文件大小
     * 
     * @param fileSize 文件大小，单位byte
     * @return 带单位的文件大小
     */
    public static String FormetFileSize(long fileSize) {
        // The cut-offs are 1024, 1024² and 1024³ bytes. "#.00" prints two decimals with no leading
        // zero, so 1536 gives "1.50K", 512 gives "512.00B" and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize < 1024)

        {
            fileSizeString = df.format((double)fileSize) + "B";

        } else if (fileSize < 1048576)

        {
            fileSizeString = df.format((double)fileSize / 1024) + "K";

        } else if (fileSize < 1073741824) {

            fileSizeString = df.format((double)fileSize / 1048576) + "M";

        } else {
            fileSizeString = df.format((double)fileSize / 1073741824) + "G";
        }

        return fileSizeString;

    }

    /**
     * 求出文档大小，单位为MB
     */
    public static long getMyDocSize() {
        // Sums only the three folders below. The integer division rounds down, so 900 KB in total
        // gives 0, and any exception also leaves 0.
        long m = 0L;
        File enote_file = new File(EncryptInfo.ENOTE_FILE_PATH);
        File edrft_file = new File(EncryptInfo.EDRFT_FILE_PATH);
        File edraw_file = new File(EncryptInfo.EDRAW_FILE_PATH);
        try {
            long enote_bytes = getFileSize(enote_file);
            long edrft_bytes = getFileSize(edrft_file);
            long edraw_bytes = getFileSize(edraw_file);

            m = (enote_bytes + edrft_bytes + edraw_bytes) / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 检查文件的完整性
     * 
     * @param file 文件
     * @return ture完整；false不完整
     */
    public static boolean verifyFile(File file) {
        try {
            // The size and existence check runs first, so EoxmlHelper.checkFile only sees
            // existing, non-empty files. Any exception yields false.
            return verify(file) && EoxmlHelper.checkFile(file, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断文件是否存在且大小是否大于0
     * 
     * @param file
     * @return
     */
    private static boolean verify(File file) {
        if (file != null && (file.exists() && file.length() > 0)) {
            return true;
        }
        return false;
    }

}
