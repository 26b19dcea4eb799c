/*
 * Abstract panel base whose subclasses supply criteria rows and reset themselves.
 */
package GuiUtilities.Util;

import javax.swing.JPanel;

public abstract class AbstractCriteriaPanel<A, O> extends JPanel {

    public abstract RowValue<A, O>[] getRows();

    public abstract void reset();
}
