package com.elnovex.util;

/** Something that holds resources until it is disposed. */
public interface Disposable {
    void dispose();
}
