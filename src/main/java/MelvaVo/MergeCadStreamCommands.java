/*
 * Builds and wraps the command lines that open or close a study in the external CADstream Java
 * application. Each command runs the configured JRE with -jar on the application path, followed by
 * --open or --close, the study UID and, for open only, an optional user. Windows-style %VAR%
 * references in both paths are expanded first. The returned LaunchTask runs the command and then
 * hands the frame and study UID to the caller's consumer, which the session state uses to track
 * which study it opened in each frame.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.LaunchTask;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MergeCadStreamCommands {

    public static LaunchTask launchOpen(ViewingFrame frame, String jrePath, String applicationPath, String userName,
            BiConsumer<ViewingFrame, String> studyConsumer) {

        String studyUID = frame.getLayoutManager().getCurrentStudy().getStudyInstanceUid();
        // The frame must have a current study. A null user name leaves out --user; an empty string
        // still adds --user with an empty value.
        String[] args = buildArgs(jrePath, applicationPath, "--open", studyUID, Optional.ofNullable(userName));
        return createProcess(frame, args, studyUID, studyConsumer);
    }

    public static LaunchTask launchClose(ViewingFrame frame, String jrePath, String applicationPath, String studyUid,
            BiConsumer<ViewingFrame, String> studyConsumer) {
        // Close never passes a user, and it takes the study UID from the caller instead of the
        // frame, so it can close a study the frame has since moved away from.
        String[] args = buildArgs(jrePath, applicationPath, "--close", studyUid, Optional.empty());
        return createProcess(frame, args, studyUid, studyConsumer);
    }

    private static String[] buildArgs(String jrePath, String applicationPath, String cmd, String studyUID,
            Optional<String> userName) {
        List<String> params = Lists.newArrayList();
        // Both paths may hold several arguments, for example a JRE path with options, so each is
        // split with double quotes as the quote character rather than added whole. If each path
        // splits to one element, jre java, app app.jar, open, UID 1.2.3 and user bob give: java
        // -jar app.jar --open --studyUID 1.2.3 --user bob.
        SplitQuoted qs = new SplitQuoted('"');
        params.addAll(qs.split(expandEnvVars(jrePath)));
        params.add("-jar");
        params.addAll(qs.split(expandEnvVars(applicationPath)));
        params.add(cmd);
        params.add("--studyUID");
        params.add(studyUID);
        if (userName.isPresent()) {
            params.add("--user");
            params.add(userName.get());
        }
        return params.toArray(new String[]{});
    }

    /**
     * Expands environment variables of the form: "%HOME%". Variables that are not set are left as they are.
     *
     * @return The expanded string
     */
    private static String expandEnvVars(final String text) {
        String newText = text;
        // Matches a percent sign, one or more word characters and a percent sign. The matcher
        // scans the original text, so text inserted by a replacement is never rescanned.
        Matcher m = Pattern.compile("\\%\\w+\\%").matcher(text);
        while (m.find()) {
            String envvar = m.group();
            // The percent signs are stripped before the lookup. With JAVA_HOME set to C:\jre,
            // %JAVA_HOME%\bin\java becomes C:\jre\bin\java.
            String value = System.getenv(envvar.substring(1, envvar.length() - 1));
            if (value == null) {
                continue;
            }
            // replace swaps every occurrence at once, so a variable used twice is expanded on its
            // first match, and later matches find nothing left to change.
            newText = newText.replace(envvar, value);
        }
        return newText;
    }

    private static LaunchTask createProcess(ViewingFrame frame, String[] args, String studyUID,
            BiConsumer<ViewingFrame, String> studyConsumer) {
        return new CommandLineLauncher(frame) {
            @Override
            protected String[] getCommandParameters() throws IOException {
                return args;
            }

            @Override
            protected boolean shouldRun() {
                return true;
            }

            @Override
            protected String getCommandPath() {
                return MergeCadStreamFeature.DISPLAY_NAME;
            }

            @Override
            public void execute() throws IOException {
                // The consumer runs only if super.execute returns normally, so a failed launch
                // leaves the caller's study tracking unchanged.
                super.execute();
                studyConsumer.accept(frame, studyUID);
            }
        };
    }

}
