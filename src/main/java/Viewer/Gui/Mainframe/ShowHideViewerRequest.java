/*
 * A command that, once the superclass's execute has run, passes the requested visibility to the
 * ConnectionHandler's runOnEventQueue.
 */
package Viewer.Gui.Mainframe;

class ShowHideViewerRequest extends AbstractCommand
{
    final boolean visible;
    final ConnectionHandler controller;

    public ShowHideViewerRequest(ConnectionHandler controller, boolean visible)
    {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void execute()
    {
        super.execute();
        controller.runOnEventQueue(visible);
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Show/Hide Viewer";
    }
}
