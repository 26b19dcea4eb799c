/*
 * Holds the ordered views of one viewport in an immutable list that must contain at least one
 * view, and is written to JSON under "Views". Either constructor ends in the list constructor's
 * checks. emptyViewport fills the one required slot with a placeholder view that has a freshly
 * generated UId, because an empty list is rejected.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3ViewportDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3ViewportDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3Viewport {

	public static final String VIEWS = "Views";

	private final ImmutableList<Alm3View> mViews;

	/**
	 * A null array throws NullPointerException; calling it with no arguments gives an empty list,
	 * which the delegated constructor rejects.
	 */
	public Alm3Viewport(Alm3View... views) {
		this(Lists.newArrayList(Objects.requireNonNull(views)));
	}

	@JsonCreator
	public Alm3Viewport(@JsonProperty(value = VIEWS) List<Alm3View> views) {
		Objects.requireNonNull(views);
		// An empty list throws IllegalArgumentException with this message; a null list has already
		// failed one line above.
		Preconditions.checkArgument(!views.isEmpty(), Alm3Viewport.class.getSimpleName()
				+ " requires at least 1 " + Alm3View.class.getSimpleName() + " but its empty");
		// ImmutableList.copyOf throws NullPointerException on a null element and detaches the list
		// from the caller's, so getViews can return it directly without exposing a way to change
		// it.
		mViews = ImmutableList.copyOf(views);
	}

	@JsonProperty(VIEWS)
	public List<Alm3View> getViews() {
		return mViews;
	}

	/**
	 * Each call generates a new view UId, so whether two results are equal depends on the UIds the
	 * builder produces.
	 */
	public static Alm3Viewport emptyViewport() {
		return new Alm3Viewport(new Alm3EmptyView(Alm3UIdBuilder.generateViewUId()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mViews == null) ? 0 : mViews.hashCode());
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
		Alm3Viewport other = (Alm3Viewport) obj;
		if (mViews == null) {
			if (other.mViews != null) {
				return false;
			}
		} else if (!mViews.equals(other.mViews)) {
			return false;
		}
		return true;
	}
}
