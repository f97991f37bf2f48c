/*
 * Wraps another DataLoader and, when its load fails without being canceled, checks the data file
 * to decide whether damaged data caused the failure. If the file still verifies, the listener is
 * only told that the load failed. If it does not, the file is first copied into the module
 * recovery folder and Storage.tidyFolder is called on the shared recovery folder. Then an optional
 * repair is tried and the inner loader is asked once more. Cancel and data access go straight to
 * the wrapped loader, and each outcome reaches the user through a Listener whose default shows a
 * toast unless the static forbid flag is set.
 */
package com.elnovex.enote.shared.data_loader;

import android.content.Context;
import android.util.Log;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.data_verification.DataVerification;
import com.elnovex.enote.shared.data_verification.EnoteDataVerification;
import com.elnovex.enote.shared.utils.notice.ENoteToast;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

public class EnoteSafeDataLoader<Resource, Data> extends AbstractDataLoader<Resource, Data> {

    /**
     * Backup name for a damaged file: a leading dot plus the file's name plus ".damaged", so
     * "a.note" becomes ".a.note.damaged".
     */
    private static final String BACKUP_TEMPLATE = ".%s.damaged";
    private static final String TAG = "EnoteSafeDataLoader";
    private DataLoader<Resource, Data> wrapedLoader ;

    private Context context;
    private File dataFile;
    private DataVerification<File> dataFileVerification;
    private EnoteDataRecovery dataRecovery;

    private Listener listener;

    public EnoteSafeDataLoader(Context context, DataLoader<Resource, Data> wrapedLoader,
            File dataFile) {
        this(context, wrapedLoader, dataFile, null);
    }
    /**
     * Context, loader and file are all required. The exception message carries only the file. The
     * password goes to EnoteDataVerification, which checks the file only after a failed load.
     */
    public EnoteSafeDataLoader(Context context, DataLoader<Resource, Data> wrapedLoader,
            File dataFile, String password) {
       
        if(context == null || wrapedLoader == null || dataFile == null){
            throw new IllegalArgumentException( "" + dataFile);
        }
        
        this.context = context;
        this.dataFile = dataFile;
        this.wrapedLoader = wrapedLoader;
        this.dataFileVerification = new EnoteDataVerification(password);
        
        // A listener is always installed here. setListener can replace it, or pass null to silence
        // every warning, because each warning helper checks for null.
        setListener(new DefaultListener());
    }
    
    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    protected boolean onLoad(Resource resourceToLoad) {
        
        // The inner loader always runs first. The checks below run only for a failure that was not
        // caused by a cancel.
        boolean result = wrapedLoader.load(resourceToLoad);

        if (!result && !isCanceled()) {
            
            Log.w(TAG, "load result " + result + " " + dataFile);

            // Verification tells a plain load failure apart from damaged data. When it passes, the
            // file is left untouched.
            if (dataFileVerification.verify(dataFile)) {
                
                // isCanceled is read again here, so a cancel that arrives during verification is
                // logged as such.
                Log.w(TAG,
                        (isCanceled() ? "load process canceled !" : "load failed ,but data is ok ! ")
                                + " " + dataFile);
                
                warningLoadFail();
                
                // data file is ok , so do nothing !
                
            } else {

                Log.w(TAG, "load failed ,bad data ! " + dataFile);
                
                
                // The damaged bytes are copied before any repair touches the file. If the copy
                // fails, no repair is tried and only the bad-data warning is raised.
                if (backupBadDataFile(dataFile)) {

                    boolean repaired = false;
                    
                    //　归档。。。
                    Storage.tidyFolder(Storage.MY_DOC_RECOVERY_FOLDER, 209715200L, 0.5F);
                    
                    if (dataRecovery != null) {
                        repaired = dataRecovery.repair(dataFile);
                    }

                    if (repaired) {
                        
                        // The second load's outcome is assigned to result, so a repaired file that
                        // then loads makes the whole method return true.
                        if(result = wrapedLoader.load(resourceToLoad)){
                            
                            warningRepaired();
                            
                        }else{
                            
                            warningDadData();
                            
                        }
                    } else {

                        warningDadData();
                        
                    }

                } else {

                    warningDadData();
                    
                }
            }
        }

        // True only if the first load succeeded or the reload after a repair succeeded.
        return result;
    }

    @Override
    public boolean isCanceled() {
        // A cancel on either this wrapper or the inner loader counts, so a load canceled inside
        // the wrapped loader skips the whole recovery path.
        return super.isCanceled() || wrapedLoader.isCanceled();
    }

    @Override
    public Data obtainData() {
        return wrapedLoader.obtainData();
    }

    @Override
    protected void onCancel() {
        wrapedLoader.cancel();
    }

    // 坏数据备份
    private boolean backupBadDataFile(File badFile) {

        // A missing or empty file has nothing worth keeping, so no backup is made and the caller
        // reports bad data.
        if (!badFile.exists() || badFile.length() == 0) {

            return false;
        }

        // Null from Storage means no recovery folder is available, and the backup counts as
        // failed.
        File recoveryFolder = Storage.ensureModuleRecoveryFolder(context);

        if (recoveryFolder == null) {

            return false;
        }

        File backupFile = new File(recoveryFolder, String.format(BACKUP_TEMPLATE, badFile.getName()));

        boolean backup = false;

        // When a backup with this name already exists, the copy goes to the destination that
        // Storage.recommendDesFile returns instead.
        if (backupFile.exists()) {

            File newBackupFile = Storage.recommendDesFile(backupFile);

            backup = Storage.copyFile(badFile, newBackupFile);

        } else {

            backup = Storage.copyFile(badFile, backupFile);

        }

        return backup;
    }
    
    private void warningRepaired(){
        if(listener != null){
            listener.warningRepaired();
        }
    }
    
    private void warningDadData(){
        if(listener != null){
            listener.warnningBadData();
        }
    }
    
    private void warningLoadFail(){
        if(listener != null){
            listener.warningLoadFail();
        }
    }
    
    /**
     * Maps each event to a toast string. The static flag is read at call time, so
     * setToastForbidFlag also affects loaders that were built earlier.
     */
    private class DefaultListener implements Listener{

        @Override
        public void warningRepaired() {
            if(!mToastForbidFlag) {
                ENoteToast.notice(context, R.string.load_from_repaired);
            }
        }

        @Override
        public void warnningBadData() {
            
            if(!mToastForbidFlag) {
                ENoteToast.notice(context, R.string.bad_data_to_load);
            }
        }

        @Override
        public void warningLoadFail() {
            
            if(!mToastForbidFlag) {
                ENoteToast.notice(context, R.string.load_data_failed);
            }
        }
    };
    
    public interface Listener{
        
        void warningRepaired();
        
        void warnningBadData();
        
        void warningLoadFail();
    }
    
    /**
     * Static, so one flag is shared by every instance of this loader in the process.
     */
    public static boolean mToastForbidFlag = false;
    
    public static void setToastForbidFlag(boolean flag){
        mToastForbidFlag = flag;
    }
}
