/*
 * Builds a preferences page with two checkboxes and a two-choice radio group for ordering grouped
 * procedure studies, each seeded from the preference node. saveSettings writes the controls back
 * through ViewerPreferences. It relies on initComponents having created every control first. The
 * flag passed to the constructor decides two things: whether the requested-procedure-id choice can
 * be picked, and whether the grouping choice is saved at all.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * PreferencesPane that displays the following Image Navigation preferences:
 *    - Use Order Linking for Image Navigation
 *    - Order Datasets Chronologically
 *    - Order Grouped Procedure Studies By
 *
 */
public class ImageNavigationPreferencePane extends AbstractPreferencePane {

    /**
     * Labels are looked up once, when the class loads, so every instance shares them.
     */
    private static final String orderLinkingLabel = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.UseOrderLinkingForImageNavigation.Checkbox.Label");
    private static final String chronologicalOrderLabel = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.OrderDatasetsChronologically.Checkbox.Label");
    private static final String groupedStudiesLabel = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.OrderGroupedProcedureStudiesBy.Label");
    private static final String studyDateLabel = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.OrderGroupedProcedureStudiesBy.StudyDate.ComboBox.Label");
    private static final String requestedProcIdLabel = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.OrderGroupedProcedureStudiesBy.RequestedProcedureId.ComboBox.Label");
    private static final String greyedOutTooltip = PreferencesLocalization.getMessage("ImageNavigationPreferencePane.SortByReqProcId.GreyedOut.Tooltip");

    private JCheckBox orderLinkingCheckBox;
    private JCheckBox chronologicalCheckBox;
    private JRadioButton studyDateRadio;
    private JRadioButton requestedProcIdRadio;

    /**
     * When false, the requested-procedure-id radio is disabled, study date is forced on, and
     * saveSettings leaves the stored grouping preference untouched.
     */
    private final boolean orderLinkingEnabled;

    /**
     * Create the Image Navigation Preferences page.
     * @param pNode PreferenceNode to read and store settings in.
     * @param orderLinkingIsEnabled Whether grouped procedure studies may be ordered by requested procedure id.
     */
    public ImageNavigationPreferencePane(PreferenceNodeInterface pNode, boolean orderLinkingIsEnabled) {
        super(PreferencesLocalization.getMessage("ImageNavigationPreferencePane.ImageNavigation.Title"), pNode);
        orderLinkingEnabled = orderLinkingIsEnabled;
    }

    /*
     * @see Viewer.Preferences.AbstractPreferencePane#initComponents()
     */
    @Override
    protected void initComponents() {
        // Rows are added top to bottom in this order, and the vertical glue at the end takes up
        // the leftover height.
        addLinkingCheckBox();
        addChronologicalCheckBox();
        // Adds a fixed ten-pixel gap between the checkboxes and the grouping controls.
        addFullWidthRow(Box.createVerticalStrut(10));
        addGroupingControls();
        addVerticalGlue();
    }

    @Override
    protected void saveSettings() {
        PreferenceNodeInterface pNode = getPreferenceNode();

        ViewerPreferences.setUseOrderLinkingForImageNavigation(pNode, orderLinkingCheckBox.isSelected());
        ViewerPreferences.setUseOrderDatasetsChronologically(pNode, chronologicalCheckBox.isSelected());
        // The grouping value is written only when the choice was offered. Otherwise the forced
        // study-date selection would overwrite whatever the node already holds.
        if (orderLinkingEnabled) {
            // The two radios share a ButtonGroup, so if study date is not selected the other radio
            // must be.
            if (studyDateRadio.isSelected()) {
                ViewerPreferences.setOrderGroupedProcedureStudiesByStudyDate(pNode);
            } else {
                ViewerPreferences.setOrderGroupedProcedureStudiesByRequestedProcedureId(pNode);
            }
        }
    }

    private void addLinkingCheckBox() {
        orderLinkingCheckBox = new JCheckBox(orderLinkingLabel);
        boolean isLinkingSelected = ViewerPreferences.getUseOrderLinkingForImageNavigation(getPreferenceNode());
        orderLinkingCheckBox.setSelected(isLinkingSelected);

        addFullWidthRow(orderLinkingCheckBox);
    }

    private void addChronologicalCheckBox() {
        chronologicalCheckBox = new JCheckBox(chronologicalOrderLabel);
        boolean isChronologicalSelected = ViewerPreferences.getUseOrderDatasetsChronologically(getPreferenceNode());
        chronologicalCheckBox.setSelected(isChronologicalSelected);

        addFullWidthRow(chronologicalCheckBox);
    }

    private void addGroupingControls() {
        addFullWidthRow(new JLabel(groupedStudiesLabel));

        // The ButtonGroup makes the two radios mutually exclusive. Exactly one gets selected
        // below, so the save logic always sees a defined choice.
        ButtonGroup group = new ButtonGroup();

        studyDateRadio = new JRadioButton(studyDateLabel);
        group.add(studyDateRadio);
        addFullWidthRow(studyDateRadio);

        requestedProcIdRadio = new JRadioButton(requestedProcIdLabel);
        group.add(requestedProcIdRadio);
        addFullWidthRow(requestedProcIdRadio);

        if (orderLinkingEnabled) {
            // If the stored preference is not study date, the radio falls back to requested
            // procedure id.
            if (ViewerPreferences.isOrderByStudyDate(getPreferenceNode())) {
                studyDateRadio.setSelected(true);
            } else {
                requestedProcIdRadio.setSelected(true);
            }

        } else {
            // The disabled radio gets a tooltip explaining why it is greyed out, and study date is
            // selected so the group still has a selection.
            requestedProcIdRadio.setEnabled(false);
            requestedProcIdRadio.setToolTipText(greyedOutTooltip);
            studyDateRadio.setSelected(true);
        }
        
    }


}
