/*
 * When built, adds a menu item for the show-reports action to the given menu. Each time the menu
 * opens, it enables that action only if the loader has located series for the current study.
 * Cancel and deselect events are ignored.
 */
package MelvaVo;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class ReportMenuListener implements MenuListener {

    private final JMenu menu;
    private final Action showAction;
    private final StructuredReportLoader reports;

    ReportMenuListener(JMenu reportsMenu, Action showAction, StructuredReportLoader reports) {
        this.menu = reportsMenu;
        this.showAction = showAction;
        this.reports = reports;
        this.menu.add(new ScalableMenuItem(this.showAction));
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent e) {
        this.showAction.setEnabled(this.reports.hasLoadedReports());
    }
}
