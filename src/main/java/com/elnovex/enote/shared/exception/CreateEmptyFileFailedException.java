package com.elnovex.enote.shared.exception;

import java.io.File;

/**
 * The empty file that data is to be written into could not be created.
 */
public class CreateEmptyFileFailedException extends Exception {

    private final File file;

    public CreateEmptyFileFailedException(File file) {
        super("Create empty file failed: " + file);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
