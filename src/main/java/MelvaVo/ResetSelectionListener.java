/*
 * Forwards every received event to the manager as a forced reset, which clears the multiple
 * selection even when the current view belongs to it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ResetSelectionListener implements EventListener
{

    final MultipleSelectionManager manager;

    ResetSelectionListener(MultipleSelectionManager multipleSelectionManager)
    {
        this.manager = multipleSelectionManager;
    }
    @Override
    public void eventReceived(EventObject e)
    {
        manager.resetSelection(true);
    }

}
