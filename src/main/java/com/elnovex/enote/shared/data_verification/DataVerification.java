package com.elnovex.enote.shared.data_verification;

/**
 * Tells whether written or loaded data is sound.
 */
public interface DataVerification<Data> {

    boolean verify(Data data);
}
