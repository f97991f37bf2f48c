package com.lornevan.enote.notepad.logic.model.been;

/**
 * How a book looks: its cover and paper (built-in by index, or from a template / paper file).
 */
public class BookInfo {

    private int paperIndex;
    private int coverIndex;
    private String paperPath;
    private String templatePath;

    public BookInfo(int coverIndex, int paperIndex, String paperPath, String templatePath) {
        this.coverIndex = coverIndex;
        this.paperIndex = paperIndex;
        this.paperPath = paperPath;
        this.templatePath = templatePath;
    }

    public int getPaperIndex() {
        return paperIndex;
    }

    public int getCoverIndex() {
        return coverIndex;
    }

    public String getPaperPath() {
        return paperPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }
}
