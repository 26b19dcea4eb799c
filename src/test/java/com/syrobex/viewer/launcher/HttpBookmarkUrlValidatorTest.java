/*
 * Starts a throwaway local HTTP server that answers 200 on one servlet path and 404 on every other
 * path. It then checks that the bookmark validator turns a base URL into HTTP_OK or HTTP_NOT_OK by
 * requesting that servlet path beneath the base.
 */
package com.syrobex.viewer.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator.ValidationResult;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class HttpBookmarkUrlValidatorTest {

    @Test
    void bookmarkIsValidOnlyWhereTheServerAnswersItsDataServlet() throws Exception {
        // The handler runs on the server's own threads while the test thread reads the list, hence
        // a copy-on-write list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which the base URL then reads back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            boolean known = exchange.getRequestURI().getPath().equals("/pacs/XmlDataServlet/XmlDataServlet.Execute");
            // A length of -1 sends no body, since the validator's result depends only on the
            // status.
            exchange.sendResponseHeaders(known ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpBookmarkUrlValidator validator = new HttpBookmarkUrlValidator();

            assertEquals(ValidationResult.HTTP_OK, validator.validate(new URL(base + "/pacs/")));
            assertEquals(ValidationResult.HTTP_NOT_OK, validator.validate(new URL(base + "/other/")));
            // The recorded requests show one GET per validation, in call order, each on the
            // servlet path appended to the base URL's own path.
            assertEquals(List.of("GET /pacs/XmlDataServlet/XmlDataServlet.Execute",
                    "GET /other/XmlDataServlet/XmlDataServlet.Execute"), requests);
        } finally {
            server.stop(0);
        }
    }
}
