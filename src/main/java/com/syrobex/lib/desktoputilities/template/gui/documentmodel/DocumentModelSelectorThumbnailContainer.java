/*
 * Builds a scrollable grid with one thumbnail panel per available document model, in the model's
 * sorted order. It keeps a map from each model to its panel, so a selection is shown by switching
 * borders. Selection here affects the display only; each thumbnail panel receives the controller
 * directly.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DocumentModelSelectorThumbnailContainer {

    private final JComponent mScrollable;
    private final JPanel mPanel;
    /**
     * Keyed by the models' equals and hashCode. Equal models share one key, so only the last panel
     * created for them is tracked, although every panel is still added to the grid.
     */
    private final HashMap<TemplateDocumentModel, DocumentModelThumbnailPanel> mModelsAndThumbnails =
            Maps.newHashMap();

    public DocumentModelSelectorThumbnailContainer(
            DocumentModelSelectorController controller,
            DocumentModelSelectorModel model) {

        List<TemplateDocumentModel> listOfAvailableDocumentModels =
                model.getListOfAvailableDocumentModels();

        mPanel = new ScrollablePanel(10, 10, true, false);
        mPanel.setLayout(ProportionalThumbnailLayout.create(10));
        mPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        for (TemplateDocumentModel availableModel : listOfAvailableDocumentModels) {
            DocumentModelThumbnailPanel thumbnailPanel =
                    new DocumentModelThumbnailPanel(controller, availableModel);
            mModelsAndThumbnails.put(availableModel, thumbnailPanel);
            mPanel.add(thumbnailPanel.getComponent());
        }

        mScrollable = new JScrollPane(mPanel);
    }

    public JComponent getComponent() {
        return mScrollable;
    }

    /**
     * Every tracked panel gets a border: the panel whose model equals the selected one gets the
     * selected border, and all others get the unselected border. With null, nothing matches, so
     * all highlights are cleared.
     */
    public void setSelectedDocumentModel(TemplateDocumentModel selected) {
        Set<TemplateDocumentModel> keySet = mModelsAndThumbnails.keySet();
        for (TemplateDocumentModel availableModel : keySet) {
            DocumentModelThumbnailPanel thumbnail =
                    mModelsAndThumbnails.get(availableModel);
            if (availableModel.equals(selected)) {
                thumbnail.setSelectedBorder();
            }
            else {
                thumbnail.setNotSelectedBorder();
            }
        }
    }
}
