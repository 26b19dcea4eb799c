/*
 * Dates the build once, at class load, from the modification time of its code source, falling back
 * to the current time. getBuildDate hands out copies, and getBuildDateString formats in the
 * default time zone.
 */
package com.syrobex.build;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When this build was made: the time the compiled classes (or the jar holding them) were written.
 */
public final class BuildDate {
    private static final Date BUILD_DATE = findBuildDate();

    private BuildDate() {
    }

    private static Date findBuildDate() {
        try {
            URL location = BuildDate.class.getProtectionDomain().getCodeSource().getLocation();
            File file = new File(location.toURI());
            File classFile = new File(file, BuildDate.class.getName().replace('.', File.separatorChar) + ".class");
            // For a directory of classes, the BuildDate class file is dated instead of the
            // directory; lastModified returns 0 for a missing file, which leads to the fallback.
            long modified = (file.isDirectory() ? classFile : file).lastModified();
            if (modified > 0) {
                return new Date(modified);
            }
        } catch (URISyntaxException | RuntimeException e) {
            // no code source to date the build by
        }
        return new Date();
    }

    public static Date getBuildDate() {
        // A clone, because Date is mutable and BUILD_DATE is shared.
        return (Date) BUILD_DATE.clone();
    }

    /** For example "2026-03-05 14:07:31"; the About dialog shows its first 11 characters. */
    public static String getBuildDateString() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(BUILD_DATE);
    }
}
