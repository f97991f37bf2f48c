package com.elnovex.enote.shared.data_writer.safe;

import android.content.Context;

import com.elnovex.enote.shared.data_verification.EnoteDataVerification;
import com.elnovex.enote.shared.data_writer.DataWriter;
import com.elnovex.enote.shared.utils.storage.Storage;

/**
 * The safe writer for note files: the temporary copy must read through as an eoxml container
 * (with the password) before it replaces the note, and backups go to the module's recovery folder.
 */
public class EnoteSafeDataWriter<Data> extends SafeDataWriter<Data> {

    public EnoteSafeDataWriter(Context context, DataWriter<Data> writer) {
        this(context, writer, null);
    }

    public EnoteSafeDataWriter(Context context, DataWriter<Data> writer, String password) {
        super(writer, new EnoteDataVerification(password));
        setDefaultRecoveryFolder(Storage.ensureModuleRecoveryFolder(context));
    }
}
