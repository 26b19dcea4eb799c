/*
 * Refreshes the owning RotateLineTool's image view on every event it receives;
 * RotateLineTool.attach registers it for ImageViewEvent on the main frame.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener
    implements EventListener
{
    final RotateLineTool owner;

    RefreshListener(RotateLineTool rotatelinetool)
    {
        this.owner = rotatelinetool;
    }

    @Override
    public void eventReceived(EventObject eventobject)
    {
        owner.view.refreshView();
    }
}
