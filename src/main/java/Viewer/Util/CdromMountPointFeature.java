/*
 * Builds a pattern for one drive's /dev line and captures the field that follows it, the mount
 * point, as group 1.
 */
package Viewer.Util;

import com.syrobex.tools.lib.cdburning.ValueExtractor;

import java.util.regex.Pattern;

/**
 * Reads where a cdrom drive is mounted from its /dev line in /proc/mounts.
 */
class CdromMountPointFeature extends ValueExtractor {

    CdromMountPointFeature(String driveName) {
        // Pattern.quote keeps the drive name literal, so sr0 matches only /dev/sr0 followed by
        // whitespace.
        super("^/dev/" + Pattern.quote(driveName) + "\\s+(\\S+)");
    }

    String getMountPoint() {
        return mMatcher.group(1);
    }
}
