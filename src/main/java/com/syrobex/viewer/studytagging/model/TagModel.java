/*
 * Fronts a caching persister for study tags. It forwards add, update and delete requests from the
 * browser, answers each with a count of failed items, and throttles refreshes. The constructor
 * subscribes to the persister's events and records the time of each CONTENT_REPLACED event as the
 * last refresh. requestRefresh ignores requests made within 15 seconds of that time, and also
 * ignores one request after skipNextRefresh. A refresh sends a started command on the bus; if it
 * fails, it resets the last refresh time and sends a failed command.
 */
package com.syrobex.viewer.studytagging.model;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.jxbrowser.Command;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.MessageType;
import com.syrobex.jxbrowser.RpcHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonProcessingException;

import rx.Observable;

public class TagModel implements Destroyable
{
    /**
     * 15 seconds expressed in milliseconds, which is 15000.
     */
    private static final long MINIMUM_REFRESH_FREQUENCY = TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS);

    private static final String REFRESH_STARTED_COMMAND = "IvInteraction.refreshStarted";
    private static final String REFRESH_FINISHED_COMMAND = "IvInteraction.refreshFinished";
    private static final String REFRESH_FAILED_COMMAND = "IvInteraction.refreshFailed";

    private final TagModelCachingPersister mCachingPersister;
    /**
     * Stays zero until the first CONTENT_REPLACED event, so the first request is never throttled,
     * because the current time minus 0 is far above 15000.
     */
    private long mLastRefreshTime;
    private boolean mSkipNextRefresh = false;

    public TagModel(UserObjectStoreAccessor accessor, Invoker invoker)
    {
        this(new TagModelCachingPersister(accessor, invoker));
    }

    @VisibleForTesting
    public TagModel(TagModelCachingPersister caching)
    {
        mCachingPersister = caching;
        mLastRefreshTime = 0L;
        // The time comes from the content-replaced event, not from when refresh was called, so
        // while a refresh is still running a further request is not throttled and starts another
        // one.
        mCachingPersister.getEvents()
            .filter(event -> event.mEventType == TagModelEvent.EventType.CONTENT_REPLACED)
            .subscribe(event -> mLastRefreshTime = System.currentTimeMillis());
    }

    @Override
    public void destroy()
    {
        mCachingPersister.destroy();
    }

    public Observable<Void> refresh()
    {
        return mCachingPersister.refresh();
    }

    @RpcHandler(type = MessageType.Request, async = true)
    public int updateItems(List<Map<String, Object>> items)
    {
        // Returns how many items failed: 0 on success, or the whole batch size if the persister
        // throws, since a partial result is not reported.
        try {
            mCachingPersister.updateItems(items);
        } catch (Exception ex) {
            DebugUtilities.printException("Failed to update [" + items.size() + "] user objects.", ex);
            return items.size();
        }

        return 0;
    }

    @RpcHandler(type = MessageType.Request, async = true)
    public int addItems(List<Map<String, Object>> items)
        throws JsonProcessingException, ServiceException, IOException
    {
        // The checked exceptions are declared, but every exception is caught here and reported
        // through the returned count.
        try {
            mCachingPersister.addItems(items);
        } catch (Exception ex) {
            DebugUtilities.printException("Failed to add [" + items.size() + "] user objects.", ex);
            return items.size();
        }

        return 0;
    }

    @RpcHandler(type = MessageType.Request, async = true)
    public int deleteItems(List<String> uuids)
    {
        try {
            // On success, the persister's own return value is passed through unchanged.
            return mCachingPersister.deleteItems(uuids);
        } catch (Exception ex) {
            DebugUtilities.printException("Failed to delete [" + uuids.size() + "] user objects.", ex);
            return uuids.size();
        }
    }

    public Observable<TagModelEvent> getModelEvents()
    {
        return mCachingPersister.getEvents();
    }

    public void skipNextRefresh()
    {
        mSkipNextRefresh = true;
    }

    public void requestRefresh(JxBrowserEventBus bus)
    {
        // The skip flag is used up by the next request, whether or not the throttle would have
        // ignored that request.
        if (mSkipNextRefresh) {
            mSkipNextRefresh = false;
            return;
        }

        // For example, with the last replacement at t=100000 and a request at t=110000, the
        // difference of 10000 is below 15000, so the request is ignored.
        if (System.currentTimeMillis() - mLastRefreshTime < MINIMUM_REFRESH_FREQUENCY) {
            DebugUtilities.printTrace("TagModel refresh request ignored, last refresh was less than: [" +
                    MINIMUM_REFRESH_FREQUENCY + "] millis");
        } else {

            refresh(bus);
        }
    }

    public void refresh(JxBrowserEventBus bus)
    {
        DebugUtilities.printTrace("Refreshing the TagModel");

        signalRefreshStarted(bus);

        // Only errors are handled here; the last refresh time is updated by the CONTENT_REPLACED
        // subscription set up in the constructor.
        mCachingPersister.refresh().subscribe(
            v -> {
                // do nothing
            },
            e -> handleRefreshFailed(e, bus)
        );
    }

    private void handleRefreshFailed(Throwable e, JxBrowserEventBus bus)
    {
        // Resetting to zero means the next requestRefresh is not throttled after a failure.
        mLastRefreshTime = 0L;
        DebugUtilities.printException("Failed to refresh study tags", e);
        signalRefreshFailed(bus);
    }

    private static void signalRefreshStarted(JxBrowserEventBus bus)
    {
        bus.sendCommand(new Command(REFRESH_STARTED_COMMAND));
    }

    public static void signalRefreshFinished(JxBrowserEventBus bus)
    {
        bus.sendCommand(new Command(REFRESH_FINISHED_COMMAND));
    }

    public static void signalRefreshFailed(JxBrowserEventBus bus)
    {
        bus.sendCommand(new Command(REFRESH_FAILED_COMMAND));
    }
}
