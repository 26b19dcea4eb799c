/*
 * Starts the Fluency for Imaging client by running its configured application path through cmd.exe
 * /c. The working directory is the folder that holds the application. Any failure is reported as a
 * FluencyForImagingException.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import FileUtilities.FileNaming;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;

import java.io.File;

/**
 * Allows IV to start Fluency for Imaging.
 */
public class FluencyForImagingLauncher
		implements IntegratedDictationLauncher<FluencyForImagingException> {
	private static final String FFI_LABEL =
			DictationSystemLabels.getLabel(DictationSystemEnum.FLUENCY_FOR_IMAGING);
	private final CommandLauncher mCommandLauncher;
	private final String mApplicationFullPath;
	private final String mWorkingDir;

	public FluencyForImagingLauncher(String fluencyForImagingApplicationPath) {
		this.mApplicationFullPath = Preconditions.checkNotNull(fluencyForImagingApplicationPath);
		// The directory part of the application path, so the client starts in its own folder.
		this.mWorkingDir = FileNaming.dirName(fluencyForImagingApplicationPath);
		// Running the path through cmd.exe /c lets the path be any file that Windows can open, not
		// only an executable.
		this.mCommandLauncher = new CommandLauncher(FFI_LABEL, new String[] {
				"C:\\Windows\\System32\\cmd.exe", "/c", mApplicationFullPath });
	}

	@Override
	public void launch() throws FluencyForImagingException {
		// Any exception from setting the directory or launching is wrapped. The message names the
		// product label and the full path, and the cause is kept.
		Exception launchException = null;
		try {
			mCommandLauncher.setWorkingDirectory(new File(mWorkingDir));
			mCommandLauncher.launch();
			return;
		} catch (Exception ex) {
			launchException = ex;
		}
		throw new FluencyForImagingException(
				"Unable to launch " + FFI_LABEL + ": " + mApplicationFullPath, launchException);
	}
}
