/*
 * Immutable builder for dictation metadata. Each add copies the collected entries into a new
 * builder, so earlier builders stay unchanged and can be reused as a base.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.collect.Maps;

import java.util.Map;

public class DictationMetadataBuilder {
    private final Map<String, String> mResultMap;

    private DictationMetadataBuilder() {
        this(Maps.<String, String>newLinkedHashMap());
    }

    private DictationMetadataBuilder(Map<String, String> resultMap) {
        mResultMap = resultMap;
    }

    public <T> DictationMetadataBuilder add(DictationMetadataAttribute<T> attribute, T value) {
        Map<String, String> resultMap = Maps.newLinkedHashMap(mResultMap);
        // The value is stored in serialized form, and adding the same attribute again replaces its
        // earlier value.
        resultMap.put(attribute.getKey(), attribute.serialize(value));
        return new DictationMetadataBuilder(resultMap);
    }

    public DictationMetaData build() {
        return DictationMetadataFactory.create(mResultMap);
    }

    public static DictationMetadataBuilder create() {
        return new DictationMetadataBuilder();
    }
}
