package Viewer.Gui.Mainframe;

/**
 * Queued with invokeLater after the GUI is set up: the search tool that ThemeAndFrameCreator
 * created is brought up on the event thread.
 */
class PostGuiInitializer implements Runnable {

    final ApplicationStartupPerformer owner;

    PostGuiInitializer(ApplicationStartupPerformer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.session.activateSearchFrame();
    }
}
