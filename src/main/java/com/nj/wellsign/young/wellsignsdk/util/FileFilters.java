package com.nj.wellsign.young.wellsignsdk.util;

import java.io.File;
import java.io.FileFilter;

/**
 * File filters of the signature folder.
 */
public class FileFilters {

    /**
     * A saved signature template: AddSignActivity writes each signature as a JSON file named by
     * its time stamp, with no extension, next to its ".png" picture and ".txt" copy.
     */
    public static class TemplateFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().indexOf('.') < 0;
        }
    }
}
