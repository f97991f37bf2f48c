package com.elnovex.enote.draft.enote;

/**
 * What the writer knows of the open note: its file and name, the display mode, and where the
 * user was (scroll, cursor, line and word counts), kept across sessions in the preferences.
 */
public class DocumentInfo {

    private String mFilePath;
    private String mFileName;
    private int mScrollY;
    private int mCurrentLine = 1;
    private int mTotalLines;
    private int mTotalWords;
    private int mCursorParagraph;
    private int mCursorOffset;
    private int mDocumentMode = 1;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public int getScrollY() {
        return mScrollY;
    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    public int getCurrentLine() {
        return mCurrentLine;
    }

    public void setCurrentLine(int line) {
        mCurrentLine = line;
    }

    public int getTotalLines() {
        return mTotalLines;
    }

    public void setTotalLines(int lines) {
        mTotalLines = lines;
    }

    public int getTotalWords() {
        return mTotalWords;
    }

    public void setTotalWords(int words) {
        mTotalWords = words;
    }

    public void setCursorPosition(int paragraph, int offset) {
        mCursorParagraph = paragraph;
        mCursorOffset = offset;
    }

    public int getCursorParagraph() {
        return mCursorParagraph;
    }

    public int getCursorOffset() {
        return mCursorOffset;
    }

    public int getDocumentMode() {
        return mDocumentMode;
    }

    public void setDocumentMode(int mode) {
        mDocumentMode = mode;
    }
}
