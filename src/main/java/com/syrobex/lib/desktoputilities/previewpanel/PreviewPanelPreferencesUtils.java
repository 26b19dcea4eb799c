/*
 * Reads and writes the report preview's two colors as packed int values under fixed keys. A
 * missing key falls back to black text on a white background.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;

/**
 * The colors of the report preview, stored as RGB values in the preview panel's preferences.
 */
public class PreviewPanelPreferencesUtils
{
	/**
	 * A reader and a writer must use the same key. Changing the key string makes every read fall
	 * back to the default.
	 */
	static final String REPORT_PREVIEW_FOREGROUND_COLOR_KEY = "Report Preview Foreground Color";
	static final String REPORT_PREVIEW_BACKGROUND_COLOR_KEY = "Report Preview Background Color";
	static final Color DEFAULT_FOREGROUND_COLOR = Color.BLACK;
	static final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;

	public static Color getReportPreviewForegroundColor(PreferenceNodeInterface preferences)
	{
		// getRGB includes the alpha byte, but the Color(int) constructor ignores it, so a stored
		// translucent color comes back opaque.
		return new Color(preferences.getInt(REPORT_PREVIEW_FOREGROUND_COLOR_KEY, DEFAULT_FOREGROUND_COLOR.getRGB()));
	}

	public static Color getReportPreviewBackgroundColor(PreferenceNodeInterface preferences)
	{
		return new Color(preferences.getInt(REPORT_PREVIEW_BACKGROUND_COLOR_KEY, DEFAULT_BACKGROUND_COLOR.getRGB()));
	}

	public static void setReportPreviewForegroundColor(PreferenceNodeInterface preferences, Color color)
	{
		// The stored value comes from color.getRGB(), so a null color throws before the
		// preferences are touched.
		preferences.putInt(REPORT_PREVIEW_FOREGROUND_COLOR_KEY, color.getRGB(), DEFAULT_FOREGROUND_COLOR.getRGB());
	}

	public static void setReportPreviewBackgroundColor(PreferenceNodeInterface preferences, Color color)
	{
		preferences.putInt(REPORT_PREVIEW_BACKGROUND_COLOR_KEY, color.getRGB(), DEFAULT_BACKGROUND_COLOR.getRGB());
	}
}
