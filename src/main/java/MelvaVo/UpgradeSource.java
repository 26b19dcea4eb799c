/*
 * Describes where an upgrade's installer and Mac zip can be fetched from, which version the
 * upgrade is, and the installer's file name.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;

import java.net.MalformedURLException;
import java.net.URL;

public interface UpgradeSource {
    public URL getInstallerUrl() throws MalformedURLException;
	public URL getMacZipUrl() throws MalformedURLException;
	public Version getVersion() throws VersionFormatException;
	public String getInstallerName();
}
