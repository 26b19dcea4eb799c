/*
 * Models one view description of a layout as a set of final fields that Jackson 1 annotations map
 * to and from JSON. The @JsonCreator constructor takes the raw persisted values, turns strings
 * into typed UIds and a chronology tag, turns missing options into empty Optionals, and hands
 * everything to the typed constructor, which rejects nulls and copies the grid and the match map.
 * Deserialization is routed to the class named in @JsonDeserialize. Getter auto-detection is off,
 * so only the @JsonProperty getters are written: strings for the tag and attribute UId, null for
 * absent options, and the view matches as a list of pairs.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import Viewer.Layout.Grid;

import com.google.common.collect.Maps;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ChronologyTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3JsonUtils.ViewMatchViewAttributeUIdPair;
import com.syrobex.viewer.layout.alm3.model.implementation.json.Alm3ViewDescriptionDeserializer;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = Alm3ViewDescriptionDeserializer.class)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ViewDescription implements Alm3View {

	/**
	 * JSON property names shared by the creator's parameters and the annotated getters, so the
	 * names that are written are the same names that are read back.
	 */
	public static final String CHRONOLOGY_TAG = "ChronologyTag";
	public static final String CHRONOLOGY_MODALITY = "ChronologyModality";
	public static final String VIEW_TYPE_ATTRIBUTE_UID = "ViewTypeAttributeUId";
	public static final String REQUIRED = "Required";
	public static final String IMAGE_LAYOUT_GRID = "ImageLayoutGrid";
	public static final String VIEW_MATCHES = "ViewMatches";
	public static final String DISPLAY_OPTIONS = "DisplayOptions";
	public static final String REFORMAT_OPTIONS = "ReformatOptions";
	public static final String WINDOW_LEVEL_OPTIONS = "WindowLevelOptions";

	private final Alm3ViewUId mUid;
	private final Alm3ChronologyTag mCTag;
	private final Alm3Modality mChronologyModality;
	/**
	 * Empty when the persisted attribute UId was null, empty or only whitespace.
	 */
	private final Optional<Alm3ViewAttributeUId> mViewTypeAttributeUId;
	private final boolean mRequired;
	private final Grid mImageLayoutGrid;
	/**
	 * Kept as a LinkedHashMap so entries stay in the order they were given, and getViewMatchesList
	 * writes them in that order.
	 */
	private final Map<Alm3ViewMatch, Alm3ViewAttributeUId> mViewMatches;
	private final Optional<Alm3DisplayOptions> mDisplayOptions;
	private final Optional<Alm3ReformatOptions> mReformatOptions;
	private final Optional<Alm3WindowLevelOptions> mWindowLevelOptions;

	/**
	 * Creator for persisted values: a null uid or chronologyTag throws NullPointerException at
	 * once, while a null modality or grid passes through and is rejected by the typed constructor.
	 * A null viewMatches fails when Guava copies it into a LinkedHashMap. Null options become
	 * Optional.empty rather than failing.
	 */
	@JsonCreator
	public Alm3ViewDescription(
			@JsonProperty(value = "UId") String uid,
			@JsonProperty(value = CHRONOLOGY_TAG) String chronologyTag,
			@JsonProperty(value = CHRONOLOGY_MODALITY) Alm3Modality modality,
			@JsonProperty(value = VIEW_TYPE_ATTRIBUTE_UID) String viewTypeAttributeUId,
			@JsonProperty(value = REQUIRED) boolean required,
			@JsonProperty(value = IMAGE_LAYOUT_GRID) Grid grid,
			@JsonProperty(value = VIEW_MATCHES) Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches,
			@JsonProperty(value = DISPLAY_OPTIONS) Alm3DisplayOptions displayOptions,
			@JsonProperty(value = REFORMAT_OPTIONS) Alm3ReformatOptions reformatOptions,
			@JsonProperty(value = WINDOW_LEVEL_OPTIONS) Alm3WindowLevelOptions windowLevelOptions) {
		// Blank-check example: "   " or null yields Optional.empty, while any text with a
		// non-space character is passed to createViewAttributeUId and wrapped in Optional.of.
		this(Alm3UIdBuilder.createViewUId(Objects.requireNonNull(uid)),
				Alm3ChronologyTag.fromString(Objects.requireNonNull(chronologyTag)), modality,
				(StringUtils.isBlank(viewTypeAttributeUId)) ? Optional.empty()
						: Optional.of(Alm3UIdBuilder.createViewAttributeUId(viewTypeAttributeUId)),
				required, grid, Maps.newLinkedHashMap(viewMatches), Optional.ofNullable(displayOptions),
				Optional.ofNullable(reformatOptions), Optional.ofNullable(windowLevelOptions));
	}

	/**
	 * Typed constructor: every reference argument must be non-null, including the Optionals
	 * themselves, or a NullPointerException is thrown. The match map is copied, so later changes
	 * to the caller's map do not reach this object.
	 */
	public Alm3ViewDescription(Alm3ViewUId uid, Alm3ChronologyTag cTag, Alm3Modality chronologyModality,
			Optional<Alm3ViewAttributeUId> viewTypeAttributeUId, boolean required, Grid imageLayoutGrid,
			LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches, Optional<Alm3DisplayOptions> displayOptions,
			Optional<Alm3ReformatOptions> reformatOptions, Optional<Alm3WindowLevelOptions> windowLevelOptions) {
		// Checked before any field is set, because the map is only used on the last line.
		Objects.requireNonNull(viewMatches);
		mUid = Objects.requireNonNull(uid);
		mCTag = Objects.requireNonNull(cTag);
		mChronologyModality = Objects.requireNonNull(chronologyModality);
		mViewTypeAttributeUId = Objects.requireNonNull(viewTypeAttributeUId);
		mRequired = required;
		mDisplayOptions = Objects.requireNonNull(displayOptions);
		mReformatOptions = Objects.requireNonNull(reformatOptions);
		mWindowLevelOptions = Objects.requireNonNull(windowLevelOptions);
		// Stores the result of the grid's copy() rather than the caller's reference;
		// getImageLayoutGrid also hands out copy() rather than the field.
		mImageLayoutGrid = Objects.requireNonNull(imageLayoutGrid).copy();
		// A new LinkedHashMap keeps the caller's insertion order, which equality ignores but the
		// persisted list follows.
		mViewMatches = Maps.newLinkedHashMap(viewMatches);
	}

	@Override
	public Alm3ViewType getType() {
		return Alm3ViewType.VIEW_DESCRIPTION;
	}

	@Override
	public Alm3ViewUId getUId() {
		return mUid;
	}

	public Alm3ChronologyTag getCTag() {
		return mCTag;
	}

	/**
	 * Written as the tag's getName(); on read the creator turns it back with
	 * Alm3ChronologyTag.fromString.
	 */
	@JsonProperty(CHRONOLOGY_TAG)
	public String getPersistenceCTag() {
		return getCTag().getName();
	}

	@JsonProperty(CHRONOLOGY_MODALITY)
	public Alm3Modality getChronologyModality() {
		return mChronologyModality;
	}

	public Optional<Alm3ViewAttributeUId> getViewTypeAttributeUId() {
		return mViewTypeAttributeUId;
	}

	/**
	 * Absent becomes null, which the creator reads back as blank and so as Optional.empty again.
	 */
	@JsonProperty(VIEW_TYPE_ATTRIBUTE_UID)
	public String getPersistenceViewTypeAttributeUId() {
		if (!mViewTypeAttributeUId.isPresent()) {
			return null;
		}
		return mViewTypeAttributeUId.get().getPersistenceUId();
	}

	@JsonProperty(REQUIRED)
	public boolean isRequired() {
		return mRequired;
	}

	/**
	 * Each call returns the grid's copy() rather than the stored field.
	 */
	@JsonProperty(IMAGE_LAYOUT_GRID)
	public Grid getImageLayoutGrid() {
		return mImageLayoutGrid.copy();
	}

	public Map<Alm3ViewMatch, Alm3ViewAttributeUId> getViewMatches() {
		return mViewMatches;
	}

	/**
	 * Written under "ViewMatches" as a list with one pair per map entry, in insertion order; a map
	 * with two entries becomes a two-element list.
	 */
	@JsonProperty(VIEW_MATCHES)
	protected List<ViewMatchViewAttributeUIdPair> getViewMatchesList() {
		return mViewMatches.entrySet().stream()
				.map(entry -> new ViewMatchViewAttributeUIdPair(entry.getKey(), entry.getValue()))
				.collect(Collectors.toList());
	}

	public Optional<Alm3DisplayOptions> getDisplayOptions() {
		return mDisplayOptions;
	}

	public Optional<Alm3ReformatOptions> getReformatOptions() {
		return mReformatOptions;
	}

	public Optional<Alm3WindowLevelOptions> getWindowLevelOptions() {
		return mWindowLevelOptions;
	}

	/**
	 * Absent options are written as null; the creator's Optional.ofNullable turns that null back
	 * into Optional.empty.
	 */
	@JsonProperty(DISPLAY_OPTIONS)
	public Alm3DisplayOptions getPersistenceDisplayOptions() {
		return getDisplayOptions().orElse(null);
	}

	@JsonProperty(REFORMAT_OPTIONS)
	public Alm3ReformatOptions getPersistenceReformatOptions() {
		return getReformatOptions().orElse(null);
	}

	@JsonProperty(WINDOW_LEVEL_OPTIONS)
	public Alm3WindowLevelOptions getPersistenceWindowLevelOptions() {
		return getWindowLevelOptions().orElse(null);
	}

	/**
	 * Combines all ten fields with the usual 31-multiplier scheme, using 1231 and 1237 for true
	 * and false as Boolean.hashCode does. It covers the same fields equals compares, so equal
	 * descriptions get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCTag == null) ? 0 : mCTag.hashCode());
		result = prime * result + ((mChronologyModality == null) ? 0 : mChronologyModality.hashCode());
		result = prime * result + ((mDisplayOptions == null) ? 0 : mDisplayOptions.hashCode());
		result = prime * result + ((mImageLayoutGrid == null) ? 0 : mImageLayoutGrid.hashCode());
		result = prime * result + ((mReformatOptions == null) ? 0 : mReformatOptions.hashCode());
		result = prime * result + (mRequired ? 1231 : 1237);
		result = prime * result + ((mUid == null) ? 0 : mUid.hashCode());
		result = prime * result + ((mViewMatches == null) ? 0 : mViewMatches.hashCode());
		result = prime * result + ((mViewTypeAttributeUId == null) ? 0 : mViewTypeAttributeUId.hashCode());
		result = prime * result + ((mWindowLevelOptions == null) ? 0 : mWindowLevelOptions.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance is never equal to this one.
	 * Optionals compare by their contents, and the match maps compare by entries regardless of
	 * order.
	 */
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
		Alm3ViewDescription other = (Alm3ViewDescription) obj;
		if (mCTag == null) {
			if (other.mCTag != null) {
				return false;
			}
		} else if (!mCTag.equals(other.mCTag)) {
			return false;
		}
		if (mChronologyModality == null) {
			if (other.mChronologyModality != null) {
				return false;
			}
		} else if (!mChronologyModality.equals(other.mChronologyModality)) {
			return false;
		}
		if (mDisplayOptions == null) {
			if (other.mDisplayOptions != null) {
				return false;
			}
		} else if (!mDisplayOptions.equals(other.mDisplayOptions)) {
			return false;
		}
		if (mImageLayoutGrid == null) {
			if (other.mImageLayoutGrid != null) {
				return false;
			}
		} else if (!mImageLayoutGrid.equals(other.mImageLayoutGrid)) {
			return false;
		}
		if (mReformatOptions == null) {
			if (other.mReformatOptions != null) {
				return false;
			}
		} else if (!mReformatOptions.equals(other.mReformatOptions)) {
			return false;
		}
		if (mRequired != other.mRequired) {
			return false;
		}
		if (mUid == null) {
			if (other.mUid != null) {
				return false;
			}
		} else if (!mUid.equals(other.mUid)) {
			return false;
		}
		if (mViewMatches == null) {
			if (other.mViewMatches != null) {
				return false;
			}
		} else if (!mViewMatches.equals(other.mViewMatches)) {
			return false;
		}
		if (mViewTypeAttributeUId == null) {
			if (other.mViewTypeAttributeUId != null) {
				return false;
			}
		} else if (!mViewTypeAttributeUId.equals(other.mViewTypeAttributeUId)) {
			return false;
		}
		if (mWindowLevelOptions == null) {
			if (other.mWindowLevelOptions != null) {
				return false;
			}
		} else if (!mWindowLevelOptions.equals(other.mWindowLevelOptions)) {
			return false;
		}
		return true;
	}
}
