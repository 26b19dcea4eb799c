package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.google.common.base.Charsets;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.xml.models.FluencyEventXml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.bind.JAXBException;

/** parses and validates an fluency event xml */
public class FluencyForImagingXmlParser implements XmlFileDropParser {
    private PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    /**
     * Parses a file and if successful, deletes it, then returns a container for fluency events
     *
     * @param directory directory containing the document
     * @param fileName  file to parse
     * @return the event, or empty when parse failed
     */
    @Override
    public Optional<FluencyEvent> parseFile(final Path directory, final Path fileName) {
        // fileName is relative to directory, as carried by the watch event.
        final Path xmlFilePath = directory.resolve(fileName);
        final File file = xmlFilePath.toFile();
        try {
            mLogger.printTrace("Parsing xmlFilePath " + xmlFilePath.toString());
            final FluencyEventXml event = FluencyEventXml.createFromXml(file);

            // A file that parses but has no event name is logged with its content and left on
            // disk.
            if (null == event.getName()) {
                final String eventXml = readFileAsUtf8(file);
                mLogger.printWarning("The following event file (" + file.getAbsolutePath() + ") "
                        + "did not have a valid EventName field: \n"
                        + eventXml);
                return Optional.empty();
            }

            mLogger.printTrace("Parsed " + event.toString());

            // Now clean-up the event file since we have inflated the event
            Files.deleteIfExists(xmlFilePath);
            mLogger.printTrace("Deleted file: " + xmlFilePath.toString());
            return Optional.of(event);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException, its superclass, so it gets its
            // own message; Java rejects the reverse order.
            mLogger.printException("Failed to open file: " + file.getAbsolutePath(), e);
        } catch (JAXBException e) {
            // The raw content is read back so the log shows what failed to parse.
            final String eventXml = readFileAsUtf8(file);
            mLogger.printException("Failed to parse file (" + file.getAbsolutePath() + ") its content "
                    + "was:\n" + eventXml, e);
        } catch (IOException e) {
            mLogger.printException("Failed to stat file: " + file.getAbsolutePath(), e);
        }

        // Every failure ends here with the file left in the directory. Only creation events are
        // watched, so it is not parsed again.
        return Optional.empty();
    }

    /** Returns the content of the file specified at the given path, read as a UTF-8 string. */
    private String readFileAsUtf8(final File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charsets.UTF_8);
        } catch (final IOException ex) {
            mLogger.printException("Unable to read content of file (" + file.getName()
                    + ") for logging purposes: ", ex);
            // Never throws; the placeholder lets the caller's log line still complete.
            return "<Unable to read file>";
        }
    }
}
