package com.syrobex.viewer.plugins;

import java.util.UUID;

/**
 * A Plugin Interface for the Viewer Plugin System. This interface can be
 * extended to include methods to provide functionality required by all Viewer
 * Plugins.
 */
public interface Plugin
{

    /**
     * Gets the universally unique identifier this plugin.
     * @return the UUID for this plugin.
     */
    public UUID getUid();

    /**
     * Gets the name of this plugin.
     * @return the name of this plugin.
     */
    public String getName();

    /**
     * Does nothing by default. Implementations override it only when they have something to
     * release.
     */
    public default void dispose()
    {
    }
}
