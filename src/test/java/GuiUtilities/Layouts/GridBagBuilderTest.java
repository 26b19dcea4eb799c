/*
 * Tests the grid bag helpers. GridBagBuilder setters hand back new builders, so a shared template
 * keeps its own values. GridBagPanelBuilder with NextRowLayoutStrategy places each repeated
 * prototype one row lower and puts the filler below the last row.
 */
package GuiUtilities.Layouts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class GridBagBuilderTest
{
    @Test
    void aTemplateBuilderIsLeftAsItIsByTheChainsMadeFromIt()
    {
        // The anchor and insets set here are meant to reach every cell built from this template.
        GridBagBuilder template = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(1, 2, 3, 4);
        // The width, fill and location set on this chain stay on the chain's own result.
        GridBagConstraints wide = template.setLocation(1, 0).setSize(4, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .getConstraints();
        // Built from the template and not from the chain above, so only the location differs from
        // the template.
        GridBagConstraints next = template.setLocation(0, 1).getConstraints();

        assertEquals(4, wide.gridwidth);
        assertEquals(GridBagConstraints.HORIZONTAL, wide.fill);
        assertEquals(0, next.gridx);
        assertEquals(1, next.gridy);
        // The width and fill of the chain above do not reach the next cell; the template's own values do.
        assertEquals(1, next.gridwidth);
        assertEquals(GridBagConstraints.NONE, next.fill);
        assertEquals(GridBagConstraints.NORTHWEST, next.anchor);
        assertEquals(new Insets(1, 2, 3, 4), next.insets);
    }

    @Test
    void nextRowPrototypesMoveDownAndTheFillerGoesBelowTheLastRow()
    {
        GridBagPanelBuilder builder = new GridBagPanelBuilder(new JPanel(), new GridBagPanelBuilder.NextRowLayoutStrategy());
        GridBagConstraints label = new GridBagConstraints();
        label.gridx = 0;
        label.gridy = 0;
        GridBagConstraints field = new GridBagConstraints();
        field.gridx = 1;
        field.gridy = 0;
        builder.addPrototype("label", label);
        builder.addPrototype("field", field);
        builder.addPrototype("filler", new GridBagConstraints());
        JLabel firstField = new JLabel();
        JLabel secondLabel = new JLabel();
        builder.add("label", new JLabel());
        builder.add("field", firstField);
        // A second use of the label prototype starts row 1, and its field follows it onto that
        // row.
        builder.add("label", secondLabel);
        builder.add("field", new JLabel());
        // The components so far are label, field, label and field, so the filler is index 4 and
        // goes to row 2.
        builder.addFiller();

        GridBagLayout layout = (GridBagLayout) builder.getPanel().getLayout();
        assertEquals(0, layout.getConstraints(firstField).gridy);
        assertEquals(1, layout.getConstraints(firstField).gridx);
        assertEquals(1, layout.getConstraints(secondLabel).gridy);
        assertEquals(2, layout.getConstraints(builder.getPanel().getComponent(4)).gridy);
        // The prototype given to addPrototype is copied, not moved on.
        assertEquals(0, label.gridy);
    }
}
