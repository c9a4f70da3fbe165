/*
 * Provides static file helpers for deleting, renaming, copying modification times, adding or
 * stripping the temporary-file postfix, creating empty files and splitting names out of paths.
 * getNextFileName builds a numbered output name in two stages. NextFileNameMaxIgnoreUnderline
 * first drops any trailing '_<number>' from the given path. NextFileNameMax then lists the folder,
 * collects indexes from matching names with the temporary postfix removed, and returns the highest
 * plus one. Null or empty arguments make most helpers return false or null, or do nothing, while
 * the name generator throws for paths with no separator.
 */
package com.htc.trimslow.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns false for a null path as well as when File.delete fails.
     */
    public static boolean deleteFile(String filePath) {
        boolean deleted = false;
        if (filePath != null) {
            File fDest = new File(filePath);
            deleted = fDest.delete();
        }
        return deleted;
    }

    public static boolean renameFile(String oldFileName, String newFileName) {
        boolean renamed = false;
        if (oldFileName != null && newFileName != null) {
            File fOldFile = new File(oldFileName);
            File fNewFile = new File(newFileName);
            renamed = fOldFile.renameTo(fNewFile);
        }
        return renamed;
    }

    /**
     * Sets the destination's modification time to the source's. Returns false when either path is
     * null or empty, or when setLastModified reports failure.
     */
    public static boolean copyLastModifiedTime(String srcFilePath, String dstFilePath) {
        boolean done = true;

        if(TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilePath)) {
            done = false;
        } else {
            File fSrcFile = new File(srcFilePath);
            if(fSrcFile == null) {
                done = false;
            } else {
                File fDstFile = new File(dstFilePath);
                if(fDstFile == null) {
                    done = false;
                } else if(!fDstFile.setLastModified(fSrcFile.lastModified())) {
                    done = false;
                }
            }
        }

        return done;
    }

    public static String addTempFilePostfix(String fileName) {
        String result = null;
        result = fileName + Constants.TEMP_FILE_POSTFIX;
        return result;
    }

    /**
     * Strips the postfix only once and only from the end, so 'a.mp4@trim&slow' gives 'a.mp4'. Null
     * comes back as null.
     */
    public static String removeTempFilePostfix(String fileName) {
        String result = null;
        result = fileName;
        if(result != null && result.endsWith(Constants.TEMP_FILE_POSTFIX)) {
            result = result.substring(0, result.length() - Constants.TEMP_FILE_POSTFIX.length());
        }
        return result;
    }

    /**
     * Does nothing for a null or empty path. An IOException from createNewFile is logged, not
     * thrown.
     */
    public static void newEmptyFile(String filePath) {
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file != null) {
                try {
                    file.createNewFile();
                    Log.d("create empty file :" + filePath);
                } catch (IOException e) {
                    Log.e("cannot create empty file :" + filePath + " ," + e.getMessage());
                }
            }
        }
    }

    public static String getNextFileName(String srcFullPath) {
        NextFileName nn = new NextFileNameMaxIgnoreUnderline(srcFullPath);
        return nn.next();
    }

    /**
     * Trailing separators are removed first, so a folder path yields its last folder name: '/a/b/'
     * gives 'b'. A path with no separator is returned whole, and '/' gives an empty string.
     */
    public static String getFileName(String filePath) {
        String str = null;
        if (filePath != null) {
            str = filePath;
            while (!TextUtils.isEmpty(str) && str.endsWith(File.separator)) {
                str = str.substring(0, str.lastIndexOf(File.separator));
            }
            int nDelimPos = str.lastIndexOf(File.separator);
            if (nDelimPos >= 0)
                str = str.substring(nDelimPos + File.separator.length());
        }
        return str;
    }

    /**
     * Cuts at the last dot of the name only, ignoring dots in folders, so 'clip.v1.mp4' gives
     * 'clip.v1' and '.hidden' gives an empty string.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String str = null;
        if (filePath != null) {
            str = FileUtils.getFileName(filePath);
            int nDotPos = str.lastIndexOf(".");
            if (nDotPos >= 0)
                str = str.substring(0, nDotPos);
        }
        return str;
    }

    interface NextFileName {
        public String next();
    }

    /** Builds "<name>_<max index + 1><ext>" from the files already in the folder. */
    static class NextFileNameMax implements NextFileName {
        static String TAG = NextFileNameMax.class.getSimpleName();
        protected static final String INDEX_SEPERATOR = "_";
        protected static final String EXT_SEPARATOR = ".";

        private String mFilePath;

        /**
         * A separator is required because next() splits the folder from the name at the last
         * separator.
         */
        public NextFileNameMax(String filePath) {
            Log.d(TAG, "+++ NextFileNameMax() - filePath: " + filePath);
            if (filePath == null || filePath.indexOf(File.separator) < 0) {
                Log.w(TAG, "Invalid file path: " + filePath);
                throw new IllegalArgumentException("Invalid file path: " + filePath);
            }
            mFilePath = filePath;
            Log.d(TAG, "--- NextFileNameMax()");
        }

        public String next() {
            Log.d(TAG, "+++ NextFileNameMax.next()");
            final String ret;
            final String folderPath = mFilePath.substring(0, mFilePath.lastIndexOf(File.separator));
            final String fullFileName = mFilePath.substring(mFilePath.lastIndexOf(File.separator) + 1);
            final int nDelimPos = fullFileName.lastIndexOf(EXT_SEPARATOR);
            final boolean hasExt = (nDelimPos >= 0);
            final String fileName = hasExt ? fullFileName.substring(0, nDelimPos) : fullFileName;
            final String fileExt = hasExt ? fullFileName.substring(nDelimPos) : "";

            Log.d(TAG, "folderPath   : " + folderPath);
            Log.d(TAG, "fullFileName : " + fullFileName);
            Log.d(TAG, "hasExt       : " + hasExt);
            Log.d(TAG, "fileName     : " + fileName);
            Log.d(TAG, "fileExt      : " + fileExt);
            // Stays 0 when nothing matches, so the first generated name ends in '_01'.
            int maxIndex = 0;

            // With an empty folder or base name, such as '/dir/.mp4', the folder is not listed and
            // the result is '/dir/_01.mp4'.
            if (!TextUtils.isEmpty(folderPath) && !TextUtils.isEmpty(fileName)) {
                final String[] fileNames = new File(folderPath).list(
                        new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                Log.d(TAG, "filter: listFileName: " + filename);
                                filename = FileUtils.removeTempFilePostfix(filename);
                                Log.d(TAG, "filter: After remove tempfile postfix, listFileName: " + filename);

                                // A match must begin with the base name plus '_' and, when there
                                // is an extension, end with that extension. For base 'clip' and
                                // '.mp4', 'clip_07.mp4@trim&slow' passes once the postfix is
                                // stripped.
                                return filename.startsWith(fileName + INDEX_SEPERATOR)
                                        && (TextUtils.isEmpty(fileExt) || filename.endsWith(fileExt));
                            }
                        }
                );
                // File.list returns null when the folder cannot be listed, and that case is
                // treated like finding no matches.
                if(fileNames != null) {
                    for (String listFileName : fileNames) {
                        Log.d(TAG, "listFileName: " + listFileName);
                        listFileName = FileUtils.removeTempFilePostfix(listFileName);
                        Log.d(TAG, "After remove tempfile postfix, listFileName: " + listFileName);
                        // Takes the text between the last '_' and the last occurrence of the
                        // extension, so 'clip_07.mp4' gives '07'. A name like 'clip_final.mp4'
                        // fails to parse and is skipped by the catch below.
                        final String indexStr = listFileName.substring(
                                listFileName.lastIndexOf(INDEX_SEPERATOR) + 1,
                                !TextUtils.isEmpty(fileExt) ? listFileName.lastIndexOf(fileExt) : listFileName.length());
                        Log.d(TAG, "indexStr: " + indexStr);
                        if(!TextUtils.isEmpty(indexStr)) {
                            try {
                                int i = Integer.parseInt(indexStr);
                                maxIndex = Math.max(i, maxIndex);
                            } catch (Exception e) {
                                Log.d(TAG, "next:" + e.getMessage());
                            }
                        }
                    }
                }
            }
            Log.d(TAG, "maxIndex: " + maxIndex);
            // %02d pads the index to at least two digits. With 'clip_01.mp4' and 'clip_07.mp4'
            // present the result is '/dir/clip_08.mp4', and an index of 100 stays '100'.
            ret = String.format("%s%s%s%s%02d%s",
                        folderPath, File.separator, fileName, INDEX_SEPERATOR, ++maxIndex, fileExt);
            Log.d(TAG, "--- NextFileNameMax.next() - ret: " + ret);
            return ret;
        }
    }

    /** Strips a trailing "_<number>" index from the name before looking for the next one. */
    static class NextFileNameMaxIgnoreUnderline extends NextFileNameMax {

        private static String TAG = NextFileNameMaxIgnoreUnderline.class.getSimpleName();

        public NextFileNameMaxIgnoreUnderline(String filePath) {
            super(ignoreUnderline(filePath));
        }

        /**
         * The path is validated here as well because this runs before the superclass constructor
         * can check it.
         */
        private static String ignoreUnderline(String filePath) {
            if (filePath == null || filePath.indexOf(File.separator) < 0) {
                Log.w(TAG, "Invalid file path: " + filePath);
                throw new IllegalArgumentException("Invalid file path: " + filePath);
            }

            String base =  filePath;

            // Searches the whole path, so the last '_' may lie in a folder name. For
            // '/my_dir/clip.mp4' the text between it and the dot is 'dir/clip', which does not
            // parse, so the path is kept unchanged.
            final int nDelimFirst_ = base.lastIndexOf(INDEX_SEPERATOR);
            if(nDelimFirst_ >= 0) {
                final int nDelimPos = base.lastIndexOf(EXT_SEPARATOR);
                final boolean hasExt = (nDelimPos > nDelimFirst_);
                final String indexStr;
                if(hasExt) {
                    indexStr = base.substring(nDelimFirst_ + INDEX_SEPERATOR.length(), nDelimPos);
                } else {
                    indexStr = base.substring(nDelimFirst_ + INDEX_SEPERATOR.length());
                }
                try{
                    // Serves only as a numeric test. For '/dir/clip_03.mp4' it succeeds and the
                    // path becomes '/dir/clip.mp4', so the next name counts from all existing
                    // 'clip_' files instead of becoming 'clip_03_01.mp4'.
                    Integer.valueOf(indexStr);
                    Log.d(TAG, "Modify filePath from " + base);
                    base = base.substring(0, nDelimFirst_) + (hasExt ? base.substring(nDelimPos) : "");
                    Log.d(TAG, "Modify filePath to " + base);


                } catch(NumberFormatException e) {
                    Log.d(TAG, e.getMessage());
                }
            }
            return base;
        }
    }
}
