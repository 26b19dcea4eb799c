/*
 * Holds one view attribute as an immutable value: its identifier, name, capture flag, "any" option
 * flag and an ordered list of matches. All three constructors end in the five-argument one, which
 * rejects nulls and copies the match list, so an instance cannot change after it is built. Jackson
 * builds instances from JSON through the annotated creator, which turns the "UId" string into a
 * typed identifier with Alm3UIdBuilder. Getter auto-detection is turned off, so JSON output holds
 * only the methods marked with @JsonProperty.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3UniqueItem;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ViewAttribute implements Alm3UniqueItem<Alm3ViewAttributeUId> {
    /**
     * Key names shared by the JSON creator and the annotated getters, so reading and writing use
     * the same property names.
     */
    private static final String TO_BE_CAPTURED                  = "ToBeCaptured";
    private static final String HAS_AN_ANY_OPTION               = "HasAnAnyOption";
    private static final String VIEW_ATTRIBUTE_MATCHES          = "ViewAttributeMatches";

    private final Alm3ViewAttributeUId mUId;
    private final String mName;
    private final boolean mToBeCaptured;
    private final boolean mHasAnAnyOption;
    private final ImmutableList<Alm3ViewAttributeMatch> mViewAttributeMatches;

    /**
     * Sets has-any-option to true; use the five-argument constructor to build an attribute without
     * the "any" option.
     */
    public Alm3ViewAttribute(final Alm3ViewAttributeUId pUId, final String pName, final boolean pToBeCaptured,
            List<Alm3ViewAttributeMatch> pViewAttributeMatches) {
        this(pUId, pName, pToBeCaptured, true, pViewAttributeMatches);
    }

    public Alm3ViewAttribute(final Alm3ViewAttributeUId pUId, final String pName, final boolean pToBeCaptured,
            boolean pHasAnAnyOption, List<Alm3ViewAttributeMatch> pViewAttributeMatches) {
        // A null identifier, name or list throws NullPointerException here. ImmutableList.copyOf
        // also rejects null elements, and it detaches the field from the caller's list.
        this.mUId = Objects.requireNonNull(pUId);
        this.mName = Objects.requireNonNull(pName);
        this.mToBeCaptured = pToBeCaptured;
        this.mHasAnAnyOption = pHasAnAnyOption;
        this.mViewAttributeMatches = ImmutableList.copyOf(Objects.requireNonNull(pViewAttributeMatches));
    }

    /**
     * For primitive creator parameters Jackson supplies false when the key is absent, so a JSON
     * object without "HasAnAnyOption" yields false, not the true that the four-argument
     * constructor uses. A missing "Name" or "ViewAttributeMatches" reaches the null checks and
     * fails.
     */
    @JsonCreator
    public Alm3ViewAttribute(@JsonProperty("UId") String pUId, @JsonProperty("Name") String pName,
            @JsonProperty(TO_BE_CAPTURED) boolean pToBeCaptured,
            @JsonProperty(HAS_AN_ANY_OPTION) boolean pHasAnAnyOption,
            @JsonProperty(VIEW_ATTRIBUTE_MATCHES) List<Alm3ViewAttributeMatch> pViewAttributeMatches) {
        this(Alm3UIdBuilder.createViewAttributeUId(pUId), pName, pToBeCaptured, pHasAnAnyOption, pViewAttributeMatches);
    }

    @Override
    public Alm3ViewAttributeUId getUId() {
        return mUId;
    }

    @JsonProperty("Name")
    public String getName() {
        return mName;
    }

    @JsonProperty(TO_BE_CAPTURED)
    public boolean toBeCaptured() {
        return mToBeCaptured;
    }

    @JsonProperty(HAS_AN_ANY_OPTION)
    public boolean hasAnAnyOption() {
        return mHasAnAnyOption;
    }

    /**
     * Returns the immutable field itself, so any attempt to modify the returned list throws
     * UnsupportedOperationException.
     */
    @JsonProperty(VIEW_ATTRIBUTE_MATCHES)
    public List<Alm3ViewAttributeMatch> getViewAttributeMatches() {
        return mViewAttributeMatches;
    }

    @Override
    public String toString() {
        return MessageFormat.format(
                "ViewAttribute [mUId={0}, mName={1}, mToBeCaptured={2}, mViewAttributeMatches={3}]", mUId, mName,
                mToBeCaptured, mViewAttributeMatches);
    }

    /**
     * The constructors forbid null, so the null branches always take the hashCode path. 1231 and
     * 1237 are the values Boolean.hashCode gives for true and false. This method covers the same
     * four fields as equals, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + (mToBeCaptured ? 1231 : 1237);
        result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
        result = prime * result + ((mViewAttributeMatches == null) ? 0 : mViewAttributeMatches.hashCode());
        return result;
    }

    /**
     * The exact class check means an instance of a subclass is never equal to an instance of this
     * class, even when every compared field matches.
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (pObj == null) {
            return false;
        }
        if (getClass() != pObj.getClass()) {
            return false;
        }
        Alm3ViewAttribute other = (Alm3ViewAttribute) pObj;
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mToBeCaptured != other.mToBeCaptured) {
            return false;
        }
        if (mUId == null) {
            if (other.mUId != null) {
                return false;
            }
        } else if (!mUId.equals(other.mUId)) {
            return false;
        }
        if (mViewAttributeMatches == null) {
            if (other.mViewAttributeMatches != null) {
                return false;
            }
        } else if (!mViewAttributeMatches.equals(other.mViewAttributeMatches)) {
            return false;
        }
        return true;
    }
}
