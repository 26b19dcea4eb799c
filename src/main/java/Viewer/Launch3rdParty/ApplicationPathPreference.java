package Viewer.Launch3rdParty;

import StringUtilities.SplitQuoted;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Manages the user preferences for Linux and Windows launch from an Application Path.
 *
 */
public class ApplicationPathPreference extends LaunchSessionState {
    private final String        nodeName;       //The node name in the preference file
    private String              applicationPath;//The ApplicationPath preference.

    public ApplicationPathPreference(String nodeName, ViewerSession session, String name){
        super(session, name);
        this.nodeName = nodeName;
    }

    /**
     * A null value skips the write, so the stored value stays as it was. The current stored value
     * is passed along as the third argument.
     */
    protected void saveValue(PreferenceNodeManager node, String key, String value){
        if ( value != null)
            node.put(key, value, node.get(key, null));      //node.get(key, null) passes the current value along.
    }

    /**
     * Helper method to get the preference node.
     */
    private PreferenceNodeManager getPreferenceNode(){
        return getSession().getWindowManager().getPreferenceManager(nodeName);
    }

    /**
     * Saves the application path to the preference node.
     */
    @Override
    public void saveUserPreferences() {
        saveApplicationPath(getPreferenceNode());
    }
    protected void saveApplicationPath(PreferenceNodeManager node){
        saveValue(node, "ApplicationPath", applicationPath);
    }

    /**
     * Loads the user preferences from the preference node.
     */
    protected void loadApplicationPath(){
        loadVersion(getPreferenceNode());
    }
    /**
     * Loads the application path from the given preference node.
     */
    @Override
    protected void loadVersion(PreferenceNodeManager node) {
        super.loadVersion(node);
        // A missing key loads as an empty string, which isValidCommandPath rejects as blank.
        applicationPath =
                node.get("ApplicationPath", "");
    }

    /**
     * This reloads from the preference node first, so it checks the stored path rather than any
     * unsaved in-memory value.
     */
    public boolean hasValidApplicationPath(){
        loadApplicationPath();
        return isValidCommandPath(getApplicationPath());
    }

    /**
     * Accepts either the whole string, with surrounding quotes stripped, or the first token of a
     * quoted split when either names an existing regular file. Directories are rejected.
     */
    public static boolean isValidCommandPath(String launchCommand){
        if (StringUtils.isBlank(launchCommand)){
            return false;
        }
        // If the full path is quoted, strip them to allow for a file path to be specified either way.
        return fileExists(StringUtils.strip(launchCommand, "\"")) || fileExists(extractExecutable(launchCommand));
    }

    private static boolean fileExists(String filePath){
        File exec = new File(filePath);
        return exec.exists() && exec.isFile();
    }


    /**
     * Extract the executable name from a command line. Returns empty string
     * if not resolvable.
     *
     * @param command command line.
     * @return executable name
     */
    static String extractExecutable(String command) {
        // An empty token list gives "", so callers always get a non-null string.
        List<String> executable = (new SplitQuoted('"')).split(command);
        if( executable.size() > 0 ) {
            return executable.get(0);
        }
        return "";
    }

    /**
     * The node is re-read on every call, so the returned path always matches the stored
     * preference.
     */
    public String getApplicationPath() {
        loadApplicationPath();
        return applicationPath;
    }

    /**
     * The value is saved immediately, so later getters, which reload from the node, see the new
     * path.
     */
    public void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
        saveUserPreferences();
    }
}
