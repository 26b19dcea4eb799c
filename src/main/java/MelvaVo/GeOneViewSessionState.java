/*
 * Per-session state for the integration: it holds the URL, DSN, user name and password read from
 * the feature's preference node, decides whether the integration is usable, and owns the order
 * listener. On Windows the constructor loads the static facade, verifies the settings by logging
 * in, and subscribes the order handler to workflow item events; close removes the subscription and
 * unloads the facade. Setters called from the preference pane save at once, and
 * refreshAvailability repeats the verification after edits.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class GeOneViewSessionState extends LaunchSessionState
{
    /**
     * BASE_URL_KEY and DSN_KEY are also used by GeOneViewLauncher to copy site settings.
     */
    public static final String BASE_URL_KEY = "BaseURL";
    public static final String DSN_KEY = "DSN";
    public static final String USER_NAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";

    private String baseUrl;
    private String dsn;
    private String userName;
    private String password;
    private final GeOneViewLauncher launcher;
    /**
     * Result of the last verifyAvailable run; stays false on other platforms.
     */
    private boolean available;
    private final EventListener orderHandler;

    public GeOneViewSessionState( ViewerSession session, GeOneViewLauncher launcher )
    {
        super( session, launcher.getName() );
        this.launcher = launcher;
        // Preferences must be loaded before verifyAvailable below, which reads them.
        loadPreferences();
        orderHandler = new GeOneViewOrderHandler( this );
        // On other platforms only a warning is printed: the facade is not loaded and no order
        // listener is added.
        if ( !PlatformUtilities.isWindows() )
        {
            DebugUtilities.printWarning( "GE OneView Integration is only supported under Windows" );
        }
        else
        {
            GeOneViewFacade.load();
            available = verifyAvailable();
            session.addEventListener( WorkflowItemEvent.class, orderHandler );
        }
    }

    @Override
    public void close()
    {
        // Runs on every platform; unload returns at once if the facade was never loaded.
        getSession().removeEventListener( WorkflowItemEvent.class, orderHandler );
        GeOneViewFacade.unload();
    }

    public void refreshAvailability()
    {
        available = verifyAvailable();
    }

    /**
     * Checks run in order: platform, URL, user name, then a fresh login; each failure is logged
     * and, except for the platform check, also reported to the user.
     */
    private boolean verifyAvailable()
    {
        if ( !PlatformUtilities.isWindows() )
        {
            DebugUtilities.printWarning( "GE OneView Integration is only supported under Windows" );
            return false;
        }
        DebugManager.getDefault().printTrace( "Verifying if GE OneView is available" );
        if ( !isUrlValid() )
        {
            String message = "The GE OneView feature is enabled but the application is not installed, or not configured properly. "
                             + "The integration feature will be disabled.";
            DebugUtilities.printError( message );
            ErrorReporter.getInstance().reportMessage( mSession, message );
            return false;
        }
        String user = getUserName();
        if ( user == null || user.isEmpty() )
        {
            String message = "The GE OneView feature requires a valid User Name. The integration feature will be disabled.";
            DebugUtilities.printError( message );
            ErrorReporter.getInstance().reportMessage( mSession, message );
            return false;
        }
        // An existing login is closed through logout before the new credentials are sent.
        if ( GeOneViewFacade.isUserSet() )
        {
            GeOneViewFacade.logout();
        }
        GeOneViewFacade.setUserInfo( getDsn(), getBaseUrl(), user, getPassword() );
        // setUserInfo swallows its own errors, so success is read back from the facade's userSet
        // flag, which it sets only after all five property calls succeed.
        boolean connected = GeOneViewFacade.isUserSet();
        if ( !connected )
        {
            String message = "Unable to connect to the GE OneView context server. URL: " + getBaseUrl() + ", DSN configured to: " + getDsn()
                             + ",  Username: " + getUserName() + ". The integration feature will be disabled.";
            DebugUtilities.printError( message );
            ErrorReporter.getInstance().reportMessage( mSession, message );
        }
        return connected;
    }

    private boolean isUrlValid()
    {
        String url = getBaseUrl();
        // A blank or null URL fails without logging an exception; only a malformed non-blank one
        // is logged.
        if ( StringUtils.isBlank( url ) )
        {
            return false;
        }
        try
        {
            new URL( url );
            return true;
        }
        catch ( MalformedURLException e )
        {
            DebugUtilities.printException( "Invalid GE OneView Base URL: " + url, e );
        }
        return false;
    }

    private void putPreference( PreferenceNodeManager node, String key, String value )
    {
        // Null values are skipped, so a setting that was never set is left as stored; the
        // currently stored value is passed as the third argument.
        if ( value != null )
        {
            node.put( key, value, node.get( key, null ) );
        }
    }

    private PreferenceNodeManager getPreferenceNode()
    {
        return getSession().getWindowManager().getPreferenceNode( launcher.getFeaturePath() );
    }

    /**
     * Writes URL, user name and password; the DSN is read in loadVersion but not written back
     * here.
     */
    @Override
    public void saveUserPreferences()
    {
        PreferenceNodeManager node = getPreferenceNode();
        putPreference( node, BASE_URL_KEY, baseUrl );
        putPreference( node, USER_NAME_KEY, userName );
        putPreference( node, PASSWORD_KEY, password );
    }

    private void loadPreferences()
    {
        loadVersion( getPreferenceNode() );
    }

    @Override
    protected void loadVersion( PreferenceNodeManager preferenceNode )
    {
        // Missing keys leave the corresponding field null.
        super.loadVersion( preferenceNode );

        baseUrl = preferenceNode.get( BASE_URL_KEY, null );
        dsn = preferenceNode.get( DSN_KEY, null );
        userName = preferenceNode.get( USER_NAME_KEY, null );
        password = preferenceNode.get( PASSWORD_KEY, null );
    }

    String getBaseUrl()
    {
        return baseUrl;
    }

    String getDsn()
    {
        return dsn;
    }

    String getUserName()
    {
        return userName;
    }

    String getPassword()
    {
        return password;
    }

    void setBaseUrl( String url )
    {
        // Each setter persists immediately through saveUserPreferences, which writes all three
        // user settings, not only the one changed.
        this.baseUrl = url;
        saveUserPreferences();
    }

    void setUserName( String userName )
    {
        this.userName = userName;
        saveUserPreferences();
    }

    void setPassword( String password )
    {
        this.password = password;
        saveUserPreferences();
    }

    boolean isAvailable()
    {
        return available;
    }
}
