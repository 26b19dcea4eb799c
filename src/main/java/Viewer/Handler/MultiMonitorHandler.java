/*
 * On "MULTI-MONITOR-UTIL-DIALOG", opens a multi-monitor utilities window at a fixed size of 850 by
 * 500 pixels. It calls getInfo on the window after showing it.
 */
package Viewer.Handler;

import GuiUtilities.Util.MultiMonitorUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class MultiMonitorHandler extends BaseActionHandler
{
    @Override
    public void executeAction (ActionEvent e)
    {
        if (e.getActionCommand().equals("MULTI-MONITOR-UTIL-DIALOG")) {
            this.showUtilities();
        }
    }

    public void showUtilities ()
    {
        MultiMonitorUtilities frame = new MultiMonitorUtilities();
        frame.setSize(new Dimension(850, 500));
        frame.show();
        frame.getInfo();
    }
}
