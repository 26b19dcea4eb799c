/*
 * Looks up the installer file name in one section of a control file, under the key that
 * UpgradeManager builds from "INSTALLER"; each call reads the control file again.
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;

import Viewer.Gui.Upgrade.UpgradeManager;

class InstallerNameResolver {
    private final String section;
    private final ControlFile controlFile;

    public InstallerNameResolver(String section, ControlFile controlFile) {
        this.section = section;
        this.controlFile = controlFile;
    }

    public String getInstallerName() {
        return controlFile.GetStringValue(section, UpgradeManager.getWindowsKey("INSTALLER"));
    }
}
