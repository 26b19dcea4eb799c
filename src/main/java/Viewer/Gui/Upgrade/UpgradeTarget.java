/*
 * Receives the downloaded script and installer files from UpgradeManager.performUpgrade;
 * isExitRequired decides whether the manager deletes them afterwards.
 */
package Viewer.Gui.Upgrade;

import java.io.File;
import java.util.List;

/**
 * Abstracted target to perform upgrade procedure.
 */
public interface UpgradeTarget {

	public abstract String getLogPrefix();

	public abstract String getName();

	public abstract void upgrade(File script, List<File> installers) throws UpgradeException;

	public abstract boolean isExitRequired();
}
