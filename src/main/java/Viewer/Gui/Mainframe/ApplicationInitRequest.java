/*
 * A queued command that, when run, wraps its initialisation parameters in a
 * SessionInitialisationPerformer and passes that to a new LoginController, whose start runs the
 * login sequence.
 */
package Viewer.Gui.Mainframe;

public class ApplicationInitRequest extends AbstractCommand
{
    final InitialisationParameters owner;

    public ApplicationInitRequest(InitialisationParameters owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        // The superclass's execute runs first, before the login sequence begins.
        super.execute();

        SessionInitialisationPerformer loginController = new SessionInitialisationPerformer(owner);

        new LoginController(loginController).start();
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Application Initialization";
    }
}
