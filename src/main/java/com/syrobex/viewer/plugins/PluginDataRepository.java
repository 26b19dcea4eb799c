/*
 * Contract for reading, replacing and persisting plugin data. NULL_REPOSITORY keeps nothing: get
 * returns a new empty set, while set and flush do nothing.
 */
package com.syrobex.viewer.plugins;

import java.util.HashSet;
import java.util.Set;

public interface PluginDataRepository
{
    static PluginDataRepository NULL_REPOSITORY = new PluginDataRepository()
    {
        @Override
        public Set<PluginData> get()
        {
            return new HashSet<>();
        }

        @Override
        public void set(PluginData pluginData)
        {
        }

        @Override
        public void flush()
        {
        }
    };

    Set<PluginData> get();

    void set(PluginData pluginData);

    void flush();
}
