/*
 * Lists the direct entries of one directory whose names match, returning paths as strings or as
 * File objects. The result is an empty list when the path is missing, is not a directory or cannot
 * be read. Two matching styles exist: a regex Pattern over the whole name, and a small wildcard
 * syntax whose patterns are tried in order; arrays of extensions become "*ext" suffix patterns.
 * The regex style keeps entries modified at or after the timestamp and includes matching
 * directories, while the wildcard style keeps only regular files modified strictly after it.
 * Result order follows File.listFiles, which guarantees none.
 */
package com.soltevo.oci.common.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class FilePathUtil {

    // Deprecated: use method with regex pattern argument
    @Deprecated
    public static List<String> getFilePaths(String dirName, String[] fileExts) {
        // A timestamp of 0 here keeps any file modified after the epoch.
        return getFilePaths(dirName, fileExts, 0L);
    }

    // Deprecated: use method with regex pattern argument
    @Deprecated
    public static List<String> getFilePaths(String dirName, String[] fileExts, final long lastModified) {
        // A null array yields an empty pattern list, not null, so nothing matches; e.g. {".log"}
        // becomes "*.log".
        List<String> patterns = new LinkedList<>();
        if (fileExts != null) {
            for (String ext : fileExts) {
                String pattern = "*" + ext;
                patterns.add(pattern);
            }
        }
        return getFilePaths(dirName, patterns, lastModified);
    }

    public static List<String> getFilePaths(String dirPath, final Pattern pattern) {
        return getFilePaths(dirPath, pattern, 0L);
    }

    public static List<String> getFilePaths(String dirPath, final Pattern pattern, final long modifiedTimestamp) {
        List<String> result = new LinkedList<>();

        File dir = new File(dirPath);

        if (dir.exists() && dir.isDirectory()) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    // matches() requires the whole name to fit, so Pattern "log" rejects "a.log";
                    // a null pattern rejects everything.
                    return pattern != null && pattern.matcher(name).matches() && file.lastModified() >= modifiedTimestamp;
                }
            };
            // listFiles returns null on an I/O error, and the null check turns that into an empty
            // result.
            File[] files = dir.listFiles(filter);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    result.add(file.getPath());
                }
            }

        }

        return result;
    }

    // Deprecated: use method with regex pattern argument
    @Deprecated
    public static List<String> getFilePaths(String dirPath, final Collection<String> patterns) {
        return getFilePaths(dirPath, patterns, 0L);
    }

    // Deprecated: use method with regex pattern argument
    @Deprecated
    public static List<String> getFilePaths(String dirPath, final Collection<String> patterns, final long modifiedTimestamp) {
        List<String> result = new LinkedList<>();

        File dir = new File(dirPath);

        if (dir.exists() && dir.isDirectory()) {
            FileFilter filter = new FileFilter() {
                private String ASTERISK = "*";

                @Override
                public boolean accept(File file) {
                    if (file.isFile() == false) {
                        return false;
                    }
                    boolean accept = false;
                    // A null collection accepts every file, while an empty one accepts none.
                    if (patterns == null) {
                        accept = true;
                    } else {
                        String name = file.getName();
                        Iterator<String> i = patterns.iterator();

                        while (!accept && i.hasNext()) {
                            String pattern = i.next();
                            // The lone "*" case must come before the "*x*" case, because for "*"
                            // substring(1, 0) would throw StringIndexOutOfBoundsException.
                            if (pattern.equalsIgnoreCase(ASTERISK)) {
                                accept = true;
                            } else if (pattern.startsWith(ASTERISK) && pattern.endsWith(ASTERISK)) {
                                // For "**" the middle is empty and contains("") is true, so every
                                // file passes.
                                String middle = pattern.substring(1, pattern.length() - 1);
                                if (name.contains(middle)) {
                                    accept = true;
                                }
                            } else if (pattern.endsWith(ASTERISK)) {
                                String prefix = pattern.substring(0, pattern.length() - 1);
                                if (name.startsWith(prefix)) {
                                    accept = true;
                                }
                            } else if (pattern.startsWith(ASTERISK)) {
                                String suffix = pattern.substring(1);
                                if (name.endsWith(suffix)) {
                                    accept = true;
                                }
                            } else {
                                // A star inside the text is literal: "a*b" only matches a file
                                // named exactly "a*b"; all comparisons are case-sensitive.
                                if (name.equals(pattern)) {
                                    accept = true;
                                }
                            }
                        }
                    }

                    // Strict comparison: with the default 0 timestamp, a file whose lastModified
                    // is 0 is dropped; File reports 0 for I/O errors.
                    if (accept && modifiedTimestamp >= file.lastModified()) {
                        accept = false;
                    }

                    return accept;
                }
            };
            File[] files = dir.listFiles(filter);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    result.add(file.getPath());
                }
            }

        }

        return result;
    }

    // Deprecated: use method with regex pattern argument
    @Deprecated
    public static List<File> getFiles(String dirName, String[] fileExts, final long lastModified) {
        // Same extension-to-"*ext" conversion as getFilePaths, returning File objects.
        List<String> patterns = new LinkedList<>();
        if (fileExts != null) {
            for (String ext : fileExts) {
                String pattern = "*" + ext;
                patterns.add(pattern);
            }
        }
        return getFiles(dirName, patterns, lastModified);
    }

    /**
     * Repeats the wildcard filter of the Collection-based getFilePaths but returns the File
     * objects themselves.
     */
    public static List<File> getFiles(String dirPath, final Collection<String> patterns, final long modifiedTimestamp) {
        List<File> result = new LinkedList<>();

        File dir = new File(dirPath);

        if (dir.exists() && dir.isDirectory()) {
            FileFilter filter = new FileFilter() {
                private String ASTERISK = "*";

                @Override
                public boolean accept(File file) {
                    if (file.isFile() == false) {
                        return false;
                    }
                    boolean accept = false;
                    if (patterns == null) {
                        accept = true;
                    } else {
                        String name = file.getName();
                        Iterator<String> i = patterns.iterator();

                        // Stops at the first matching pattern; later patterns are not checked.
                        while (!accept && i.hasNext()) {
                            String pattern = i.next();
                            if (pattern.equalsIgnoreCase(ASTERISK)) {
                                accept = true;
                            } else if (pattern.startsWith(ASTERISK) && pattern.endsWith(ASTERISK)) {
                                String middle = pattern.substring(1, pattern.length() - 1);
                                if (name.contains(middle)) {
                                    accept = true;
                                }
                            } else if (pattern.endsWith(ASTERISK)) {
                                String prefix = pattern.substring(0, pattern.length() - 1);
                                if (name.startsWith(prefix)) {
                                    accept = true;
                                }
                            } else if (pattern.startsWith(ASTERISK)) {
                                String suffix = pattern.substring(1);
                                if (name.endsWith(suffix)) {
                                    accept = true;
                                }
                            } else {
                                if (name.equals(pattern)) {
                                    accept = true;
                                }
                            }
                        }
                    }

                    // Keeps only files strictly newer than modifiedTimestamp: a file modified at
                    // 1000 is dropped for timestamp 1000 but kept for 999.
                    if (accept && modifiedTimestamp >= file.lastModified()) {
                        accept = false;
                    }

                    return accept;
                }
            };
            File[] files = dir.listFiles(filter);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    result.add(file);
                }
            }
        }

        return result;
    }
}
