/*
 * Helpers for file-drop messaging: checking a drop directory, creating AtomicFileDropper objects
 * with a 10-second timeout, stamping XML with a generation time, and sending an XmlMessage through
 * a dropper. The checked failures are all reported as MessageGenerationException, so callers
 * handle a single exception type.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper.ContentProvider;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SessionFileUtil {
    /**
     * 10 seconds, i.e. 10000 ms, passed to every dropper made here.
     */
    private static final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(10);

    public static void appendTimeGenerated(Document document, Element element) {
        // Fourteen digits running from year to second, with no separators. "HH" is the hour of day
        // from 0 to 23, so midnight prints as 00.
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        // LocalDateTime.now uses the system default time zone, and the text carries no offset.
        String timeGenerated = LocalDateTime.now().format(timeFormatter);
        XmlUtilities.appendChildElement(document, element, timeGenerated, "TimeGenerated");
    }

    public static AtomicFileDropper createDropper(File fileDropDirectory, String fileName) throws MessageGenerationException {
        try {
            // An IOException from creating the dropper is rethrown with the file name.
            return new AtomicFileDropper(fileDropDirectory, fileName, timeoutMillis);
        } catch (IOException e) {
            throw new MessageGenerationException("Existing file can not be deleted: " + fileName, e);
        }
    }

    public static File ensureDirectory(String pathString) throws MessageGenerationException {
        File directory = new File(pathString);

        // The checks run in order: a missing directory is created, an existing regular file is
        // refused, then write access is tested. For example, a path naming an existing file skips
        // mkdirs and fails the second check.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new MessageGenerationException(MessageFormat.format("Failed to create directory {0}.", directory.getAbsolutePath()));
        } else if (!directory.isDirectory()) {
            String message = MessageFormat.format("Expected {0} to be a directory but found a file.", pathString);
            throw new MessageGenerationException(message);
        } else if (!FileOperations.canWriteDirectory(directory)) {
            String message = MessageFormat.format("File {0} could not be saved. Please check if you have write permission.", pathString);
            throw new MessageGenerationException(message);
        }
        return directory;
    }

    public static void sendMessage(XmlMessage msg, AtomicFileDropper dropper, String fileName) throws MessageGenerationException {

        var provider = new ContentProvider() {

            @Override
            public byte[] getContent() throws IOException {
                // Any exception from building the message becomes an IOException. It then leaves
                // through the dropper's write and is reported below as a write failure.
                try {
                    return msg.createMessage();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        };

        try {
            dropper.write(provider);
            String text = new String(provider.getContent());
            DebugUtilities.printTrace(MessageFormat.format("Sent: {0} :\n{1}", fileName), text);
            // Blocks until the dropper reports the file deleted; false counts as a timeout.
            if (!dropper.waitForDeletion()) {
                throw new TimeoutException();
            }
        } catch (IOException e) {
            throw new MessageGenerationException("File cannot be written " + fileName, e);
        } catch (TimeoutException e) {
            throw new MessageGenerationException("Timeout occurred while writting " + fileName, e);
        }
    }
}
