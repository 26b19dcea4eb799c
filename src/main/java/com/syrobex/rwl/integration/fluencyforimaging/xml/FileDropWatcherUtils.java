package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Utility class to start the XML file drop watching mechanism used to listen for incoming
 * {@link FluencyEvent} objects.
 */
public class FileDropWatcherUtils {
    private FileDropWatcherUtils() {
        // Utility class
    }

    /**
     * Stops the given file drop watcher instance.
     * NOTE: This call is fire-and-forget, i.e. it does not guarantee that the file drop watcher has been shut down
     * after this call returns.
     */
    public static void stopFileDropWatcher(final XmlFileDropWatcher watcher) {
        // A null watcher is ignored, so callers can pass the field of a client whose start failed
        // or never ran.
        if (null != watcher) {
            watcher.stopWatching();
        }
    }

    /**
     * Start the FluencyEvent drop folder watcher.
     *
     * @param path the directory Fluency will write its xml files into. This class will consume the xml
     * files as they are written.
     * @param repository repository which will receive all {@link FluencyEvent} objects generated from the files
     * created inside the specified directory.
     * @param parser used to parse incoming files and generate fluency event XML objects.
     * @return file drop watcher
     * @throws FluencyForImagingException Exception thrown when something fails
     */
    public static XmlFileDropWatcher startFileDropWatcher(final Path path,
            final FluencyEventRepository repository,
            final XmlFileDropParser parser)
            throws FluencyForImagingException {
        // Watch events carry only the created file's name, relative to the watched directory; the
        // parser resolves it against path.
        return startFileDropWatcher(path, event -> {
            final Path fileName = (Path) event.context();
            // Names are matched without regard to case, so "EVENT.XML" is parsed and "event.tmp"
            // is skipped.
            if (!fileName.toString().toLowerCase().endsWith(".xml")) {
                return;
            }

            // A file that cannot be parsed yields an empty Optional and adds nothing to the
            // repository.
            final Optional<FluencyEvent> event1 = parser.parseFile(path, fileName);
            if (event1.isPresent()) {
                repository.add(event1.get());
            }
        });
    }

    @VisibleForTesting
    public static XmlFileDropWatcher startFileDropWatcher(final Path path,
            final Consumer<WatchEvent<?>> eventConsumer)
            throws FluencyForImagingException {
        try {
            // The constructor throws if a watcher already exists for this path; that and any file
            // system error are wrapped in FluencyForImagingException.
            final XmlFileDropWatcher watcher = new XmlFileDropWatcher(path, eventConsumer);
            watcher.start();
            return watcher;
        } catch (IOException | XmlFileWatcherException ex) {
            throw new FluencyForImagingException(ex);
        }
    }
}
