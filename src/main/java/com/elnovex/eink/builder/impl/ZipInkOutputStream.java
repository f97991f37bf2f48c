package com.elnovex.eink.builder.impl;

import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.Closeable;
import java.io.IOException;

/**
 * The open output of a saved ink page: more entries may be written through its writer until it is
 * closed.
 */
public class ZipInkOutputStream implements Closeable {

    private final EoxmlWriter writer;

    public ZipInkOutputStream(EoxmlWriter writer) {
        this.writer = writer;
    }

    public EoxmlWriter getWriter() {
        return writer;
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
