/*
 * Creates DictationMetaData objects backed by a private copy of a string map. Values are
 * serialized through each attribute on write and deserialized on read.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Properties;

class DictationMetadataFactory {

    private DictationMetadataFactory() {
    }

    public static DictationMetaData create(final Map<String, String> mapInput) {
        return new DictationMetaData() {
            // The input map is copied, so later changes to it do not reach this object, and the
            // builder's insertion order is not kept.
            private final Map<String, String> mMetadata = Maps.newHashMap(mapInput);

            @Override
            public <T> T getValue(DictationMetadataAttribute<T> attribute) {
                Preconditions.checkNotNull(attribute);
                String serializedAttribute = mMetadata.get(attribute.getKey());
                if (serializedAttribute == null) {
                    // An absent key yields null rather than calling deserialize.
                    return null;
                }
                return attribute.deserialize(serializedAttribute);
            }

            @Override
            public <T> void setValue(DictationMetadataAttribute<T> attribute, T value) {
                Preconditions.checkNotNull(attribute);
                Preconditions.checkNotNull(value);
                mMetadata.put(attribute.getKey(), attribute.serialize(value));
            }

            @Override
            public Properties getAsProperties() {
                Properties properties = new Properties();
                // Each call builds a new Properties copy; changing that copy does not change this
                // metadata.
                properties.putAll(mMetadata);
                return properties;
            }
        };
    }
}
