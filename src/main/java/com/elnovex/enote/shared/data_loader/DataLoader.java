package com.elnovex.enote.shared.data_loader;

/**
 * Loads Data from a Resource; the loaded data is fetched with obtainData after load.
 */
public interface DataLoader<Resource, Data> {

    boolean load(Resource resource);

    Data obtainData();

    void cancel();

    boolean isCanceled();
}
