/*
 * Holds two lists of attribute-info names, one enabled and one disabled, as a model sent over an
 * event bus and mapped to and from JSON by Jackson. The JSON creator constructor and the two
 * annotated getters share the same property-name constants, so the fields written out are the ones
 * read back. Equality and hashing compare both lists element by element in order, and toString
 * joins them for logging.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.google.common.base.Joiner;
import com.syrobex.jxbrowser.EventBusDataModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class AttributeGrouper implements EventBusDataModel {

    protected static final String ENABLED_ATTRIBUTE_INFO_NAMES = "enabledAttributeInfoNames";
    protected static final String DISABLED_ATTRIBUTE_INFO_NAMES = "disabledAttributeInfoNames";

    public static final AttributeGrouper NULL_GROUPER = null;

    private final List<String> mEnabledAttributeInfoNames;
    private final List<String> mDisabledAttributeInfoNames;

    @JsonCreator
    public AttributeGrouper(
            @JsonProperty(ENABLED_ATTRIBUTE_INFO_NAMES) final List<String> enabledAttributeInfoNames,
            @JsonProperty(DISABLED_ATTRIBUTE_INFO_NAMES) final List<String> disabledAttributeInfoNames) {
        // Both lists are kept by reference as passed, so changes the caller later makes to them
        // show through this object; either may be null, for example when its property is absent
        // from the JSON.
        mEnabledAttributeInfoNames = enabledAttributeInfoNames;
        mDisabledAttributeInfoNames = disabledAttributeInfoNames;
    }

    @JsonProperty(ENABLED_ATTRIBUTE_INFO_NAMES)
    public List<String> getEnabledAttributeInfoNames() {
        return mEnabledAttributeInfoNames;
    }

    @JsonProperty(DISABLED_ATTRIBUTE_INFO_NAMES)
    public List<String> getDisabledAttributeInfoNames() {
        return mDisabledAttributeInfoNames;
    }


    private static String printList(final List<? extends Object> enabledAttributeInfoNames2) {
        // Guava's Joiner throws NullPointerException on a null list or a null element, so toString
        // works only while both lists and all their entries are non-null.
        return Joiner.on(", ").join(enabledAttributeInfoNames2);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(AttributeGrouper.class.getSimpleName())
            .append(" [")
            .append(ENABLED_ATTRIBUTE_INFO_NAMES).append("=").append(printList(getEnabledAttributeInfoNames()))
            .append(", ").append(DISABLED_ATTRIBUTE_INFO_NAMES).append("=").append(printList(getDisabledAttributeInfoNames()))
            .append("]").toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list contributes 0 here, matching equals, which treats two null lists as equal,
        // so equal groupers always hash alike.
        result = prime * result + ((mDisabledAttributeInfoNames == null) ? 0 : mDisabledAttributeInfoNames.hashCode());
        result = prime * result + ((mEnabledAttributeInfoNames == null) ? 0 : mEnabledAttributeInfoNames.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AttributeGrouper other = (AttributeGrouper) obj;
        if (mDisabledAttributeInfoNames == null) {
            if (other.mDisabledAttributeInfoNames != null) {
                return false;
            }
        } else if (!mDisabledAttributeInfoNames.equals(other.mDisabledAttributeInfoNames)) {
            return false;
        }
        if (mEnabledAttributeInfoNames == null) {
            if (other.mEnabledAttributeInfoNames != null) {
                return false;
            }
        } else if (!mEnabledAttributeInfoNames.equals(other.mEnabledAttributeInfoNames)) {
            return false;
        }
        return true;
    }

}
