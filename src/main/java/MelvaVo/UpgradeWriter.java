/*
 * Command-line tool that writes an upgrade manifest: the general upgrade section with empty prefix
 * and suffix, then a ConvergentFusion section naming CFusion.zip and the current feature version.
 * Wrong arguments or any failure exit with status 1.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.UpgradeManifest;
import Viewer.Gui.Upgrade.VersionFormatException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class UpgradeWriter {

    private static final String emptyPrefix = "";
    private static final String zipFileName = "CFusion.zip";
    private static final String emptySuffix = "";
    private static final String upgradeFlag = "-upgrade";

    public static void main(String[] args) {
        // Exactly two arguments are required, e.g. -upgrade fusion.upgrade; anything else prints
        // the usage line and exits.
        if (args.length != 2 || !args[0].equals(upgradeFlag)) {
            System.out.println("Arguments: " + upgradeFlag + " out.upgrade");
            System.exit(1);
        }
        try {
            writeUpgradeFile(args[1]);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void writeUpgradeFile(String file) throws IOException, VersionFormatException {
        PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file)));
        UpgradeManifest.writeUpgradeSection(out, emptyPrefix, emptySuffix);
        writeFusionEntry(out);
        out.close();
    }

    private static void writeFusionEntry(PrintWriter out) throws VersionFormatException {
        FusionVersion version = FusionVersion.getFeatureVersion();
        // The version string fills both version fields, and the zip name fills both file fields.
        UpgradeManifest.writeSection(out, "ConvergentFusion", version.toString(), version.toString(), zipFileName, zipFileName, "");
    }
}
