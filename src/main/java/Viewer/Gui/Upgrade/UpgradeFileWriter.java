/*
 * Writes an upgrade control file for UpgradeManager to read. It has an upgrade section naming the
 * 32- and 64-bit cleaner scripts, then viewer, library and Java sections. Each of those has latest
 * and minimum versions, 32- and 64-bit package paths and release notes. The viewer's latest
 * version comes from ViewerVersion and the library's from ClinicalViewerLibraryVersion; the rest
 * are constants. The paths are relative, so UpgradeManager resolves them against the URL the file
 * is read from.
 */
package Viewer.Gui.Upgrade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is upgrade file writer for IV.
 */

public class UpgradeFileWriter
{

/**
 * Latest Java runtime version.
 */
private static final String JAVA_VERSION = "1-8-0-P131";

/**
 * Command line argument expected before the output file.
 */
private static final String UPGRADE_ARGUMENT = "-upgrade";

/**
 * Upgrade cleaner script paths.
 */
private static final String WIN32_CLEANER_PATH = "win32/windowsUpgradeCleaner-win32.exe";
private static final String WIN64_CLEANER_PATH = "win64/windowsUpgradeCleaner-win64.exe";

/**
 * Release notes path.
 */
private static final String RELEASE_NOTES_PATH = "MelvaVoReleaseNotes.html";

/**
 * Minimum viewer version.
 */
private static final String VIEWER_VERSION = "1-4-2-P1-B5";

/**
 * Viewer upgrade package paths.
 */
private static final String VIEWER_WIN32_UPGRADE_PATH = "win32/MelvaVo-upgrade-win32.zip";
private static final String VIEWER_WIN64_UPGRADE_PATH = "win64/MelvaVo-upgrade-win64.zip";

/**
 * Minimum library version.
 */
private static final String LIBS_VERSION = "1-1-1-P1";

/**
 * Library upgrade package paths.
 */
private static final String LIBS_WIN32_UPGRADE_PATH = "win32/MelvaVoLibs-upgrade-win32.zip";
private static final String LIBS_WIN64_UPGRADE_PATH = "win64/MelvaVoLibs-upgrade-win64.zip";

/**
 * Minimum Java installer version.
 */
private static final String INSTALLER_VERSION = "1-4-0-P1";

/**
 * Installer paths.
 */
private static final String WIN32_INSTALLER_PATH = "win32/MelvaVo-install-win32.exe";
private static final String WIN64_INSTALLER_PATH = "win64/MelvaVo-install-win64.exe";

private static void writeViewerSection(PrintWriter writer, String viewerVersion)
{
	UpgradeManifest.writeSection(
			writer,
			"ClinicalViewer",
			viewerVersion,
			VIEWER_VERSION,
			VIEWER_WIN32_UPGRADE_PATH,
			VIEWER_WIN64_UPGRADE_PATH,
			RELEASE_NOTES_PATH
	);
}

private static void writeLibrarySection(PrintWriter writer)
		throws VersionFormatException
{
	// Throws VersionFormatException, aborting the whole file write, if the library constant cannot
	// be parsed.
	Version libraryVersion = new ClinicalViewerLibraryVersion();

	UpgradeManifest.writeSection(
			writer,
			"ClinicalViewerLibrary",
			libraryVersion.toString(),
			LIBS_VERSION,
			LIBS_WIN32_UPGRADE_PATH,
			LIBS_WIN64_UPGRADE_PATH,
			RELEASE_NOTES_PATH
	);
}

private static void writeJavaSection(PrintWriter writer)
{
	// Here JAVA_VERSION fills the latest-version slot and INSTALLER_VERSION the minimum-version
	// slot.
	UpgradeManifest.writeSection(
			writer,
			"Java",
			JAVA_VERSION,
			INSTALLER_VERSION,
			WIN32_INSTALLER_PATH,
			WIN64_INSTALLER_PATH,
			RELEASE_NOTES_PATH
	);
}

static void writeUpgradeFile(File file, String viewerVersion)
	throws IOException, VersionFormatException
{
	PrintWriter writer = null;

	try
	{
		// If opening fails, writer stays null and the finally block skips closing. PrintWriter
		// records write errors in checkError instead of throwing, so the declared IOException can
		// come only from opening the file.
		writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file)));
		// Written first, then the sections in call order; a failure partway leaves only the
		// earlier sections in the closed file.
		UpgradeManifest.writeUpgradeSection(
				writer,
				WIN32_CLEANER_PATH,
				WIN64_CLEANER_PATH
		);
		writeViewerSection(writer, viewerVersion);
		writeLibrarySection(writer);
		writeJavaSection(writer);
	}
	finally
	{
		if (writer != null)
		{
			// Closing flushes the buffered stream; the PrintWriter has no autoflush, so output
			// could otherwise stay unwritten.
			writer.close();
		}
	}
}

public static void main(String[] args)
{
	// Exactly two arguments with "-upgrade" first are accepted, e.g. "-upgrade out.upgrade";
	// anything else prints usage and exits with status 1.
	if (args.length != 2 || !args[0].equals(UPGRADE_ARGUMENT))
	{
		System.out.println("Arguments: " + UPGRADE_ARGUMENT + " out.upgrade");
		System.exit(1);
	}
	try
	{
		String viewerVersion = new ViewerVersion().toString();
		writeUpgradeFile(new File(args[1]), viewerVersion);
	}
	catch (Exception x)
	{
		x.printStackTrace();
		System.exit(1);
	}
}

}
