/*
 * Static, process-wide entry point to the external viewer's COM server. load creates the server
 * object and connects, setUserInfo pushes login properties, changeOrder points the viewer at an
 * order, and logout and unload tear things down. Every server call is wrapped in a Callable and
 * passed to execute, which submits it to one shared executor and waits for the result before
 * returning. The loaded and userSet flags are the shared state: execute skips everything while
 * loaded is false, and callers read userSet to learn whether the login properties were all sent.
 * Each public method catches and logs failures instead of throwing them.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.concurrent.Callable;

public class GeOneViewFacade
{
    /**
     * Package-private so the anonymous callables below can reach it; null until load, and set to
     * null again after a successful unload.
     */
    static GeOneViewServer server = null;

    private static boolean loaded = false;
    private static boolean userSet = false;
    /**
     * Constructed with a bound of 1 and shared by every server call made through execute.
     */
    private static final BoundedExecutor executor = new BoundedExecutor( 1 );

    public static void load()
    {
        if ( loaded )
        {
            return;
        }
        DebugManager.getDefault().printTrace( "Loading the GE OneView Invoker." );
        server = new GeOneViewServer();
        try
        {
            // Must be set before execute, which returns without running anything while loaded is
            // false; otherwise connect would never run.
            loaded = true;
            DebugManager.getDefault().printTrace( "Calling connect on GEOneViewInvoker." );
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.connect();
                    return null;
                }
            } );
        }
        catch ( GeOneViewException ex )
        {
            // Rolled back so later calls are skipped and a later load can retry; the server object
            // created above is kept.
            loaded = false;
            DebugManager.getDefault().printException( "GE OneView Invoker failed to connect to Com32Server.", ex );
        }
    }

    public static void setUserInfo( final String dsn, final String webRoot, final String userId, final String password )
    {
        try
        {
            // Without a loaded server nothing is sent, and userSet keeps its previous value.
            if ( !loaded )
            {
                return;
            }
            DebugManager.getDefault().printTrace( "GE OneView - setting user information." );
            // Properties go out in this order: web root, DSN, user id, password, then the image
            // viewer flag; the first failure skips the remaining calls.
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setWebRoot( webRoot );
                    return null;
                }
            } );

            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setDsn( dsn );
                    return null;
                }
            } );

            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setUserId( userId );
                    return null;
                }
            } );

            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setUserPassword( password );
                    return null;
                }
            } );

            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setImageViewer( "True" );
                    return null;
                }
            } );

            // Reached only when all five calls finished without an exception, which is what
            // isUserSet later reports.
            userSet = true;

        }
        catch ( GeOneViewException ex )
        {
            DebugManager.getDefault().printException( "GE OneView Invoker failed to connect to Com32Server.", ex );
        }
    }

    public static void logout()
    {
        try
        {
            // No loaded check here: when unloaded, execute skips closeAll, and userSet is still
            // cleared.
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.closeAll();
                    return null;
                }
            } );
            userSet = false;
        }
        catch ( GeOneViewException ex )
        {
            DebugManager.getDefault().printException( "GE OneView Invoker failed to logout.", ex );
        }
    }

    public static void unload()
    {
        if ( !loaded )
        {
            return;
        }
        DebugManager.getDefault().printTrace( "Unload of GE OneView." );
        try
        {
            // logout catches its own failures, so a failed closeAll does not stop the disconnect
            // below.
            logout();
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.disconnect();
                    return null;
                }
            } );
            // Left unchanged if disconnect fails, so the facade then still counts as loaded.
            server = null;
            loaded = false;

        }
        catch ( GeOneViewException ex )
        {
            DebugManager.getDefault().printException( "GE OneView Invoker failed to disconnect from Com32Server.", ex );
        }
    }

    public static boolean isUserSet()
    {
        return userSet;
    }

    public static void changeOrder( OrderId id )
    {
        // Unpacks the order's patient id and accession number into the string overload.
        changeOrder( id.getPatientId(), id.getAccessionNumber() );
    }

    public static void changeOrder( String patientId, String accession )
    {
        // Sets both properties, then calls open; a failure in any step skips the later ones. Null
        // arguments are sent as they are.
        try
        {
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setPatientId( patientId );
                    return null;
                }
            } );
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.setAccession( accession );
                    return null;
                }
            } );
            execute( new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    server.open();
                    return null;
                }
            } );
        }
        catch ( GeOneViewException ex )
        {
            DebugManager.getDefault().printException( "Failed to change order in GE OneView integration.", ex );
        }
    }

    // Runs the call on the single-threaded executor and waits for its result.
    private static <T> T execute( Callable<T> callable ) throws GeOneViewException
    {
        // Returning null here makes every public method a no-op before load or after unload.
        if ( !loaded )
        {
            DebugManager.getDefault().printTrace( "GE OneView is not loaded - cannot proceed with call." );
            return null;
        }

        try
        {
            return CallableUtilities.executeAsync( callable, executor ).get();
        }
        catch ( Throwable throwable )
        {
            // Anything thrown while running or waiting on the call, including what the server
            // method threw, is wrapped so callers handle a single exception type.
            throw new GeOneViewException( "Cannot Communicate with GE OneView: ", throwable );
        }
    }
}
