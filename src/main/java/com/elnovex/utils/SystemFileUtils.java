/*
 * Copies local files and whole directory trees to destinations that are reached only through an
 * ISystemFileService, which works on handles returned by initialize and released by uninitialize.
 * copyDirectory checks that the source is a directory and makes sure the target directory exists
 * through createDirecotry. It then walks the listing, sending files to copyFile and subdirectories
 * back into itself, and stops at the first failure. Each helper releases its handle in a finally
 * block, and remote or I/O errors are printed and turned into false.
 */
package com.elnovex.utils;

import android.os.RemoteException;
import android.util.Log;

import com.elnovex.aidls.ISystemFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class SystemFileUtils {

    /**
     * Returns true when the path was missing and mkdir succeeded, or already exists as a
     * directory; an existing regular file, a null argument or a remote error gives false.
     */
    private static boolean createDirecotry(ISystemFileService service, String path) {

        if (service == null || path == null) {
            return false;
        }

        // -1 means no handle was obtained, so the finally block skips uninitialize when initialize
        // itself throws.
        long filePointer = -1L;

        try {
            filePointer = service.initialize(path);

            if (!service.exists(filePointer)) {
                return service.mkdir(filePointer);
            } else {
                return service.isDirectory(filePointer);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Only positive handles are released, and a failure while releasing is swallowed so it
            // cannot replace the result already chosen.
            if (filePointer > 0) {
                try {
                    service.uninitialize(filePointer);
                } catch (RemoteException e) {
                }
            }
        }

        return false;
    }

    /**
     * Copies a local file to dst through the service. Returns true once the read loop reaches the
     * length measured up front, and false on null arguments, a source that ends before that
     * length, or any I/O or remote error.
     */
    public static boolean copyFile(ISystemFileService service, String src, String dst) {

        if (service == null || src == null || dst == null) {
            return false;
        }

        long dstFilePointer = -1L;

        FileInputStream in_srcFile = null;

        try {
            byte[] read_buffer = new byte[1024];

            File srcFile = new File(src);
            // The length is taken once before reading, and the loop stops on this count; a source
            // that ends sooner fails the copy.
            long fileLength = srcFile.length();

            in_srcFile = new FileInputStream(srcFile);

            dstFilePointer = service.initialize(dst);

            if (!service.exists(dstFilePointer)) {
                service.createNewFile(dstFilePointer);
            }

            // The handle must be opened, here with mode 3, before any write call on it.
            service.open(dstFilePointer, 3);

            // The count advances by the bytes actually read, so short reads just loop again; a
            // 2500-byte file takes reads of 1024, 1024 and 452 bytes and three writes.
            for (long length = 0; length < fileLength;) {
                long real_read_length = in_srcFile.read(read_buffer);
                if (real_read_length < 0) {
                    return false;
                }
                length += real_read_length;

                if (real_read_length > 0) {
                    // Trimming the buffer to the bytes read keeps stale bytes from an earlier,
                    // longer read out of the destination.
                    service.write(dstFilePointer, Arrays.copyOf(read_buffer, (int) real_read_length));
                }
            }

            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs after the return true as well as on every failure path, so the handle is
            // released and the input stream closed in all cases.
            if (dstFilePointer > 0) {
                try {
                    service.uninitialize(dstFilePointer);
                } catch (RemoteException e) {
                }
            }

            if (in_srcFile != null) {
                try {
                    in_srcFile.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * Paths are joined with File.separator, so dstPath mirrors the source layout; on failure,
     * entries already copied stay in place.
     */
    public static boolean copyDirectory(ISystemFileService service, String srcPath, String dstPath) {
        File srcFileFolder = new File(srcPath);

        if (!srcFileFolder.exists() || !srcFileFolder.isDirectory()) {
            return false;
        }

        if (!createDirecotry(service, dstPath)) {
            return false;
        }

        String[] filePathList = srcFileFolder.list();
        // Entries come in File.list order, which is not sorted, so which entries are copied before
        // a failure can vary.
        for (String filePath : filePathList) {
            String srcFilePath = srcPath + File.separator + filePath;
            String dstFilePath = dstPath + File.separator + filePath;
            File srcFile = new File(srcFilePath);

            if (srcFile.isFile()) {
                if (copyFile(service, srcFilePath, dstFilePath)) {
                    continue;
                } else {
                    return false;
                }
            } else if (srcFile.isDirectory()) {
                // copyDirectory creates the target directory itself
                if (copyDirectory(service, srcFilePath, dstFilePath)) {
                    continue;
                } else {
                    return false;
                }
            } else {
                // Entries that are neither files nor directories are logged and skipped and do not
                // change the result.
                Log.d("FileCopy", "Ignore copy file: " + srcFilePath);
                continue;
            }
        }

        return true;
    }
}
