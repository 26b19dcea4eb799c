/*
 * Links one patient record panel to the shared scanned document system. init() stores the item id
 * and shows the item's documents without forcing the window open. Each order display gets a
 * section whose button always shows the documents with that order selected. refresh() rebuilds the
 * item's viewer with the last displayed order selected, and close() disposes it. The id from
 * init() is used by every later call, so init() must run first.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.ShowType;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelContext;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class ScannedDocPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
    private final ScannedDocumentSystem<JComponent> mScannedDocSystem;

    /**
     * Set in init(); until then it is null, and showScannedDocuments rejects a null id with
     * NullPointerException.
     */
    private UniversalWorkflowItemId mUniversalItemId;
    /**
     * The last order passed to extendPatientOrderDisplay, which refresh() selects again; null if
     * no order has been displayed yet.
     */
    private WorklistOrder mWorklistOrder;
    /**
     * Resolved once, when the class is initialized, so the title keeps the locale in effect at
     * that moment.
     */
    private static final String SCANNED_DOC_SECTION_TITLE = ScannedDocLocalization.getString(
        "ScannedDocPatientRecordPanelExtender.ScannedDocuments.Section.Title");


    public ScannedDocPatientRecordPanelExtender(final ScannedDocumentSystem<JComponent> scannedDocSystem) {
        mScannedDocSystem = Objects.requireNonNull(scannedDocSystem);
    }

    @Override
    public void init(final PatientRecordPanelContext context) {
        mUniversalItemId = context.getUniversalWorkflowItemId();

        // No order is known yet, so no selection is applied, and the window is left as it is until
        // the item's order is found (an item without an order does not bring it up).
        mScannedDocSystem.showScannedDocuments(mUniversalItemId, ShowType.FOLLOW_CURRENT_STATE);
    }

    @Override
    public void extendPatientOrderDisplay(final WorklistOrder item, final boolean isNonActionable,
                                          final boolean hideCompleted,
                                          final OrderDisplayContainer orderDisplayContainer,
                                          final boolean isPatientRecord) {
        // Overwritten on each call, so when several orders are displayed only the last one is kept
        // for refresh().
        mWorklistOrder = item;

        // The action captures this order and the current id now, so each section's button selects
        // its own order even after mWorklistOrder moves on.
        final Action action = createShowScannedDocAction(mUniversalItemId, item, mScannedDocSystem);
        orderDisplayContainer.addComponent(new ScannedDocPatientRecordTabPanel(action).getComponent(),
            SCANNED_DOC_SECTION_TITLE);
    }

    @Override
    public void refresh() {
        final WorklistOrder localWorklistOrder = this.mWorklistOrder;

        // Closing first stops any search and drops the cached viewer, so the show call below
        // misses the cache and runs a fresh prior search.
        mScannedDocSystem.closeDocuments(mUniversalItemId);
        mScannedDocSystem.showScannedDocuments(mUniversalItemId, localWorklistOrder, ShowType.FOLLOW_CURRENT_STATE);
    }

    @Override
    public void close() {
        mScannedDocSystem.closeDocuments(mUniversalItemId);
    }

    private static Action createShowScannedDocAction(final UniversalWorkflowItemId universalItemId,
        final WorklistOrder worklistOrder, final ScannedDocumentSystem<JComponent> scannedDocSystem) {
        return new AbstractAction() {
            {
                // "Name" is the key behind Action.NAME, so this string becomes the button's text.
                putValue("Name", ScannedDocLocalization
                        .getString("ScannedDocPatientRecordPanelExtender.ShowScannedDocuments.Button.Name"));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                scannedDocSystem.showScannedDocuments(universalItemId, worklistOrder, ShowType.ALWAYS_SHOW);
            }
        };
    }
}
