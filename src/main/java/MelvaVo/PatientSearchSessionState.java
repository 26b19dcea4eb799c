/*
 * Per-session patient search state. Construction starts an asynchronous query for the search
 * server's protocol version, and if it succeeds with version 4 or above, requested-procedure
 * sorting is switched on. Callers read the result later through getProtocolVersion, which waits
 * only a bounded time. close runs the callback the frame extender registered.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;

import java.text.MessageFormat;
import java.util.OptionalInt;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class PatientSearchSessionState extends FeatureSessionState
{
    public PatientSearchSessionState(ViewerSession session)
    {
        super(session);
    }

    private static final int requiredProtocolVersion = 4;
    /**
     * Initialized after super(session) returns, so mSession is already set when the query starts.
     */
    private final Future<OptionalInt> versionFuture = queryVersionAsync();

    private Future<OptionalInt> queryVersionAsync()
    {
        SearchFieldConfig config = mSession.getSearchSession();
        // A source other than ServerSearchSource has no server to ask, so an already-completed
        // empty result is returned and no thread is started.
        if (!(config instanceof ServerSearchSource))
        {
            return CompletableFuture.completedFuture(OptionalInt.empty());
        }

        ServerSearchSource searchSource = (ServerSearchSource) config;
        // A one-thread executor runs the query, and the success handler is dispatched through
        // Invoker.EVENT_THREAD_INVOKER.
        return CallableUtilities.executeAsync(() -> queryProtocolVersion(searchSource), new BoundedExecutor(1))
                                .setInvoker(Invoker.EVENT_THREAD_INVOKER)
                                .onSuccess(this::onVersionDetermined);
    }

    private OptionalInt queryProtocolVersion(ServerSearchSource configuration)
    {
        long startClock = System.currentTimeMillis();
        AppletSearchClient searchClient = new AppletSearchClient(configuration);
        OptionalInt result = searchClient.queryProtocolVersion();
        long elapsedClock = System.currentTimeMillis() - startClock;
        DebugUtilities.printTrace(MessageFormat.format("Waited {0} ms on query result to determine the search protocol version. Result = {1}", elapsedClock, result));

        return result;
    }

    private void onVersionDetermined(OptionalInt protocolVersion)
    {
        // For example, a result of 4 or 5 enables sorting, while 3 or an empty result leaves the
        // session setting unchanged.
        if (protocolVersion.isPresent() && protocolVersion.getAsInt() >= requiredProtocolVersion)
        {
            getSession().setRequestedProcedureSorting(true);
        }
    }

    public OptionalInt getProtocolVersion()
    {
        try
        {
            // A timeout, an interruption or a failed query all land in the catch and yield an
            // empty result. Callers cannot tell that apart from a server that reported no version.
            return versionFuture.get(30L, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            DebugUtilities.printException("Error while determining the search protocol version.", e);
            return OptionalInt.empty();
        }
    }

    private SearchCloseCallback closeCallback;

    void setCloseCallback(SearchCloseCallback closeCallback)
    {
        this.closeCallback = closeCallback;
    }

    @Override
    public void close()
    {
        // Nothing happens if no frame extender has registered a callback.
        if (closeCallback != null)
        {
            closeCallback.close();
        }
    }
}
