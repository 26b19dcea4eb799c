/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: the
 * Swing component showing a Browser, its WebView in a JFXPanel.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.BorderLayout;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javax.swing.JPanel;

public class BrowserView extends JPanel {

    private final Browser mBrowser;
    private final JFXPanel mPanel = new JFXPanel();

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        mBrowser = browser;
        add(mPanel, BorderLayout.CENTER);
        Platform.runLater(() -> mPanel.setScene(new Scene(browser.getView())));
    }

    public Browser getBrowser() {
        return mBrowser;
    }
}
