package Viewer.Gui.Mainframe;

/**
 * A unit of work run in order on the CommandProcessor worker thread.
 */
interface Command {
    /**
     * Executes this command.
     */
    void execute();

    /**
     * Returns false if a newly queued command of the same class replaces an earlier pending one.
     */
    boolean isFilterable();

    /**
     * Describes this command
     */
    String describe();
}
