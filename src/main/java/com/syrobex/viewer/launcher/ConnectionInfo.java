/*
 * Holds the account name, description and server URL for a password change, fixed at construction,
 * together with a Future that delivers the site ControlFile. The future is stored as given, so
 * each caller decides when to wait on it.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.lib.controlfile.ControlFile;

import java.net.URL;
import java.util.concurrent.Future;

/**
 * The account and server that a password change is made for, with the site control file that
 * holds the password rules.
 */
public class ConnectionInfo
{
    private final String name;
    private final String description;
    private final URL url;
    private final Future<ControlFile> controlFileFuture;

    public ConnectionInfo(String name, String description, URL url, Future<ControlFile> controlFileFuture)
    {
        this.name = name;
        this.description = description;
        this.url = url;
        this.controlFileFuture = controlFileFuture;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public URL getUrl()
    {
        return url;
    }

    public Future<ControlFile> getControlFileFuture()
    {
        return controlFileFuture;
    }
}
