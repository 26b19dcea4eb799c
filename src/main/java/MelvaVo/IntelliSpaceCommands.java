/*
 * Builds the portal's command lines and runs them through a CommandLauncher: openStudy returns the
 * started process to its caller, while shutDownPortal discards it and only logs a launch failure.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Util.Log;

import com.syrobex.lib.process.CommandLauncher;

import java.io.IOException;
import java.util.List;

/**
 * Command lines sent to the IntelliSpace Portal client installed at the application path. Each
 * names the PACS the portal reads from, then the request.
 */
public class IntelliSpaceCommands {
    static final String APPLICATION_NAME = "IntelliSpace Portal";
    static final String PACS_OPTION = "-pacs";
    static final String STUDY_OPTION = "-study";
    static final String SHUTDOWN_OPTION = "-shutdown";

    /**
     * Opens the study with this instance UID in the portal.
     */
    public static Process openStudy(String applicationPath, String pacsName, String studyInstanceUid) throws IOException {
        return launch(buildCommand(applicationPath, pacsName, STUDY_OPTION, studyInstanceUid));
    }

    /**
     * Asks the portal to close. A failure is only logged, since it runs while the session closes.
     */
    public static void shutDownPortal(String applicationPath, String pacsName) {
        try {
            // The process is not waited for; only an IOException from starting it is caught.
            launch(buildCommand(applicationPath, pacsName, SHUTDOWN_OPTION));
        } catch (IOException e) {
            Log.warning("Unable to shut down " + APPLICATION_NAME + ": " + e.getMessage());
        }
    }

    static String[] buildCommand(String applicationPath, String pacsName, String... request) {
        // The split result must be a modifiable list, since the options are appended to it.
        List<String> command = new SplitQuoted('"').split(applicationPath);
        command.add(PACS_OPTION);
        command.add(pacsName);
        // For example, openStudy yields the path tokens, then -pacs, the PACS name, -study and the
        // study UID, in that order.
        for (String argument : request) {
            command.add(argument);
        }
        return command.toArray(new String[0]);
    }

    private static Process launch(String[] command) throws IOException {
        return new CommandLauncher(APPLICATION_NAME, command).launch();
    }
}
