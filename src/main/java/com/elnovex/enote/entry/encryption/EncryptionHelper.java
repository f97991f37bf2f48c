/*
 * Provides static helpers for eoxml files: checking the encrypted flag, validating a password, and
 * rewriting a file in encrypted form, in decrypted form, or under a new password. Each rewrite
 * opens an EoxmlReader on the source and an EoxmlWriter on the destination. The writer's type
 * comes from the source file's extension. Passwords and the method are set, and then
 * EoxmlHelper.translate copies the content across. Every rewrite returns false for a null file,
 * for an exception it catches, or when closing either stream fails.
 */
package com.elnovex.enote.entry.encryption;

import android.text.TextUtils;

import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.io.IOException;

public class EncryptionHelper {

    /**
     * Unlike the String overload, this one does not check that the file exists before asking
     * EoxmlHelper.
     */
    public static boolean isEncrypted(File file) {
        if(null == file) return false;
        return EoxmlHelper.isEncrypt(file.getPath());
    }
    
    /**
     * A null path or a file that does not exist returns false without calling EoxmlHelper.
     */
    public static boolean isEncrypted(String path) {
        if(null==path) return false;
        File file = new File(path);
        if (!file.exists()) {
            // The file is nonexistent!!!
            return false;
        }
        return EoxmlHelper.isEncrypt(path);
    }

    
    /**
     * Reads the source as it is and writes it under password using method 99. The type comes from
     * the reader's path; for example, "a.drft" gives "edraft". This method catches any Exception,
     * whereas decrypt and changePassword catch only IOException in their try block.
     */
    public static boolean encrypt(File reader, File writer, String password) {
        if (null == reader || null == writer)
            return false;
        String enoteType = EncryptionHelper.getEnoteType(reader.getPath());

        EoxmlReader r = null;
        EoxmlWriter w = null;
        boolean result = false;
        try {
            r = EoxmlFactory.getReader(reader);
            w = EoxmlFactory.getWriter(writer, enoteType);
            // 99 selects the encrypted storage method
            w.setMethod(99);
            w.setPassword(password);
            EoxmlHelper.translate(r, w);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing runs after success and after failure alike. An IOException while closing
            // turns an otherwise successful translate into false.
            try {
                if (r != null) {
                    r.close();
                }
                if (w != null) {
                    w.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * The password goes to the reader so the encrypted source can be read. The writer gets no
     * method or password, so it writes with its default settings.
     */
    public static boolean decrypt(File reader, File writer, String password) {
        if (null == reader || null == writer)
            return false;
        String enoteType = EncryptionHelper.getEnoteType(reader.getPath());
        
        EoxmlReader r = null;
        EoxmlWriter w = null;
        boolean result = false;
        try {
            r = EoxmlFactory.getReader(reader);
            w = EoxmlFactory.getWriter(writer, enoteType);
            r.setPassword(password);
            EoxmlHelper.translate(r, w);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
                if (w != null) {
                    w.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * oldPwd opens the source and newPwd with method 99 protects the destination. The content is
     * re-encrypted in one pass without a plain copy on disk.
     */
    public static boolean changePassword(File src,String oldPwd, File dst,String newPwd) {

        if (null == src || null == dst) return false;
        
        EoxmlReader r = null;
        EoxmlWriter w = null;
        boolean result = false;
        try {
            String enoteType = EncryptionHelper.getEnoteType(src.getPath());
            r = EoxmlFactory.getReader(src);
            w = EoxmlFactory.getWriter(dst, enoteType);
            r.setPassword(oldPwd);
            // 99 selects the encrypted storage method
            w.setMethod(99);
            w.setPassword(newPwd);
            EoxmlHelper.translate(r, w);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
                if (w != null) {
                    w.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
    
    /**
     * The check uses endsWith and is case-sensitive. A null name, an unknown extension, or a name
     * like "b.Clip" falls back to "enote". For example, "x.clip" gives "eclip".
     */
    public static String getEnoteType(String fileName) {
        
        String type = "enote";
        if (fileName != null) {
            if(fileName.endsWith(".note")){
                type = "enote";
            } else if(fileName.endsWith(".drft")){
                type = "edraft";
            }else if(fileName.endsWith(".draw")){
                type = "edraw";
            }else if(fileName.endsWith(".clip")){
                type = "eclip";
            }
        }
        
        return type;
    }
    

    /**
     * Returns false without calling EoxmlHelper for a null or missing file, or for a null or empty
     * password.
     */
    public static boolean validate(File file,String password){
        if(null==file||!file.exists()||TextUtils.isEmpty(password))
            return false;
        return EoxmlHelper.validate(file,password);
    }
}
