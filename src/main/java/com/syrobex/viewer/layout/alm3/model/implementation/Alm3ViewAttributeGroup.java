/*
 * Models a named group of view attributes with a modality string and an optional identifier for
 * the attribute that gives the view type. Every public constructor, including the JSON creator,
 * goes through the private one, which rejects nulls and freezes the attribute list. Inside the
 * object the view-type reference is an Optional. In JSON it is a plain string: a blank string
 * reads as empty, and an empty Optional writes as null, so a missing reference survives a round
 * trip. Groups are the elements that Alm3ViewAttributeLibrary holds.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3UniqueItem;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ViewAttributeGroup implements Alm3UniqueItem<Alm3ViewAttributeGroupUId> {
    /**
     * JSON key names used by both the creator parameters and the annotated getters.
     */
    private static final String                         MODALITY                      = "Modality";
    private static final String                         VIEW_ATTRIBUTES               = "ViewAttributes";
    private static final String                         VIEW_TYPE_ATTRIBUTE_UID       = "ViewTypeAttributeUId";

    private final Alm3ViewAttributeGroupUId             mUId;
    private final String                                mName;
    private final String                                mModality;
    private final ImmutableList<Alm3ViewAttribute>      mViewAttributes;
    /**
     * Never null. An empty Optional means the group names no view-type attribute.
     */
    private final Optional<Alm3ViewAttributeUId>        mViewTypeAttributeUId;

    /**
     * Private, so callers choose between the public overloads that either require a reference or
     * leave it out. The Optional itself is null-checked as well as its wrapped value.
     */
    private Alm3ViewAttributeGroup(final Alm3ViewAttributeGroupUId pUId, final String pName,
                              final String pModality, final List<Alm3ViewAttribute> pViewAttributes,
                              Optional<Alm3ViewAttributeUId> pViewTypeAttributeUId) {
        this.mUId = Objects.requireNonNull(pUId);
        this.mName = Objects.requireNonNull(pName);
        this.mModality = Objects.requireNonNull(pModality);
        this.mViewAttributes = ImmutableList.copyOf(Objects.requireNonNull(pViewAttributes));
        this.mViewTypeAttributeUId = Objects.requireNonNull(pViewTypeAttributeUId);
    }

    /**
     * A null view-type identifier throws here instead of producing an empty Optional; use the
     * four-argument constructor to leave the reference out.
     */
    public Alm3ViewAttributeGroup(final Alm3ViewAttributeGroupUId pUId, final String pName, final String pModality,
            final List<Alm3ViewAttribute> pViewAttributes, Alm3ViewAttributeUId pViewTypeAttributeUId) {
        this(pUId, pName, pModality, pViewAttributes, Optional.of(Objects.requireNonNull(pViewTypeAttributeUId)));
    }

    public Alm3ViewAttributeGroup(final Alm3ViewAttributeGroupUId pUId, final String pName, final String pModality,
            final List<Alm3ViewAttribute> pViewAttributes) {
        this(pUId, pName, pModality, pViewAttributes, Optional.<Alm3ViewAttributeUId> empty());
    }

    /**
     * StringUtils.isBlank is true for null, "" and whitespace-only text. For example, a
     * "ViewTypeAttributeUId" of "  " or an absent key gives an empty Optional, and any other text
     * is parsed by Alm3UIdBuilder into an identifier. A missing "Name", "Modality" or
     * "ViewAttributes" reaches the null checks and fails.
     */
    @JsonCreator
    public Alm3ViewAttributeGroup(@JsonProperty("UId") String pUId, @JsonProperty("Name") String pName,
            @JsonProperty(MODALITY) String pModality,
            @JsonProperty(VIEW_ATTRIBUTES) List<Alm3ViewAttribute> pViewAttributes,
            @JsonProperty(VIEW_TYPE_ATTRIBUTE_UID) String pViewTypeAttributeUId) {
        this(
                Alm3UIdBuilder.createViewAttributeGroupUId(pUId),
                pName,
                pModality,
                pViewAttributes,
                StringUtils.isBlank(pViewTypeAttributeUId)
                        ? Optional.<Alm3ViewAttributeUId> empty()
                        : Optional.of(Alm3UIdBuilder.createViewAttributeUId(pViewTypeAttributeUId)));
    }

    @Override
    public Alm3ViewAttributeGroupUId getUId() {
        return mUId;
    }

    @JsonProperty("Name")
    public String getName() {
        return mName;
    }

    @JsonProperty(MODALITY)
    public String getModality() {
        return mModality;
    }

    @JsonProperty(VIEW_ATTRIBUTES)
    public List<Alm3ViewAttribute> getViewAttributes() {
        return mViewAttributes;
    }

    /**
     * Jackson writes this value under "ViewTypeAttributeUId": the persistence form of the
     * identifier, or null when the Optional is empty. The creator's blank check turns that null
     * back into an empty Optional.
     */
    @JsonProperty(VIEW_TYPE_ATTRIBUTE_UID)
    public String getPersistenceViewTypeAttributeUId() {
        if (!mViewTypeAttributeUId.isPresent()) {
            return null;
        }
        return mViewTypeAttributeUId.get().getPersistenceUId();
    }

    public Optional<Alm3ViewAttributeUId> getViewTypeAttributeUId() {
        return mViewTypeAttributeUId;
    }

    /**
     * Covers all five fields, matching equals. The null branches are never taken, because the
     * constructors reject null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
        result = prime * result + ((mViewAttributes == null) ? 0 : mViewAttributes.hashCode());
        result = prime * result + ((mViewTypeAttributeUId == null) ? 0 : mViewTypeAttributeUId.hashCode());
        return result;
    }

    /**
     * Optional.equals compares the wrapped values, so two groups that both lack a view-type
     * reference agree on that field. Attribute lists must match element for element and in the
     * same order.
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
        Alm3ViewAttributeGroup other = (Alm3ViewAttributeGroup) pObj;
        if (mModality == null) {
            if (other.mModality != null) {
                return false;
            }
        } else if (!mModality.equals(other.mModality)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mUId == null) {
            if (other.mUId != null) {
                return false;
            }
        } else if (!mUId.equals(other.mUId)) {
            return false;
        }
        if (mViewAttributes == null) {
            if (other.mViewAttributes != null) {
                return false;
            }
        } else if (!mViewAttributes.equals(other.mViewAttributes)) {
            return false;
        }
        if (mViewTypeAttributeUId == null) {
            if (other.mViewTypeAttributeUId != null) {
                return false;
            }
        } else if (!mViewTypeAttributeUId.equals(other.mViewTypeAttributeUId)) {
            return false;
        }
        return true;
    }
}
