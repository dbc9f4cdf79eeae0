/*
 * Tests FileUtils against a temporary directory that JUnit provides: copying, writing and reading
 * UTF-8 text, splitting lines, hashing, filtered deletion and creating temporary directories.
 */
package com.seldania.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	/**
	 * JUnit gives each test its own new directory and removes it afterwards.
	 */
	@TempDir
	File dir;

	/**
	 * Creates parent directories first, so nested names such as sub/c.txt can be written.
	 */
	private File write(String name, String content) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileUtils.writeStringIntoAFile(content, file);
		return file;
	}

	@Test
	void copyReplacesTheTarget() throws IOException {
		File in = write("in.txt", "new content");
		// The target starts longer than the source, so a copy that did not truncate would leave
		// the old tail behind.
		File out = write("out.txt", "an older and longer content");

		FileUtils.copyFile(in, out);

		assertEquals("new content", FileUtils.readEntireTextFile(out));
	}

	@Test
	void writesAndReadsText() throws IOException {
		File file = write("text.txt", "a\u00e9\n");
		// Writes in append mode with UTF-8, keeping the \r\n as written.
		FileUtils.writeStringIntoAFile("b\r\nc", file, true, FileUtils.UTF_8);

		assertEquals("a\u00e9\nb\r\nc", FileUtils.readEntireTextFile(file));
		// The bytes must be the UTF-8 encoding, in which é takes two bytes.
		assertArrayEquals("a\u00e9\nb\r\nc".getBytes(StandardCharsets.UTF_8), FileUtils.readEntireFile(file));
		// Lines split at both \n and \r\n, and the terminators are dropped.
		assertEquals(Arrays.asList("a\u00e9", "b", "c"), FileUtils.readLines(new StringReader("a\u00e9\nb\r\nc")));
		// A trailing newline does not yield an empty last line.
		assertEquals(Arrays.asList("x", "y"), FileUtils.readLinesFromFile(write("lines.txt", "x\ny\n")));
		assertEquals("\u00fc", FileUtils.readEntireTextStream(new ByteArrayInputStream("\u00fc".getBytes(StandardCharsets.UTF_8))));

		try (Writer writer = FileUtils.createUtf8FileWriter(file)) {
			writer.write("\u20ac");
		}
		try (Reader reader = FileUtils.createUtf8FileReader(file)) {
			assertEquals(Collections.singletonList("\u20ac"), FileUtils.readLines(reader));
		}
	}

	@Test
	void hashesFiles() throws Exception {
		// The hash is lowercase hex, the 64-character SHA-256 digest of "abc".
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				FileUtils.getFileHash(write("abc.txt", "abc"), "SHA-256"));
		// A missing file gives null rather than an exception.
		assertNull(FileUtils.getFileHash(new File(dir, "missing"), "SHA-256"));
	}

	@Test
	void deletesFilteredContentAndDirectories() throws IOException {
		write("a.txt", "");
		write("b.log", "");
		write("sub/c.txt", "");
		write("sub/d.log", "");

		// The filter accepts directories and .txt files; sub is accepted, but d.log inside it is
		// not, so sub cannot be removed and becomes the only entry in the returned list.
		List<File> failed = FileUtils.deleteDirContent(dir, f -> f.isDirectory() || f.getName().endsWith(".txt"), null);

		assertEquals(Collections.singletonList(new File(dir, "sub")), failed);
		assertFalse(new File(dir, "a.txt").exists());
		assertTrue(new File(dir, "b.log").exists());
		assertTrue(new File(dir, "sub/d.log").exists());

		// deleteDir removes sub together with the d.log that the filter had kept.
		assertTrue(FileUtils.deleteDir(new File(dir, "sub"), null));
		assertFalse(new File(dir, "sub").exists());
		// For a directory that no longer exists it returns false.
		assertFalse(FileUtils.deleteDir(new File(dir, "sub"), null));
	}

	@Test
	void createsTempDirs() throws IOException {
		File first = FileUtils.createTempDir(dir, "job");
		File second = FileUtils.createTempDir(dir, "job");

		assertTrue(first.isDirectory());
		assertTrue(first.getName().startsWith("job"));
		// Two calls with the same prefix give two distinct directories.
		assertNotEquals(first, second);
		// A null parent fails with IOException.
		assertThrows(IOException.class, () -> FileUtils.createTempDir(null, "job"));
	}
}
