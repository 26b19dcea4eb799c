/*
 * Represents a layout view with no content, identified only by its view UId. Instances are
 * immutable. They are built from a UId object, or, when read from JSON, from the "UId" string
 * converted by Alm3UIdBuilder.createViewUId. Equality and hashing use only the UId, so two empty
 * views with the same id are equal.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3EmptyView implements Alm3View {
	private final Alm3ViewUId mUId;

	public Alm3EmptyView(final Alm3ViewUId uId) {
		mUId = Objects.requireNonNull(uId);
	}

	@JsonCreator
	public Alm3EmptyView(@JsonProperty("UId") final String uId) {
		// A missing or null "UId" fails with NullPointerException before the builder sees it.
		this(Alm3UIdBuilder.createViewUId(Objects.requireNonNull(uId)));
	}

	@Override
	public Alm3ViewType getType() {
		// A fixed kind lets callers tell empty views from other views without instanceof checks.
		return Alm3ViewType.EMPTY_VIEW;
	}

	@Override
	public Alm3ViewUId getUId() {
		return mUId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		final Alm3EmptyView other = (Alm3EmptyView)obj;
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
