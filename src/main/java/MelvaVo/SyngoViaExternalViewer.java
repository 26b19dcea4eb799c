/*
 * Launches an external viewer application for the focused series, building its command line from
 * one configured string. That string is split into tokens: the first is kept as the executable,
 * and at most one recognized tag among the rest is followed by the matching value from the series
 * header. The launch is offered only when a valid application path is configured and, for a series
 * view, only when its dataset is not empty. The command is built in getCommandParameters of the
 * returned task, which also shows a launching status message.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Launch3rdParty.SessionLauncher;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.collections.CollectionUtils;

public class SyngoViaExternalViewer extends SessionLauncher
{
    private static final String EXTERNAL_VIEWER_KEY = "LAUNCH-EXTERNAL-VIEWER-SyngoVia";

    private static final String ICON_NAME = "syngovia.png";

    private static final String ARG_ACCESSION = "-a";

    private static final String ARG_PATIENT_ID = "-pid";

    private static final String ARG_STUDY_UID = "-s1";

    private static final String ARG_SERIES_NUMBER = "-nseries";

    private static final String ARG_SERIES_UID = "-s2";

    /**
     * Tags that take a value from the series header; the series-number tag is not listed because
     * it is honoured only right after the study tag.
     */
    static final List<String> VALID_ARGS = Collections.unmodifiableList(
        Arrays.asList(new String[] { ARG_ACCESSION, ARG_PATIENT_ID, ARG_STUDY_UID, ARG_SERIES_UID }));

    public SyngoViaExternalViewer(ViewingFrame frame, ApplicationPathPreference prefKey)
    {
        super(frame, prefKey);
    }

    @Override
    protected ImageIcon getIcon()
    {
        return Icons.getIcon(ICON_NAME);
    }

    @Override
    protected String getActionKey()
    {
        return EXTERNAL_VIEWER_KEY;
    }

    @Override
    public boolean isShownInToolBar()
    {
        return true;
    }

    @Override
    protected String getDisplayName()
    {
        return "syngo.via Viewer";
    }

    @Override
    protected LaunchTask createLaunchTask(final ImageDataset dataset)
    {
        return new LaunchActionBase(this, getMainFrame())
        {

            @Override
            protected String[] getCommandParameters() throws IOException
            {
                // The application path holds the whole configured string, executable plus
                // arguments, which parseArguments splits.
                List<String> args = parseArguments(getLaunchSession().getApplicationPath(),
                    dataset.getSeriesHeader());
                showStatus("Launching " + SyngoViaExternalViewer.this.getDisplayName());
                return args.toArray(new String[args.size()]);
            }
        };
    }

    @Override
    protected boolean isAvailableFor(SeriesView focusedSeries)
    {
        // Requires a non-empty dataset in the focused view as well as a valid application path.
        return !focusedSeries.getDataset().isEmpty() && shouldBeVisible();
    }

    @Override
    protected boolean shouldBeVisible()
    {
        return getLaunchSession().hasValidApplicationPath();
    }

    static List<String> parseArguments(String argumentString, SeriesHeader seriesHeader) throws IOException
    {
        // Splits with the double quote as quote character; a deque lets the loop take tokens from
        // the front and peek at the next one.
        LinkedList<String> tokens = new LinkedList<String>(new SplitQuoted('"').split(argumentString));
        // Built before any token is consumed, so the message lists every token; a string holding
        // only the executable gives one token and is rejected.
        String errorMessage = "Invalid parameter list configured. " + tokens.toString();

        // At least two arguments must have been entered: the syngo.via executable followed by its arguments.
        // Only one of the tags -a|-pid|-s1|-s2 may appear. A tag with its value attached (e.g. -a12345) is not
        // recognized and is passed on unchanged.
        if (tokens.size() <= 1)
            throw new IOException(errorMessage);

        // The first token is always the executable and is copied unchanged.
        List<String> outArgs = new ArrayList<String>(Arrays.asList(new String[] { tokens.pollFirst() }));
        // Example: the string viewer -a extra gives viewer, -a, the study accession number, extra.
        while (tokens.size() > 0)
        {
            String arg = tokens.pollFirst();
            if (VALID_ARGS.contains(arg))
            {
                // Searching the output so far finds any earlier recognized tag; for example, -a
                // followed by -pid throws, and so does -s1 followed by -s1.
                if (CollectionUtils.containsAny(outArgs, VALID_ARGS))
                    throw new IOException(errorMessage);

                outArgs.add(arg);
                // Each recognized tag is kept and directly followed by its header value.
                if (ARG_ACCESSION.equals(arg))
                {
                    outArgs.add(seriesHeader.getStudyAccessionNumber());
                    continue;
                }
                else if (ARG_PATIENT_ID.equals(arg))
                {
                    outArgs.add(seriesHeader.getPatientId());
                    continue;
                }
                else if (ARG_STUDY_UID.equals(arg))
                {
                    outArgs.add(seriesHeader.getStudyInstanceUid());
                    // Example: app -s1 -nseries gives app, -s1, study UID, -nseries, series
                    // number; -nseries anywhere else is passed through as plain text.
                    if (ARG_SERIES_NUMBER.equals(tokens.peekFirst()))
                    {
                        /*
                         * -s1 <study instance uid> may be followed by:
                         * -nseries <series number>
                         */
                        outArgs.add(tokens.pollFirst());
                        outArgs.add(seriesHeader.getSeriesNumber());
                    }
                    continue;
                }
                else if (ARG_SERIES_UID.equals(arg))
                {
                    outArgs.add(seriesHeader.getSeriesInstanceUid());
                    continue;
                }
            }
            else
            {
                // This argument is not one of the recognized tags; it is passed on untouched.
                outArgs.add(arg);
            }
        }
        return outArgs;
    }

}
