package com.soltevo.oci.common.vault;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class Vault
{
	private final Path file;

	Vault(Path file)
	{
		this.file = file;
	}

	/**
	 * Reads the file on every call, so a changed entry is seen at once. Returns null for an absent
	 * name; a missing or unreadable file throws UncheckedIOException naming it.
	 */
	public String get(String name)
	{
		Properties properties = new Properties();
		try (InputStream stream = Files.newInputStream(file)) {
			properties.load(stream);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read vault " + file, e);
		}
		return properties.getProperty(name);
	}
}
