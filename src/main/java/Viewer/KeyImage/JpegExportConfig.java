/*
 * Reads the JPEG export settings from one named section of a control file and builds an immutable
 * settings object from them. The constructor is private, so load is the only way to get an
 * instance. load returns null when the section is missing, when reading throws (the error is
 * logged), or when the values are unusable, so every caller must handle null.
 */
package Viewer.KeyImage;

import MelvaVo.ExportSettings;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.File;

import Viewer.Util.Log;

public class JpegExportConfig extends ExportSettings {
	private static final String CONFIG_SECTION = "CLINICAL_VIEWER_EXPORT_CONFIGURATION";
	private static final String EXPORT_FOLDER_KEY = "exportFolder";
	private static final String CAPTURE_VIEWPORT_KEY = "captureViewport";
	private static final String NUMBER_OF_PIXELS_KEY = "numberOfPixels";
	private static final String USE_NATIVE_SIZE_KEY = "useNativeSize";

	private JpegExportConfig(boolean captureViewport, int numberOfPixels, boolean useNativeSize,
			File outputFolder) {
		super(captureViewport, numberOfPixels, useNativeSize, outputFolder);
	}
	
	public static JpegExportConfig load(ControlFile controlFile) {
		try {
			if (controlFile.GetSection(CONFIG_SECTION) == null)
				return null;

			int numberOfPixels = controlFile.GetIntValue(CONFIG_SECTION, NUMBER_OF_PIXELS_KEY);
			boolean captureViewport = controlFile.GetBooleanValue(CONFIG_SECTION, CAPTURE_VIEWPORT_KEY);
			boolean useNativeSize = controlFile.GetBooleanValue(CONFIG_SECTION, USE_NATIVE_SIZE_KEY);
			String outputFolder = controlFile.GetStringValue(CONFIG_SECTION, EXPORT_FOLDER_KEY);
			// A pixel count of 0 or a blank folder string makes the section unusable.
			if (numberOfPixels == 0 || StringCheck.isStringBlank(outputFolder))
				return null;

			return new JpegExportConfig(captureViewport, numberOfPixels, useNativeSize, new File(outputFolder));
		}
		catch (Exception exception) {
			Log.error("Error reading RIS Jpeg export configuration: " + exception.getMessage());
			return null;
		}
	}
}
