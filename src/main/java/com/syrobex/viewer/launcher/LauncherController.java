/*
 * Launcher lifecycle (show, hide, close) plus access to its panel, view and credentials callback.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

public interface LauncherController {
    void show();

    void hide();

    void close();

    Component getPanel();

    LauncherView getView();

    void setCallback(CredentialsCallback callback);
}
