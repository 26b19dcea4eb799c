/*
 * Typed read and write access to metadata by attribute, plus export as java.util.Properties.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import java.util.Properties;

public interface DictationMetaData {
    public <T> T getValue(DictationMetadataAttribute<T> attribute);

    public <T> void setValue(DictationMetadataAttribute<T> attribute, T value);

    Properties getAsProperties();
}
