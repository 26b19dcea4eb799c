/*
 * Upgrades the viewer by starting the downloaded script as a separate process, with the installer
 * paths as arguments, and then shutting the viewer down through the event queue.
 */
package Viewer.Gui.Upgrade;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringJoin;

import Viewer.Handler.GUIExitHandler;

import Viewer.Util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ViewerUpgradeTarget implements UpgradeTarget {

	private final static String LOG_PREFIX = "MelvaVo upgrade: ";

	public String getLogPrefix() {
		return LOG_PREFIX;
	}

	public String getName() {
		return "ICVUpgrade";
	}

	public void upgrade(File script, List<File> installers) throws UpgradeException {

		String[] command = buildCommand(script, installers);
		runCommand(command);
		exitViewer();
	}

	/**
	 * False means performUpgrade skips deleting the downloaded files, which the started process
	 * still receives by path.
	 */
	public boolean isExitRequired() {
		return false;
	}

	private void exitViewer() throws UpgradeException {

		try {
			// The exit runs through EventQueueUtilities and this call waits for it; interruption
			// or an exception in the exit is rethrown as UpgradeException.
			EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
				public void run() {
					GUIExitHandler.exitNow();
				}
			});
		} catch (InterruptedException e) {
			throw new UpgradeException("Unexpected InterruptedException while exiting the viewer.",
					e);
		} catch (InvocationTargetException e) {
			throw new UpgradeException("Unexpected exception while exiting the viewer.", e);
		}
	}

	private String[] buildCommand(File script, List<File> installers) {

		// Two leading entries plus one per installer; with two installers the array has four
		// slots.
		String[] command = new String[2 + installers.size()];
		int i = 0;
		command[i++] = script.getPath();
		command[i++] = script.getPath();
		for (int j = 0; j < installers.size(); ++j) {
			File f = installers.get(j);
			command[i++] = f.getPath();
		}

		return command;
	}

	private void runCommand(String[] command) throws UpgradeException {

		String commandLine = StringJoin.commandLineJoin(command);
		Log.trace(getLogPrefix() + "Upgrade command: " + commandLine);

		try {
			// exec starts the process without waiting for it, so exitViewer follows at once.
			Runtime.getRuntime().exec(command);
		} catch (IOException x) {
			throw new UpgradeException("Error running upgrade script " + commandLine, x);
		}
	}
}
