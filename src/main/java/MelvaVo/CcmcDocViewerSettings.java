/*
 * Loads the vendor settings used to launch the CCMC DocViewer on top of the inherited server URL
 * preference. loadVersion first runs the base load, then reads an encryption key, a default mode
 * and a comma-separated list of post-fix IDs from the preference node. hasValidUrl narrows the
 * inherited check so a launch also needs a non-blank encryption key.
 */
package MelvaVo;

import StringUtilities.StringSplit;
import StringUtilities.ToString;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Set;

/** 
 * Vendor-specific settings for the launch of the CCMC DocViewer.
 */
public class CcmcDocViewerSettings extends ServerUrlPreference
{
    /**
     * Key names under which the three vendor values are read from the preference node.
     */
    static final String ENCRYPTION_KEY_PREF = "EncryptionKey";
    static final String DEFAULT_SMODE_PREF = "DefaultSMode";
    static final String POST_FIX_IDS_PREF = "PostFixIds";

    private String encryptionKey;
    private String defaultSMode;
    /**
     * Starts as an empty array so getPostFixIds never returns null before loadVersion has run.
     */
    private String[] postFixIds = new String[]{};

    /**
     * Lists every key this setting reads, the inherited server URL key first.
     */
    static final String[] PREFERENCE_KEYS = new String[] {
        "ServerBaseURL", ENCRYPTION_KEY_PREF, DEFAULT_SMODE_PREF, POST_FIX_IDS_PREF
    };

    public CcmcDocViewerSettings(final ViewerSession session, final String featureName, final String name)
    {
        super(session, featureName, name);
    }

    /** {@inheritDoc} */
    @Override
    protected void loadVersion(PreferenceNodeManager node)
    {
        // The base URL settings load first; the vendor values below are read after them.
        super.loadVersion(node);
        // A null default means a missing key leaves the key null, so hasEncryptionKey later
        // reports it and fails.
        encryptionKey = node.get(ENCRYPTION_KEY_PREF, null);
        // With no configured value the mode falls back to "0".
        defaultSMode = node.get(DEFAULT_SMODE_PREF, "0");
        postFixIds = parsePostFixIds(node.get(POST_FIX_IDS_PREF, ""));
    }

    /** Parses a set from a comma-split list. */
    private static String[] parsePostFixIds(String text)
    {
        Set<String> ids = StringSplit.setSplit(text, ",", true, true);
        DebugUtilities.printTrace("Configured CcmcDocViewer-" + POST_FIX_IDS_PREF + ": " + ToString.set(ids));
        // Converts the parsed set into a sized array, so duplicates removed by the set do not
        // appear here.
        return ids.toArray(new String[ids.size()]);
    }

    /** Returns the encryption key. */
    public String getEncryptionKey()
    {
        return encryptionKey;
    }

    /** Returns the SMode setting. */
    public String getDefaultSMode()
    {
        return defaultSMode;
    }

    /** Returns the PostFix IDs. */
    public String[] getPostFixIds()
    {
        // Hands out the stored array itself, so callers see the same instance each time.
        return postFixIds;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasValidUrl()
    {
        // Short-circuits, so the missing-key error is logged only when the inherited URL check has
        // passed.
        return super.hasValidUrl() && hasEncryptionKey();
    }
    
    /** Returns true if a encryption key is specified. */
    private boolean hasEncryptionKey()
    {
        // An unset (null) key fails this non-blank check the same way an empty one does.
        if (areAllNonBlank(encryptionKey))
        {
            return true;
        }
        else
        {
            DebugUtilities.printError(
                "CcmcDocViewer: Encryption key is not configured. Ensure the preferences.cfg " +
                "has the CcmcDocViewer-EncryptionKey value set.");
            return false;
        }
    }
}
