package com.nj.wellsign.young.verticalScreen.hq.doc;

/**
 * What the vertical viewer opens: the file, its id for this opening, how it is opened (1 PDF,
 * 3 OFD) and the page layout of the viewer.
 */
public class DM_FileDescriptor {
    public String mFilePath;
    public String mFileId;
    public int mDocOpenType;
    public int mLayout;
}
