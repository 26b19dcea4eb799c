/*
 * Each command takes the next id from a shared counter, writes a trace line when executed, and
 * prints as its description plus that id.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

abstract class AbstractCommand implements Command {
    private final long commandId;

    protected AbstractCommand() {
        // Reading this counter initialises MultipleInvocationsServer, so its static block runs
        // before the first id is taken.
        commandId = MultipleInvocationsServer.commandIdCounter.getAndIncrement();
    }

    @Override
    public void execute() {
        Log.trace("Cmd: " + toString());
    }

    @Override
    public String toString() {
        // For example, describe() returning "Load" with id 5 prints "Load (id=5)".
        return describe() + " (id=" + commandId + ")";
    }
}
