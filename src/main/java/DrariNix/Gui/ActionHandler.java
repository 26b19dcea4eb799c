/*
 * Maps button action commands to the report viewer; the concrete class supplies which viewer and
 * how its window closes.
 */
package DrariNix.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carries out the commands of the report viewer's buttons; the window that holds the viewer says
 * which viewer and how it closes.
 */
public abstract class ActionHandler implements ActionListener
{
    public static final String EXPORT = "Export";
    public static final String IMPRESSIONS = "Impressions";
    public static final String CLOSE = "Close";

    protected abstract ReportViewer getReportViewer();

    protected abstract void close();

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Commands matching none of the three constants are ignored.
        String command = event.getActionCommand();
        if (EXPORT.equals(command))
        {
            getReportViewer().exportReports();
        }
        else if (IMPRESSIONS.equals(command))
        {
            getReportViewer().showImpressions();
        }
        else if (CLOSE.equals(command))
        {
            close();
        }
    }
}
