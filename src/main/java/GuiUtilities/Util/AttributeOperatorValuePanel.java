package GuiUtilities.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Container for AttributeOperatorValueGuis
 */
@SuppressWarnings("all")
public class AttributeOperatorValuePanel extends JPanel {

    /**
     * One gui per row, in row order. Each row adds three components in order (attribute, operator,
     * value), and removeRow relies on that.
     */
    private List mAttributeOperatorValueGuiList = new ArrayList();
    private GridBagLayout mLayout = new GridBagLayout();

    public AttributeOperatorValuePanel() {
        setLayout(mLayout);
    }

    /**
     * Add a new row to the end
     *
     * @param pValueGui the new gui to add a row for
     */
    public void addRow(AttributeOperatorValueGui pValueGui) {
        // The size before adding is the new row's grid index; with two rows the new row goes at
        // gridy 2.
        int rows = mAttributeOperatorValueGuiList.size();

        mAttributeOperatorValueGuiList.add(pValueGui);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = rows;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(4 /*top*/, 0 /*left*/, 4 /*bottom*/, 5/*right*/);

        // attribute
        add(pValueGui.getAttributeComponent());
        // GridBagLayout stores a copy of the constraints, so the same object can be changed and
        // reused for the next columns.
        mLayout.setConstraints(pValueGui.getAttributeComponent(), constraints);
        // operator
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 1;
        add(pValueGui.getOperatorComponent());
        mLayout.setConstraints(pValueGui.getOperatorComponent(), constraints);
        // value
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 2;
        // Only the value column takes extra width. Its right inset is 0 because it is the last
        // column.
        constraints.weightx = 1.0;
        constraints.insets = new Insets(4 /*top*/, 0 /*left*/, 4 /*bottom*/, 0/*right*/);

        add(pValueGui.getValueComponent());
        mLayout.setConstraints(pValueGui.getValueComponent(), constraints);

        revalidate();
    }

    /**
     * Remove the last row from the panel
     */
    public void removeRow() {
        if (mAttributeOperatorValueGuiList.size() == 0) {
            return;
        }

        mAttributeOperatorValueGuiList.remove(mAttributeOperatorValueGuiList.size() - 1);

        // The last row's three components are the last three in the panel.
        int componentCount = getComponentCount();
        assert (componentCount % 3 == 0);
        for (int i = 0; i < 3; i++) {
            // Removes the highest index first so the lower indexes stay valid; with 9 components
            // it removes 8, then 7, then 6.
            remove(componentCount - i - 1);
        }

        revalidate();
    }

    /**
     * Return the current number of rows
     *
     * @return number of rows
     */
    public int getNumberOfRows() {
        return mAttributeOperatorValueGuiList.size();
    }

    /**
     * Get the row with index pIndex of the Gui
     *
     * @param pIndex the index of row to return
     * @return the Gui at the index
     */
    public AttributeOperatorValueGui get(int pIndex) {
        return (AttributeOperatorValueGui)mAttributeOperatorValueGuiList.get(pIndex);
    }

    /**
     * Get the attribute values of the row at pIndex
     *
     * @param pIndex the index
     * @return the attribute of the row
     */
    public Object getAttributeValue(int pIndex) {
        return get(pIndex).getAttributeValue();
    }

    /**
     * Get the operator value of the row with index pIndex
     *
     * @param pIndex the index
     * @return the operator value at the index
     */
    public Object getOperatorValue(int pIndex) {
        return get(pIndex).getOperatorValue();
    }

    /**
     * Get the user value of the row with index pIndex
     *
     * @param pIndex the row
     * @return the user value
     */
    public String getValue(int pIndex) {
        return get(pIndex).getValue();
    }

    /**
     * Update the gui at pIndex
     *
     * @param pIndex          the row index
     * @param pAttributeValue the attribute value to set
     * @param pOperatorValue  the operator value to set
     * @param pValue          the user value to set
     */
    public void updateGui(int pIndex, Object pAttributeValue, Object pOperatorValue, String pValue) {
        get(pIndex).updateGui(pAttributeValue, pOperatorValue, pValue);
    }

    @Override
    public void setEnabled(boolean pEnabled) {
        for (int ii = 0; ii < mAttributeOperatorValueGuiList.size(); ii++) {
            get(ii).setEnabled(pEnabled);
        }
    }

    /**
     * Opens a window with a single row for trying the panel.
     */
    public static void main(String args[]) {
        JFrame f = new JFrame("Attribute Operator Value Panel Tester");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        AttributeOperatorValuePanel p = new AttributeOperatorValuePanel();

        String operatorStringValues[] = {"Contains", "Starts with", "Equals"};

        String attributeValues[] = {
            "Study Descriptions",
            "Series Name",
            "User Name",
            "Dog's Name"
        };

        p.addRow(AttributeOperatorValueGui.createInstance("Attribute",
                                                          operatorStringValues, 15));


        f.getContentPane().add(p);
        f.pack();
        GuiUtilities.centerWindow(f);
        f.show();
    }

    /**
     * Replaces pOldComponent with pNewComponent in the same grid location.
     */
    public void replaceValueComponent(final JComponent pOldComponent,
                                      final JComponent pNewComponent) {
        // Reuses the old index so the new component keeps the place in the component order that
        // removeRow relies on.
        int componentIndex = getIndexOfComponent(pOldComponent);

        // Does nothing when pOldComponent is not in this panel.
        if (componentIndex < 0) {
            return;
        }

        // Read before remove, because the layout drops a component's constraints when it is
        // removed.
        GridBagConstraints constraints = mLayout.getConstraints(pOldComponent);

        remove(pOldComponent);

        add(pNewComponent, constraints, componentIndex);
        revalidate();
        repaint();
    }

    /**
     * Matches by identity and returns -1 when the component is absent.
     */
    private int getIndexOfComponent(Component pOldComponent) {
        for (int ii = 0; ii < getComponentCount(); ii++) {
            if (pOldComponent == getComponent(ii)) {
                return ii;
            }
        }
        return -1;
    }
}
