/*
 * Writes the upgrade control file in the section and key form UpgradeManager reads: a bracketed
 * section name, then "KEY = value" lines, then a blank line ending the section. Keys come from
 * UpgradeManager's constants and prefix helpers, so writer and reader share one spelling.
 */
package Viewer.Gui.Upgrade;

import java.io.PrintWriter;

/**
 * Generates upgrade manifest to be used by the UpgradeManager class.
 */

public class UpgradeManifest
{

/**
 * Writes out a manifest entry.
 */
public static void writeSection(
	PrintWriter writer,
	String section,
	String latestVersionString,
	String minimumVersionString, 
	String windowsInstallerUrlString,
	String windowsx64InstallerUrlString,
	String releaseNotesUrlString)
{
	writer.println("["+section+"]");
	writer.println(UpgradeManager.KEY_LATEST_VERSION+" = "+latestVersionString);
	writer.println(UpgradeManager.KEY_MINIMUM_VERSION+" = "+minimumVersionString);
	// Produces a line such as "WINDOWS_INSTALLER = win32/...", then the 64-bit line with the
	// WINDOWS64_ prefix.
	writer.println(UpgradeManager.getWindowsKey(UpgradeManager.KEY_INSTALLER)+" = "+windowsInstallerUrlString);
	writer.println(UpgradeManager.getWindows64Key(UpgradeManager.KEY_INSTALLER)+" = "+windowsx64InstallerUrlString);
	writer.println(UpgradeManager.KEY_RELEASE_NOTES+" = "+releaseNotesUrlString);
	writer.println("");
}

/**
 * Adds an upgrade section to provide the last upgrade script for windows.
 */
public static void writeUpgradeSection(
	PrintWriter writer,
	String windowsScriptUrl,
	String windowsx64ScriptUrl)
{
	// UpgradeManager's validation needs at least one of these two script entries to resolve.
	writer.println("["+UpgradeManager.SECTION_UPGRADE+"]");
	writer.println(
			UpgradeManager.getWindowsKey(UpgradeManager.KEY_UPGRADE_SCRIPT)
			+" = "
			+windowsScriptUrl);
	writer.println(
			UpgradeManager.getWindows64Key(UpgradeManager.KEY_UPGRADE_SCRIPT)			
			+" = "
			+windowsx64ScriptUrl);
	writer.println("");
}

}
