package com.elnovex.enote.shared.data_verification;

import com.elnovex.util.EoxmlHelper;

import java.io.File;

/**
 * A note file is sound when it is not empty and its eoxml container reads through (with the
 * note's password, where it has one).
 */
public class EnoteDataVerification extends FileSizeVerification {

    private final String password;

    public EnoteDataVerification(String password) {
        this.password = password;
    }

    @Override
    public boolean verify(File file) {
        return super.verify(file) && EoxmlHelper.checkFile(file, password);
    }
}
