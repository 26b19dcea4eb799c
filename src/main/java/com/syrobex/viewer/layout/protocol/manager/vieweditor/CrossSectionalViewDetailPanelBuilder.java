/*
 * Static helpers that turn a view description's cross-sectional settings into read-only text
 * labels, showing "Any" or "Don't modify" where a setting is null. buildReformatComponent returns
 * a single label when there is no reformat data, otherwise stacks three labels for orientation,
 * thickness and slabbing algorithm using verticalLayoutComponent.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.ReformatViewOrientation;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewDetailPanelBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CrossSectionalViewDetailPanelBuilder extends ViewDetailPanelBuilder {

    protected static JComponent buildViewDirectionComponent(ViewOrientation viewOrientation) {
        return new JLabel("View Orientation: " + (viewOrientation == null ? "Any" : viewOrientation.getUiLabel()));
    }

    protected static JComponent buildContrastComponent(ContrastPresence contrastPresence) {
        return new JLabel("Contrast: " + (contrastPresence == null ? "Any" : contrastPresence.getUiLabel()));
    }

    protected static JComponent buildReformatComponent(ViewDescription viewDescription) {
        ReformatData reformatData = viewDescription.getReformatData();
        // Without reformat data none of the three reformat labels can be built, so a single notice
        // replaces them.
        if (reformatData == null) {
            return new JLabel("No Advanced Visualization Reformatting");
        }
        // Order here is display order: orientation, then thickness, then slabbing algorithm.
        ImmutableList<JComponent> components = ImmutableList.of(
                buildReformatViewOrientationComponent(reformatData),
                buildReformatThicknessComponent(reformatData),
                buildSlabbingAlgorithmComponent(reformatData));
        return verticalLayoutComponent(components);
    }

    private static JComponent buildReformatViewOrientationComponent(ReformatData reformatData) {
        // Null when the lookup finds no matching orientation, shown as "Don't modify".
        ReformatViewOrientation reformatViewOrientation = ReformatViewOrientation.lookup(reformatData);
        return new JLabel("View Orientation: "
                + (reformatViewOrientation == null ? "Don't modify" : reformatViewOrientation.getUiLabel()));
    }

    private static JComponent buildSlabbingAlgorithmComponent(ReformatData reformatData) {
        ReformatSlabbingAlgorithm slabbingAlgorithm = reformatData.getSlabbingAlgorithm();
        return new JLabel("Slabbing Algorithm: "
                + (slabbingAlgorithm == null ? "Any" : slabbingAlgorithm.getUiLabel()));
    }

    private static JComponent buildReformatThicknessComponent(ReformatData reformatData) {
        Double sliceThickness = reformatData.getSliceThickness();
        // A set thickness is printed with its unit, e.g. 2.5 gives "Thickness: 2.5 mm".
        return new JLabel("Thickness: " + (sliceThickness == null ? "Don't modify" : sliceThickness + " mm"));
    }
}
