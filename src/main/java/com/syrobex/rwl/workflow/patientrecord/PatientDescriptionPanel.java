/*
 * Builds the patient summary area of a patient record: a demographic panel stacked above a
 * container that a PatientRecordPanelExtender fills with extra components. Each display call
 * replaces any earlier subscription to the de-identification manager with a consumer that redraws
 * both parts using the de-identified flag it receives. Call close when the panel is discarded to
 * release the last subscription.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Subscription;

public class PatientDescriptionPanel {

	private final PatientDemographicPanel	mPatientDemographicPanel;
	private final PatientRecordPanelExtender mPatientRecordPanelExtender;
	/**
	 * Holds only the components the extender adds. It is emptied and refilled on every display, so
	 * components from two patients never mix.
	 */
	private final JComponent	mExtensionContainer;
	private final JComponent 	mComponent;
	private DeIdentificationManager mDeIdentificationManager;
	/**
	 * Current de-identification subscription, or null when none is active; it is replaced on each
	 * display call.
	 */
	private Subscription 		mDeIdentificationSubscription;

	public PatientDescriptionPanel(boolean kioskPrivacyModeEnabled, PatientRecordPanelExtender patientRecordPanelExtender, 
			DeIdentificationManager deIdentificationManager, DateTimeFormatter dateTimeFormatter) {
		mDeIdentificationManager = deIdentificationManager;
		mPatientDemographicPanel = new PatientDemographicPanel(kioskPrivacyModeEnabled, patientRecordPanelExtender, dateTimeFormatter);
		mPatientRecordPanelExtender = patientRecordPanelExtender;
		mExtensionContainer = new JPanel(new GridBagLayout());
		mExtensionContainer.setOpaque(false);
		mComponent = createPanel(mPatientDemographicPanel, mExtensionContainer);
	}

	private static JComponent createPanel(PatientDemographicPanel demographicPanel, JComponent extensionContainer) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
		
		// Shared builder: rows fill horizontally with horizontal weight 1 and no vertical weight,
		// so they keep their preferred height.
		GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
		panel.add(demographicPanel.getComponent(), builder.setLocation(0, 0).setInsets(0, 0, 5, 0).getConstraints());
		panel.add(extensionContainer, builder.setLocation(0, 1).getConstraints());
		// The glue in row 2 takes all the vertical weight, which pushes the two rows above it to
		// the top of the panel.
		panel.add(Box.createVerticalGlue(), builder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		
		return panel;
	}
	
	public JComponent getComponent() {
		return mComponent;
	}
	
	/**
	 * Used when only the id is known, so the extender receives an empty order.
	 */
	public void displayPatientId(String patientId) {
		subscribeToDeIdentification(deIdentified -> {
			mPatientDemographicPanel.displayPatientId(patientId, deIdentified);
			extendPatientDescriptionDisplay(patientId, Optional.empty(), deIdentified);
		});
	}

	public void displayPatient(WorklistOrder order) {
		subscribeToDeIdentification(deIdentified -> {
			mPatientDemographicPanel.displayPatient(order, deIdentified);
			// The extender is keyed by the patient id read from the order and also receives the
			// order itself.
			extendPatientDescriptionDisplay(order.getPatient().getPatientId(), Optional.of(order), deIdentified);
		});
	}
	
	private void extendPatientDescriptionDisplay(String mrn, Optional<WorklistOrder> order, boolean deIdentified) {
		// Removing first drops the components of the previously shown patient; without it every
		// redraw would append another set.
		mExtensionContainer.removeAll();
		DisplayContainer displayContainer = createDisplayContainer(mExtensionContainer);
		mPatientRecordPanelExtender.extendPatientDescriptionDisplay(mrn, order, displayContainer, deIdentified);
		// The children have changed, so the container is repainted and revalidated to lay out the
		// new components.
		mExtensionContainer.repaint();
		mExtensionContainer.revalidate();
	}
	
	private static DisplayContainer createDisplayContainer(JComponent container) {
		return component -> {
			// A RELATIVE row places each added component below the previous one in a single
			// column, each filling its cell in both directions.
			GridBagBuilder builder = new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE).setFill(GridBagConstraints.BOTH, 1.0, 1.0);
			container.add(component, builder.getConstraints());
		};
	}
	
	private void subscribeToDeIdentification(Consumer<Boolean> onChange) {
		// Dropping the old subscription first keeps only the latest consumer live, so a later
		// de-identification change cannot redraw an earlier patient over the current one.
		unsubscribeFromDeIdentification();
		mDeIdentificationSubscription = mDeIdentificationManager.onChange(onChange);
	}
	
	private void unsubscribeFromDeIdentification() {
		if (mDeIdentificationSubscription != null) {
			mDeIdentificationSubscription.unsubscribe();
			mDeIdentificationSubscription = null;
		}
	}
	
	public void close() {
		unsubscribeFromDeIdentification();
	}
}
