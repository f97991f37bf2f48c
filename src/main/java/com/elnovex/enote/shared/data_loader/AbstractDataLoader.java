package com.elnovex.enote.shared.data_loader;

/**
 * Base of the loaders: load runs onLoad unless the loader was canceled; cancel marks it and tells
 * onCancel.
 */
public abstract class AbstractDataLoader<Resource, Data> implements DataLoader<Resource, Data> {

    private volatile boolean canceled = false;

    @Override
    public boolean load(Resource resource) {
        if (isCanceled()) {
            return false;
        }
        return onLoad(resource);
    }

    protected abstract boolean onLoad(Resource resource);

    @Override
    public void cancel() {
        canceled = true;
        onCancel();
    }

    protected void onCancel() {
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
