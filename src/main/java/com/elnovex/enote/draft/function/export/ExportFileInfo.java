package com.elnovex.enote.draft.function.export;

import java.io.File;

/**
 * Where and how a note is exported: folder, name, format and export type (1 text, 2 strokes,
 * 3 text and strokes in Word, 4 picture pages).
 */
public class ExportFileInfo {

    private String mParentPath;
    private String mName;
    private Media.ExportFormat mExportFormat = Media.ExportFormat.Word;
    private int mExportType = 1;

    public ExportFileInfo() {
    }

    public String getParentPath() {
        return mParentPath;
    }

    public void setParentPath(String parentPath) {
        mParentPath = parentPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Media.ExportFormat getExportFormat() {
        return mExportFormat;
    }

    public void setExportFormat(Media.ExportFormat format) {
        mExportFormat = format;
    }

    public int getExportType() {
        return mExportType;
    }

    public void setExportType(int type) {
        mExportType = type;
    }

    /** The file name with the format's extension, e.g. note.docx. */
    public String getFullName() {
        if (mName == null) {
            return null;
        }
        return mName + (mExportFormat == null ? "" : mExportFormat.getExtension());
    }

    /** The exported file's path. */
    public String getFullPath() {
        String name = getFullName();
        if (name == null) {
            return null;
        }
        return mParentPath == null ? name : new File(mParentPath, name).getPath();
    }
}
