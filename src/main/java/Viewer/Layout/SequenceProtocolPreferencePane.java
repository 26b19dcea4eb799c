/*
 * Preference pane section for the anatomical orientation used to display left and right breasts,
 * plus an optional button that runs the protocol explorer action. The orientation is read from the
 * session's window manager at construction, changed locally by the radio buttons, and written back
 * only in saveSettings. The explorer row is added only when the preferences do not hide it.
 */
package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferenceSettings;
import Viewer.Session.ViewerSession;

public class SequenceProtocolPreferencePane extends AbstractPreferencePane {

	private final ViewerSession session;
	private final Action protocolExplorerAction;
	/**
	 * Pending orientation. It starts as the window manager's value and follows each radio
	 * selection until saveSettings stores it.
	 */
	AnatomicalOrientation anatomicalOrientation = null;
	private final PreferenceSettings preferences;
	

	public SequenceProtocolPreferencePane(ViewerSession session, PreferenceSettings preferences, Action protocolExplorerAction) {
		super(LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.SequenceProtocols.PreferencePane.Title"), null);
		this.preferences = preferences;
		this.protocolExplorerAction = protocolExplorerAction;
		this.anatomicalOrientation = session.getWindowManager().getAnatomicalOrientation();
		this.session = session;
	}

	@Override
	protected void initComponents() {
		addOrientationControls();
		if (!preferences.isProtocolExplorerHidden()) {
			addProtocolExplorer();
		}		
		addVerticalGlue();
	}
	
	private void addOrientationControls() {
		JRadioButton ventralButton = new JRadioButton(createOrientationAction(
				LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.VentralViewing.RadioButton.Label"), AnatomicalOrientation.VENTRAL));
		JRadioButton dorsalButton = new JRadioButton(createOrientationAction(
				LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.DorsalViewing.RadioButton.Label"), AnatomicalOrientation.DORSAL));

		// The group makes the ventral and dorsal choices mutually exclusive.
		ButtonGroup leftRightBreastDisplayGroup = new ButtonGroup();
		leftRightBreastDisplayGroup.add(ventralButton);
		leftRightBreastDisplayGroup.add(dorsalButton);
		// If the window manager's orientation is neither VENTRAL nor DORSAL, neither button starts
		// selected.
		ventralButton.setSelected(anatomicalOrientation == AnatomicalOrientation.VENTRAL);
		dorsalButton.setSelected(anatomicalOrientation == AnatomicalOrientation.DORSAL);

		String separatorLabel = LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.DisplayLeftRigthBreasts.Separator.Label");
		addSectionHeader(separatorLabel);
		addFullWidthRow(ventralButton, LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.VentralViewing.RadioButton.Tooltip"));
		addFullWidthRow(dorsalButton, LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.DorsalViewing.RadioButton.Tooltip"));
	}

	private Action createOrientationAction(String displayName, AnatomicalOrientation proposedOrientation) {
		return new AbstractAction(displayName) {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Only records the choice and calls setLocked(true); the window manager is not
				// updated until saveSettings.
				anatomicalOrientation = proposedOrientation;
				setLocked(true);
			
			}
		};
	}

	private void addProtocolExplorer() {
		String explorerLabel = LayoutLocalization.getLocalizedString("SequenceProtocolPreferencePane.ProtocolExplorer.Separator.Label");
		addSectionHeader(explorerLabel);
		addFullWidthRow(new JButton(protocolExplorerAction));		
	}

	
	@Override
	protected void saveSettings() {		
		// Writes the pending orientation, which is still the constructor's value if no button was
		// clicked. It then calls setLocked(false), undoing the lock set by a radio selection.
		session.getWindowManager().setAnatomicalOrientation(anatomicalOrientation);	
		setLocked(false);
	}
	
}
