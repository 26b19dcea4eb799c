package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.DatasetNavigationUtils.DatasetNavigationTypeEnum;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu for selecting default dataset navigation mode: 
 * navigate through series in all viewports or in the current viewport.
 *
 */
@SuppressWarnings("serial")
public class DatasetNavigationMenu extends JPopupMenu
{
	/**
	 * The header, separator and two radio items are the whole menu; no other entries are added.
	 */
	private static final String HEADER_TEXT = "Navigate through";
	private static final String ALL_VIEWPORTS_LABEL = "Series in all viewports";
	private static final String CURRENT_VIEWPORT_LABEL = "Series in current viewport";

	@SuppressWarnings("unused")
	private ButtonGroup modeGroup;
	
	/**
	 * Private constructor. Use createFor() instead.
	 */
	private DatasetNavigationMenu(SessionPreferences preferences, LogicalModality modality)
	{
		super();
		buildMenu(preferences, modality);
	}

	/**
	 * Helper method for the constructor.
	 */
	private void buildMenu(SessionPreferences preferences, LogicalModality modality)
	{
		add(createHeaderLabel());
		addSeparator();
		
		JRadioButtonMenuItem allViewportsItem = new JRadioButtonMenuItem (ALL_VIEWPORTS_LABEL);
		bindAction (allViewportsItem, DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS, preferences, modality);
		
		JRadioButtonMenuItem currentViewportItem = new JRadioButtonMenuItem(CURRENT_VIEWPORT_LABEL);
		bindAction (currentViewportItem, DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT, preferences, modality);
		
		// The group makes the two items mutually exclusive, so choosing one clears the other.
		modeGroup = new ButtonGroup();
		modeGroup.add(allViewportsItem);
		modeGroup.add(currentViewportItem);
		
		add(allViewportsItem);
		add(currentViewportItem);
		
		// The initial selection is applied after the listeners are bound. This is harmless because
		// setSelected fires no ActionEvent, so opening the menu never writes the preference back.
		DatasetNavigationTypeEnum navigationType = selectedNavigationType(preferences, modality);
		switch(navigationType)
		{
			case SERIES_IN_CURRENT_VIEWPORT:
				currentViewportItem.setSelected(true);
				break;
			case SERIES_IN_ALL_VIEWPORTS:
				allViewportsItem.setSelected(true);
				break;
			// Only reachable if the enum gains another constant; the menu then shows with neither
			// item selected.
			default:
				DebugManager.getDefault().printTrace("Unknown mouse wheel action " + navigationType
						+ ", ignoring menu selection.");
		}
	}

	/**
	 * Get the selected navigation type for current modality.
	 * 
	 * Returns current viewport if no preference is set for current modality.
	 */
	private DatasetNavigationTypeEnum selectedNavigationType(SessionPreferences preferences, LogicalModality modality)
	{
		DatasetNavigationTypeEnum navigationType = DatasetNavigationUtils.getDefaultNavigationType (preferences, modality);
		if (navigationType != null)
		{
			return navigationType;
		}
		
		// With no stored preference for this modality, current-viewport navigation is the default.
		return DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT;
	}
	
	/**
	 * Bind (kind of) the action event (when the user selects menu item) to 
	 * static method of DatasetNavigationUtils.
	 */
	private void bindAction (JRadioButtonMenuItem menuItem, 
			DatasetNavigationTypeEnum navigationType, 
			SessionPreferences preferences, LogicalModality modality)
	{ 
		menuItem.addActionListener (new NavigationItemListener (preferences, navigationType, modality));
	}
	
	/**
	 * Set the header text to make users aware what this menu actually does.
	 */
	private JLabel createHeaderLabel()
	{
		JLabel label = new JLabel(HEADER_TEXT);
		// 4 px left inset so the bold header lines up with the item labels rather than sitting
		// flush against the edge.
		label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		return label;
	}

	/**
	 * Static factory method for this class.
	 */
	public static JPopupMenu createFor(ImageView view)
	{
		// The modality comes from the view's dataset and the preferences from the view's
		// mainframe; both are fixed for the life of the menu.
		LogicalModality modality = ModalityRegistry.forModality(view.getDataset()
				.getModality());
		return new DatasetNavigationMenu(view.getMainframe().getPreferences(), modality);
	}
	
	/**
	 * Action listener for radio button menu items.
	 */
	class NavigationItemListener implements ActionListener
	{
		final SessionPreferences preferences;
		final DatasetNavigationTypeEnum navigationType;
		final LogicalModality modality;
		
		NavigationItemListener(SessionPreferences p, DatasetNavigationTypeEnum t, LogicalModality m)
		{
			preferences = p;
			navigationType = t;
			modality = m;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Writes the preference for the modality captured when the menu was built, not for
			// whatever the view shows at click time.
			DatasetNavigationUtils.setDefaultNavigationType(preferences, navigationType, modality);
		}
		
	}
}
