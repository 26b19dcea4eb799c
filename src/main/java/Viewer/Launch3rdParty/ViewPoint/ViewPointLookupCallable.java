/*
 * Checks in the background whether ViewPoint can open a study by running its lookup command,
 * storing the outcome in the launcher's shared lookup cache, where the launcher reads it. call
 * delegates to lookupStudy so the executor gets a Boolean.
 */
package Viewer.Launch3rdParty.ViewPoint;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * A Callable object to allow for cancellation of lookup calls.
 *
 */

class ViewPointLookupCallable implements CancellableCallable{
    final String           studyUid;
    final ViewPointLauncher owner;
    private volatile boolean cancelled;

    ViewPointLookupCallable(ViewPointLauncher owner, String studyUid) {
        this.owner     = owner;
        this.studyUid  = studyUid;
    }

    public Boolean lookupStudy() throws IOException, InterruptedException{
        // The flag is read only here, before any work, so a cancel arriving while the process runs
        // does not stop it.
        if (cancelled) {
            throw new CancellationException();
        }
        // A result cached by an earlier queued lookup for the same study returns without starting
        // a process.
        Boolean cachedResult = ViewPointLauncher.lookupCache.get(studyUid);
        if (cachedResult != null)
            return cachedResult;

        String executablePath = owner.getLaunchSession().getApplicationPath();
        String[] params       = new String[]{executablePath, "lookup", "/suid", studyUid};

        CommandLauncher runner = new CommandLauncher(owner.getDisplayName(), params);
        Process p = runner.launch();

        int exitCode = p.waitFor();
        DebugManager.getDefault().printTrace(owner.getDisplayName() +
                                             " lookup for study "+ studyUid +
                                             ": "+
                                             VPInterfaceExitStatus.getStatusMessage(exitCode));
        // A failed lookup is cached too, so it is not rerun while the entry lasts.
        boolean isValid = VPInterfaceExitStatus.isSuccessState(exitCode);
        ViewPointLauncher.lookupCache.add(studyUid, isValid);
        return isValid;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }


    @Override
    public Object call() throws Exception {
        return lookupStudy();
    }

}
