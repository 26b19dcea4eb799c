/*
 * Describes one attribute for layout-protocol capture: a name, a view-attribute UId, the match
 * strings, the no-display match strings and an optional any-match index. Every constructor funnels
 * into the five-argument one, which rejects nulls and takes immutable copies of the lists, so an
 * instance cannot change once built. The Jackson creator turns the UId string into a UId through
 * Alm3UIdBuilder and a missing index into an empty Optional. On output the annotated getters give
 * back the UId's persistence string and null for an empty index.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class AttributeInfo implements EventBusDataModel {

    protected static final String NAME = "name";
    protected static final String UID = "attributeUId";
    protected static final String MATCHES = "matches";
    protected static final String NO_DISPLAY_MATCHES = "noDisplayMatches";
    protected static final String ANY_MATCH = "anyMatchIndex";

    /**
     * Placeholder UId given to attributes built by the constructors that take no UId.
     */
    protected static final Alm3ViewAttributeUId UNUSED_VIEW_ATTRIBUTE_UID = new Alm3DefaultViewAttributeUId("Unused");

    private final String mName;
    private final Alm3ViewAttributeUId mViewAttributeUId;
    private final List<String> mMatches;
    private final List<String> mNoDisplayMatches;
    private final Optional<Integer> mAnyMatchIndex;

    public AttributeInfo(final String name, final Alm3ViewAttributeUId viewAttributeUId, final List<String> matches, final List<String> noDisplayMatches, final Optional<Integer> anyMatchIndex) {
        mName = Objects.requireNonNull(name);
        mViewAttributeUId = Objects.requireNonNull(viewAttributeUId);
        // ImmutableList.copyOf also throws on a null element, so a list such as ["a", null] is
        // refused, and later changes to the caller's list are not seen here.
        mMatches = ImmutableList.copyOf(Objects.requireNonNull(matches));
        mNoDisplayMatches = ImmutableList.copyOf(Objects.requireNonNull(noDisplayMatches));
        mAnyMatchIndex = Objects.requireNonNull(anyMatchIndex);
    }

    public AttributeInfo(final String name, final Alm3ViewAttributeUId viewAttributeUId, final List<String> matches) {
        // Leaves noDisplayMatches empty and the any-match index absent.
        this(name, viewAttributeUId, matches, ImmutableList.of(), Optional.empty());
    }

    /**
     * Attributes built this way share the placeholder UId, so two with the same name, matches and
     * index compare equal.
     */
    public AttributeInfo(final String name, final List<String> matches, final Optional<Integer> anyMatchIndex) {
        this(name, UNUSED_VIEW_ATTRIBUTE_UID, matches, ImmutableList.of(), anyMatchIndex);
    }

    public AttributeInfo(final String name, final List<String> matches) {
        this(name, matches, Optional.empty());
    }

    /**
     * A name, matches or noDisplayMatches property missing from the JSON arrives as null, and the
     * main constructor then throws NullPointerException; only anyMatchIndex may be left out.
     */
    @JsonCreator
    public AttributeInfo(
            @JsonProperty(NAME) final String name,
            @JsonProperty(UID) final String attributeUId,
            @JsonProperty(MATCHES) final List<String> matches,
            @JsonProperty(NO_DISPLAY_MATCHES) final List<String> noDisplayMatches,
            @JsonProperty(ANY_MATCH) final Integer anyMatchIndex) {
        // Optional.ofNullable turns a null or absent index into an empty Optional, so it passes
        // the constructor's non-null check.
        this(name, Alm3UIdBuilder.createViewAttributeUId(attributeUId), matches, noDisplayMatches, Optional.ofNullable(anyMatchIndex));
    }

    @JsonProperty(NAME)
    public String getName() {
        return mName;
    }

    @JsonProperty(UID)
    public String getAttributePersistenceUId() {
        // Writes the UId's persistence string under the same property name the creator reads.
        return mViewAttributeUId.getPersistenceUId();
    }

    public Alm3ViewAttributeUId getViewAttributeUId() {
        return mViewAttributeUId;
    }

    @JsonProperty(MATCHES)
    public List<String> getMatches() {
        return mMatches;
    }

    @JsonProperty(NO_DISPLAY_MATCHES)
    public List<String> getNoDisplayMatches() {
        return mNoDisplayMatches;
    }

    @JsonProperty(ANY_MATCH)
    public Integer getAnyMatchIndex() {
        // Gives null for an absent index, the same form the JSON creator accepts back.
        return mAnyMatchIndex.orElse(null);
    }

    public String getUiString() {
        // Joins only the matches, so ["a", "b"] gives "a, b"; the name and no-display matches are
        // not shown.
        return Joiner.on(", ").join(getMatches());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Covers all five fields, the same set equals compares, so equal instances hash alike.
        result = prime * result + ((mAnyMatchIndex == null) ? 0 : mAnyMatchIndex.hashCode());
        result = prime * result + ((mViewAttributeUId == null) ? 0 : mViewAttributeUId.hashCode());
        result = prime * result + ((mMatches == null) ? 0 : mMatches.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mNoDisplayMatches == null) ? 0 : mNoDisplayMatches.hashCode());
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
        AttributeInfo other = (AttributeInfo) obj;
        if (mAnyMatchIndex == null) {
            if (other.mAnyMatchIndex != null) {
                return false;
            }
        } else if (!mAnyMatchIndex.equals(other.mAnyMatchIndex)) {
            return false;
        }
        if (mViewAttributeUId == null) {
            if (other.mViewAttributeUId != null) {
                return false;
            }
        } else if (!mViewAttributeUId.equals(other.mViewAttributeUId)) {
            return false;
        }
        if (mMatches == null) {
            if (other.mMatches != null) {
                return false;
            }
        } else if (!mMatches.equals(other.mMatches)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mNoDisplayMatches == null) {
            if (other.mNoDisplayMatches != null) {
                return false;
            }
        } else if (!mNoDisplayMatches.equals(other.mNoDisplayMatches)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The lists appear bracketed and comma-joined, so matches ["a", "b"] print as "[ a, b ]",
        // and an absent index prints through Optional's toString.
        return MessageFormat.format("AttributeInfo [mName={0}, mAttributeUId={1}, mMatches={2}, mNoDisplayMatches={3}, mAnyMatchIndex={4}]",
                mName,
                mViewAttributeUId,
                "[ " + Joiner.on(", ").join(mMatches) + " ]",
                "[ " + Joiner.on(", ").join(mNoDisplayMatches) + " ]",
                mAnyMatchIndex);
    }

}
