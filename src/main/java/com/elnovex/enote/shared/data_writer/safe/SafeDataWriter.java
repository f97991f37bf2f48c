/*
 * Writes through a wrapped DataWriter using a draft file, so an existing target is never written
 * over in place. A missing target is written directly. An existing one gets a "~name.modify"
 * draft, which must pass the DataVerification (file size by default) before the original is
 * renamed to a "~recovery" backup and the draft is renamed into its place. If moving the draft
 * fails, the backup is renamed back. An optional FlowTracker hears the outcome of each stage, and
 * an optional recovery folder holds drafts and backups instead of the target's own folder.
 */
package com.elnovex.enote.shared.data_writer.safe;

import android.util.Log;

import com.elnovex.enote.shared.data_verification.DataVerification;
import com.elnovex.enote.shared.data_verification.FileSizeVerification;
import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.DataWriter;
import com.elnovex.enote.shared.encryption.utils.FileUtil;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

public class SafeDataWriter<Data> extends AbstractDataWriter<Data> {
    private static final String TAG = "SafeDataWrite";

    /**
     * Protected, so subclasses can reach the inner writer directly.
     */
    protected DataWriter<Data> wrappedDataWriter = null;

    private DataVerification<File> dataVerification;

    public SafeDataWriter(DataWriter<Data> writer) {
        this(writer, new FileSizeVerification());
    }

    public SafeDataWriter(DataWriter<Data> writer,
            DataVerification<File> dataVerification) {

        if (writer == null || dataVerification == null) {
            throw new IllegalArgumentException();
        }

        wrappedDataWriter = writer;
        this.dataVerification = dataVerification;

    }

    public void setDataVerification(DataVerification<File> dataVerification) {

        this.dataVerification = dataVerification;

    }

    private FlowTracker flowTracker = null;

    public void setFlowTracker(FlowTracker flowTracker) {
        this.flowTracker = flowTracker;
    }

    @Override
    protected boolean onWrite(File originalFileToWrite, Data data) {

        boolean writeFinalResult = false;

        // When reached through write, the target already exists because the base class creates it
        // first, so a draft path is chosen. The direct path covers a target that is missing when
        // onWrite runs.
        File tempFile_proxy = prepareTempFileToWrite(originalFileToWrite);

        boolean writeTempFileResult = wrappedDataWriter.write(tempFile_proxy,
                data);

        if (writeTempFileResult) {

            if (flowTracker != null) {
                flowTracker.onWriteTempFileResult(tempFile_proxy, true);
            }

            // The draft is verified only after the inner writer reports success, so verification
            // never sees a draft that failed to write.
            boolean verifyTempFileResult = dataVerification
                    .verify(tempFile_proxy);

            if (verifyTempFileResult) {

                if (flowTracker != null) {
                    flowTracker.onVerifyTempFileResult(tempFile_proxy, true);
                }

                // When the target itself was written there is nothing to move, and a passed
                // verification is the final result.
                if (tempFile_proxy.equals(originalFileToWrite)) {

                    writeFinalResult = true;

                } else {

                    writeFinalResult = replaceTempFile2FinalFile(
                            originalFileToWrite, tempFile_proxy);

                }

                if (flowTracker != null) {

                    // The tracker always receives this final outcome once verification has passed,
                    // whether or not the move succeeded.
                    flowTracker.onEnsureTempFile2FinalResult(tempFile_proxy,
                            originalFileToWrite, writeFinalResult);

                }

            } else {

                writeFinalResult = false;

                if (flowTracker != null) {
                    flowTracker.onVerifyTempFileResult(tempFile_proxy, false);
                }

            }

        } else {

            writeFinalResult = false;

            if (flowTracker != null) {
                flowTracker.onWriteTempFileResult(tempFile_proxy, false);
            }

        }

        return writeFinalResult;

    }// end onWrite

    /**
     * For "page.note", the draft is named "~page.note.modify" and the backup "page.note~recovery".
     */
    private static final String MODIFY_TEMPLATE = "~%s.modify";
    private static final String BACKUP_POSTFIX = "~recovery";

    private File defaultRecoveryFolder;

    public void setDefaultRecoveryFolder(File recoveryFolder) {

        Log.w(TAG, "setDefaultRecoveryFolder " + recoveryFolder);

        defaultRecoveryFolder = recoveryFolder;

    }

    private File prepareTempFileToWrite(File originalFileToWrite) {

        if (!originalFileToWrite.exists()) {

            return originalFileToWrite;

        } else {

            // Drafts go to the recovery folder when one is set, and otherwise sit next to the
            // target.
            File folderOfTempFile = defaultRecoveryFolder != null ? defaultRecoveryFolder
                    : originalFileToWrite.getParentFile();

            String tempFileName = String.format(MODIFY_TEMPLATE,
                    originalFileToWrite.getName());

            File tempFile = new File(folderOfTempFile, tempFileName);

            // When a draft with this name already exists, Storage.recommendDesFile supplies the
            // path used instead.
            if (tempFile.exists()) {
                tempFile = Storage.recommendDesFile(tempFile);
            }

            return tempFile;
        }
    }

    /**
     * The second parameter is the draft. The original is moved aside first, then the draft is
     * moved in, and on failure the backup is moved back. For example, page.note becomes
     * page.note~recovery, then ~page.note.modify becomes page.note, then the backup is deleted.
     * Returns true only when the draft is in place.
     */
    private boolean replaceTempFile2FinalFile(File originalFile,
            File originalFileBackup) {

        boolean replaceResult = false;

        File folderOfBackupFile = defaultRecoveryFolder != null ? defaultRecoveryFolder
                : originalFile.getParentFile();

        File finalBackupFile = new File(folderOfBackupFile,
                originalFile.getName() + BACKUP_POSTFIX);

        if (finalBackupFile.exists()) {
            finalBackupFile = Storage.recommendDesFile(finalBackupFile);
        }

        // If the backup step fails, the original stays where it is and false is returned.
        boolean backupResult = renameFile(originalFile, finalBackupFile);

        if (!backupResult) {

            Log.e(TAG,
                    "Backup original file failed ,cancel apple current modify !");

            replaceResult = false;

        } else {

            boolean moveResult = renameFile(originalFileBackup, originalFile);

            if (!moveResult) {

                boolean recoverResult = renameFile(finalBackupFile,
                        originalFile);

                if (!recoverResult) {

                    Log.e(TAG,
                            "Apply current modify failed ,and recover original file failed !");

                    replaceResult = false;

                } else {

                    Log.e(TAG,
                            "Apply current modify failed ,and recover original file success !");

                    replaceResult = false;
                }

            } else {

                // The backup is deleted only after the draft is in place, and the result of the
                // delete is not checked.
                finalBackupFile.delete();

                Log.i(TAG, "Apply current modify success !");

                replaceResult = true;

            }// 用草稿替换原始文件 -- end
        }// 备份原始文件 -- end

        return replaceResult;

    }

    /**
     * Identical absolute paths count as success with no action. Otherwise renameTo is tried; if it
     * returns false, the file is copied and then the source is deleted. An exception from renameTo
     * returns false without trying the copy. A failed delete after a good copy still returns true.
     */
    private boolean renameFile(File src, File des) {

        if (src.getAbsolutePath().equals(des.getAbsolutePath())) {

            return true;
        }

        boolean moveResult = false;

        try {

            moveResult = src.renameTo(des);

        } catch (Exception e) {
            return moveResult;
        }

        if (!moveResult) {

            try {

                moveResult = FileUtil.copyFile(src, des);

            } catch (Exception e) {
                return moveResult;
            }

            try {
                if (moveResult) {
                    FileUtil.deleteFile(src);
                }
            } catch (Exception e) {
            }
        }

        return moveResult;
    }

    /**
     * Callbacks arrive in stage order: write, verify, then the final move. A stage that reports
     * false is the last callback made.
     */
    public interface FlowTracker {

        void onWriteTempFileResult(File tempFile, boolean result);

        void onVerifyTempFileResult(File tempFile, boolean result);

        void onEnsureTempFile2FinalResult(File tempFile, File finalfile,
                boolean result);
    }

}
