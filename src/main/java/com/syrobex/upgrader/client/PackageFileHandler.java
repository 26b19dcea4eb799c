/*
 * install first copies the archive to its output path through RegularFileHandler, then unzips it
 * into the archive's own folder. uninstall reads the archive still on disk to learn its contents
 * and deletes each listed file. It then tries the listed folders, and finally deletes the archive
 * through the superclass. The archive must still be in place for uninstall to know what to remove.
 */
package com.syrobex.upgrader.client;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.tools.lib.Interruptor;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.exception.UnableToWriteException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A package is a zip archive: it is kept at its output path, like a plain file, and unpacked
 * beside it. Uninstalling removes what the archive holds, then the archive.
 */
public class PackageFileHandler extends RegularFileHandler
{
    @Override
    public void install(UpgraderManifestEntry entry, File source, Upgradable upgradable, ProgressMeter progress)
            throws UpgraderException
    {
        // The copy reports to a null meter, so this entry advances progress once, after unpacking,
        // not twice.
        super.install(entry, source, upgradable, ProgressMeter.NULL_PROGRESS_METER);
        final File archive = getOutputFile(entry, upgradable);
        try {
            // Unpacks beside the archive, so entry names resolve against the same folder that
            // uninstall later uses.
            CompressionUtils.unzip(archive, archive.getParentFile(), Interruptor.TRIVIAL_INTERRUPTOR);
        } catch (IOException e) {
            // The IOException is kept as the cause, and the archive path is named in the message.
            throw new UnableToWriteException("Could not unpack package: " + archive.getAbsolutePath(), e);
        }
        progress.advanceMeter(1.0);
    }

    @Override
    public void uninstall(UpgraderManifestEntry entry, Upgradable upgradable)
            throws UpgraderException
    {
        final File archive = getOutputFile(entry, upgradable);
        // Without the archive there is no list of unpacked files, so only the superclass delete is
        // attempted.
        if (archive.isFile()) {
            final List<File> directories = new ArrayList<File>();
            try (ZipFile zip = new ZipFile(archive)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    final ZipEntry zipEntry = e.nextElement();
                    final File unpacked = new File(archive.getParentFile(), zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        // Inserted at the front, so folders are tried in reverse order of listing:
                        // entries a/ then a/b/ give the list a/b, a.
                        directories.add(0, unpacked);
                    } else if (unpacked.exists() && !unpacked.delete()) {
                        throw new UnableToUninstallException("Could not delete file: " + unpacked.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                // Also covers failures to open the archive. The try-with-resources closes the zip
                // before the folder pass.
                throw new UnableToUninstallException("Could not read package: " + archive.getAbsolutePath(), e);
            }
            // Emptied folders go too, deepest first; a folder still holding other files stays.
            for (File directory : directories) {
                directory.delete();
            }
        }
        // The archive goes last, since its listing was needed until now.
        super.uninstall(entry, upgradable);
    }
}
