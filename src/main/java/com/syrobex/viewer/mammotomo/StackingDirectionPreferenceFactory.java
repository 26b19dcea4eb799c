/*
 * Assembles the stacking-direction preference panel. It builds one section per view code from two
 * candidate directions and feeds the sections' selectors into an in-memory
 * MapStackingDirectionsModel. The returned pane pairs that model with a grid panel holding a
 * heading label and both sections, so reading or writing the model goes through the selectors
 * behind the components.
 */
package com.syrobex.viewer.mammotomo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.experimental.UtilityClass;

@UtilityClass
public class StackingDirectionPreferenceFactory {

    /**
     * The map keys are the two view codes that TomosynthesisPreferencePane.save reads, so every
     * direction it asks for has a selector here.
     */
    public StackingDirectionPane create() {
        final StackingDirectionPreferenceSection craniocaudal = createCranioCaudalDefaults();
        final StackingDirectionPreferenceSection medioLateral = createMedioLateralDefaults();

        final MapStackingDirectionsModel model = new MapStackingDirectionsModel(ImmutableMap.of(
                TomoStackViewCode.CranioCaudal,
                craniocaudal.getSelector(),
                TomoStackViewCode.MedioLateral,
                medioLateral.getSelector()
        ));

        return new StackingDirectionPane(
                model,
                buildLayout(craniocaudal.getComponent(), medioLateral.getComponent())
        );
    }

    private StackingDirectionPreferenceSection createCranioCaudalDefaults() {
        // FootToHead is passed first, the same direction PersistentStackingDirectionsModel uses as
        // the CranioCaudal default.
        return StackingDirectionPanelBuilder.buildPreferencePanel(
                TomoStackViewCode.CranioCaudal,
                MammoStackingDirection.FootToHead,
                MammoStackingDirection.HeadToFoot
        );
    }

    private StackingDirectionPreferenceSection createMedioLateralDefaults() {
        // LateralToMedial is passed first, the same direction used as the MedioLateral stored
        // default.
        return StackingDirectionPanelBuilder.buildPreferencePanel(
                TomoStackViewCode.MedioLateral,
                MammoStackingDirection.LateralToMedial,
                MammoStackingDirection.MedialToLateral
        );
    }

    private JComponent buildLayout(JComponent craniocaudalComponent, JComponent medioLateralComponent) {
        JPanel panel = new JPanel(new GridBagLayout());
        final GridBagBuilder gridbag = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        // The heading text is fetched from MammoTomoMessages by key each time a panel is built.
        panel.add(new JLabel(MammoTomoMessages.getString("StackingDirectionPreferencePanelBuilder.SlicePosition.Label")),
                gridbag.setLocation(0, 0).setInsets(2, 5, 0, 0).getConstraints());
        // Both sections are placed through this one builder and differ only in location, so they
        // share its anchor and insets.
        final GridBagBuilder indentedGridbag = gridbag.setInsets(0, 20, 0, 0);
        panel.add(craniocaudalComponent, indentedGridbag.setLocation(1, 0).getConstraints());
        panel.add(medioLateralComponent, indentedGridbag.setLocation(2, 0).getConstraints());

        return panel;
    }
}
