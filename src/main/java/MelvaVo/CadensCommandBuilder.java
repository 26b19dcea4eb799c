/*
 * Assembles argument lists for the two Cadens clients. The executable string is split into tokens
 * by a quote-aware splitter, and fixed flag/value pairs are appended after those tokens, so the
 * executable tokens always come first.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the command lines for launching the Cadens executables.
 */
public class CadensCommandBuilder {

    private static final String QUOTE = "\"";
    private static final String STUDY_FLAG = "--study";
    private static final String USER_FLAG = "--user";
    private static final String PASSWORD_FLAG = "--password";

    private static final String WINDOWS_NAME_FLAG = "--windowsname";

    /**
     * The heavy client order is --study UID, --password "pw", --user "name"; the password and user
     * name are wrapped in quotes, but the UID is not.
     */
    public static List<String> buildArgs(String executable, // quoted executable path if necessary
        String studyUid, String userName, String password) {

        String[] args = new String[] { STUDY_FLAG, studyUid, PASSWORD_FLAG, QUOTE + password + QUOTE,
            USER_FLAG, QUOTE + userName + QUOTE };

        return buildArgsWithSplit(executable, args);
    }

    private static List<String> buildArgsWithSplit(String executable, String[] args) {
        SplitQuoted splitter = new SplitQuoted('"');
        List<String> allArgs = splitter.split(executable);
        allArgs.addAll(Arrays.asList(args));
        return allArgs;
    }

    /**
     * Index 4 lines up with the quoted password from buildArgs when the executable yields one
     * token.
     */
    public static int[] getDefaultLaunchIds() {
        return new int[] { 4 };
    }

    public static List<String> buildWindowsArgs(String executable,
        String studyUid, String windowsName) {

        // Example: study 1.2.3 and user user1 give [executable tokens..., --study, 1.2.3,
        // --windowsname, user1].
        String[] args = new String[] { STUDY_FLAG, studyUid, WINDOWS_NAME_FLAG, windowsName, };
        return buildArgsWithSplit(executable, args);
    }

    public static int[] getNoLaunchIds() {
        return new int[] {};
    }

}
