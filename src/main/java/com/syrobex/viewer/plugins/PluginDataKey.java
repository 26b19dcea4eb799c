/*
 * Typed metadata key with one constant, PROTOCOL_IDS, built through a private constructor.
 * toString returns the key's name, and fromString looks a key up by name through TypeSafeEnum.
 */
package com.syrobex.viewer.plugins;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public final class PluginDataKey extends TypeSafeEnum<PluginDataKey>
{
    public static final PluginDataKey PROTOCOL_IDS = new PluginDataKey("protocolIds");

    private PluginDataKey(String name)
    {
        super(name);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public static final PluginDataKey fromString(String string)
    {
        return TypeSafeEnum.fromString(PluginDataKey.class, string);
    }
}
