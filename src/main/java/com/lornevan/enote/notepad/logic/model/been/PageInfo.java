package com.lornevan.enote.notepad.logic.model.been;

import com.elnovex.eink.data.RootGraphicsNode;

import java.util.Date;

/**
 * One page of a book: its file, number, title, the ink (root node), the config values kept in the
 * page file and the result of the last handwriting analysis.
 */
public class PageInfo {

    private String pagePath;
    private int pageNumber;
    private String pageTitle;
    private RootGraphicsNode rootNode;
    private boolean dataNormal = true;
    private boolean groupSubject;
    private Date pickDate;
    private Date analysisDate;
    private int specialMark;
    private long audioDuration;
    private String analysisResult;

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public RootGraphicsNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(RootGraphicsNode rootNode) {
        this.rootNode = rootNode;
    }

    /** False when the page file could not be loaded. */
    public boolean isDataNormal() {
        return dataNormal;
    }

    public void setDataNormal(boolean dataNormal) {
        this.dataNormal = dataNormal;
    }

    /** Whether the page heads a group of pages (it has a title). */
    public boolean isGroupSubject() {
        return groupSubject;
    }

    public void setGroupSubject(boolean groupSubject) {
        this.groupSubject = groupSubject;
    }

    public Date getPickDate() {
        return pickDate;
    }

    public void setPickDate(Date pickDate) {
        this.pickDate = pickDate;
    }

    public Date getAnalysisDate() {
        return analysisDate;
    }

    public void setAnalysisDate(Date analysisDate) {
        this.analysisDate = analysisDate;
    }

    public int getSpecialMark() {
        return specialMark;
    }

    public void setSpecialMark(int specialMark) {
        this.specialMark = specialMark;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }
}
