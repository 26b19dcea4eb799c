/*
 * Forwards every received event to the manager as an unforced reset, which leaves the selection
 * alone while the current view is part of it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class UpdateSelectionListener implements EventListener
{
    final MultipleSelectionManager manager;

    UpdateSelectionListener(MultipleSelectionManager multipleSelectionManager)
    {
        this.manager = multipleSelectionManager;
    }

    @Override
    public void eventReceived(EventObject e)
    {
        manager.resetSelection(false);
    }
}
