/*
 * Keeps a set of dataset listeners and passes each dataset event to them one at a time.
 * Registration and the error list are guarded by this object's monitor. Each fire method first
 * takes a snapshot of the listeners under that lock and then calls them outside it, so a listener
 * may add or remove listeners during a callback without changing the current round. A listener
 * that throws is logged through the default debug manager, and the remaining listeners still get
 * the event, while reader errors are also stored for later reading.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DatasetEventDispatcher
{
    /**
     * Raw set, so a listener added twice is held and notified once, and notification order follows
     * the HashSet's iteration order rather than registration order.
     */
    private final HashSet listeners = new HashSet();
    /**
     * Every error passed to fireReaderError, in arrival order; nothing in this class clears it.
     */
    private final List readerErrors = new LinkedList();

    public synchronized void addListener(DatasetListener listener)
    {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(DatasetListener listener)
    {
        this.listeners.remove(listener);
    }

    public synchronized void clearListeners()
    {
        this.listeners.clear();
    }

    /**
     * Copy taken under the lock so the fire methods iterate a fixed list even while other threads
     * register or remove listeners.
     */
    private synchronized List copyListeners()
    {
        return Collections.unmodifiableList(new ArrayList(listeners));
    }

    public void fireImageUpdate(ImageId id)
    {
        this.fireImageUpdateEvent(new ImageUpdateEvent(id));
    }

    public void fireImageUpdateEvent(ImageUpdateEvent event)
    {
        for (Iterator it = copyListeners().iterator(); it.hasNext();)
        {
            DatasetListener listener = (DatasetListener) it.next();
            try
            {
                listener.updateImage(event);
            }
            catch (Throwable t)
            {
                // Catching Throwable keeps one failing listener, even one throwing an Error, from
                // stopping delivery to the rest.
                DebugManager.getDefault().printException(t.toString(), t);
            }
        }
    }

    public void fireReaderError(Throwable error)
    {
        // Only the list update holds the lock; listeners are called after it is released, so
        // getReaderErrors may already return this error before every listener has seen it.
        synchronized (this)
        {
            readerErrors.add(error);
        }
        for (Iterator it = copyListeners().iterator(); it.hasNext();)
        {
            DatasetListener listener = (DatasetListener) it.next();
            try
            {
                listener.readerError(error);
            }
            catch (Throwable t)
            {
                DebugManager.getDefault().printException(t.toString(), t);
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list and can iterate it while new errors
     * arrive.
     */
    public synchronized List getReaderErrors()
    {
        return new ArrayList(readerErrors);
    }

    public void fireDatasetCompletelyViewed()
    {
        for (Iterator iterator = copyListeners().iterator(); iterator.hasNext();)
        {
            DatasetListener datasetListener = (DatasetListener) iterator.next();
            try
            {
                datasetListener.datasetCompletelyViewed();
            }
            catch (Throwable t)
            {
                DebugManager.getDefault().printException(t.toString(), t);
            }
        }
    }

    public void fireExpectedImagesStatusChanged()
    {
        for (Iterator iterator = copyListeners().iterator(); iterator.hasNext();)
        {
            DatasetListener datasetListener = (DatasetListener) iterator.next();
            try
            {
                datasetListener.datasetExpectedImagesReceivedStatusChanged();
            }
            catch (Throwable t)
            {
                DebugManager.getDefault().printException(t.toString(), t);
            }
        }
    }

    public void fireImageViewed(ImageId image, boolean viewed)
    {
        for (Iterator iterator = copyListeners().iterator(); iterator.hasNext();)
        {
            DatasetListener datasetListener = (DatasetListener) iterator.next();
            try
            {
                datasetListener.imageViewed(image, viewed);
            }
            catch (Throwable t)
            {
                DebugManager.getDefault().printException(t.toString(), t);
            }
        }

    }
}
