/*
 * Supplies the installer URL, Mac native zip URL, installer name and latest version of one upgrade
 * track, all taken from a parsed control file. The constructor reads the version string and builds
 * the name resolver once. Each URL resolves the track path plus a file name against the base URL,
 * so the track path needs a trailing "/".
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;

import Viewer.Gui.Upgrade.ParsedVersion;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;

import java.net.MalformedURLException;
import java.net.URL;

class ControlFileUpgradeSource implements UpgradeSource {
    private final URL baseUrl;
    private final String trackPath;
    private final InstallerNameResolver resolver;
    private final String latestVersion;

    public ControlFileUpgradeSource(ControlFile controlFile, URL baseUrl, String trackPath) {
		this.baseUrl = baseUrl;
		this.trackPath = trackPath;
		this.resolver = new InstallerNameResolver("Java", controlFile);
		this.latestVersion = controlFile.GetStringValue("ClinicalViewer", "LATEST_VERSION");
	}

	@Override
	public URL getInstallerUrl() throws MalformedURLException {
		return new URL(baseUrl, trackPath + getInstallerName());
	}

	@Override
	public Version getVersion() throws VersionFormatException {
		// Parsing happens on each call, so a malformed LATEST_VERSION value shows up here as
		// VersionFormatException and not in the constructor.
		return new ParsedVersion(latestVersion);
	}

	@Override
	public String getInstallerName() {
		return resolver.getInstallerName();
	}

	@Override
	public URL getMacZipUrl() throws MalformedURLException {
		return new URL(baseUrl, trackPath + "macosx/ViewerMacNative.zip");
	}

}
