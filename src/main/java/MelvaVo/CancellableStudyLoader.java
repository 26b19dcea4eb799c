/*
 * Resolves the online location of one series, with cancellation that may arrive from another
 * thread at any point. load checks the cancelled flag, asks SeriesLocationUtil for a cancellable
 * location callable, registers that callable as the current cancellable and then resolves the
 * location through it. cancel sets the flag and cancels whatever is registered. Both sides hold
 * the same lock, so a cancel either reaches the registered callable or makes the registration
 * throw CancellationException.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.concurrent.CancellationException;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.tools.lib.concurrent.Cancellable.NULL_INSTANCE;

public class CancellableStudyLoader implements CancellableCallable
{
    private final Series study;
    /**
     * Guards cancelled and cancellable together, so setting the flag and swapping the callable
     * cannot interleave.
     */
    private final Object lock = new Object();

    /**
     * Starts as NULL_INSTANCE so cancel has something to call before any callable is registered.
     */
    private Cancellable cancellable = NULL_INSTANCE;
    private boolean cancelled = false;

    public CancellableStudyLoader(Series study)
    {
        this.study = checkNotNull(study);
    }

    public PacsSeriesLocation load() throws Exception
    {
        checkNotCancelled();
        return loadStudy(study);
    }

    private PacsSeriesLocation loadStudy(Series study) throws Exception
    {
        CancellableCallable callable = SeriesLocationUtil.createLocationCallable(study);
        setCancellable(callable);
        return SeriesLocationUtil.resolveOnlineLocation(study, callable);
    }

    private void setCancellable(Cancellable cancellable)
    {
        synchronized (lock)
        {
            checkNotCancelled();
            this.cancellable = cancellable;
        }
    }

    @Override
    public void cancel()
    {
        synchronized (lock)
        {
            cancelled = true;
            cancellable.cancel();
        }
    }

    private void checkNotCancelled()
    {
        synchronized (lock)
        {
            if(cancelled)
                throw new CancellationException();
        }

    }

    @Override
    public Object call() throws Exception
    {
        return load();
    }

}
