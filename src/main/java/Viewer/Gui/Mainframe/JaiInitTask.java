/*
 * Callable that runs ApplicationStartupPerformer.initJai on a thread-cache thread to size and set
 * up JAI. It returns null.
 */
package Viewer.Gui.Mainframe;

import java.util.concurrent.Callable;

final class JaiInitTask implements Callable<Void> {

    JaiInitTask() {
    }

    public Void runInit() {
        ApplicationStartupPerformer.initJai();
        return null;
    }
    
    @Override
    public Void call() throws Exception {
        return runInit();
    }   
}
