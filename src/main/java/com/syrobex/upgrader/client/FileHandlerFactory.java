/*
 * Picks the FileHandler for a manifest entry from its type. FILE and PACKAGE entries get the
 * RegularFileHandler and PackageFileHandler created once in the constructor and shared across
 * calls; UNKNOWN, and any type without a registered handler, get a DefaultFileHandler.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.util.HashMap;
import java.util.Map;

public class FileHandlerFactory
{
    private final Map<UpgraderManifestEntry.UpgraderManifestEntryType, FileHandler> mFileHandlers =
            new HashMap<UpgraderManifestEntry.UpgraderManifestEntryType, FileHandler>();

    public FileHandlerFactory()
    {
        initFileHandlers();
    }

    public FileHandler getFileHandler(UpgraderManifestEntry upgraderManifestEntry)
    {
        // A null type is rejected outright rather than falling through to the default handler.
        if (upgraderManifestEntry.getType() == null) {
            throw new IllegalArgumentException("File types in manifest files should not be null");
        }
        UpgraderManifestEntry.UpgraderManifestEntryType fileType = upgraderManifestEntry.getType();

        FileHandler fileHandler = mFileHandlers.get(fileType);
        // Types missing from the map get a new DefaultFileHandler on each call rather than a
        // shared one.
        return (fileHandler != null) ? fileHandler : new DefaultFileHandler();
    }

    private void initFileHandlers()
    {
        mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.FILE, new RegularFileHandler());
        mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.PACKAGE, new PackageFileHandler());
        mFileHandlers.put(UpgraderManifestEntry.UpgraderManifestEntryType.UNKNOWN, new DefaultFileHandler());
    }
}
