package com.zalmevel.teams.imlib.module;

/**
 * One data item of a message: its text, or the file (fid) of an image, voice, video or file.
 */
public class MsgDataValue {
    private MsgTxt txt;
    private String fid;
    private String fnm;
    private long fsz;

    public MsgTxt getTxt() {
        return txt;
    }

    public String getFid() {
        return fid;
    }

    public String getFnm() {
        return fnm;
    }

    public long getFsz() {
        return fsz;
    }
}
