/*
 * Routes the show-reports action to the loader's showOrLoad, which either shows the cached reports
 * or reloads them.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class ShowReportsHandler implements ActionHandler {

    private final StructuredReportLoader reports;

    ShowReportsHandler(StructuredReportLoader reports) {
        this.reports = reports;
    }

    @Override
    public void handle(ActionEvent e) {
        reports.showOrLoad();
    }
}
