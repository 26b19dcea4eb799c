package Viewer.Gui.Mainframe;

/**
 * Starts the same login flow as ApplicationInitRequest but, unlike the other requests here, is
 * filterable.
 */
class PrefetchDataRequest extends ApplicationInitRequest
{
    final ConnectionHandler controller;

    public PrefetchDataRequest(ConnectionHandler controller, InitialisationParameters owner)
    {
        super(owner);

        this.controller = controller;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public String describe() {
        return "Request Prefetch Data";
    }
}
