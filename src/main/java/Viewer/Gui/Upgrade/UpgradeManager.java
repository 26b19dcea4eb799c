/*
 * Reads an upgrade control file over the network, falling back to a second URL, and validates it
 * at construction before answering version checks and downloading installers. Callers ask whether
 * a section's version is below the minimum or latest, queue sections with addRequest, then call
 * performUpgrade. That call downloads the platform script and each queued installer into temporary
 * files or directories and hands them to the UpgradeTarget. Platform-specific entries use keys
 * prefixed with the detected platform name. Relative entries resolve against the URL actually
 * read. A cancelled flag polled during downloads stops them.
 */
package Viewer.Gui.Upgrade;

import FileUtilities.FileOperations;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.tools.lib.Interruptor;
import com.syrobex.tools.lib.PlatformUtilities;

import Viewer.Util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;

/**
 * Manages retrieval of upgrading files.
 */

public class UpgradeManager
{

static final String SECTION_UPGRADE = "UPGRADE";
static final String KEY_UPGRADE_SCRIPT = "UPGRADE_SCRIPT";

public static final String KEY_LATEST_VERSION = "LATEST_VERSION";
static final String KEY_MINIMUM_VERSION = "MINIMUM_VERSION";
static final String KEY_RELEASE_NOTES = "RELEASE_NOTES";
public static final String KEY_INSTALLER = "INSTALLER";

private static final String WINDOWS_PLATFORM = "WINDOWS";
private static final String WINDOWS64_PLATFORM = "WINDOWS64";
private static final String ZIP_EXTENSION = ".zip";
private static final int TIMEOUT_SECONDS = 30;
/**
 * Every meter is the null meter, and releasing one does nothing.
 */
public static final ProgressProvider DEFAULT_PROGRESS_PROVIDER = new ProgressProvider() {
		@Override
		public void releaseMeter(ProgressMeter meter)
		{
		}
		@Override
		public ProgressMeter createMeter(String description, URL url)
		{
			return ProgressMeter.NULL_PROGRESS_METER;
		}
};

private final UpgradeTarget handler;
private final String platform;

/**
 * Maps section name to installer URL. Insertion order is kept, so performUpgrade downloads in the
 * order addRequest was called; a repeated section replaces its URL but keeps its first position.
 */
private final Map<String, URL> requests = new LinkedHashMap<String, URL>();

private ControlFile controlFile;
/**
 * Set to whichever of the primary or fallback URL was read, and used as the base in resolveUrl.
 */
private URL upgradeUrl;
/**
 * Read and written only through synchronized methods, so a cancel from another thread is seen by
 * the download's Interruptor; it is never reset.
 */
private boolean cancelled = false;

/**
 * Creates upgrade interface by reading the control file
 * from the given URL, or from the fallback URL.
 */
public UpgradeManager(URL upgradeUrl, URL fallbackUrl, UpgradeTarget handler) throws UpgradeException
{
	this.handler = handler;
	this.platform = detectPlatform();

	// Must run before validation, which resolves entries against the upgradeUrl set here.
	readUpgradeFileWithFallback(upgradeUrl, fallbackUrl);
	validateUpgradeFile();

	Log.trace("Printing out the content of the control file:"
			+ controlFile.logString(SECTION_UPGRADE, true));
}

/**
 * Attempts to guess the current platform from different properties.
 */
private static String detectPlatform()
{
	// Null disables every platform lookup, so there is no script and no installer URL. Windows
	// gets fixed names, so keys read e.g. WINDOWS64_UPGRADE_SCRIPT; other platforms use the enum
	// name.
	if (PlatformUtilities.isUnknownPlatform())
	{
		return null;
	}
	else if (PlatformUtilities.isWindows32())
	{
		return WINDOWS_PLATFORM;
	}
	else if (PlatformUtilities.isWindows64())
	{
		return WINDOWS64_PLATFORM;
	}
	else
	{
		return PlatformUtilities.getCurrentPlatform().name();
	}
}
private void logInfo(String message)
{
	Log.trace(handler.getLogPrefix()+message);
}

private void logWarning(String message)
{
	Log.warning(handler.getLogPrefix()+message);
}

/**
 * Gets the URL to the os specific upgrade script. This may be null if
 * an upgrade script is not available for the current platform. If the
 * platform could not be detected, null is returned.
 */
private URL getPlatformScriptUrl()
{
	return getScriptUrl(platform);
}

private URL getScriptUrl(String platform)
{
	return resolveUrl(getScriptValue(platform));
}

private String getScriptValue(String platform)
{
	if (platform == null)
	{
		return null;
	}
	String key = platform + "_" + KEY_UPGRADE_SCRIPT;
	return controlFile.GetValue(SECTION_UPGRADE, key);
}

private boolean hasScript()
{
	// Checks only that the raw value is non-empty, whereas hasPlatformScript also requires it to
	// resolve to a URL.
	return !StringUtils.isEmpty(getScriptValue(platform));
}

/**
 * Compares the given version with the minimum version for the
 * given application.
 */
public boolean isBelowMinimum(String sect, Version version)
	throws UpgradeException
{
	// True when compareTo against the section's MINIMUM_VERSION is negative; an unparsable entry
	// throws instead of answering.
	return version.compareTo(getMinimumVersion(sect)) < 0;
}

/**
 * Compares the given version with the latest version for the
 * given application.
 */
public boolean isBelowLatest(String sect, Version version)
	throws UpgradeException
{
	return version.compareTo(getLatestVersion(sect)) < 0;
}

/**
 * Returns true if the platform has a script.
 */
public boolean hasPlatformScript()
{
	return getPlatformScriptUrl()!=null;
}

/**
 * Gets latest version for the given section. The string
 * is assumed to be in the following version format:
 * <code>a-b-c-P#-B#</code>.
 */
public Version getLatestVersion(String sect)
		throws UpgradeException
{
	try
	{
		return parseVersion(controlFile.GetValue(sect, KEY_LATEST_VERSION));
	}
	catch (UpgradeFileException x)
	{
		// Re-wrapped with the section name, e.g. "[Java] ", so the message tells which section
		// held the bad version.
		throw new UpgradeFileException("["+sect+"] ", x);
	}
}

/**
 * Gets minimum supported version for the given section. The string
 * is assumed to be in the version format mentioned by the LATEST version.
 */
private Version getMinimumVersion(String sect)
		throws UpgradeException
{
	try
	{
		return parseVersion(controlFile.GetValue(sect, KEY_MINIMUM_VERSION));
	}
	catch (UpgradeFileException x)
	{
		throw new UpgradeFileException("["+sect+"]", x);
	}
}

/**
 * Gets the URL to the os specific installer for the given section.
 * This may be null if an installer is not available for the current
 * platform. If the platform could not be detected, null is returned.
 */
private URL getInstallerUrl(String section)
{
	return getPlatformInstallerUrl(section, platform);
}

private URL getPlatformInstallerUrl(String section, String platform)
{
	if (platform == null)
	{
		return null;
	}
	// e.g. section Java on 64-bit Windows reads WINDOWS64_INSTALLER.
	String key = platform + "_" + KEY_INSTALLER;
	return resolveUrl(controlFile.GetValue(section, key));
}

/**
 * Gets the URL to the release notes file for the given section.
 * This should always be non-null.
 */
public URL getReleaseNotesUrl(String section)
{
	return resolveUrl(controlFile.GetValue(section, KEY_RELEASE_NOTES));
}

/**
 * Clears any requests that have been added to this upgrade instance.
 */
public void clearRequests()
{
	requests.clear();
}

/**
 * Adds a request for the upgrading of the given section.
 */
public void addRequest(String section)
		throws UpgradeException
{
	// Throws UpgradeUrlException when the platform is unknown or the section has no resolvable
	// installer entry for it.
	URL installer = getInstallerUrl(section);
	if (installer == null)
	{
		throw new UpgradeUrlException(
				String.format(
						"Unable to get the installer url for application \"%s\" (platform = %s)",
						section,
						platform));
	}

	requests.put(section, installer);
}

/**
 * Downloads all installers originally specified with addRequest(),
 * and then passes the platform specific script and the list of installers
 * to the upgrade target.
 * <p>
 * Temporary files are removed if an error occurs or if the target
 * reports that an exit is required.
 */
public void performUpgrade(ProgressProvider gui) throws UpgradeException
{
	// Starts true so any exception before the target runs deletes everything downloaded so far;
	// only the target's isExitRequired answer can turn it off.
	boolean deleteFiles = true;
	
	if (requests.size() == 0)
	{
		logInfo("doUpgrade called without any upgrade requests");
		return;
	}

	File script = null;
	List<File> installers = new ArrayList<File>();

	try
	{
		// The script is fetched with no meter and named after the target; with no script entry,
		// null reaches the target.
		if (hasScript())
		{
			script = downloadRegularFile(handler.getName(), getPlatformScriptUrl(), null);
		}

		for (Map.Entry<String, URL> entry : requests.entrySet())
		{
			String sect = entry.getKey();
			URL url = entry.getValue();

			// One meter per section, released after that section's file is saved.
			ProgressMeter meter = gui.createMeter(sect, url);
			File file = downloadFile(sect, url, meter);
			logInfo("Downloaded file "+file);
			installers.add(file);
			gui.releaseMeter(meter);
		}

		handler.upgrade(script, installers);
		// False keeps the files after this method returns; true deletes them in the finally block.
		deleteFiles = handler.isExitRequired();
	}
	finally
	{
		if (deleteFiles)
		{
			deleteFile(script);
			for(File installer : installers)
			{
				deleteFile(installer);
			}
		}
	}
}

/**
 * Cancels any active or future requests.
 */
public synchronized void cancel()
{
	this.cancelled = true;
}

/**
 * Returns whether the cancel method has been called.
 */
final synchronized boolean isCancelled()
{
	return cancelled;
}

/**
 * Null and nonexistent paths are ignored; zip downloads are directories and are removed whole.
 */
private static void deleteFile(File file)
{
	if (file == null)
	{
		return;
	}
	if (!file.exists())
	{
		return;
	}
	if (file.isDirectory())
	{
		FileOperations.removeDirectory(file);
	}
	else
	{
		file.delete();
	}
}

private File downloadFile(String sect, URL url, ProgressMeter meter)
		throws UpgradeException
{
	// Chosen by the URL path's ending: a .zip is unpacked and its directory returned, anything
	// else is saved as a single file.
	if (url.getFile().endsWith(ZIP_EXTENSION))
	{
		logInfo("Getting zip file");
		return downloadZipFile(sect, url, meter);
	}
	else
	{
		logInfo("Getting regular file");
		return downloadRegularFile(sect, url, meter);
	}
}

private File downloadRegularFile(String sect, URL url, ProgressMeter meter)
		throws UpgradeException
{
	File file = null;
	ProgressInputStream input = null;
	try
	{
		URLConnection conn = url.openConnection();
		// This is -1 when the server gives no length, and the progress stream receives it as is.
		int contentLength = conn.getContentLength();
		input = new ProgressInputStream(
				conn.getInputStream(),
				meter,
				contentLength);
		// The prefix is the section name and the suffix the URL's extension, e.g. a path ending in
		// setup.exe gives a temporary .exe file. File.createTempFile rejects prefixes shorter than
		// three characters, which surfaces here as a wrapped UpgradeException.
		file = File.createTempFile(sect, getExtension(url.getFile()));

		FileOperations.saveFile(file, input, createInterruptor());
	}
	catch (CancellationException x)
	{
		deleteFile(file);
		throw x;
	}
	catch (Exception x)
	{
		deleteFile(file);
		throw new UpgradeException("Error downloading " + url, x);
	}
	finally
	{
		closeQuietly(input);
	}

	return file;
}

private File downloadZipFile(String sect, URL url, ProgressMeter meter)
		throws UpgradeException
{
	File extractDir = null;
	ZipInputStream input = null;

	try
	{
		URLConnection conn = url.openConnection();
		int contentLength = conn.getContentLength();
		// Progress is counted on the raw connection bytes, below the buffer and the zip decoder,
		// so it tracks the compressed download against contentLength.
		input = new ZipInputStream(
				new BufferedInputStream(
						new ProgressInputStream(
								conn.getInputStream(),
								meter,
								contentLength)));

		extractDir = createTempDirectory(sect, "");

		CompressionUtils.unzip(input, extractDir, createInterruptor());
	}
	catch (CancellationException x)
	{
		deleteFile(extractDir);
		throw x;
	}
	catch (Exception x)
	{
		deleteFile(extractDir);
		throw new UpgradeException("Error downloading " + url, x);
	}
	finally
	{
		closeQuietly(input);
	}

	return extractDir;
}

private Interruptor createInterruptor()
{
	return new Interruptor() {
		// Captures the outer manager so isInterrupted reports its current cancelled flag.
		final UpgradeManager manager=UpgradeManager.this;
		public boolean isInterrupted()
		{
			return manager.isCancelled();
		}
		public String getInterruptReason()
		{
			return "User interrupted download";
		}
	};
}

private static File createTempDirectory(String prefix, String suffix)
		throws IOException
{
	// createTempFile reserves a unique name; the file is then deleted and a directory made under
	// that name.
	File dir = File.createTempFile(prefix, suffix);
	dir.delete();
	dir.mkdir();
	return dir;
}

private static String getExtension(String filename)
{
	String extension = "";
	// Takes the text from the last dot, e.g. "a.tar.zip" gives ".zip"; no dot gives "".
	int idx = filename.lastIndexOf('.');
	if (idx >= 0)
	{
		extension = filename.substring(idx);
	}
	return extension;
}

private URL resolveUrl(String urlString)
{
	if (urlString == null)
	{
		return null;
	}

	try
	{
		// A relative entry such as win64/x.zip resolves against the control file's own location,
		// while an absolute one replaces it. A malformed entry yields null, which callers treat as
		// an absent entry.
		return new URL(upgradeUrl, urlString);
	}
	catch (MalformedURLException x)
	{
		// ignore
	}
	return null;
}

/**
 * The version format is as follows: a-b-c-P#-B#
 * <ul>
 * <li/> Major version number = a
 * <li/> Minor version number = b
 * <li/> Patch number = c
 * <li/> PR number = P#
 * <li/> Beta number = B#
 * </ul>
 * For example, a valid version number could be '3-3-1-P2-B103' and
 * '3-3-1-P2' (notice that the Beta isn't necessarily present for
 * a full released version).
 */
private static Version parseVersion(String versionString)
		throws UpgradeException
{
	try
	{
		return new ParsedVersion(versionString);
	}
	catch (VersionFormatException x)
	{
		// Turns a format error into an UpgradeFileException so it reads as a problem with the
		// control file.
		throw new UpgradeFileException("Unable to get version from update file", x);
	}
}

/**
 * Attempts to read the upgrade file. If this fails,
 * this function will fall back on the fallbackurl. The
 * function will throw an exception only if both
 * upgradeURL and fallbackURL fail.
 */
private void readUpgradeFileWithFallback(URL upgradeURL, URL fallbackURL)
		throws UpgradeException
{
	// Try to read the upgrade file.
	// If we can, great. If we can't, we fall back on
	// the default upgrade file.
	try
	{
		logInfo("Reading upgrade file, see: " +upgradeURL +" for more info.");
		this.controlFile = readControlFile(upgradeURL);
		this.upgradeUrl = upgradeURL;
	}
	catch (UpgradeException x)
	{
		// The primary failure is only logged; if the fallback fails too, its exception is the one
		// thrown.
		logWarning("Upgrade URL failed: "+x);
		logWarning("Reading upgrade file using fallback URL "+fallbackURL);
		this.controlFile = readControlFile(fallbackURL);
		this.upgradeUrl = fallbackURL;
	}
}

public static ControlFile readControlFile(URL url)
		throws UpgradeException
{
	InputStream input = null;
	try
	{
		URLConnection connection = url.openConnection();
		// A 30-second read timeout, converted to 30000 milliseconds.
		connection.setReadTimeout(
				(int) TimeUnit.MILLISECONDS.convert(TIMEOUT_SECONDS, TimeUnit.SECONDS));
		input = connection.getInputStream();
		ControlFile control = new ControlFile(input, url.toExternalForm());
		control.Read();
		return control;
	}
	catch (IOException x)
	{
		throw new UpgradeIoException("IO error accessing upgrade file", x);
	}
	catch (ControlFileException x)
	{
		throw new UpgradeFileException("Error parsing upgrade file", x);
	}
	finally
	{
		closeQuietly(input);
	}
}

private void validateUpgradeFile() throws UpgradeException
{
	// At least one Windows script, 32- or 64-bit, is required whatever platform is running.
	if (getScriptUrl(WINDOWS_PLATFORM)==null &&
		getScriptUrl(WINDOWS64_PLATFORM)==null)
	{
		throw new UpgradeFileException("Upgrade file missing Windows upgrade script URL");
	}

	boolean hasScript = hasPlatformScript();
	
	// An empty prefix matches every section name, so all sections except UPGRADE are checked.
	for (String sect : this.controlFile.GetSectionsStartingWith(""))
	{
		if (sect.equals(SECTION_UPGRADE))
		{
			continue;
		}
		// Called only for their exceptions: each throws if the section's version entry does not
		// parse.
		getLatestVersion(sect);
		getMinimumVersion(sect);
		if (getReleaseNotesUrl(sect) == null)
		{
			throw new UpgradeFileException("Upgrade file missing release notes");
		}

		// Only when this platform has a script must each section also have an installer for it.
		if (hasScript && getInstallerUrl(sect) == null)
		{
			throw new UpgradeFileException("Upgrade file missing " + platform + " installer URL for " + sect);
		}
		
		if (getPlatformInstallerUrl(sect, WINDOWS_PLATFORM)==null &&
			getPlatformInstallerUrl(sect, WINDOWS64_PLATFORM)==null)
		{
			throw new UpgradeFileException("Upgrade file missing Windows installer URL for " + sect);
		}
	}
}

private static void closeQuietly(InputStream in)
{
	if (in == null)
	{
		return;
	}
	try
	{
		in.close();
	}
	catch (IOException x)
	{
		// ignore
	}
}

/**
 * Adds a windows specific prefix to the given key.
 */
public static String getWindowsKey(String key)
{
	// Shared with UpgradeManifest so written and read keys agree, e.g. INSTALLER becomes
	// WINDOWS_INSTALLER.
	return WINDOWS_PLATFORM+"_"+key;
}
/**
 * Adds a windows 64-bit specific prefix to the given key.
 */
static String getWindows64Key(String key)
{
	return WINDOWS64_PLATFORM+"_"+key;
}

}
