/*
 * Adapts a RoamingTemplate to the generic key-value preference node by handing
 * GenericKeyValuePreferenceNode an anonymous provider. The provider holds only the final template
 * reference.
 */
package com.syrobex.preferences.nodemanager;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;

/**
 * Preference tree over the keys of a roaming template.
 */
public final class TemplatePreferenceNode {

    /**
     * Holds only the static factory and is never instantiated.
     */
    private TemplatePreferenceNode() {
    }

    /**
     * Exposes the template as a key-value provider. Every call goes straight to the template, so
     * changes made through the node are changes to the template, and the node keeps no state of its
     * own.
     */
    public static PreferenceNodeInterface createPreferenceNodeInterface(final RoamingTemplate template) {
        return GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(
            new GenericKeyValuePreferenceNode.KeyValueProvider() {
                @Override
                public String get(String key) {
                    return template.get(key);
                }

                @Override
                public Collection<String> getAllKeys() {
                    // Returns whatever keySet gives, so listing the node's keys depends on the
                    // template's own key set.
                    return template.keySet();
                }

                @Override
                public void put(String key, String value) {
                    template.put(key, value);
                }

                @Override
                public void remove(String key) {
                    // Deletion goes through the template's removeKey.
                    template.removeKey(key);
                }
            });
    }
}
