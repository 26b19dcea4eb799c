/*
 * Provides the view editor for six modalities that have no modality-specific matching criteria:
 * the left pane holds only a heading and setViewEditorData stores nothing. The modality passed to
 * the constructor picks which dataset type is built from a match. Any modality outside the
 * accepted list is rejected with UnsupportedOperationException once the superclass constructor has
 * run.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataModels.SearchFramework.Match;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ESDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AnyViewEditorBuilder extends ViewEditorBuilder {
    /**
     * The modalities this builder accepts; each has its own branch in extractDatasetType.
     */
    private final ImmutableList<LogicalModality> MODALITIES = ImmutableList.of(LogicalModality.ENDOSCOPY,
            LogicalModality.NUCLEAR_MEDICINE, LogicalModality.OTHER, LogicalModality.POSITRON_EMISSION,
            LogicalModality.FLUOROSCOPY, LogicalModality.ANGIOGRAPHY);
    private final LogicalModality mModality;

    public AnyViewEditorBuilder(LogicalModality modality, ViewDescription viewDescription,
            ViewChangeListener listener) {
        super(viewDescription, modality, listener);
        // Checked after super because super must come first; a rejected modality throws without a
        // message.
        if (!MODALITIES.contains(modality)) {
            throw new UnsupportedOperationException();
        }
        mModality = modality;
    }

    @Override
    protected void setViewEditorData(ViewDescription viewDescription) {
        // nothing to set
    }

    @Override
    protected DatasetType extractDatasetType(Match match) {
        // Maps the fixed modality to its dataset type, e.g. NUCLEAR_MEDICINE builds an
        // NMDatasetType from the match.
        if (mModality == LogicalModality.NUCLEAR_MEDICINE) {
            return new NMDatasetType(match);
        } else if (mModality == LogicalModality.ANGIOGRAPHY) {
            return new XADatasetType(match);
        } else if (mModality == LogicalModality.FLUOROSCOPY) {
            return new RFDatasetType(match);
        } else if (mModality == LogicalModality.POSITRON_EMISSION) {
            return new PTDatasetType(match);
        } else if (mModality == LogicalModality.ENDOSCOPY) {
            return new ESDatasetType(match);
        } else if (mModality == LogicalModality.OTHER) {
            return new OTDatasetType(match);
        }
        // Every accepted modality has a branch above, so this throws only when mModality matches
        // none of them, including when it is null.
        throw new UnsupportedOperationException("Modality not supported: " + mModality);
    }

    @Override
    protected JComponent buildLeftPane() {
        JLabel label = new JLabel("Matching Criteria (Input)");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setOpaque(false);
        JPanel inputDescriptionPanel = new JPanel(new GridBagLayout());
        inputDescriptionPanel.setOpaque(false);
        // The heading sits at row 0 anchored top-left and stretched horizontally; no criteria rows
        // follow it.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int row = 0;
        inputDescriptionPanel.add(label, builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(10, 10, 10, 0).getConstraints());
        return inputDescriptionPanel;
    }

}
