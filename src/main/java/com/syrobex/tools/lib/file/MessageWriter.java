/*
 * Writes a message file by writing a temporary file in the target's own directory and then
 * renaming it to the target with FileOperations.forceRename.
 */
package com.syrobex.tools.lib.file;

import FileUtilities.FileOperations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes messages as files for other programs to pick up. The message is written to a temporary
 * file beside the target and then renamed, so that a reader never sees it half written.
 */
public final class MessageWriter {

	private MessageWriter() {
	}

	public static void writeMessage(File file, byte[] message) throws IOException {
		File directory = file.getAbsoluteFile().getParentFile();
		if (!FileOperations.createDirectory(directory)) {
			throw new IOException("Cannot create directory " + directory);
		}
		File temp = File.createTempFile(file.getName(), ".tmp", directory);
		try (OutputStream out = new FileOutputStream(temp)) {
			out.write(message);
		}
		if (!FileOperations.forceRename(temp, file)) {
			// The temporary file is removed when the rename fails, so no stray .tmp file is left
			// beside the target.
			temp.delete();
			throw new IOException("Cannot write message file " + file);
		}
	}
}
