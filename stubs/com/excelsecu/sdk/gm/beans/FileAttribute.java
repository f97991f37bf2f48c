// Stand-in for the Excelsecu GM security-key SDK (com.excelsecu), which is not served and needs the
// bluetooth uKey. A file's attributes on the key.
package com.excelsecu.sdk.gm.beans;

public class FileAttribute {

    public String fileName;

    public int fileSize;

    public int readRights;

    public int writeRights;
}
