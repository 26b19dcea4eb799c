/*
 * Offers the movie encoder location as a preference page. It wraps a `MovieEncoderPathPanel`. When
 * the page is built, the panel shows the path stored in the movie export preference node. `save`
 * writes the shown path back to that node. No validation is done, so a path marked invalid is
 * still saved.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.imageexport.ImageExportSessionState;
import com.syrobex.viewer.imageexport.ImageExportStrings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Generates a preference pane with fields for configuring movie export.
 */
public class MovieExportPreferencePane implements PreferencePane {
	private static final String paneName = ImageExportStrings.localize("MovieExportPreferencePane.Export.Application.Name");

	private final MovieEncoderPathPanel encoderComponent;
	private final PreferenceNodeInterface preferenceNode;
	
	/**
	 * Create the preference pane.
	 * @param preferences Global preferences.
	 * @param detectedEncoderPath The detected encoder path
	 */
	public MovieExportPreferencePane(PreferenceNodeInterface preferences, String detectedEncoderPath) {
		// All reads and writes go to the movie export node derived from the global preferences.
		preferenceNode = ImageExportSessionState.getMovieExportPreferences(preferences);
		// The page does not react to validity, but the panel still colours a bad path and shows
		// help.
		encoderComponent = new MovieEncoderPathPanel(MovieEncoderPathPanel.noOpListener, detectedEncoderPath);
	}

	@Override
	public String getName() {
		return paneName;
	}

	@Override
	public Component getComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder();

		panel.add(encoderComponent.getComponent(), builder.setLocation(0, 0).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		// Each call reuses the same encoder panel and reloads the stored path, so any unsaved
		// choice is replaced by the saved value.
		encoderComponent.setPath(ImageExportSessionState.readMovieApplicationPath(preferenceNode));
		
        // An empty filler takes all spare space, which keeps the encoder row at the top.
        panel.add(new JPanel(), builder.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, 1).getConstraints());
        
        return panel;
	}

	@Override
	public void init() {
	}

	@Override
	public void save() {
		// Stores whatever the label shows, including a blank or invalid path.
		ImageExportSessionState.writeMovieApplicationPath(preferenceNode, encoderComponent.getPath());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		// nothing to validate
		return null;
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}
}
