/*
 * Runs an external command for the selected series view. shouldRun asks the user to confirm when
 * the selected dataset is incomplete. execute first calls prepareLaunch, then collects the
 * parameters, builds and starts the process, and calls afterLaunch without waiting for the process
 * to end. A separate thread waits for the exit status, logs it and passes it to onExit. Subclasses
 * must supply the command path and parameters; every other hook defaults to a no-op, null or an
 * empty value.
 */
package Viewer.Launch3rdParty;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Launch a 3rd party Procedure as an external command
 *
 */
public abstract class CommandLineLauncher extends LaunchTask {
	
	public CommandLineLauncher(ViewingFrame mainFrame) {
		super(mainFrame);
	}

	@Override
	protected boolean shouldRun() {
		// The launch goes ahead when the dataset is complete; otherwise it needs the user's
		// explicit choice.
		return isQualityAcceptable();
	}
	private boolean isQualityAcceptable() {
		return getMainFrame().getViewingArea().getSelectedSeriesView().getDataset().isComplete() 
				|| confirmLaunch("Images not at requested quality");
	}
	public final boolean confirmLaunch(String description) {
		final String[] options = {"Launch Anyway","Cancel Launch"};
		// Returns true only for result 0, "Launch Anyway". The default button is "Cancel Launch"
		// (index 1), and any other result gives false.
		return MultiMonitorOptionDialog.showOptionDialog(getMainFrame(), description, "Confirm Launch", JOptionPane.DEFAULT_OPTION, 
				JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0;
	}
	
	protected void prepareLaunch () throws IOException { }
	
	@Override
	public void execute() throws IOException {
		// Runs before getCommandParameters, so anything it prepares exists before the parameters
		// are built.
		prepareLaunch();
		String [] commandParams = getCommandParameters();
		
		CommandLauncher launcher = new CommandLauncher.Builder(getCommandPath())
		        .addCommandParameters(commandParams)
		        .addEnvironmentParameters(getEnvironmentParameters())
		        .addIndicesToObfuscate(getIndicesToObfuscate())
		        .build();
		launcher.setWorkingDirectory(getWorkingDirectory());
		final Process process = launcher.launch();

    	// The wait runs on its own thread so execute can return at once. As a result, afterLaunch
    	// may run while the process is still alive, and onExit runs later on this waiter thread.
    	Runnable waiter = new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks until the process ends. An exit status of 0 is logged with the
					// "(NORMAL)" suffix.
					int exitStatus = process.waitFor();
					DebugManager.getDefault().printTrace("Exit status of " + getCommandPath() + " = " + exitStatus 
							+ (exitStatus == 0 ? " (NORMAL)" : ""));
					
					onExit(exitStatus);
				} catch (Throwable t) {
					DebugManager.getDefault().printException("Wait for " + getCommandPath() 
							+ " was interrupted; no post processing done.", t);
				}
			}
		};
		
		Thread launchWaitThread = new Thread(waiter);
		launchWaitThread.start();
		
		afterLaunch(process);
	}

	protected void afterLaunch(Process process) throws IOException {
	}

	/**
	 * By default the builder gets a null working directory and null environment parameters.
	 */
	protected File getWorkingDirectory() {
		return null;
	}
	
	protected String[] getEnvironmentParameters() {
		return null;
	}
	protected abstract String[] getCommandParameters() throws IOException;
	protected abstract String getCommandPath();
	/**
	 * By default the builder is given no parameter indices.
	 */
	protected int[] getIndicesToObfuscate() {
		return new int[0];
	}
	protected void onExit(int exitStatus) {
		
	}

}
