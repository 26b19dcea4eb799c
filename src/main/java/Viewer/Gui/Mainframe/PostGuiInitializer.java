package Viewer.Gui.Mainframe;

/**
 * Queued with invokeLater after the GUI is set up, so viewing starts on the event thread.
 */
class PostGuiInitializer implements Runnable {

    final ApplicationStartupPerformer owner;

    PostGuiInitializer(ApplicationStartupPerformer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.session.refreshViewers(true);
    }
}
