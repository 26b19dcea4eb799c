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
    void aReusedBuilderHandsOutSnapshotsThatLaterSettersLeaveAlone()
    {
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(1, 2, 3, 4);
        GridBagConstraints first = builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .getConstraints();
        GridBagConstraints second = builder.setLocation(1, 2).setSize(2, 1).setIPad(5, 6).getConstraints();

        assertEquals(0, first.gridx);
        assertEquals(0, first.gridy);
        assertEquals(1, first.gridwidth);
        assertEquals(1, second.gridx);
        assertEquals(2, second.gridy);
        assertEquals(2, second.gridwidth);
        assertEquals(5, second.ipadx);
        // Settings made once carry over to every later cell.
        assertEquals(GridBagConstraints.NORTHWEST, second.anchor);
        assertEquals(GridBagConstraints.HORIZONTAL, second.fill);
        assertEquals(1.0, second.weightx);
        assertEquals(new Insets(1, 2, 3, 4), second.insets);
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
        builder.add("label", secondLabel);
        builder.add("field", new JLabel());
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
