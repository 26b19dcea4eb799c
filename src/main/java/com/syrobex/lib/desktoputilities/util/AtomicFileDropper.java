package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeoutException;

/**
 * A utility class capable of writing content to a file in an atomic fashion.
 */
public class AtomicFileDropper {
  private static final String TEMP_FILE_EXTENSION = ".temp";

  private final Path mDroppedFilePath;
  private final Path mDirectoryPath;
  private final int mTimeoutMs;

  /**
   * The file provider interface to retrieve the content of the file.
   */
  public interface ContentProvider {
    byte[] getContent() throws Exception;
  }

  /**
   * Create a new file dropper.
   *
   * @param outputDirectory the directory to drop the file on.
   * @param outputFileName the filename for the drop file.
   * @param timeoutMs Number of millisecond the dropper should wait before deciding that it cannot drop
   *
   * @throws IOException thrown if there is an issue creating the directory to hold the dropped files.
   */
  public AtomicFileDropper(final File outputDirectory, final String outputFileName, final int timeoutMs)
    throws IOException {
    // Both paths come from the absolute directory, so the drop file always sits inside the
    // directory this class creates.
    mDroppedFilePath = Paths.get(outputDirectory.getAbsolutePath(), outputFileName);
    mDirectoryPath = Paths.get(outputDirectory.getAbsolutePath());
    mTimeoutMs = timeoutMs;
    // Any drop file left from earlier is deleted when the dropper is built.
    setupTargetDirectory();
  }

  /**
   * @return the full dropped file path
   */
  public String getDroppedFilePath() {
    return mDroppedFilePath.toString();
  }

  protected void setupTargetDirectory() throws IOException {
    if (Files.notExists(mDirectoryPath)) {
      // Creates only the last level; if the parent is missing, this throws IOException.
      Files.createDirectory(mDirectoryPath);
    }

    // Remove any pre-existing drop file
    Files.deleteIfExists(mDroppedFilePath);
  }

  /**
   * Write/Drop the file with the content provided.
   * @param contentProvider The content provider returning the content of the file to write
   * @throws IOException if an error occurred while trying to write the file
   * @throws TimeoutException if the file still exists and was not cleanup in time during the timeout period initially given to the writing
   */

  public void write(final ContentProvider contentProvider)
      throws IOException, TimeoutException {
    // A drop file that is still present has not been consumed yet. Wait up to mTimeoutMs for it to
    // be deleted before writing the next one.
    if (Files.exists(mDroppedFilePath)) { // Drop file still exists
      if (!FileWatcher.waitForDeletion(mDroppedFilePath.toFile(), mTimeoutMs)) {
        throw new TimeoutException(mDroppedFilePath.toString());
      }
    }
    // Failures from the provider and from the write itself both surface as IOException under the
    // same message.
    try {
      write(mDroppedFilePath, contentProvider.getContent());
    } catch (final Exception e) {
      throw new IOException("Content provider exception", e);
    }
  }

  /**
   * Allow to block until the drop file is deleted
   * @return true if the file was allowed to be deleted before the timeout was reached and false otherwise
   */
  public boolean waitForDeletion() {
    return FileWatcher.waitForDeletion(mDroppedFilePath.toFile(), mTimeoutMs);
  }

  private static void write(final Path path, final byte[] data) throws IOException {
    // The temp file sits beside the target, for example "drop.xml" becomes "drop.xml.temp".
    // Keeping it in the same directory lets the move be atomic.
    final Path tmpPath = Paths.get(path + TEMP_FILE_EXTENSION);
    final Path dropFilePath = path;

    Files.write(tmpPath, data);
    try {
      // An atomic rename means a reader sees either no drop file or the complete one.
      Files.move(tmpPath, dropFilePath, StandardCopyOption.ATOMIC_MOVE);
    } catch (final IOException e) {
      DebugUtilities.printWarning("AtomicFileDropper: move failed. Trying to copy.");
      // Atomic move failed, try copy
      Files.copy(tmpPath, dropFilePath);
      Files.delete(tmpPath);
    }
  }
}
