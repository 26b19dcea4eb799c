/*
 * A version parsed from strings of the form IMS<n>-<n>-<n>-P<n>, with an optional -B<n> and any
 * suffix after an optional - or _.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;

class DicomFileVersion extends Version
{

    public DicomFileVersion(String versionString) throws VersionFormatException
    {
        // For example IMS1-2-3-P4-B5_x matches, with suffix x.
        super(versionString, "^IMS(\\d+)-(\\d+)-(\\d+)-P(\\d+)(?:-B(\\d+))?[-_]?(.*)$", false);
    }

    private static final String VERSION_PATTERN = "^IMS(\\d+)-(\\d+)-(\\d+)-P(\\d+)(?:-B(\\d+))?[-_]?(.*)$";
}
