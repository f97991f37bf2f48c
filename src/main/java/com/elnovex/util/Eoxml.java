package com.elnovex.util;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.Closeable;
import java.io.IOException;

/**
 * An eoxml container opened by path, for questions about the whole container.
 */
public class Eoxml implements Closeable {

    private final EoxmlReader reader;

    /** Opens the container at path; type and password may be null. */
    public Eoxml(String path, String type, String password) throws IOException {
        reader = EoxmlFactory.getReader(path);
        if (password != null) {
            reader.setPassword(password);
        }
    }

    public boolean isEncrypt() {
        return reader.isEncrypt();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
