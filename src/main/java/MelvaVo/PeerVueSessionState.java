/*
 * Per-session PeerVue settings read from one preference node, plus the communicator chosen for the
 * configured protocol version. Construction registers versions 1 to 4, loads the URL and takes the
 * current version as the communicator. Unless told to skip, it then starts that communicator and
 * registers the session user when the monitor is usable; close unregisters the user. Getters
 * supply the XML command directory, filename, timeout and QiSpace values that the communicators
 * read.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.text.MessageFormat;

public class PeerVueSessionState extends ServerUrlPreference
{
	/**
	 * In milliseconds; used when CommandTimeoutMs is absent.
	 */
	private static final int defaultCommandTimeout	= 1500;
	
	public static final String defaultDirectory = "/tmp/peerVue";
	public static final String defaultFilename	= "VoiceLink.xml";
	public static final String windowsDirectory = "C:\\XMLDrop";
	
	public static final String opaqueValue	= 
		"BMQQpnfjPI6/gKhaa6RnBUSKCWlyePvROiDHTlZlKEc/vFSTrihi" +
		"OKyQLpTO17fNpOPUnE1kKuO1\niL5b/UjRMA==";
	
	private static final String versionKey				= "Version";
	private static final String secretKeyName			= "SecretKey";
	private static final String defaultQiSpaceKey		= "DefaultQiSpaceID";
	private static final String qiSpacesKey				= "QiSpaces";
	private static final String commandTimeoutKey		= "CommandTimeoutMs";
	private static final String xmlDirectoryKey			= "XmlCommandDirname";
	private static final String xmlFilenameKey			= "XmlCommandFilename";

	/**
	 * Key names returned through PeerVueLauncher.getPreferenceKeys; "ServerBaseURL" is written as
	 * a literal rather than through a constant.
	 */
	static final String[] preferenceKeys	=
	{
		"ServerBaseURL", versionKey, secretKeyName, defaultQiSpaceKey,
		qiSpacesKey, commandTimeoutKey, xmlDirectoryKey, xmlFilenameKey
	};
	
	final private PreferenceNodeInterface preferenceNode;
	/**
	 * Filled by loadVersion; stays null if that never runs or the key is absent.
	 */
	private String qiSpaces;
	private String defaultQiSpaceId;
	
	final private boolean monitorEnabled;
	final private PeerVueCommunicator communicator;
	
	public PeerVueSessionState(final ViewerSession session, final String featureName)
	{
		this(session, featureName, false);
	}
	
	/**
	 * skipCommunicator set to true serves a throwaway availability check. The communicator is
	 * still chosen, but it is neither started nor given a user, and the monitor is reported as
	 * off.
	 */
	PeerVueSessionState(final ViewerSession session, final String featureName, boolean skipCommunicator)
	{
		super(session, PeerVueLauncher.preferencePath, featureName);
		registerVersion(1, new QiVueFeatureFactory());
		registerVersion(2, new PeerVueFeatureFactory());
		registerVersion(3, new PeerVuePrivilegeCheck());
		registerVersion(4, new PeerVueVersion4Feature());
				
		this.preferenceNode	=
			session.getWindowManager().getPreferenceNode(PeerVueLauncher.preferencePath);
		loadUrl();
		// Whatever getCurrentVersion returns is cast, so a version object that is not a
		// PeerVueCommunicator throws ClassCastException here.
		communicator = (PeerVueCommunicator) getCurrentVersion();
		DebugUtilities.printTrace(MessageFormat.format("PeerVue: Using version {0}", getVersion()));
		if(skipCommunicator){
			monitorEnabled = false;
		}else{
			communicator.startCommunicator(this);
			// Checked after startCommunicator; the monitor is used only for version 2 and above,
			// and only when the communicator reports support.
			this.monitorEnabled = isMonitorAvailable();
		
			DebugUtilities.printTrace(MessageFormat.format("PeerVue: Can {0} Peer Vue Monitor.", (monitorEnabled) ? "use" : "not use"));
			if (monitorEnabled)
			{
				// Registered with the user id and user name. close unregisters by the same user
				// id, and only when monitorEnabled is set, matching this branch.
				communicator.registerUser(session.getUserId(), session.getUsername());
			}
		}
	}	

	public boolean isMonitorEnabled()
	{
		return monitorEnabled; 
	}
	
	public String getSecretKey()
	{
		return preferenceNode.get(secretKeyName, null);
	}
	
	@Override
	public void close()
	{
		// The finally block runs the base close even if unregistering throws.
		try
		{
			final ViewerSession session	= getSession();
			if (monitorEnabled)
			{
				communicator.unregisterUser(session.getUserId());
			}
		}
		finally
		{
			super.close();
		}

	}
	
	public String getXmlCommandDirectory()
	{
		String directory = defaultDirectory;
		// Windows uses C:\XMLDrop and other platforms use /tmp/peerVue; a stored XmlCommandDirname
		// overrides either.
		if (PlatformUtilities.isWindows())
		{
			directory	= windowsDirectory;
		}
		return preferenceNode.get(xmlDirectoryKey, directory);
	}
	
	public File getCommandDirectory()
	{
		return new File(getXmlCommandDirectory());
	}
	
	public String getXmlCommandFilename()
	{
		return preferenceNode.get(xmlFilenameKey, defaultFilename);
	}
	
	public String getQiSpaces()
	{
		return this.qiSpaces;
	}
	
	public String getDefaultQiSpaceId()
	{
		return this.defaultQiSpaceId;
	}
	
	public void setDefaultQiSpaceId(final String qiSpaceId)
	{
		// The preference is written before the field changes, so the old value is still available
		// as the third argument.
		preferenceNode.put(defaultQiSpaceKey, qiSpaceId, this.defaultQiSpaceId);
		this.defaultQiSpaceId	= qiSpaceId;
	}
	
	public int getCommandTimeoutMs()
	{
		// Falls back to 1500 ms when no CommandTimeoutMs value is stored.
		return preferenceNode.getInt(commandTimeoutKey, defaultCommandTimeout);
	}
	
	@Override
	protected void loadVersion(final PreferenceNodeManager manager)
	{
		// Base loading runs first, then both QiSpace values are read from the same manager; either
		// is null when missing.
		super.loadVersion(manager);
		this.qiSpaces			= manager.get(qiSpacesKey, null);
		this.defaultQiSpaceId	= manager.get(defaultQiSpaceKey, null);
	}
	
	@Override
	public boolean hasValidUrl(){
		// A URL counts as valid only when the base check passes and the current communicator
		// supports this state.
		return super.hasValidUrl() && communicator.isSupported(this);
	}
	
	private boolean isMonitorAvailable(){
		// Example: version 1 never enables the monitor; version 3 enables it only if isSupported
		// returns true.
		return getVersion() > 1 && communicator.isSupported(this);
	}
}
