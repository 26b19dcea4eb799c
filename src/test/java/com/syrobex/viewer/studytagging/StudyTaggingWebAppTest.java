/*
 * Starts PacsStandIn with a temporary DICOM folder, logs a user in through
 * DefaultPacsUserAuthenticator, and opens a UserObjectStoreAccessor for that session. A TagModel
 * over that store is registered as an API on the event bus of an embedded browser page, which then
 * loads the study tagging web app unzipped from the viewer directory. The test sends a saveTag
 * request, fills in and submits the page's save form through JavaScript, and takes the folder UUID
 * from the reply. A second session then checks that the store holds a private folder with the
 * entered name and one private study tag pointing to it.
 */
package com.syrobex.viewer.studytagging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;
import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserUtils;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.Response;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.studytagging.model.StudyTag;
import com.syrobex.viewer.studytagging.model.TagModel;
import com.syrobex.viewer.studytagging.model.TagModelCachingPersister;
import com.syrobex.viewer.userstore.ClientProvider;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

import rx.Single;

/**
 * The study tagging web app that the feature unzips from the working folder tags the study of a save
 * request in the tag the user names, through the tag model, on the PACS stand-in's user object store.
 */
class StudyTaggingWebAppTest {

    /**
     * Logs in, keeps the session ID, and builds an accessor whose client negotiates with the
     * server using that ID.
     */
    private static UserObjectStoreAccessor store(URL baseUrl, String user) throws Exception {
        String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                new ConnectionInfo(baseUrl, user, "secret", null, "PACS", "client-1")).getSessionId().getValue();
        return UserObjectStoreAccessor.create(ClientProvider.negotiate(baseUrl, user, () -> sessionId));
    }

    private static void waitFor(Browser browser, String condition) throws InterruptedException {
        // The condition is wrapped in String(...) so its result can be compared as text with
        // "true". Polling stops after 300 tries at 100 ms, about 30 seconds, and the method
        // returns without failing if the condition never held.
        for (int i = 0; i < 300 && !"true".equals(browser.executeJavaScriptAndReturnValue("String(" + condition + ")").getStringValue()); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void theSaveDialogPageTagsTheStudyInTheTagTheUserNames(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        EventBusBrowserComponent page = new EventBusBrowserComponent("Study Tagging Save Dialog", true, false);
        try {
            // The port comes from getPort after start, so the URL can only be built once the
            // server is running.
            URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
            UserObjectStoreAccessor store = store(baseUrl, "drsmith");
            page.getEventBus().registerApi(new TagModel(new TagModelCachingPersister(store, Invoker.SYNCHRONOUS_INVOKER)));
            page.loadUrl(JxBrowserUtils.unzipWebApp(new File(DicomStorageUtilities.getCViewerDirectory(), "study_tagging.zip")));
            Browser browser = ((BrowserView) page.getComponent()).getBrowser();
            // Waits until the page defines ims_EventBus, then allows another 500 ms before the
            // first request is sent.
            waitFor(browser, "typeof ims_EventBus == 'object'");
            Thread.sleep(500);

            // Jackson turns the StudyTag into a map that becomes the request content; its study
            // UID 1.2.3 is checked later on the stored tag.
            Map<?, ?> tag = new ObjectMapper().convertValue(new StudyTag("1.2.3", "tag-1", "", "drsmith", "", "layout-1"), Map.class);
            // The reply is a Single that only completes once the page answers, which happens after
            // the form is submitted below.
            Single<Response> saved = page.getEventBus().sendRequest(new Request("IvInteraction.saveTag", tag, "save-1"));
            // Waits until the save element's inline display is empty, meaning the request has
            // shown the form.
            waitFor(browser, "document.getElementById('save').style.display == ''");
            browser.executeJavaScript("document.getElementById('tagName').value = 'Nodules';"
                    + "document.getElementById('notes').value = 'follow up';"
                    + "document.getElementById('saveButton').click();");
            // Blocks at most 30 seconds for the reply; its content map carries the containerUuid
            // of the folder the tag was filed in.
            String folder = (String) ((Map<?, ?>) saved.toObservable().timeout(30, TimeUnit.SECONDS).toBlocking().single().getContent())
                    .get("containerUuid");

            // A new session reads the store, so the checks see what was persisted rather than
            // state held by the page's accessor.
            UserObjectStoreService1 objects = store(baseUrl, "drsmith").getVersion1Service().get();
            List<UserObject> folders = objects.getUserObjectsWithName(Arrays.asList(ObjectType.FOLDER),
                    Arrays.asList(SharingScope.PRIVATE), Arrays.asList(folder));
            // The folder's content is JSON whose name field must hold what was typed into tagName.
            assertEquals("Nodules", new ObjectMapper().readValue(folders.get(0).getContent().get(), Map.class).get("name"));
            // Exactly one private study tag must exist, and it ties together the folder UUID, the
            // study UID and the notes.
            List<UserObject> tags = objects.getUserObjects(Arrays.asList(ObjectType.STUDY_TAG), Arrays.asList(SharingScope.PRIVATE));
            assertEquals(1, tags.size());
            Map<?, ?> content = new ObjectMapper().readValue(tags.get(0).getContent().get(), Map.class);
            assertEquals(folder, content.get("containerUuid"));
            assertEquals("1.2.3", content.get("studyInstanceUid"));
            assertEquals("follow up", content.get("notes"));
        } finally {
            // The page is destroyed and the server stopped even when an assertion fails.
            page.destroy();
            server.stop();
        }
    }
}
