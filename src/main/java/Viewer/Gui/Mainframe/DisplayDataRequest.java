/*
 * Inherits ApplicationInitRequest's execute, so running it starts the same login sequence; it
 * differs in its description and in the handler it holds.
 */
package Viewer.Gui.Mainframe;

class DisplayDataRequest extends ApplicationInitRequest
{
    final ConnectionHandler controller;

    public DisplayDataRequest(ConnectionHandler controller, InitialisationParameters owner)
    {
        super(owner);

        this.controller = controller;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Display Data";
    }
}
