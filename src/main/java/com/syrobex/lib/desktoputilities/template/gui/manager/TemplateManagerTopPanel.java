package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel;
import com.syrobex.lib.desktoputilities.util.ui.TransparencyEnabledButton;
import com.syrobex.lib.guiutilities.color.ColorUtilities;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is responsible for creating the top panel of the template manager.<br>
 * <br>
 * This class is immutable and thread safe.<br>
 * 
 */
class TemplateManagerTopPanel {
	
	private final JPanel mPanel;
	private final TemplateManagerActions mActions;
	
	TemplateManagerTopPanel(TemplateManagerActions actions) {
		mActions = actions;
		
		// Vertical gradient from a brighter shade of the standard background to the background
		// itself.
		mPanel = new GradientPanel(ColorUtilities.getBackgroundColor().brighter(),
				ColorUtilities.getBackgroundColor(), GradientPanel.GradientOrientation.VERTICAL);
		// Buttons are left-aligned, with a 10 pixel horizontal and a 5 pixel vertical gap.
		mPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		// Add order is the on-screen order of the buttons from left to right.
		mPanel.add(TransparencyEnabledButton.createRollOverButton(mActions.getCreateTemplateAction()));
		mPanel.add(TransparencyEnabledButton.createRollOverButton(mActions.getDuplicateTemplateAction()));
		mPanel.add(TransparencyEnabledButton.createRollOverButton(mActions.getEditTemplateAction()));
		mPanel.add(TransparencyEnabledButton.createRollOverButton(mActions.getRenameTemplateAction()));
		mPanel.add(TransparencyEnabledButton.createRollOverButton(mActions.getDeleteTemplateAction()));
	}
	
	JComponent getComponent() {
		return mPanel;
	}

	/**
	 * Enables or disables the actions that are only applicable to selected templates.
	 * 
	 * TODO - move logic into the TemplateItemAbilities
	 * 
	 * @param selectedTemplateItem template item to apply action to, or absent if no selection exists
	 */
	void enableTemplateAwareActions(Optional<TemplateItem> selectedTemplateItem) {
		// The actions decide which buttons apply; absent means no template is selected.
		mActions.setTemplateSelected(selectedTemplateItem);
	}
}
