/*
 * Builds a preference pane with two pairs of radio buttons: one pair for whether Cerner VDI opens
 * automatically, one for opening orders by accession number or by patient ID. initComponents
 * preselects each pair from the launcher's stored values for the node given to the constructor.
 * saveSettings writes the selections back through the same launcher and node, so initComponents
 * must have created the buttons before saveSettings runs.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/** Preference Page to provide the UI to change settings in the Cerner VDI integration */
public class CernerVdiPreferencesPage extends AbstractPreferencePane {
	private static final String pageTitle = "Cerner VDI";
	/**
	 * Same node handed to the base pane, kept for the launcher's getters and setters.
	 */
	private final PreferenceNodeInterface preferenceNode2;
	private final CernerVdiLauncher launcher;

	private JRadioButton launchAutomaticallyButton;
	private JRadioButton launchManuallyButton;
	private JRadioButton accessionNumberButton;
	private JRadioButton patientIdButton;


	public CernerVdiPreferencesPage(PreferenceNodeInterface preferenceNode, CernerVdiLauncher launcher) {
		super(pageTitle, preferenceNode);

		this.preferenceNode2 = preferenceNode;
		this.launcher = launcher;
	}

	@Override
	protected void initComponents() {
		// The stored booleans decide the initial selection; a false value selects the other button
		// of its pair.
		boolean isAutoOpen = launcher.isAutomaticOpen(preferenceNode2);
		boolean isOpenByPatientId = launcher.isOpenByPatientId(preferenceNode2);

		// Application Startup Method
		launchAutomaticallyButton = new JRadioButton("Launch Automatically", isAutoOpen);
		launchManuallyButton = new JRadioButton("Launch Manually", !isAutoOpen);

		// Method for opening orders
		accessionNumberButton = new JRadioButton("Open by Accession Number", !isOpenByPatientId);
		patientIdButton = new JRadioButton("Open by Patient ID or Patient Number (M.R.N.)", isOpenByPatientId);

		// Sort all the rows into groups
		ButtonGroup startupGroup = new ButtonGroup();
		startupGroup.add(launchAutomaticallyButton);
		startupGroup.add(launchManuallyButton);

		addSectionHeader("Application Startup Method");
		addFullWidthRow(launchAutomaticallyButton);
		addFullWidthRow(launchManuallyButton);

		ButtonGroup orderGroup = new ButtonGroup();
		orderGroup.add(accessionNumberButton);
		orderGroup.add(patientIdButton);

		addSectionHeader("Method for opening orders");
		addFullWidthRow(accessionNumberButton);
		addFullWidthRow(patientIdButton);

		addVerticalGlue();
	}

	@Override
	protected void saveSettings() {
		// Only the automatic and patient ID buttons are read; because of the groups, choosing
		// manual or accession number saves false.
		launcher.setAutomaticOpen(preferenceNode2, launchAutomaticallyButton.isSelected());
		launcher.setOpenByPatientId(preferenceNode2, patientIdButton.isSelected());
	}
}
