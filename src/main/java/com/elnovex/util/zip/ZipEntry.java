package com.elnovex.util.zip;

/**
 * One entry of an eoxml container, as listed by {@link com.elnovex.util.eoxml.EoxmlReader#entries()}.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
