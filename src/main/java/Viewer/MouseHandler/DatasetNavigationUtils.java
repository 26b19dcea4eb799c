/*
 * Reads and writes one string preference per logical modality, under NAVIGATION_TYPE_KEY in that
 * modality's node of the session preferences, holding an enum constant's name. Writing stores
 * name() and reading parses it back with valueOf, so stored values stay readable only while the
 * constant names stay the same. isSeriesInAllViewports goes from a view to its dataset's modality
 * and its main frame's preferences, and treats an unset or unreadable value like the current
 * viewport only.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The per-modality preference of what the mouse wheel moves through: the series of the current
 * viewport only, or the series shown in all viewports.
 */
public final class DatasetNavigationUtils
{
	public enum DatasetNavigationTypeEnum
	{
		SERIES_IN_CURRENT_VIEWPORT,
		SERIES_IN_ALL_VIEWPORTS
	}

	/**
	 * Values stored under any other key are not seen, and getDefaultNavigationType returns null
	 * for them.
	 */
	static final String NAVIGATION_TYPE_KEY = "Default Dataset Navigation Type";

	private DatasetNavigationUtils()
	{
	}

	private static PreferenceNodeInterface getModalityPreferences(SessionPreferences preferences, LogicalModality modality)
	{
		return preferences.forModality(modality).getPreferences();
	}

	/**
	 * Null when nothing, or a value that names no type, is stored for the modality.
	 */
	public static DatasetNavigationTypeEnum getDefaultNavigationType(SessionPreferences preferences, LogicalModality modality)
	{
		String value = getModalityPreferences(preferences, modality).get(NAVIGATION_TYPE_KEY, null);
		if (value == null)
		{
			return null;
		}
		try
		{
			return DatasetNavigationTypeEnum.valueOf(value);
		}
		catch (IllegalArgumentException e)
		{
			DebugManager.getDefault().printWarning("Unknown dataset navigation type \"" + value + "\" for " + modality);
			return null;
		}
	}

	public static void setDefaultNavigationType(SessionPreferences preferences, DatasetNavigationTypeEnum navigationType,
			LogicalModality modality)
	{
		// A null navigationType throws from name() before anything is stored.
		getModalityPreferences(preferences, modality).put(NAVIGATION_TYPE_KEY, navigationType.name(), null);
	}

	/**
	 * True when the preference for the modality of the view's dataset is all viewports.
	 */
	public static boolean isSeriesInAllViewports(SeriesView seriesView)
	{
		LogicalModality modality = ModalityRegistry.forModality(seriesView.getDataset().getModality());
		SessionPreferences preferences = seriesView.getViewingArea().getMainFrame().getPreferences();
		return getDefaultNavigationType(preferences, modality) == DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS;
	}
}
