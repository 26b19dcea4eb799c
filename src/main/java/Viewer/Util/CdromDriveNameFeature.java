/*
 * Pattern extractor whose group 1 captures the first non-blank token after "drive name:" at the
 * start of a line.
 */
package Viewer.Util;

import com.syrobex.tools.lib.cdburning.ValueExtractor;

/**
 * Reads the cdrom drive name, such as sr0, from the "drive name:" line of /proc/sys/dev/cdrom/info.
 */
class CdromDriveNameFeature extends ValueExtractor {

    CdromDriveNameFeature() {
        super("^drive name:\\s+(\\S+)");
    }

    String getDriveName() {
        return mMatcher.group(1);
    }
}
