package com.elnovex.enote.draft.function.export;

/**
 * What a note can be exported to.
 */
public class Media {

    private Media() {
    }

    /** Word (.docx, or .png pages for export type 4) or plain text (.txt). */
    public enum ExportFormat {
        Word(".docx"), Text(".txt");

        private final String mExtension;

        ExportFormat(String extension) {
            mExtension = extension;
        }

        public String getExtension() {
            return mExtension;
        }
    }
}
