/*
 * Static helpers for files: channel-based copying, recursive directory deletion that reports what
 * it could not remove, numbered temporary directories, reading and writing whole byte or text
 * contents, and a hex digest of a file. Text readers and writers without a charset argument use
 * UTF_8, except readLinesFromFile, which uses the platform default. The temporary-directory
 * counter is the only mutable shared state.
 */
package com.seldania.commons.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.logging.log4j.Logger;

public class FileUtils {
	private static class TempDirCount {
		/**
		 * Starts at a random value from 0 to 65535, so separate runs are less likely to pick the
		 * same names; later values grow by one and are not masked.
		 */
		private int counter = ( new Random() ).nextInt() & 0xFFFF;
		
		public synchronized int inc() {
			return counter++;
		}
	}
	
	public static final String UTF_8 = "utf-8";

	private static TempDirCount TEMP_DIR_COUNTER = new TempDirCount();

	public static void copyFile(File in, File out) throws IOException {
		int MAX_COUNT = 64 * 1024 * 1024 - 32 * 1024; // a bit less than 64 MB per transfer
		
		try (FileChannel inChannel = new FileInputStream(in).getChannel();
			 FileChannel outChannel = new FileOutputStream(out).getChannel();) {
			long size = inChannel.size();
			long position = 0;
			while (position < size) {
				// transferTo may move fewer bytes than asked, so the position advances by what it
				// reports until the source size is reached. The target is opened without append,
				// so its old content is replaced, and an empty source leaves it empty.
				position += inChannel.transferTo(position, MAX_COUNT, outChannel);
			}
		}
	}

	public static boolean deleteDir(File directory, Logger logger) {

		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return false;
		}

		// The contents go first because File.delete fails on a non-empty directory.
		deleteDirContent(directory, logger);

		boolean deleted = directory.delete();

		if (!deleted && logger != null) {
			logger.warn(() -> "Failed to delete directory '" + directory + "'.");
		}

		return deleted;
	}

	public static List<File> deleteDirContent(File directory, Logger logger) {
		return deleteDirContent(directory, null, logger);
	}

	/**
	 * The filter applies at every level. Entries it rejects are kept, so the subdirectories
	 * holding them cannot be deleted and are listed as failed too. Nested calls pass no logger, so
	 * a single warning lists the failures from the whole tree.
	 */
	public static List<File> deleteDirContent(
			File directory, FileFilter filter, Logger logger) {

		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return Collections.emptyList();
		}

		List<File> filesFailedToDelete = new ArrayList<>();

		File[] files = directory.listFiles(filter);

		for (File file : files) {
			if (file.isDirectory()) {
				filesFailedToDelete.addAll(deleteDirContent(file, filter, null));
			}

			// Runs after a subdirectory has been emptied; a failure here is added alongside any
			// failures from inside it.
			boolean deleted = file.delete();

			if (!deleted) {
				filesFailedToDelete.add(file);
			}
		}

		if (logger != null && !filesFailedToDelete.isEmpty()) {
			logger.warn(() -> "Failed to delete content of direcotry '"
					+ directory + "'. The following files inside the directory could not be deleted :"
					+ filesFailedToDelete);
		}

		return filesFailedToDelete;
	}
	
	public static File createTempDir(File parentDir, String prefix) throws IOException {
		
		if (parentDir == null) {
			throw new IOException("Failed to create temporary directory. Parent directory is not specified.");
		}
		
		// The name is the prefix followed by the counter, e.g. prefix "tmp" and counter 4711 give
		// "tmp4711".
		File tempDir = new File(parentDir, prefix + TEMP_DIR_COUNTER.inc());
		tempDir.deleteOnExit();
		// mkdirs returns false if the directory already exists, so a name clash throws instead of
		// reusing it. deleteOnExit removes the directory at exit only if it is empty by then.
		boolean created = tempDir.mkdirs();
		if (created) {
			return tempDir;
		} else {
			throw new IOException("Failed to create temporary directory '" + tempDir + "'");
		}
	}

	public static List<String> readLinesFromFile(File file) throws IOException {
		try (Reader fileReader = new InputStreamReader(new FileInputStream(file))) {
			return readLines(fileReader);
		}
	}

	/**
	 * Line terminators are dropped; the reader is read to its end and is not closed here.
	 */
	public static List<String> readLines(Reader input) throws IOException {
		BufferedReader reader = new BufferedReader(input);

		List<String> list = new ArrayList<>();
		String line = reader.readLine();

		while (line != null) {
			list.add(line);
			line = reader.readLine();
		}

		return list;
	}

	public static byte[] readEntireFile(File file) throws IOException {
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		if (randomAccessFile.length() <= Integer.MAX_VALUE) {
			try {
				final int fileSize = (int) randomAccessFile.length();
				byte[] bytes = new byte[fileSize];
				for (int readSoFar = 0; readSoFar < fileSize;) {
					// read may return fewer bytes than requested, so the loop keeps filling the
					// rest of the array; -1 before the array is full means the file ended early.
					final int readThisTime = randomAccessFile.read(bytes, readSoFar, fileSize - readSoFar);
					if (readThisTime > -1) {
						readSoFar += readThisTime;
					} else {
						throw new IOException("Unexpected EOF. Only " + readSoFar + " bytes read. File size is " + fileSize);
					}
				}
				return bytes;
			} finally {
				randomAccessFile.close();
			}
		} else {
			randomAccessFile.close();
			throw new IOException("File too big");
		}
	}

	public static String readEntireTextFile(File file, String charset) throws IOException {
		return new String(readEntireFile(file), charset);
	}

	public static String readEntireTextFile(File file) throws IOException {
		return readEntireTextFile(file, UTF_8);
	}

	public static String readEntireTextStream(InputStream in) throws IOException {
		char[] chars = new char[1024];
		InputStreamReader reader = new InputStreamReader(in, UTF_8);
		StringBuilder sb = new StringBuilder();
		
		int readLen;
		// Reads in 1024-char chunks until -1, then closes the given stream.
		while ((readLen = reader.read(chars)) != -1) {
			sb.append(chars, 0, readLen);
		}
		
		in.close();
		return sb.toString();
	}

	public static void writeStringIntoAFile(String content, File file, boolean append, String charset) throws IOException {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), charset)) {
			writer.write(content);
		}
	}

	public static void writeStringIntoAFile(String content, File file) throws IOException {
		writeStringIntoAFile(content, file, false, UTF_8);
	}

	public static Writer createUtf8FileWriter(File file) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(file), UTF_8);
	}

	public static Reader createUtf8FileReader(File file) throws IOException {
		return new InputStreamReader(new FileInputStream(file), UTF_8);
	}

	public static String getFileHash(File file, String hashAlgorithm) throws IOException, NoSuchAlgorithmException {
		// A missing file gives null rather than an exception; an unknown algorithm name throws
		// NoSuchAlgorithmException.
		if (!file.exists()) { return null; }

		try (FileInputStream inputStream = new FileInputStream(file);) {
			MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);

			byte[] buffer = new byte[1024];
			int length = inputStream.read(buffer);

			while (length != -1) {
				digest.update(buffer, 0, length);

				length = inputStream.read(buffer);
			}

			// Complete the hashing computation.
			byte[] hashBytes = digest.digest();

			StringBuilder sb = new StringBuilder(hashBytes.length * 3);
			// Each byte widens to an int with sign extension, so the mask is needed: byte -1
			// becomes 255 and prints as "ff". Every byte gives two lowercase hex digits, e.g. 32
			// digits for MD5.
			for (int b : hashBytes) {
				b &= 0xff;
				sb.append(HEXDIGITS[b >> 4]);
				sb.append(HEXDIGITS[b & 15]);
			}

			return sb.toString();
		}
	}
	private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

}
