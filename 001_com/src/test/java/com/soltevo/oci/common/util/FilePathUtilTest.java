/*
 * Tests how FilePathUtil finds entries in one directory by regex or by glob-like name patterns,
 * optionally limited by modification time. Before each test the temporary directory gets four
 * files and a subdirectory named sub.txt. The a* files are stamped with OLD and the rest with the
 * current time. Results are compared as sorted bare names, so order and path form do not matter.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilePathUtilTest {

    /**
     * A fixed millisecond timestamp older than the current time, used as the cut-off between old
     * and new files.
     */
    private static final long OLD = 1_000_000_000_000L;

    @TempDir
    File dir;

    @BeforeEach
    void files() throws IOException {
        for (String name : new String[] { "a.txt", "ab.txt", "b.log", "cab.dat" }) {
            File file = new File(dir, name);
            file.createNewFile();
            file.setLastModified(name.startsWith("a") ? OLD : System.currentTimeMillis());
        }
        // A directory whose name looks like a .txt file, so the tests show which lookups include
        // directories.
        new File(dir, "sub.txt").mkdir();
    }

    /**
     * Reduces each entry, whatever its type, to its bare name and sorts, so results compare as
     * plain name lists.
     */
    private static List<String> names(Collection<?> paths) {
        return paths.stream().map(p -> new File(p.toString()).getName()).sorted().collect(Collectors.toList());
    }

    @Test
    void byRegex() {
        // The regex form includes the sub.txt directory. a.* does not pick cab.dat, so the pattern
        // is not searched for anywhere in the name.
        assertEquals(Arrays.asList("a.txt", "ab.txt", "sub.txt"), names(FilePathUtil.getFilePaths(dir.getPath(), Pattern.compile(".*\\.txt"))));
        // The regex form counts entries modified at or after the time given: OLD keeps the a
        // files, but OLD + 1 drops them.
        assertEquals(Arrays.asList("a.txt", "ab.txt"), names(FilePathUtil.getFilePaths(dir.getPath(), Pattern.compile("a.*"), OLD)));
        assertEquals(Arrays.asList(), names(FilePathUtil.getFilePaths(dir.getPath(), Pattern.compile("a.*"), OLD + 1)));
        // A null pattern gives an empty result rather than an exception.
        assertTrue(FilePathUtil.getFilePaths(dir.getPath(), (Pattern) null).isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    void byGlob() {
        String path = dir.getPath();
        // Glob lookups return only files: the sub.txt directory never appears, even for *.
        assertEquals(Arrays.asList("a.txt", "ab.txt", "b.log", "cab.dat"), names(FilePathUtil.getFilePaths(path, Arrays.asList("*"))));
        assertEquals(Arrays.asList("a.txt", "ab.txt"), names(FilePathUtil.getFilePaths(path, Arrays.asList("a*"))));
        assertEquals(Arrays.asList("b.log"), names(FilePathUtil.getFilePaths(path, Arrays.asList("*log"))));
        // * matches any run of characters, including none, as b.log shows for *b*.
        assertEquals(Arrays.asList("ab.txt", "b.log", "cab.dat"), names(FilePathUtil.getFilePaths(path, Arrays.asList("*b*"))));
        // Several patterns combine, and an entry matching any one of them is returned.
        assertEquals(Arrays.asList("b.log", "cab.dat"), names(FilePathUtil.getFilePaths(path, Arrays.asList("b.log", "*.dat"))));
        // strictly newer than the time given
        assertEquals(Arrays.asList(), names(FilePathUtil.getFilePaths(path, new String[] { ".txt" }, OLD)));
        // A bare .txt with no star still selects the .txt files. getFiles with OLD - 1 includes
        // the a files, matching the strictly-newer rule above.
        assertEquals(Arrays.asList("a.txt", "ab.txt"), names(FilePathUtil.getFiles(path, new String[] { ".txt" }, OLD - 1)));
        // A time of 0 lets every matching file through.
        assertEquals(Arrays.asList("b.log"), names(FilePathUtil.getFiles(path, Arrays.asList("b.*"), 0L)));
    }

    @Test
    void aMissingDirectoryGivesNothing() {
        // A directory that does not exist gives an empty result for both forms, and a null pattern
        // list is accepted too.
        String missing = new File(dir, "missing").getPath();
        assertTrue(FilePathUtil.getFilePaths(missing, Pattern.compile(".*")).isEmpty());
        assertTrue(FilePathUtil.getFiles(missing, (Collection<String>) null, 0L).isEmpty());
    }
}
