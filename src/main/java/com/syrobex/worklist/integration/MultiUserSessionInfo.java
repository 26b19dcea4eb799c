/*
 * Reads the SESSIONNAME environment variable on each call to decide whether the process runs in a
 * remote session or a Citrix session; neither method caches the result.
 */
package com.syrobex.worklist.integration;

/**
 * Tells whether this process runs in a shared terminal services session. Windows names the session
 * of the logged-on desktop in the SESSIONNAME variable: "Console" on the machine itself, "RDP-..."
 * for a remote desktop and "ICA-..." for a Citrix session.
 */
public final class MultiUserSessionInfo {

    private static final String SESSION_NAME_VARIABLE = "SESSIONNAME";
    private static final String CONSOLE_SESSION = "Console";
    private static final String CITRIX_SESSION_PREFIX = "ICA";

    private MultiUserSessionInfo() {
    }

    /**
     * True in a remote session, where several users share the machine.
     */
    public static boolean isMultiUserMode() {
        String sessionName = System.getenv(SESSION_NAME_VARIABLE);
        // A missing or empty name counts as not shared, and the Console check ignores case, so
        // "console" also gives false.
        return sessionName != null && !sessionName.isEmpty() && !sessionName.equalsIgnoreCase(CONSOLE_SESSION);
    }

    public static boolean isCitrixSession() {
        String sessionName = System.getenv(SESSION_NAME_VARIABLE);
        // Matching ignores case, so a name starting with "ica" counts as Citrix.
        return sessionName != null && sessionName.toUpperCase().startsWith(CITRIX_SESSION_PREFIX);
    }
}
