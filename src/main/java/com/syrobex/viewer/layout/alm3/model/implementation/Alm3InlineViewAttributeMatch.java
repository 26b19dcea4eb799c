/*
 * Describes a view attribute match defined inline: a UId, a name, a description, and a non-empty
 * path of DICOM tags that locates the attribute. Instances are immutable and checked on
 * construction. The JSON creator turns the "UId" string into a typed id through Alm3UIdBuilder and
 * then applies the same checks. There are two kinds of equality: equals and hashCode include the
 * UId, while equalsIgnoreUid and hashCodeIgnoreUid compare only content, so a caller can spot
 * matches that differ only in their id.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3InlineViewAttributeMatch implements Alm3ViewAttributeMatch {
	private static final String TAG_PATH = "TagPath";

	private final Alm3ViewAttributeMatchUId mUId;
	private final String mName;
	private final Optional<String> mDescription;
	private final ImmutableList<DicomTag> mTagPath;

	public Alm3InlineViewAttributeMatch(final Alm3ViewAttributeMatchUId uId, final String name,
			final String description, final List<DicomTag> tagPath) {
		super();

		mUId = Objects.requireNonNull(uId);
		mName = Objects.requireNonNull(name);
		// The description is required, so getDescription always returns a present Optional for
		// this class.
		mDescription = Optional.of(Objects.requireNonNull(description));
		mTagPath = ImmutableList.copyOf(Objects.requireNonNull(tagPath));
		// An empty tag path fails here with IllegalStateException. A null path has already failed
		// above with NullPointerException, and null tags inside the list fail in
		// ImmutableList.copyOf.
		Preconditions.checkState(!mTagPath.isEmpty());
	}

	@JsonCreator
	public Alm3InlineViewAttributeMatch(@JsonProperty("UId") final String uid,
			@JsonProperty("Name") final String name,
			@JsonProperty("Description") final String description,
			@JsonProperty(TAG_PATH) final List<DicomTag> tagPath) {
		// Name, description and path are passed on unchecked; the delegated constructor rejects
		// any that are null.
		this(Alm3UIdBuilder.createViewAttributeMatchUId(uid),
				name, description, tagPath);
	}

	@Override
	public Alm3ViewAttributeMatchUId getUId() {
		return mUId;
	}

	@Override
	public String getViewAttributeMatchName() {
		return mName;
	}

	@Override
	public Optional<String> getName() {
		// Always present, because the constructor rejects a null name.
		return Optional.of(mName);
	}

	@Override
	public Optional<String> getDescription() {
		return mDescription;
	}

	@JsonProperty(TAG_PATH)
	public List<DicomTag> getTagPath() {
		return mTagPath;
	}

	@Override
	public boolean getDisplayMatch() {
		// Always true for inline matches, whatever their content.
		return true;
	}

	@Override
	public int hashCodeIgnoreUid() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mTagPath == null) ? 0 : mTagPath.hashCode());
		return result;
	}

	@Override
	public boolean equalsIgnoreUid(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3InlineViewAttributeMatch other = (Alm3InlineViewAttributeMatch)obj;
		if (mDescription == null) {
			if (other.mDescription != null) {
				return false;
			}
		}
		else if (!mDescription.equals(other.mDescription)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		}
		else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mTagPath == null) {
			if (other.mTagPath != null) {
				return false;
			}
		}
		else if (!mTagPath.equals(other.mTagPath)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mTagPath == null) ? 0 : mTagPath.hashCode());
		// Including the UId means two matches with identical content but different ids hash and
		// compare as different here.
		result = prime * result + ((mUId == null) ? 0 : mUId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3InlineViewAttributeMatch other = (Alm3InlineViewAttributeMatch)obj;
		if (mDescription == null) {
			if (other.mDescription != null) {
				return false;
			}
		}
		else if (!mDescription.equals(other.mDescription)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		}
		else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mTagPath == null) {
			if (other.mTagPath != null) {
				return false;
			}
		}
		else if (!mTagPath.equals(other.mTagPath)) {
			return false;
		}
		if (mUId == null) {
			if (other.mUId != null) {
				return false;
			}
		}
		else if (!mUId.equals(other.mUId)) {
			return false;
		}
		return true;
	}
}
