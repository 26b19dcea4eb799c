package com.syrobex.viewer.launcher;

/**
 * Receives what the user does in a bookmark row's password-change editor.
 */
public interface BookmarkCallback {
    /** Called when the new password and its repeat are submitted. */
    void showMessage(String password, String repeat);

    /** Called as the user types the new password. */
    void showMessage(String password);

    /** Called when the editor is done showing the result. */
    void onComplete();
}
