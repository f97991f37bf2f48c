/*
 * A template for writing data to a file. write checks its arguments, makes sure the target exists
 * by creating parent folders and an empty file if needed, and only then calls the subclass's
 * onWrite. If preparing the file fails, false is returned and onWrite is never called. If onWrite
 * returns false or throws, a zero-length target is deleted so a failed write leaves no empty file
 * behind.
 */
package com.elnovex.enote.shared.data_writer;

import android.util.Log;

import com.elnovex.enote.shared.exception.CreateEmptyFileFailedException;

import java.io.File;
import java.io.IOException;

public abstract class AbstractDataWriter<Data> implements DataWriter<Data> {

    private static final String TAG = "AbstractDataWriter";

    @Override
    public boolean write(File fileToWrite, Data data) {

        // Bad arguments throw IllegalArgumentException rather than returning false: a null or
        // directory target, or data that validateDataToWrite rejects.
        validateArgs(fileToWrite, data);

       
        boolean spaceOk = true;

        try {

            // A false from createNewFile, as well as a CreateEmptyFileFailedException, ends the
            // write here with false.
            spaceOk = ensureFileToWrite(fileToWrite);

        } catch (CreateEmptyFileFailedException e) {

            e.printStackTrace();

            spaceOk = false;
        }

        if (!spaceOk) {
            
            Log.e(TAG,"The failing of prepare original file cause ro write data failed !" + fileToWrite);
            
            return false;
        }
        
        boolean result = false;
        
        try{
            
           // An exception from onWrite is printed and swallowed. result stays false, so the method
           // returns false.
           result = onWrite(fileToWrite, data);
    
            if(result){
                
                return result;
                
            }else{
                
                return result;
                
            }
            
        }catch(Exception e){
            
            e.printStackTrace();
            
        }finally{
            
            // The finally block runs on every path after onWrite, including the early returns.
            // Only a zero-length target is removed, so an existing non-empty file survives a
            // failed write.
            if(!result){
                
                deleteEmptyFile(fileToWrite);
                
            }
            
        }
        
        return result;
    }

    protected abstract boolean onWrite(File fileToWrite, Data data);

    private void validateArgs(File fileToWrite, Data data) {

        if (fileToWrite == null || fileToWrite.isDirectory()) {

            throw new IllegalArgumentException("fileToWrite :" + fileToWrite);
        }

        if (!validateDataToWrite(data)) {

            throw new IllegalArgumentException("data :" + data);
        }
    }

    /**
     * Subclasses may override this; by default only null data is rejected.
     */
    protected boolean validateDataToWrite(Data data) {

        return data != null;

    }

    /**
     * An existing file is accepted as is, without checking its size or type.
     */
    protected boolean ensureFileToWrite(File threat) throws CreateEmptyFileFailedException {

        return threat.exists() ? true : createEmptyFile(threat);

    } // end ensure

    /**
     * A parent of null, as for a bare relative name, skips folder creation. A mkdirs failure or an
     * IOException from createNewFile becomes CreateEmptyFileFailedException.
     */
    private boolean createEmptyFile(File threat) throws CreateEmptyFileFailedException {

        boolean createDirResult = true;

        File parent = threat.getParentFile();

        if (parent != null && !parent.exists()) {

            createDirResult = parent.mkdirs();
        }

        if (!createDirResult) {

            throw new CreateEmptyFileFailedException(threat);

        } else {

            boolean createResult = true;

            try {
                
                createResult = threat.createNewFile();
                
            } catch (IOException e) {
                
                throw new CreateEmptyFileFailedException(threat);
                
            }

            return createResult;

        }

    }
    
    /**
     * Only a file of length zero is deleted, and the result of the delete is only logged.
     */
    private void deleteEmptyFile(File originalFileToWrite){
    
        if(originalFileToWrite != null){
            
            if(originalFileToWrite.exists() && originalFileToWrite.length() == 0){
                
                Log.e(TAG,"Delete empty file success ? " +originalFileToWrite.delete() + " , " + originalFileToWrite);
                
            }
            
        }
        
    }

}
