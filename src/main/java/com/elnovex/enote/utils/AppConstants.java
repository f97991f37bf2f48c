package com.elnovex.enote.utils;

import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

/**
 * Where the note apps keep their files.
 */
public class AppConstants {

    private AppConstants() {
    }

    /** Root folder of the drafts (.drft): the 文稿 folder in mydoc. */
    public static final String EDRAFT_HOME = EncryptInfo.EDRFT_FILE_PATH;
}
