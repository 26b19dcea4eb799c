/*
 * The top-level container: a library identifier plus an ordered, immutable list of view attribute
 * groups. Jackson reads it through the annotated creator, which converts the "UId" string with
 * Alm3UIdBuilder and lets each group deserialize itself, and writes only the annotated groups
 * list. Java callers can instead pass an identifier and a list directly; both paths share the same
 * null checks and copy.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3UniqueItem;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeLibraryUId;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ViewAttributeLibrary implements Alm3UniqueItem<Alm3ViewAttributeLibraryUId> {

    private static final String VIEW_ATTRIBUTE_GROUPS   = "ViewAttributeGroups";

    private final Alm3ViewAttributeLibraryUId               mUid;
    private final ImmutableList<Alm3ViewAttributeGroup>     mViewAttributeGroups;

    /**
     * A null identifier, a null list or a null element throws NullPointerException. The copy means
     * that later changes to the caller's list do not reach the library.
     */
    public Alm3ViewAttributeLibrary(final Alm3ViewAttributeLibraryUId pUid, List<Alm3ViewAttributeGroup> pViewAttributeGroups) {
        this.mUid = Objects.requireNonNull(pUid);
        this.mViewAttributeGroups = ImmutableList.copyOf(Objects.requireNonNull(pViewAttributeGroups));
    }

    /**
     * If the "ViewAttributeGroups" key is missing, Jackson passes null, and the delegated
     * constructor rejects it.
     */
    @JsonCreator
    public Alm3ViewAttributeLibrary(@JsonProperty("UId") String pUId,
            @JsonProperty(VIEW_ATTRIBUTE_GROUPS) List<Alm3ViewAttributeGroup> pViewAttributeGroups) {
        this(Alm3UIdBuilder.createViewAttributeLibraryUId(pUId), pViewAttributeGroups);
    }

    @Override
    public Alm3ViewAttributeLibraryUId getUId() {
        return mUid;
    }

    /**
     * Returns the ImmutableList field directly, so callers can read it but any modification throws
     * UnsupportedOperationException.
     */
    @JsonProperty(VIEW_ATTRIBUTE_GROUPS)
    public List<Alm3ViewAttributeGroup> getViewAttributeGroups() {
        return this.mViewAttributeGroups;
    }

    /**
     * Combines the identifier and the group list, the same fields that equals compares; the null
     * branches are never taken because the constructor forbids null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUid == null) ? 0 : mUid.hashCode());
        result = prime * result + ((mViewAttributeGroups == null) ? 0 : mViewAttributeGroups.hashCode());
        return result;
    }

    /**
     * Two libraries are equal only when their identifiers match and they hold equal groups in the
     * same order; a reordered list makes them unequal.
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
        Alm3ViewAttributeLibrary other = (Alm3ViewAttributeLibrary) pObj;
        if (mUid == null) {
            if (other.mUid != null) {
                return false;
            }
        } else if (!mUid.equals(other.mUid)) {
            return false;
        }
        if (mViewAttributeGroups == null) {
            if (other.mViewAttributeGroups != null) {
                return false;
            }
        } else if (!mViewAttributeGroups.equals(other.mViewAttributeGroups)) {
            return false;
        }
        return true;
    }

}
