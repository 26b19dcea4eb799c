/*
 * Thin wrapper over a COM server object identified by the class and interface ids below. Each
 * method traces the call, invokes a named COM method or sets a named property through the
 * AbstractCom32ServerObject helpers, and rethrows any JComException as GeOneViewException naming
 * that COM member. GeOneViewFacade calls these methods through its executor after connect.
 */
package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class GeOneViewServer extends AbstractCom32ServerObject
{
    /**
     * COM class and interface identifiers handed to the superclass constructor.
     */
    public static final String CLASS_ID = "{734F0ACB-CB01-4426-A8AB-A496C2583A40}";
    public static final String INTERFACE_ID = "{935A780E-C58B-4FBF-AFB6-1131371F9881}";
    /**
     * Argument that open passes to OpenImagecast.
     */
    public static final int MODULE_NUMBER = 14;

    public GeOneViewServer()
    {
        super( CLASS_ID, INTERFACE_ID );
    }

    /**
     * changeOrder sets the patient and accession properties before calling this.
     */
    public void open() throws GeOneViewException
    {
        this.openImagecast( MODULE_NUMBER );
    }

    /**
     * The module number is wrapped as a COM variant and passed as the single argument of
     * OpenImagecast.
     */
    public void openImagecast( int moduleNumber ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView OpenImagecast with module number: " + moduleNumber );
            invokeMethod( "OpenImagecast", new JComVariant( moduleNumber ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking 'OpenImagecast'", e );
        }
    }

    public void logout() throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView Logout." );
            invokeMethod( "Logout" );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking 'Logout'", e );
        }
    }

    /**
     * Invokes CloseAll with no arguments; the facade's logout uses this, including the logout that
     * unload runs before disconnecting.
     */
    public void closeAll() throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView CloseAll." );
            invokeMethod( "CloseAll" );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking 'CloseAll'.", e );
        }
    }

    /**
     * The value is wrapped in a COM variant and stored in the "Userid" property; the user name
     * appears in the trace line.
     */
    public void setUserId( String userName ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'Userid' property setting with " + userName + "." );
            putProperty( "Userid", new JComVariant( userName ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'Userid' properties", e );
        }
    }

    public void setUserPassword( String password ) throws GeOneViewException
    {
        try
        {
            // Unlike the other setters, the trace line leaves out the value.
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'UserPassword' property setting." );
            putProperty( "UserPassword", new JComVariant( password ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'UserPassword' property", e );
        }
    }

    /**
     * The facade sends this after the web root and before the user id.
     */
    public void setDsn( String dsn ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'DSN' property setting with " + dsn + "." );
            putProperty( "DSN", new JComVariant( dsn ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'DSN' property", e );
        }
    }

    /**
     * Receives the configured base URL from the session state, by way of setUserInfo.
     */
    public void setWebRoot( String webRoot ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'WebRoot' property setting with " + webRoot + "." );
            putProperty( "WebRoot", new JComVariant( webRoot ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'WebRoot' property", e );
        }
    }

    /**
     * The facade always passes the string "True", sent as a string variant rather than a boolean.
     */
    public void setImageViewer( String imageViewer ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'ImageViewer' property setting with " + imageViewer + "." );
            putProperty( "ImageViewer", new JComVariant( imageViewer ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'ImageViewer' property", e );
        }
    }

    /**
     * changeOrder sends this, then the accession, then calls open; it may pass null.
     */
    public void setPatientId( String patientId ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'PatientID' property setting with " + patientId + "." );
            putProperty( "PatientID", new JComVariant( patientId ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'PatientID' property", e );
        }
    }

    public void setAccession( String accession ) throws GeOneViewException
    {
        try
        {
            DebugManager.getDefault().printTrace( "Invoking GE OneView 'Accession' property setting with " + accession + "." );
            putProperty( "Accession", new JComVariant( accession ) );
        }
        catch ( JComException e )
        {
            throw new GeOneViewException( "Error invoking setting of 'Accession' property", e );
        }
    }
}
