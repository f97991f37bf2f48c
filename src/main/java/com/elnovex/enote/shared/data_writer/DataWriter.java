package com.elnovex.enote.shared.data_writer;

import java.io.File;

/**
 * Writes Data into a file; true when the data was written.
 */
public interface DataWriter<Data> {

    boolean write(File fileToWrite, Data data);
}
