/*
 * Reads, writes, lists and deletes files, converts between files or images and Base64, and syncs
 * signature templates with a listener. notifyTemplateChanged reads every template file in a folder
 * into a JSON array of strings, passes it through TemplateCodec.encode and sends it to
 * SignState.templateListener. restoreTemplates takes such a string back: it decodes it, parses the
 * list, empties the folder and writes each template under its "id", along with a PNG from its
 * "signSnap". Both rely on the shared static SignState fields.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils2 {

    /**
     * 上次文件修改时间
     */
    public static long getLastModified(File file) {
        return file.lastModified();
    }

    /**
     * 读取文本文件
     */
    public static StringBuffer readFile(File file) {
        // Lines are joined with no separator, so a file holding "a" and "b" on two lines gives
        // "ab". A missing, non-regular or unreadable file, or a read error, gives null.
        StringBuffer buffer = new StringBuffer();
        if (file.exists() && file.isFile() && file.canRead()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String tempstr = null;
                while ((tempstr = br.readLine()) != null) {
                    buffer.append(tempstr);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return buffer;
    }

    public static Bitmap decodeBase64Bitmap(String str) {
        // Text that isn't Base64 throws IllegalArgumentException; bytes that aren't an image give
        // a null bitmap.
        byte[] decode = Base64.decode(str, 0);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 删除子目录
     */
    public static boolean deleteChildren(String filePath) {
        // Returns true only when at least one subfolder was found and removed. A folder holding
        // only files has those files deleted but returns false, as do a missing path and a plain
        // file. The folder itself is kept.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else if (!file.isDirectory()) {
            return false;
        } else {
            String[] tempList = file.list();
            File temp = null;
            boolean result = false;
            for (int i = 0; i < tempList.length; i++) {
                if (filePath.endsWith(File.separator)) {
                    temp = new File(filePath + tempList[i]);
                } else {
                    temp = new File(filePath + File.separator
                            + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    // The subfolder is emptied first because File.delete removes only empty
                    // directories.
                    deleteChildren(filePath + "/" + tempList[i]);// 先删除文件夹里面的文件
                    deleteDirectory(filePath + "/" + tempList[i]);// 再删除空文件夹
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * 删除目录
     */
    public static void deleteDirectory(String filePath) {
        try {
            // Contents go first so the final delete can remove the now-empty folder. Failures are
            // printed, not thrown.
            deleteChildren(filePath);
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileNameWithoutExt(String fileName) {
        // Needs a dot after the last slash: "/a/b/c.json" gives "c", while a name with no dot
        // makes substring throw.
        return fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));

    }

    public static String encodeFileToBase64(String fileName) {
        String base = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileName);
            // The buffer is sized from available() and filled by one read. Base64 flag 0 (default)
            // inserts line breaks into the text. Any failure gives null.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            base = Base64.encodeToString(bytes, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Gives false when the file is missing or cannot be deleted.
        return file.exists() && file.delete();
    }

    /**
     * 列出文件列表
     */
    public static List<File> listFiles2(String path) {
        File file = new File(path);
        // Keeps only entries accepted by FileFilters.TemplateFilter. A missing folder yields an
        // empty list rather than null.
        File[] array = file.listFiles(new FileFilters.TemplateFilter());

        List<File> files = new ArrayList<File>();
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                files.add(array[i]);
            }
        }
        return files;
    }


    public static String readTextFile(String path) {
        // Each line gains a trailing "\n". A directory, a missing file or a read error yields
        // whatever was read so far, starting from "".
        String content = "";
        File file = new File(path);
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try (InputStream instream = new FileInputStream(file)) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    content += line + "\n";
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }

    /**
     * 模板改变时通知
     */
    public static void notifyTemplateChanged(String strPath) {
        // Nothing is sent without both a current user and a listener.
        if (SignState.currentUser == null) {
            return;
        }
        if (SignState.templateListener == null) {
            return;
        }
        List<String> jsons = new ArrayList<String>();
        List<File> files = listFiles2(strPath);
        for (File f : files) {
            if (f.exists() && f.isFile() && f.canRead()) {
                StringBuffer content = readFile(f);
                // One unreadable template stops the whole notification, so the listener never
                // receives a partial list.
                if (content == null) {
                    return;
                }
                jsons.add(content.toString());
            }
        }
        // Checked again because the listener is a shared static field that can be reassigned while
        // the files are read.
        if (SignState.templateListener == null) {
            return;
        }
        Gson gson = new Gson();
        String json = "";
        // An empty folder is reported as "" rather than an encoded empty array; restoreTemplates
        // treats "" as a request to clear the folder.
        if (!jsons.isEmpty()) {
            json = TemplateCodec.encode(gson.toJson(jsons));
        }
        SignState.templateListener.onSignTemplateChanged(json);
    }

    public static void writeFile(String filePathAndName, String fileContent) throws IOException {

        File myFilePath = new File(filePathAndName);
        // createNewFile does nothing if the file exists, and the stream then truncates it. The
        // file ends up holding exactly fileContent in the platform default charset.
        myFilePath.createNewFile();

        FileOutputStream out = new FileOutputStream(myFilePath);

        byte[] buffer = fileContent.getBytes();
        out.write(buffer);
        out.close();
    }

    public static void restoreTemplates(String strPath, String json) {
        // An empty string only clears the folder.
        if ("".equals(json)) {
            deleteChildren(strPath);
            return;
        }
        List<String> jsons = null;
        try {
            json = TemplateCodec.decode(json);
            Gson gson = new Gson();
            jsons = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("转换模板出错", e.getMessage());
            return;
        }
        if (jsons == null) {
            return;
        }
        // Old templates are removed only after the new list has parsed.
        deleteChildren(strPath);
        for (String string : jsons) {
            try {
                JSONObject obj = new JSONObject(string);
                String id = obj.getString("id");
                String path = strPath + File.separator + id;
                // An id such as "../x" resolves outside strPath and is skipped.
                if (!isInsideDirectory(new File(strPath + File.separator), new File(path))) {
                    continue;
                }
                // The JSON is written before the picture, so a bad "signSnap" (caught below)
                // leaves the JSON file without its PNG.
                writeFile(path, string);
                Bitmap map = decodeBase64Bitmap(obj.getString("signSnap"));
                BitmapUtils.savePng(map, path, "png");
            } catch (JSONException e) {

                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        jsons.clear();
    }

    private static boolean isInsideDirectory(File base, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
        // such as "/t/abc" from matching the base "/t/ab".
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

}
