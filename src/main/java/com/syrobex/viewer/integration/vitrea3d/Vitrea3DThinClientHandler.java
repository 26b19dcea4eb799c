/*
 * Launches the Vitrea 3D thin client for an image dataset. It builds a single id query parameter
 * that holds an XML request naming the study's accession number, the session's study mode and any
 * extra parameters from the LaunchContext. Web launchers are cached per accession number in a
 * bidirectional map, so createWebLauncher returns the cached launcher when an accession number
 * already has one. A WorkflowFlagEvent from the frame closes and clears all of them. The
 * LaunchContext also formats the URI written to the trace log, which lets the generic-user context
 * hide its password.
 */
package com.syrobex.viewer.integration.vitrea3d;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.xml.XmlEscapers;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.NoopWebLauncher;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.net.URI;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

public class Vitrea3DThinClientHandler extends ImageIconLauncher {

    private static final String LAUNCH_EXTERNAL_VIEWER_ID = "LAUNCH-EXTERNAL-VIEWER-Vitrea3D";
    private static final String LOGO_IMAGE = "vitalImages.png";
    private static final String ACCESS_PAGE_PATH = "/VCAccess.aspx";
    private static final String ID_PARAMETER = "id";
    private static final String OPEN_SERIES_METHOD = "OpenSeriesByAccessionNumber";

    static final String PRODUCT_NAME = "Vitrea3D";
    static final String USER_PARAMETER = "User";
    static final String ACCESSION_NUMBER_PARAMETER = "Accession Number";

    /**
     * Maps each accession number to its web launcher. Because this is a BiMap, it can also find
     * the accession number for a launcher, which removeWebLauncher uses.
     */
    final BiMap<String, WebLauncher> webLaunchersByAccession = HashBiMap.create();

    /**
     * Initialized as a field so that it exists before the constructor registers it with the frame.
     */
    private final EventListener<EventObject> eventListener = buildUri();
    private final LaunchContext launchContext;

    public Vitrea3DThinClientHandler(Vitrea3DSession session, ViewingFrame frame) {
        this(session, frame, LaunchContext.DEFAULT);
    }

    /**
     * @param launchContext adds query parameters to the uri
     */
    public Vitrea3DThinClientHandler(Vitrea3DSession session, ViewingFrame frame, LaunchContext launchContext) {
        super(session, frame);
        // The web launchers are closed and released whenever the frame fires a WorkflowFlagEvent.
        frame.addListener(WorkflowFlagEvent.class, eventListener);
        this.launchContext = Objects.requireNonNull(launchContext);
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_EXTERNAL_VIEWER_ID;
    }

    @Override
    protected String getIconName() {
        return LOGO_IMAGE;
    }

    @Override
    protected String getPath() {
        return ACCESS_PAGE_PATH;
    }

    @Override
    protected String getDisplayName() {
        return PRODUCT_NAME;
    }

    @Override
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        // Unrecognized study-mode names fall back to 2D. Blank parameter values make
        // buildRequestXml throw IllegalArgumentException.
        String xml = buildRequestXml(dataset,
            StudyMode.getStudyModeForName(((Vitrea3DSession) getFeature()).getStudyMode()), launchContext);
        // The whole XML request travels as the value of a single id query parameter.
        return ImmutableList.of(new LaunchParameter(ID_PARAMETER, xml));
    }

    @Override
    protected WebLauncher createWebLauncher(ImageDataset dataset) {
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        // Without a series header there is no accession number, so WebLauncher.NULL_WEB_LAUNCHER
        // is returned and nothing is cached.
        if (seriesHeader == null) {
            return WebLauncher.NULL_WEB_LAUNCHER;
        }
        String accessionNumber = seriesHeader.getStudyAccessionNumber();
        WebLauncher launcher = webLaunchersByAccession.get(accessionNumber);
        try {
            if (launcher == null) {
                launcher = createWebLauncher();
                // An unavailable launcher is replaced by the null launcher and still cached, so
                // creation is not retried for that accession number until the map is cleared.
                if (!launcher.isAvailable()) {
                    launcher = WebLauncher.NULL_WEB_LAUNCHER;
                }
                webLaunchersByAccession.put(accessionNumber, launcher);
            }
        } catch (Throwable ex) {
            Log.logException("Could not create a web launcher", ex);
        }
        return launcher;
    }

    /**
     * Linux gets a no-op launcher and other platforms get an Internet Explorer launcher;
     * subclasses may override this choice.
     */
    protected WebLauncher createWebLauncher() {
        if (PlatformUtilities.isLinux()) {
            return new NoopWebLauncher();
        }
        return new WebLauncherInternetExplorer();
    }

    private EventListener<EventObject> buildUri() {
        return new EventListener<EventObject>() {

            @Override
            public void eventReceived(EventObject event) {
                // Iterates over a copy of the keys because entries are removed inside the loop.
                for (String uid : ImmutableSet.copyOf(webLaunchersByAccession.keySet())) {
                    WebLauncher launcher = webLaunchersByAccession.remove(uid);
                    launcher.close();
                }
            }
        };
    }

    protected void removeWebLauncher(final WebLauncher launcher) {
        // The removal is deferred to the Swing event thread. It is skipped if the launcher was
        // already removed, for example by a workflow event.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (webLaunchersByAccession.values().contains(launcher)) {
                    DebugUtilities.printTrace(MessageFormat.format(
                            "Vitrea3DThinClientHandler: removing web launcher for accession number {0}.",
                            webLaunchersByAccession.inverse().get(launcher)));
                    webLaunchersByAccession.inverse().remove(launcher);
                }
            }
        });
    }

    @Override
    protected void logLaunch(URI fullUri) {
        // The context decides how the URI appears in the log; the generic-user context masks its
        // password.
        String uri = launchContext.formatUri(fullUri);
        DebugUtilities.printTrace("Launching " + getDisplayName() + " with URI: " + uri);
    }

    /**
     * Validates before building, so a blank value throws IllegalArgumentException naming every
     * offending parameter, such as User,AccessionNumber. For accession A1, 3D mode and a context
     * giving User=u and Pass=p, the result is <URLRequest Method='OpenSeriesByAccessionNumber'
     * AccessionNumber='A1' StudyMode='2' User='u' Pass='p'/>.
     */
    @VisibleForTesting
    static final String buildRequestXml(ImageDataset dataset, StudyMode mode, LaunchContext launchContext)
        throws IllegalArgumentException {
        StringBuilder requestXml = new StringBuilder();
        String accessionNumber = dataset.getSeriesHeader().getStudyAccessionNumber();
        int studyMode = mode.getModeId();
        LaunchParameter idParameter = new LaunchParameter("AccessionNumber", accessionNumber);
        ImmutableList<LaunchParameter> queryParameters = launchContext.getParameters();
        validateParameters(
            ImmutableList.<LaunchParameter>builder().addAll(queryParameters).add(idParameter).build());
        requestXml.append("<URLRequest").append(" Method=").append("'" + OPEN_SERIES_METHOD + "'");
        appendParameter(requestXml, idParameter);
        requestXml.append(" StudyMode=").append("'" + studyMode + "'");

        queryParameters.stream().forEach(param -> appendParameter(requestXml, param));

        requestXml.append("/>");

        return requestXml.toString();
    }

    private static void appendParameter(StringBuilder stringBuilder, LaunchParameter param) {
        // Writes the value, escaped as an XML attribute value, between single quotes.
        stringBuilder.append(" " + param.getName() + "='"
            + XmlEscapers.xmlAttributeEscaper().escape(param.getValue()) + "'");
    }

    @VisibleForTesting
    static void validateParameters(ImmutableList<LaunchParameter> parameters) {
        // Keeps the parameter order, so names are reported in the order given; blankness is judged
        // by StringCheck.isStringBlank.
        List<String> parameterNamesMissingValues = parameters.stream()
            .filter(entry -> StringCheck.isStringBlank(entry.getValue()))
            .map(LaunchParameter::getName)
            .collect(CollectorsUtils.toImmutableList());
        failOnMissingValues(parameterNamesMissingValues);
    }

    static void failOnMissingValues(List<String> parameterNamesMissingValues) throws IllegalArgumentException {
        // An empty list means every value was present.
        if (parameterNamesMissingValues.isEmpty()) {
            return;
        }
        String missingValues = StringJoin.collectionJoin(parameterNamesMissingValues, ",");
        throw new IllegalArgumentException("The following parameter values are missing: " + missingValues);
    }

    public enum StudyMode {
        MODE_2D("2D", 0),
        /**
         * The mode id, not the name, goes into the StudyMode attribute: 0 for 2D and 2 for 3D.
         */
        MODE_3D("3D", 2);

        private static final StudyMode DEFAULT_MODE = MODE_2D;

        private final String modeName;
        private final int modeId;

        StudyMode(String modeName, int modeId) {
            this.modeName = modeName;
            this.modeId = modeId;
        }

        /**
         * Compares each mode name with StringCheck.stringsEqual. For example, 3D gives MODE_3D,
         * and a name matching neither mode, such as 4D, falls back to MODE_2D.
         */
        static StudyMode getStudyModeForName(String name) {
            for (StudyMode mode : values()) {
                if (StringCheck.stringsEqual(mode.modeName, name)) {
                    return mode;
                }
            }
            return DEFAULT_MODE;
        }

        public String getModeName() {
            return modeName;
        }

        public int getModeId() {
            return modeId;
        }

        @Override
        public String toString() {
            return modeName;
        }
    }

}
