/*
 * Handler that launches a web application for the selected dataset. Its launch task checks
 * shouldLaunch, posts a status, builds a URI from the feature's server base URL and the subclass
 * path, logs it, then passes the dataset's parameters to the RequestLauncher, GET by default,
 * through a WebLauncher. The feature state must be a ServerUrlPreference for the URL lookup to
 * work.
 */
package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

public abstract class WebLaunchHandler extends Launch3rdPartyHandler {

    private final RequestLauncher requestLauncher;

    public WebLaunchHandler(ViewingFrame viewingFrame, FeatureSessionState feature) {
        // Defaults to GET, which puts the parameters in the query string.
        this(viewingFrame, feature, new GetRequestLauncher());
    }

    /**
     * Adds each parameter to the builder in list order.
     */
    public static void addParameters(
            ImmutableList<LaunchParameter> parameters,
            UriBuilder builder) {
        parameters.stream().forEach(
                p -> builder.addParameter(p.getName(), p.getValue())
        );
    }

    /**
     * Default sends no parameters.
     */
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        return ImmutableList.of();
    }

    public WebLaunchHandler(
            ViewingFrame viewingFrame,
            FeatureSessionState feature,
            RequestLauncher requestLauncher) {
        super(viewingFrame, feature);
        // A null request launcher is rejected at construction rather than at launch time.
        this.requestLauncher = Objects.requireNonNull(requestLauncher);
    }

    protected WebLauncher createWebLauncher(ImageDataset dataset) {
        return new WebLauncherDesktop();
    }

    protected RequestLauncher getRequestLauncher() {
        return requestLauncher;
    }

    protected boolean shouldLaunch() {
        return true;
    }

    protected abstract String getPath();

    private UriBuilder buildUri() throws IOException {
        // The cast throws ClassCastException when the feature state is not a ServerUrlPreference;
        // like a bad URL, it surfaces in the worker and is reported as a launch failure.
        String baseUrl = ((ServerUrlPreference) getFeature()).getUrl();
        validateBaseUrl(baseUrl, getDisplayName());
        return new UriBuilder(baseUrl, getPath());
    }

    /**
     * Rethrows with the display name and URL in the message so the error dialog shows which server
     * setting is invalid.
     */
    private static void validateBaseUrl(String url, String displayName) throws MalformedURLException {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new MalformedURLException("Invalid " + displayName + " Server Base URL: " + url + " (" + e.getMessage() + ")");
        }
    }

    @Override
    @VisibleForTesting
    public LaunchTask createLaunchTask(ImageDataset dataset) {
        return new LaunchTask(getMainFrame()) {
            @Override
            public void execute() throws Exception {
                // Checked on the worker thread when the task runs, unlike shouldRun, which is
                // checked before scheduling.
                if (!shouldLaunch()) {
                    return;
                }
                showStatus("Launching " + getDisplayName());
                UriBuilder builder = buildUri();
                logLaunch(builder.getUri());
                launchRequest(dataset, builder);
            }
        };
    }

    protected void launchRequest(ImageDataset dataset, UriBuilder builder) {
        WebLauncher webLauncher = createWebLauncher(dataset);
        // When the web launcher reports itself visible, no request is sent.
        if (webLauncher.isVisible()) {
            return;
        }
        getRequestLauncher().launch(webLauncher, builder, getParameters(dataset));
    }

    protected void logLaunch(URI uri) {
        Log.trace("Launching " + getDisplayName() + " with URI: " + uri + " and request method: " + getRequestLauncher().getRequestMethod());
    }
}
