package com.elnovex.enote.shared.data_loader;

import java.io.File;

/**
 * Repairs a damaged data file in place; true when the file can be loaded again.
 */
public interface EnoteDataRecovery {

    boolean repair(File damagedFile);
}
