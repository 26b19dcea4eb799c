/*
 * Drives the layout-capture web app inside an embedded JxBrowser page. The app is unzipped from
 * the viewer directory and loaded, and the test then talks to it over the page's event bus using
 * requests named after the capture model. It first sends one captured CT viewport and reads it
 * back as a view description. It then opens the edit dialog, changes the attribute and the
 * required flag through injected JavaScript, and reads the edited description from the reply that
 * was left pending.
 */
package com.syrobex.viewer.layout.protocol.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserUtils;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.Response;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import rx.Single;

/**
 * The layout manager web app that the feature unzips from the working folder hands back the viewports
 * of a captured step as view descriptions, and its dialog edits a viewport's match.
 */
class AlmWebAppTest {
    /**
     * Every request name is this simple class name, a dot and a method name, so the app's handlers
     * are keyed on the model class's name.
     */
    private static final String MODEL = ProtocolStepCaptureModel.class.getSimpleName();

    private static void waitFor(Browser browser, String condition) throws InterruptedException {
        // Polls every 100 ms for up to 300 tries, about 30 seconds. The condition is wrapped in
        // String() so any JavaScript value can be compared with the text "true". On timeout the
        // method returns silently, and the steps that follow fail instead.
        for (int i = 0; i < 300 && !"true".equals(browser.executeJavaScriptAndReturnValue("String(" + condition + ")").getStringValue()); i++) {
            Thread.sleep(100);
        }
    }

    private static Object call(EventBusBrowserComponent page, String method, Object parameter) {
        // Blocks until the single response arrives, failing after 30 seconds, and returns only its
        // content.
        return page.getEventBus().sendRequest(new Request(MODEL + "." + method, parameter, method))
                .toObservable().timeout(30, TimeUnit.SECONDS).toBlocking().single().getContent();
    }

    @Test
    void theCapturedViewportsComeBackAsViewDescriptionsAndTheDialogEditsAMatch() throws Exception {
        EventBusBrowserComponent page = new EventBusBrowserComponent("Protocol Capture", true, true);
        try {
            page.loadUrl(JxBrowserUtils.unzipWebApp(new File(DicomStorageUtilities.getCViewerDirectory(), "alm.zip")));
            Browser browser = ((BrowserView) page.getComponent()).getBrowser();
            // The page counts as ready once its script has created the global event bus object.
            waitFor(browser, "typeof ims_EventBus == 'object'");
            // The extra half second gives the app time to finish starting after the bus object
            // appears.
            Thread.sleep(500);

            // One attribute with three choices is offered, and the captured viewport has "-C"
            // chosen, which the view description must carry.
            List<AttributeInfo> available = ImmutableList.of(new AttributeInfo("Contrast Presence", ImmutableList.of("Any", "+C", "-C")));
            DatasetAttributeInfo viewport = new DatasetAttributeInfo("CT series 1", LogicalModality.COMPUTED_TOMOGRAPHY,
                    new AttributeGrouper(ImmutableList.of("Contrast Presence"), ImmutableList.of()), available,
                    ImmutableList.of(new AttributeInfo("Contrast Presence", ImmutableList.of("-C"))),
                    new ExtraConfigurations(false, false, false), null, null);
            // The capture data is set first because the view descriptions requested next are read
            // from it.
            call(page, "setProtocolStepCaptureData", new ProtocolStepCaptureData(new Grid(1, 1), LogicalModality.COMPUTED_TOMOGRAPHY,
                    ImmutableList.of(viewport), DisplayOptionsDataUtils.DEFAULT_DISPLAY_OPTIONS_AVAILABLE_DATA,
                    ReformatOptionsDataUtils.DEFAULT_REFORMAT_OPTIONS_AVAILABLE_DATA));
            List<?> captured = (List<?>) call(page, "getDatasetViewDescriptionDatas", null);
            DatasetViewDescriptionData description = (DatasetViewDescriptionData) captured.get(0);
            assertEquals(1, captured.size());
            assertEquals(ImmutableList.of("-C"), description.getAttributeInfos().get(0).getMatches());

            // The edit request is not blocked on, because its reply arrives only after the dialog
            // is confirmed below; waiting here would only hit the timeout.
            Single<Response> edited = page.getEventBus().sendRequest(new Request(MODEL + ".editViewDescription",
                    new EditViewDialogData("CT", available, viewport.getCapturedAttributeInfos(), viewport.getGrouper(),
                            null, null, description, null), "edit"));
            // The dialog counts as open once its display style has been cleared.
            waitFor(browser, "document.getElementById('dialog').style.display == ''");
            // Choosing "+C", ticking required and clicking OK in the page is what completes the
            // pending edit reply.
            browser.executeJavaScript("document.getElementById('attribute0').value = '+C';"
                    + "document.getElementById('required').checked = true; document.getElementById('ok').click();");
            DatasetViewDescriptionData result = (DatasetViewDescriptionData) edited.toObservable()
                    .timeout(30, TimeUnit.SECONDS).toBlocking().single().getContent();
            assertEquals(ImmutableList.of("+C"), result.getAttributeInfos().get(0).getMatches());
            assertTrue(result.getExtraConfigurations().getRequired());
        } finally {
            // destroy releases the browser even when an assertion has failed.
            page.destroy();
        }
    }
}
