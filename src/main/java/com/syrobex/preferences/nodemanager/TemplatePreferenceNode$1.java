package com.syrobex.preferences.nodemanager;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode$KeyValueProvider;

import java.util.Collection;

/**
 * Exposes a RoamingTemplate as a key-value provider. Every call goes straight to the template, and
 * this class keeps no state of its own.
 */
final class TemplatePreferenceNode$1
implements GenericKeyValuePreferenceNode$KeyValueProvider {
    final RoamingTemplate val$template;

    TemplatePreferenceNode$1(RoamingTemplate roamingTemplate) {
        this.val$template = roamingTemplate;
    }

    @Override
    public String get(String key) {
        return this.val$template.get(key);
    }

    @Override
    public Collection<String> getAllKeys() {
        return this.val$template.keySet();
    }

    @Override
    public void put(String key, String value) {
        this.val$template.put(key, value);
    }

    @Override
    public void remove(String key) {
        this.val$template.removeKey(key);
    }
}
