package com.elnovex.util.eoxml;

import java.io.File;
import java.io.IOException;

/**
 * Opens eoxml containers for reading and writing.
 */
public class EoxmlFactory {

    public static EoxmlReader getReader(String path) throws IOException {
        return getReader(new File(path));
    }

    public static EoxmlReader getReader(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new java.io.FileNotFoundException(String.valueOf(file));
        }
        return new EoxmlReader(file);
    }

    /** A new container of the type ("edraft", "enote", …) at file, replacing what was there. */
    public static EoxmlWriter getWriter(File file, String type) throws IOException {
        return new EoxmlWriter(file, type);
    }

    public static EoxmlWriter getWriter(String path, String type) throws IOException {
        return getWriter(new File(path), type);
    }
}
