/*
 * Compresses and expands byte arrays with GZIP, and extracts zip archives into a directory while
 * refusing entries that resolve outside it. Every byte copy goes through transferData in 2048-byte
 * chunks, and extracted files are written by FileOperations.saveFile with the caller's
 * Interruptor.
 */
package com.syrobex.tools.lib;

import FileUtilities.FileOperations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressionUtils {
	private static final int BUFFER_SIZE = 2048;
	
	
	public static byte[] gzip(byte[] bytes) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		OutputStream outputStream = new GZIPOutputStream(byteArrayOutputStream);
		try {
			transferData(byteArrayInputStream, outputStream);
		} finally {
			// Closing the GZIP stream before reading the buffer writes the remaining compressed
			// data and the trailer; reading toByteArray earlier would give a truncated stream.
			outputStream.close();
		}
		
		return byteArrayOutputStream.toByteArray();
	}

	
	public static byte[] gunzip(byte[] bytes) throws IOException {
		// The constructor reads the GZIP header at once, so bytes that are empty or not GZIP throw
		// IOException here.
		InputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			transferData(inputStream, byteArrayOutputStream);
		} finally {
			inputStream.close();
		}
		
		return byteArrayOutputStream.toByteArray();
	}
	
	public static void unzip(File zipFile, File destinationDirectory, Interruptor interruptor) throws IOException {
		try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
			unzip(zipInputStream, destinationDirectory, interruptor);
		}
	}

	public static void unzip(ZipInputStream zipInputStream, File destinationDirectory, Interruptor interruptor) throws IOException {
		ZipEntry zipEntry = null;
		// Resolving "." canonically gives the directory path with links and ".." removed. The
		// prefix adds a trailing separator so that a sibling such as /out2 is not taken as inside
		// /out.
		String destinationPath = new File(destinationDirectory, ".").getCanonicalPath();
		String destinationPrefix = destinationPath.endsWith(File.separator) ? destinationPath : destinationPath + File.separator;

		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			File fileOrDirectory = new File(destinationDirectory, zipEntry.getName());
			String entryPath = fileOrDirectory.getCanonicalPath();
			// An entry named ../x.txt under /out resolves to /x.txt, matches neither the directory
			// itself nor the /out/ prefix, and aborts the whole extraction; files written before
			// it stay on disk.
			if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPrefix)) {
				throw new IOException("Zip entry is outside of the destination directory: " + zipEntry.getName());
			}
			
			if (zipEntry.isDirectory()) {
				FileOperations.createDirectory(fileOrDirectory.getPath());
			} else {
				// Parent folders are created for file entries because an archive need not list
				// directory entries before the files inside them.
				if (fileOrDirectory.getParentFile() != null) {
					fileOrDirectory.getParentFile().mkdirs();
				}
				FileOperations.saveFile(fileOrDirectory, zipInputStream, interruptor);
			}
		}
	}
	
	private static void transferData(InputStream inputStream, OutputStream outputStream) throws IOException {
		int nBytes = 0;
		byte[] buffer = new byte[BUFFER_SIZE];
		
		while ((nBytes = inputStream.read(buffer)) != -1)
			outputStream.write(buffer, 0, nBytes);
		
	}
}
