/*
 * Builds the preview area for a selected order: a title row with the patient demographics panel
 * and a relevancy status label, above a PreviewPanel that renders the order table. displayOrder
 * refreshes the label from the relevancy option provider, then the demographics, then the preview
 * panel. clearActiveWorklistOrder blanks the same three parts. The Swing component is built once
 * in the constructor and returned as is by getComponent. close destroys the de-identification
 * manager, clears the display, resets the search strategy and shuts down the preview panel.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils.ImmutableDeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreviewAreaImpl implements PreviewArea {

    private final JComponent mPreviewAreaComponent;
    private final PatientDemographicPanel mPatientDemographicsPanel;
    private final JLabel mRelevancyOptionLabel;
    private final PreviewPanel mPreviewPanel;
    private final PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;
    private final SearchStrategy mSearchStrategy;
    private final DeIdentificationManager mDeIdentificationManager;

    public PreviewAreaImpl(SiteConfiguration siteConfiguration, SearchStrategy searchStrategy,
                           PreferenceNodeInterface worklistOptionsDisplayedColumnsNode,
                           PreferenceNodeInterface worklistOptionsSortedColumnNode,
                           PriorRelevencyOptionProvider priorRelevancyOptionProvider,
                           RelevantPriorManagerProvider relevantPriorManagerProvider,
                           ImmutableList<WorklistOrderStateMatcher> stateMatchers,
                           boolean showPatientAge, InteleWorklistFeatureExtenderFactory extenderFactory, DateTimeFormatter dateTimeFormatter) {
        mSearchStrategy = searchStrategy;
        mPriorRelevencyOptionProvider = priorRelevancyOptionProvider;

        // The table is built from the site's modality map with BodyPartProvider.EMPTY_PROVIDER,
        // not a site-specific body part provider.
        final PatientOrderTableStructure tableStructure = new PatientOrderTableStructure(siteConfiguration.getModalityMap(), BodyPartProvider.EMPTY_PROVIDER, siteConfiguration, stateMatchers, dateTimeFormatter);
        // One extender instance is shared by the demographics panel and the preview panel.
        final PreviewPanelExtender previewPanelExtender = extenderFactory.createPreviewPanelExtender();
        mPatientDemographicsPanel = new PatientDemographicPanel(showPatientAge, previewPanelExtender, dateTimeFormatter);
        mRelevancyOptionLabel = new JLabel("");
        // Kept in a field so that close can destroy the same instance that is handed to the
        // PreviewPanel below.
        mDeIdentificationManager = new ImmutableDeIdentificationManager(false);
        // The lambda passed here answers false for every number it is given.
        mPreviewPanel = new PreviewPanel(tableStructure, searchStrategy, worklistOptionsDisplayedColumnsNode, worklistOptionsSortedColumnNode,
                priorRelevancyOptionProvider, false, relevantPriorManagerProvider, previewPanelExtender, mDeIdentificationManager, number -> false,
                dateTimeFormatter);
        // This must run after the assignments above, because createPreviewPanel reads the
        // demographics panel, the label and the preview panel, which would still be null if it
        // were called earlier.
        mPreviewAreaComponent = createPreviewPanel();
    }

    @Override
    public void clearActiveWorklistOrder() {
        // Resets the same three parts that displayOrder fills: the demographics panel gets a null
        // order, the label gets empty text, and the preview panel is cleared.
        mPatientDemographicsPanel.displayPatient(null);
        mRelevancyOptionLabel.setText("");
        mPreviewPanel.clearActiveWorklistOrder();
    }

    @Override
    public void displayOrder(WorklistOrder order) {
        // The status text is rebuilt from the provider on every display, so a changed relevancy
        // option appears when the next order is shown.
        mRelevancyOptionLabel.setText(PriorRelevancyController.buildRelevancyStatus(mPriorRelevencyOptionProvider));
        mPatientDemographicsPanel.displayPatient(order);
        mPreviewPanel.displayOrder(order);
    }

    @Override
    public JComponent getComponent() {
        return mPreviewAreaComponent;
    }

    @Override
    public void close() {
        // De-identification is torn down first, then the display is cleared, the search strategy
        // is reset, and the preview panel is shut down last.
        mDeIdentificationManager.destroy();
        this.clearActiveWorklistOrder();
        mSearchStrategy.reset();
        mPreviewPanel.shutdown();
    }

    /**
     * The panel has a 5-pixel empty border on each side. The title row is a left-aligned flow with
     * no gaps, with a 30-pixel strut between the demographics and the relevancy label. The preview
     * table takes the center region.
     */
    private JPanel createPreviewPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titlePanel.add(mPatientDemographicsPanel);
        titlePanel.add(Box.createHorizontalStrut(30));
        titlePanel.add(mRelevancyOptionLabel);

        panel.add(titlePanel, BorderLayout.NORTH);
        panel.add(mPreviewPanel.getComponent(), BorderLayout.CENTER);
        return panel;
    }
}
