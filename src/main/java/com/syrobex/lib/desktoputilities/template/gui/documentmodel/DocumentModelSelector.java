/*
 * Assembles the selection panel: a prompt label on top, a vertical split pane in the middle with
 * the thumbnail grid above an HTML preview, and a right-aligned OK/Cancel row at the bottom. The
 * constructor builds every part once. After that, showDocumentModelSelection is the only method
 * that changes the view, and it updates the highlighted thumbnail, the preview and the OK button's
 * enabled flag together. The OK and Cancel actions come from the supplied actions object, so
 * enabling or disabling OK here affects every component that shares that Action.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorUtils;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DocumentModelSelector {

    public static final String TEMPLATE_DOCUMENT_MODEL_SELECTOR_PREFERENCE_NODE_NAME =
            "TemplateDocumentModelSelector";

    static final String DIALOG_TITLE = "Document Model Selection";
    private static final String DOCUMENT_MODEL_SELECTOR_SPLIT_PANE_PREFERENCE_KEY =
            "DocumentModelSelectorSplitPane";
    /**
     * Divider position in pixels, set before split-pane preference support is attached in
     * buildCenterPanel.
     */
    private static final int INITIAL_DIVIDER_LOCATION = 200;

    private final JComponent mSelectorComponent;
    private final DocumentModelSelectorThumbnailContainer mThumbnailContainer;
    private final StyledHtmlPreviewPanel mPreviewPanel;
    private final DocumentModelSelectorActions mActions;
    private final PreferenceNodeInterface mLocalPreferenceNode;

    public DocumentModelSelector(
            DocumentModelSelectorModel model,
            DocumentModelSelectorController controller,
            DocumentModelSelectorActions actions,
            PreferenceNodeInterface localPreferenceNode) {

        mActions = actions;
        // The thumbnail container and preview panel must be assigned before the build methods run,
        // because buildCenterPanel reads both fields.
        mThumbnailContainer = new DocumentModelSelectorThumbnailContainer(
                controller, model);
        mPreviewPanel = new StyledHtmlPreviewPanel();
        mLocalPreferenceNode = localPreferenceNode;

        mSelectorComponent = new JPanel(new BorderLayout(10, 10));
        mSelectorComponent.setBorder(BorderFactory.createEmptyBorder(10, 10,
                10, 10));

        mSelectorComponent.add(buildTopPanel(), BorderLayout.NORTH);
        mSelectorComponent.add(buildCenterPanel(), BorderLayout.CENTER);
        mSelectorComponent.add(buildBottomPanel(), BorderLayout.SOUTH);
    }

    public JComponent getComponent() {
        return mSelectorComponent;
    }

    /**
     * Mirrors the model's current selection in the view; the builder's selection listener calls
     * this on each selection change. A null model matches no thumbnail, so every border is
     * cleared, OK is disabled and the preview is emptied, and the user cannot confirm without a
     * choice.
     */
    public void showDocumentModelSelection(TemplateDocumentModel model) {
        mThumbnailContainer.setSelectedDocumentModel(model);

        if (model == null) {
            mActions.getOkAction().setEnabled(false);
            mPreviewPanel.clearPreview();
        }
        else {
            mActions.getOkAction().setEnabled(true);
            // The preview title is the model's name, and the body is the HTML built from the
            // model's template.
            mPreviewPanel.showPreview(model.getName(),
                    TemplateEditorUtils.buildHtmlTemplatePreview(model));
        }
    }

    private JComponent buildTopPanel() {
        return new JLabel("Select a document model.");
    }

    private JComponent buildCenterPanel() {

        JSplitPane centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        centerPanel.setDividerLocation(INITIAL_DIVIDER_LOCATION);
        centerPanel.setTopComponent(mThumbnailContainer.getComponent());
        centerPanel.setBottomComponent(mPreviewPanel.getComponent());

        // The divider position is tied to a key inside the caller's local preference node, so
        // separate nodes keep separate divider states.
        SplitPaneUtilities.setupPreferenceSupport(centerPanel,
                new DefaultSplitPanePreferenceAccessor(mLocalPreferenceNode,
                        DOCUMENT_MODEL_SELECTOR_SPLIT_PANE_PREFERENCE_KEY));
        SplitPaneUtilities.setMinMaxSplitPaneAmplitude(centerPanel, 0.25, 0.25);

        return centerPanel;
    }

    private JPanel buildBottomPanel() {

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Action okAction = mActions.getOkAction();
        // OK starts disabled and is only enabled once showDocumentModelSelection receives a
        // non-null model.
        okAction.setEnabled(false);
        buttonsPanel.add(new JButton(okAction));
        buttonsPanel.add(new JButton(mActions.getCancelAction()));

        return buttonsPanel;
    }
}
