/*
 * Shows one order's patient name with sex and age, date of birth, patient id and accession numbers
 * in a Swing panel, and masks these values while de-identification is on. The constructor
 * subscribes to de-identification changes. getComponent creates the widgets and must run before
 * replaceOrderInfo, because each refresh writes into the text fields it creates. replaceOrderInfo
 * and de-identification changes both end in refreshOrderInfo, which reads the current order and
 * the manager's flag. destroy ends the subscription.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.todo.previewpanel.PatientDemographicPanel;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import rx.Subscription;

public class OrderInfoPanel implements Destroyable {

    /**
     * The widget fields stay null until getComponent assigns them; each call to getComponent
     * rebinds them to newly built widgets.
     */
    private JTextComponent mPatientNameLabel;
    private JTextComponent mDobLabel;
    private JTextComponent mPidLabel;
    private AccessionNumbersScrollPane mAccessionNumbersScrollPane;

    /**
     * Shown in the name line when no order is set, in place of the patient name.
     */
    private final String EMPTY_ORDER_MESSAGE = MultiMethodReportingLocalization
            .getString("OrderInfoPanel.EmptyOrder.Message");

    private final DeIdentificationManager mDeIdentificationManager;
    /**
     * Kept so that destroy can stop the change listener.
     */
    private final Subscription mDeIdentifySubscription;

    /**
     * The order currently shown; null means the placeholder texts.
     */
    private OrderInfo mOrderInfo;

    public OrderInfoPanel(DeIdentificationManager deIdentificationManager) {
        mDeIdentificationManager = deIdentificationManager;
        mDeIdentifySubscription = subscribeToDeIdentification();
    }

    private Subscription subscribeToDeIdentification() {
        return mDeIdentificationManager.onChange((deIdentification) -> {
            // mDobLabel is assigned only in getComponent, so a change before the widgets exist is
            // skipped; the next refresh reads the manager's current flag anyway.
            if (mDobLabel != null) { // make sure component is initialized
                refreshOrderInfo();
            }
        });
    }

    public JPanel getComponent() {
        mAccessionNumbersScrollPane = new AccessionNumbersScrollPane(() -> false);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        JPanel dobPanel = KeyValuePanelFactory.buildKeyValuePanel(
                MultiMethodReportingLocalization.getString("OrderInfoPanel.DateOfBirth.Label"), "-", false);
        // The cast assumes the value text component is child 1 of the key/value panel.
        mDobLabel = (JTextComponent) dobPanel.getComponent(1);

        JPanel pidPanel = KeyValuePanelFactory.buildKeyValuePanel(
                MultiMethodReportingLocalization.getString("OrderInfoPanel.PatientId.Label"), "-", false);
        mPidLabel = (JTextComponent) pidPanel.getComponent(1);

        JPanel accessionNumberPanel = AccessionNumbersScrollPane.createAccessionNumberPanel(
                mAccessionNumbersScrollPane,
                MultiMethodReportingLocalization.getString("OrderInfoPanel.AccesionNumber.Label"));

        JPanel namePanel = KeyValuePanelFactory.buildTitlePanel("-");
        // In the title panel the text component is child 0.
        mPatientNameLabel = (JTextComponent) namePanel.getComponent(0);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 0, 0, 0);
        // @formatter:off
        mainPanel.add(namePanel,            builder.setLocation(0, 0).getConstraints());
        mainPanel.add(dobPanel,             builder.setLocation(0, 1).getConstraints());
        mainPanel.add(pidPanel,             builder.setLocation(0, 2).getConstraints());
        mainPanel.add(accessionNumberPanel, builder.setLocation(0, 3).getConstraints());
        // Glue in column 1 with weightx 1.0 takes all spare width, so the data column stays at its
        // preferred width on the left.
        mainPanel.add(Box.createHorizontalGlue(), builder.setLocation(1,0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // @formatter:on

        replaceOrderInfo(null);
        // The preceding replaceOrderInfo(null) fills the new widgets with the empty-order
        // placeholders before the panel is returned.
        return mainPanel;
    }

    /**
     * Stores the order and redraws at once; passing null shows the empty-order placeholders.
     */
    public void replaceOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        refreshOrderInfo();
    }

    private void refreshOrderInfo() {
        if (mOrderInfo == null) {
            // The sex slot is empty here, so the name line shows the message followed by one
            // space.
            replaceTexts(EMPTY_ORDER_MESSAGE, "", "-", "-", Lists.newArrayList("-"));
        } else {
            Date dob = mOrderInfo.getDob();
            // A missing date of birth shows "-" rather than a formatted date.
            String dobString = dob == null ? "-" : PatientDemographicPanel.DOB_FORMAT.format(dob);

            boolean isDeIdentified = mDeIdentificationManager.isDeIdentified();
            String patientNameString = DeIdentificationUtils.deIdentify(isDeIdentified, () ->
                    extractPatientNameString(mOrderInfo), () -> mOrderInfo.getSexAgeString(), () -> "", () -> "");
            // While de-identified, the sex and age text and every other field shows "anonymized",
            // and the accession list shrinks to that single entry.
            String sexString = isDeIdentified ? "anonymized" : mOrderInfo.getSexAgeString();
            replaceTexts(patientNameString,
                    sexString,
                    isDeIdentified ? "anonymized" : dobString,
                    isDeIdentified ? "anonymized" : mOrderInfo.getPatientId(),
                    isDeIdentified ? Lists.newArrayList("anonymized") : mOrderInfo.getAccessionNumbers());
        }
    }

    /**
     * Returns "-" when the order has no name; otherwise formats the first, middle and last names
     * through the worklist name formatter.
     */
    private static String extractPatientNameString(OrderInfo orderInfo) {
        PersonName patientName = orderInfo.getPatientName();
        if (patientName == null) {
            return "-";
        }
        return PatientNameExtractor.formatWorklistPersonName(new WorklistPersonName(patientName.getFirstName(),
                patientName.getMiddleName(), patientName.getLastName()));
    }

    private void replaceTexts(String patientName, String sex, String dob, String patientId,
                              List<String> accessionNumbers) {
        // Name and sex share one label joined by a space, so an empty sex string leaves a trailing
        // space.
        mPatientNameLabel.setText(patientName + " " + sex);
        mDobLabel.setText(dob);
        mPidLabel.setText(patientId);
        mAccessionNumbersScrollPane.setAccessionNumbers(accessionNumbers);
    }

    @Override
    public void destroy() {
        mDeIdentifySubscription.unsubscribe();
    }

}
