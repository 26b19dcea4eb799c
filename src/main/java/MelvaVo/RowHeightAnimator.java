/*
 * Animates one table row's height, either from 1 pixel up to its preferred height (SHOW) or from
 * its current height down (HIDE). A Swing timer drives it every 10 ms, in steps of one eighth of
 * the preferred height. The row is looked up by value on each step through the model's indexOfRow,
 * so the animation follows the row if other rows move. Heights are applied only while column 0 of
 * the row holds a FilterTableElement. stop runs onFinished only if the timer was still running.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class RowHeightAnimator {

    private DataSourceTable table;
    private Runnable onFinished;
    private Timer timer;
    private static final int STEP_COUNT = 8;
    private int step;
    private int rowHeight;
    private int fullHeight;
    private TableAnimationType scrollType;
    private Object rowValue;

    private static final int TIMER_DELAY = 10;

    private ActionListener listener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            tick();
        }
    };

    public RowHeightAnimator(TableAnimationType scrollType, Object rowValue, DataSourceTable table, Runnable onFinished) {
        this.rowValue = rowValue;
        timer = new Timer(TIMER_DELAY, listener);
        this.table = table;
        this.onFinished = onFinished;
        this.scrollType = scrollType;
        fullHeight = this.table.getRowPreferredHeight(getRow(), 0);
        // Integer division. A 50-pixel row gives a step of 6, so SHOW goes 1, 7, 13 and so on up
        // to 49, and on the ninth tick 55 reaches the full height and clamps.
        step = fullHeight / STEP_COUNT;
    }

    public synchronized void start() {
        // SHOW starts from 1 pixel; HIDE starts from the row's current height.
        if (scrollType.equals(TableAnimationType.SHOW)) {
            rowHeight = 1;
        } else if (scrollType.equals(TableAnimationType.HIDE)) {
            rowHeight = this.table.getRowHeight(getRow());
        }
        table.setRowHeight(getRow(), rowHeight);
        timer.start();
    }

    public int getRow() {
        return ((DataSourceTableModel) table.getModel()).indexOfRow(rowValue);
    }

    public synchronized void stop() {
        // This guard means a second call does not run onFinished again.
        if (!timer.isRunning()) {
            return;
        }
        timer.stop();
        if (onFinished != null) {
            onFinished.run();
        }
    }

    final synchronized void tick() {
        // Timer events that are already queued after stop are ignored.
        if (!timer.isRunning()) {
            return;
        }
        if (scrollType.equals(TableAnimationType.SHOW)) {
            grow();
        } else if (scrollType.equals(TableAnimationType.HIDE)) {
            shrink();
        } else {
            throw new IllegalArgumentException("Unknown scrolling type. No table animation.");
        }
    }

    private void shrink() {
        rowHeight = rowHeight - step;
        // Stops once the next height would be 1 or less, leaving the row at the last height
        // applied.
        if (rowHeight <= 1) {
            stop();
            return;
        }
        if (table.getValueAt(getRow(), 0) instanceof FilterTableElement) {
            table.setRowHeight(getRow(), rowHeight);
        }
    }

    private void grow() {
        rowHeight = rowHeight + step;
        if (rowHeight >= fullHeight) {
            // The last step applies the preferred height read again at this point, so the
            // overshoot past fullHeight is never applied.
            table.setRowHeight(getRow(), table.getRowPreferredHeight(getRow(), 0));
            stop();
            return;
        }
        if (table.getValueAt(getRow(), 0) instanceof FilterTableElement) {
            table.setRowHeight(getRow(), rowHeight);
        }
    }
}
