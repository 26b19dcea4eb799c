/*
 * Starts a PacsStandIn server on a free port for each test and opens authenticated tag sessions
 * against its user object store. Each session authenticates, passes the resulting session id to a
 * client provider and accessor, and then blocks on a first refresh so that reads see what the
 * server already holds. The test writes a folder and a tag through one session. It then reads them
 * back through a new session of the same user and through a session of a different user.
 */
package com.syrobex.viewer.studytagging.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;

import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.userstore.ClientProvider;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A study tagged in a tag folder is kept in the PACS stand-in's user object store: the user finds it
 * by the folder in another session, another user does not see the private tag.
 */
class StudyTagStoreTest {
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start(@TempDir Path dicom) throws Exception {
        // The URL below is built from getPort after start, not from the 0 passed here, so start
        // must run first.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
    }

    @AfterEach
    void stop() {
        // Stops the server after every test, so each test starts a fresh one over its own
        // temporary directory.
        server.stop();
    }

    /**
     * Every call authenticates again and so gets its own session id; the supplier hands that one
     * id to the client provider on every request.
     */
    private TagModelCachingPersister session(String user) throws Exception {
        String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                new ConnectionInfo(baseUrl, user, "secret", null, "PACS", "client-1")).getSessionId().getValue();
        TagModelCachingPersister tags = new TagModelCachingPersister(
                UserObjectStoreAccessor.create(ClientProvider.negotiate(baseUrl, user, () -> sessionId)), Invoker.SYNCHRONOUS_INVOKER);
        // Blocks until the first refresh emits or completes, so that getUserObject afterwards
        // answers from what the server stores; the emitted value is discarded.
        tags.refresh().toBlocking().firstOrDefault(null);
        return tags;
    }

    /**
     * Fields are name/value pairs, so item("t", "x", "name", "Nodules") adds name=Nodules; an odd
     * count throws ArrayIndexOutOfBoundsException on the last name. Every item built here is
     * private in scope.
     */
    private static Map<String, Object> item(String uuid, String type, String... fields) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uuid", uuid);
        item.put("objectType", type);
        item.put("sharingScope", "private");
        for (int i = 0; i < fields.length; i += 2) {
            item.put(fields[i], fields[i + 1]);
        }
        return item;
    }

    @Test
    void aTaggedStudyIsFoundByItsTagInTheUsersNextSession() throws Exception {
        // The tag points at the folder through its uuid in containerUuid, and the next session
        // must keep that link.
        session("drsmith").addItems(Arrays.asList(item("folder-1", "study-tagging_folder_1", "name", "Nodules"),
                item("tag-1", "study-tagging_study-tag_1", "studyInstanceUid", "1.2.3", "containerUuid", "folder-1")));

        TagModelCachingPersister next = session("drsmith");
        assertTrue(next.getUserObject("folder-1").isPresent());
        // The stored content is JSON text, and reading it as a map checks that both fields
        // survived the round trip.
        Map<?, ?> tag = new ObjectMapper().readValue(next.getUserObject("tag-1").get().getContent().get(), Map.class);
        assertEquals("folder-1", tag.get("containerUuid"));
        assertEquals("1.2.3", tag.get("studyInstanceUid"));
        // A session of a different user must not see the private tag.
        assertFalse(session("drjones").getUserObject("tag-1").isPresent());
    }
}
