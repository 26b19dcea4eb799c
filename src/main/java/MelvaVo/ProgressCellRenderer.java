/*
 * Renders ProgressValue table cells. Cells without progress go to a plain DefaultTableCellRenderer
 * that shows the text; all other cells reuse this one progress bar, reconfigured for each cell.
 * The empty validate, repaint and property-change overrides skip work the bar would otherwise do
 * each time it is stamped into a cell.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {
    private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object theValue, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // A cell value of any other type fails here with ClassCastException.
        final ProgressValue progressValue = (ProgressValue) theValue;
        if (!progressValue.hasProgress) {
            return defaultRenderer.getTableCellRendererComponent(table, progressValue.text, isSelected, hasFocus, row,
                    column);
        }

        setBorder(new EmptyBorder(1, 5, 1, 5));
        setOrientation(JProgressBar.HORIZONTAL);
        setMinimum(0);
        // With Integer.MAX_VALUE as the maximum, value acts as a fraction: 0.25 sets 536870911,
        // and a negative value shows an indeterminate bar instead.
        setMaximum(Integer.MAX_VALUE);
        setIndeterminate(progressValue.value < 0);
        setValue((int) (progressValue.value * Integer.MAX_VALUE));
        setString(progressValue.text);
        // The label is painted only when the text is not blank.
        setStringPainted(!StringCheck.isStringBlank(progressValue.text));
        return this;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(final long tm, final int x, final int y, final int w, final int h) {
    }

    @Override
    public void repaint(final Rectangle r) {
    }

    @Override
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    }

    @Override
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    }
}
