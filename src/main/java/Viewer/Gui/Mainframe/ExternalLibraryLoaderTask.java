/*
 * Callable that runs the owner's loadExternalLibraries on a pool thread and returns null. A
 * library failure ends the process inside that method.
 */
package Viewer.Gui.Mainframe;

import java.util.concurrent.Callable;

class ExternalLibraryLoaderTask implements Callable<Void> {

    final ApplicationStartupPerformer owner;

    ExternalLibraryLoaderTask(ApplicationStartupPerformer owner) {
        this.owner = owner;
    }

    public Void loadLibraries() {
        owner.loadExternalLibraries();
        return null;
    }
    
    @Override
    public Void call() throws Exception {
        return loadLibraries();
    }   
}
