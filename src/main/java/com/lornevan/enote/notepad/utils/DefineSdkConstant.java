package com.lornevan.enote.notepad.utils;

/**
 * Settings the host of the notepad gives it. normalNoteConfiguration holds the note's display
 * name; an empty name (the default) shows the page count without a name.
 */
public class DefineSdkConstant {

    public static final NoteConfiguration normalNoteConfiguration = new NoteConfiguration();

    public static class NoteConfiguration {

        private String noteName = "";

        public String getNoteName() {
            return noteName;
        }

        public void setNoteName(String noteName) {
            this.noteName = noteName == null ? "" : noteName;
        }
    }
}
