/*
 * Imports a legacy .doc file by extracting all its text with WordExtractor in open(), turning
 * vertical-tab breaks into newlines, and splitting the result into lines held in memory.
 * getNextText then returns one line per call and advances a cursor, which getProgress reports
 * against the line count from getMaxProgress. open() must succeed before getNextText, which
 * otherwise throws IllegalStateException.
 */
package com.elnovex.enote.draft.function.imports;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

/**
 * 导入word2003版本,word97
 *
 */
public class ImportWord97Util implements IImportUtil{
    private static final String TAG = "ImportWord03Util";
    private File mImportFile;
    private String[] mParagraphText;
    private int mLoadIndex;

    public ImportWord97Util(File mImportFile) {
        this.mImportFile = mImportFile;
    }

    @Override
    public boolean open() {

        InputStream in  = null;

        // The extension check is case-sensitive, so "a.DOC" is rejected.
        if (!mImportFile.getName().endsWith(".doc")) {
            Log.e(TAG, "[open] mImportFile" + mImportFile.getName() + "is not doc file!");
            return false;
        }

        try {
            in = new FileInputStream(mImportFile);
            WordExtractor extractor = new WordExtractor();
            try {
                String text = extractor.extractText(in);
                //word 2003可能使用'\13'作为换行符
                String textF = text.replace((char) 0X0B, '\n');//替换垂直制表符，\13即0x0B
                // split drops trailing empty strings, so blank lines at the end are never
                // returned, while blank lines in the middle come back as "".
                mParagraphText = textF.split("\n");//进行一次简单的拆分
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } catch (FileNotFoundException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public String getNextText() throws IllegalStateException{
        // Null means open() never succeeded on this instance.
        if (mParagraphText == null) {
            throw new IllegalStateException("mParagraphText == null");
        }
        if (mLoadIndex >= mParagraphText.length) {
            return null;
        }

        String text = mParagraphText[mLoadIndex];
        mLoadIndex++;

        return text;
    }

    @Override
    public void close() {
        // Only rewinds the cursor; the lines are kept, so reading can start over without
        // reopening.
        mLoadIndex = 0;
    }

    @Override
    public int getMaxProgress() {
        if (mParagraphText == null || mParagraphText.length == 0) {
            return 10;//最少返回10
        }
        return mParagraphText.length;
    }

    @Override
    public int getProgress() {
        return mLoadIndex;
    }

}
