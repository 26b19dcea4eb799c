/*
 * Holds the session-wide state of the integration. At construction it registers the tool actions
 * and checks that the configured application path exists. If it does, it connects the communicator
 * and records the outcome as a fixed availability flag. It also builds a lookup of tools by
 * description and listens for workflow item events through an OrderEventListener. Preferences for
 * the application path, the two preferred tools and the auto-view flag live in the feature's
 * preference node and are read afresh on every getter call. close removes the listener and
 * disconnects.
 */
package com.syrobex.viewer.integration.promedicus;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import MelvaVo.ErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PromedicusIntegration extends LaunchSessionState {
	
	final private static String preferredTool1Key = "preferred-tool-1";
	final private static String preferredTool2Key = "preferred-tool-2";
	final private static String autoViewKey = "auto-view-scanned-referral";

	final private static PromedicusTool defaultTool1 = PromedicusTool.clinicalDetailsTool;
	final private static PromedicusTool defaultTool2 = PromedicusTool.referrerTool;
    final private static boolean autoViewDefault = false;
	
    final private PromedicusPlugin config; 
	final private Map<String, PromedicusTool> toolsByName;
	final private boolean available;
	final PromedicusActionHandler contextServer;
	final private EventListener eventListener;
	
	public PromedicusIntegration ( ViewerSession session, PromedicusPlugin config )
	{
		super( session, config.getName() );
		PromedicusTool.registerAll( session.getActionRegistry() );
		this.config = config;
		// Set before the listener is registered below, since OrderEventListener checks isAvailable
		// on each selection.
		this.available = initialize();
		// Must exist before any call to loadTool, which resolves stored descriptions through this
		// map.
		this.toolsByName = createToolMap();
		this.contextServer = new PromedicusActionHandler( session );
		eventListener = new OrderEventListener( this );
		session.addEventListener( WorkflowItemEvent.class, eventListener );
	}
	
	PromedicusActionHandler getContextServer()
	{
		return this.contextServer;
	}
	
	@Override
	public void close() {
		getSession().removeEventListener( WorkflowItemEvent.class, eventListener );
		PromedicusCommunicator.disconnect();
	}
	
	private boolean initialize()
	{
		// When the application is not installed, no connection is attempted at all.
		if ( !isInstalled() )         // check that Promed is installed
		{
			Log.warning( "The Pro Medicus feature is enabled but the application is not installed, or not configured properly.  Will disable the integration feature." );
			return false;
		}

		PromedicusCommunicator.connect();
		final boolean connected = PromedicusCommunicator.isConnected();
		// A failed connection is both logged and reported to the user, and the integration stays
		// unavailable for the rest of the session.
		if ( !connected )
		{
			final String errorMessage = "Unable to connect to the Pro Medicus context server: will disable the integration feature.";
			Log.error( errorMessage );
			ErrorReporter.getInstance().reportMessage( mSession, errorMessage );
		} 
		
		return connected;
	}
	
	private boolean isInstalled() {
		// A blank path counts as not installed; otherwise the path only has to exist, whether file
		// or directory.
		if ( StringUtils.isBlank( getApplicationPath() ) )
		{
			return false;
		}
		final File app = new File( getApplicationPath() );
		return app.exists();
	}
	
	ImmutableList<PromedicusTool> getTools()
	{
		return PromedicusTool.allTools;
	}
	
	void launch()
	{
		if (!isAvailable())
			return;
		
		try {
			// If checking whether the application runs throws, the error is reported and no launch
			// is tried.
			if ( PromedicusCommunicator.isRisRunning() )
			{
				Log.trace( "Pro Medicus already running: will not launch it." );
				return;
			}
		} catch ( PromedicusException e ) {
			PromedicusActionHandler.reportError( e, mSession );
			return;
		}
		
		final String app = getApplicationPath();
		
		// The path is read from preferences again here, so it may differ from the value checked in
		// initialize.
		if ( StringUtils.isBlank( app ) )
		{
			Log.warning( "Pro Medicus application path is empty: cannot launch it." );
			return;
		}

		Log.trace( "Pro Medicus not running: will attempt to launch it." );
		try {
			new CommandLauncher( "Promedicus", app ).launch();
		} catch ( IOException e ) {
			final String errorMessage = "Error launching Pro Medicus: " + app;
			Log.logException( errorMessage, e );
			// A launch failure is logged with its exception and raised as a minor
			// client-configuration notification.
			ErrorReporter.getInstance().reportFlagged( mSession, errorMessage, errorMessage, NotificationSeverity.MINOR, NotificationType.CLIENT_CONFIGURATION, "IV_24" );
		}	
	}

	private Map<String, PromedicusTool> createToolMap() {
		Function<PromedicusTool, String> keyFunction = new Function<PromedicusTool, String>() {
			public String apply(PromedicusTool arg0) {
				return arg0.getDescription();
			}
		};
		// Tools are keyed by description, the same string stored in the preferred-tool
		// preferences.
		return CollectionUtilities.createMap(PromedicusTool.allTools, keyFunction);
	}

	private PreferenceNodeManager getPreferences() {
		return getSession().getWindowManager().getPreferenceNodeManager( config.getFeaturePath() );
	}

	private PromedicusTool loadTool(String key, PromedicusTool defaultTool) {
		// A stored description that matches no tool gives the default tool when assertions are disabled.
		final String desc = getPreferences().get( key, defaultTool.getDescription() );
		assert ( toolsByName.containsKey( desc ) );
		final PromedicusTool tool = toolsByName.get(desc);
		return tool != null ? tool : defaultTool;
	}

	private void copyPreference(String key, PromedicusTool tool, PromedicusTool defaultTool) {
		PreferenceNodeManager prefs = getPreferences();
		// The third argument is the currently stored description, or the default's, in the same
		// pattern the other setters use with their current values.
		prefs.put( key, tool.getDescription(), prefs.get(key, defaultTool.getDescription()));		
	}
	
	String getApplicationPath()
	{
		return getPreferences().get( "ApplicationPath", "" );
	}
	
	PromedicusTool getPreferredTool1()
	{
		return loadTool( preferredTool1Key, defaultTool1 );
	}
	PromedicusTool getPreferredTool2()
	{
		return loadTool( preferredTool2Key, defaultTool2 );
	}
	boolean isAutoViewScannedReferral()
	{
		return getPreferences().getBoolean( autoViewKey, autoViewDefault );
	}
	
	void setApplicationPath(String aPath)
	{
		// A null path is ignored, while an empty string is stored and makes isInstalled false.
		if (aPath != null) {
			PreferenceNodeManager prefs = getPreferences();		
			prefs.put( "ApplicationPath", aPath, getApplicationPath() );
		}		
	}
	
	void setPreferredTool1(PromedicusTool tool1)
	{
		copyPreference( preferredTool1Key, tool1, defaultTool1 );
	}
	void setPreferredTool2(PromedicusTool tool2)
	{
		copyPreference( preferredTool2Key, tool2, defaultTool2 );
	}
	void setAutoViewScannedReferral(boolean value)
	{
		getPreferences().putBoolean( autoViewKey, value, isAutoViewScannedReferral() );
	}
	
	boolean isAvailable() {
		return available;
	}
}
