/*
 * Read-only view of one plugin's stored UUID, version, revision, name and metadata.
 */
package com.syrobex.viewer.plugins;

import java.util.Map;
import java.util.UUID;

public interface PluginData
{
    UUID getPluginUid();

    int getVersion();

    int getRevision();

    String getPluginName();

    Map<PluginDataKey, String> getMetadata();
}
