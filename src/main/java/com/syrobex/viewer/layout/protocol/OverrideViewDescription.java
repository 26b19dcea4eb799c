/*
 * Wraps a base ViewDescription with optional overrides for the chronology tag, required flag,
 * grid, orientation, window level, reformat data and display options; each getter returns the
 * override when set and otherwise asks the base view. New wrappers come from the static override
 * method and the set* helpers, which first unwrap to the base view so wrappers never nest. When
 * the requested values resolve to the same result as an empty wrapper, override hands back the
 * base view itself. anonymize recreates the base through DefaultViewDescription.create and
 * reapplies the current resolved values.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

public class OverrideViewDescription implements ViewDescription {

	/**
	 * The base view; never null and never itself an OverrideViewDescription, as the constructor
	 * enforces.
	 */
	private final ViewDescription mView;

	/**
	 * Boxed so that null means "take isRequired from the base view" rather than false.
	 */
	private final Boolean mIsRequired;
    private final Grid mGrid;
    private final ChronologyTag mChronologyTag;
    private final PatientViewOrientation mPatientViewOrientation;
    private final ViewWindowLevel mViewWindowLevel;
    private final ReformatData mReformatData;
    /**
     * A primitive, so unlike the other overrides it never falls back to the base view.
     */
    private final boolean mEnableViewDisplayOptions;
    private final ViewDisplayOptions mDisplayOptions;
    private final String mLabel;

    private OverrideViewDescription(ViewDescription view, ChronologyTag chronologyTag, Boolean isRequired, Grid grid,
		PatientViewOrientation patientViewOrientation, ViewWindowLevel viewWindowLevel, ReformatData reformatData,
		boolean enableViewDisplayOptions, ViewDisplayOptions viewDisplayOptions) {
		// Rejecting a nested wrapper keeps getOriginalView one level deep, which
		// extractOriginalView relies on.
		if (view instanceof OverrideViewDescription) {
			throw new IllegalArgumentException("Original view can not be a " + OverrideViewDescription.class.getSimpleName());
		}
		mView = Objects.requireNonNull(view);
		mIsRequired = isRequired;
		// Stored through copy(), and getImageGrid hands out copy() as well, so the stored instance
		// is not shared with callers.
		mGrid = grid != null ? grid.copy() : null;
		mChronologyTag = chronologyTag;
		mPatientViewOrientation = patientViewOrientation;
		mViewWindowLevel = viewWindowLevel;
		mReformatData = reformatData;
		mEnableViewDisplayOptions = enableViewDisplayOptions;
		// Null display options fall back to the default constant, so getViewDisplayOptions never
		// returns null.
		mDisplayOptions = viewDisplayOptions != null ? viewDisplayOptions : ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS;
		// makeLabel receives this object, so it runs only after every field is assigned.
		mLabel = DefaultViewDescription.makeLabel(this);
	}

	@Override
	public boolean isReadOnly() {
		return mView.isReadOnly();
	}

	@Override
	public UUID getUniqueId() {
		// A wrapper has no identity of its own and reports a null id.
		return null;
	}

	@Override
	public DatasetType getDatasetType() {
		return mView.getDatasetType();
	}

	@Override
	public ChronologyTag getChronologyTag() {
		return mChronologyTag != null ? mChronologyTag : mView.getChronologyTag();
	}

	@Override
	public LogicalModality getChronologyModality() {
		return mView.getChronologyModality();
	}

	@Override
	public Grid getImageGrid() {
		return mGrid != null ? mGrid.copy() : mView.getImageGrid();
	}

	@Override
	public boolean isRequired() {
		return mIsRequired != null ? mIsRequired : mView.isRequired();
	}

	@Override
	public PatientViewOrientation getPatientOrientation() {
		return mPatientViewOrientation != null ? mPatientViewOrientation : mView.getPatientOrientation();
	}

	@Override
	public ViewWindowLevel getViewWindowLevel() {
		return mViewWindowLevel != null ? mViewWindowLevel : mView.getViewWindowLevel();
	}

	@Override
	public ReformatData getReformatData() {
		return mReformatData != null ? mReformatData : mView.getReformatData();
	}

	@Override
	public boolean isUsingDisplayOptions() {
		return mEnableViewDisplayOptions;
	}

	@Override
    public ViewDisplayOptions getViewDisplayOptions() {
        return mDisplayOptions;
    }

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public boolean matches(SeriesImageList series, Collection<SeriesImageList> relevantSeries,
		ControlFileReader controlFileReader, boolean anonymizeImages) {
		// Passes this wrapper, not the base view, to the shared matching logic in
		// DefaultViewDescription.
		return DefaultViewDescription.matches(this, series, relevantSeries, controlFileReader, anonymizeImages);
	}

	@Override
	public boolean isSupported() {
		return mView.isSupported();
	}

	@Override
	public String toString() {
		return DefaultViewDescription.toString(this);
	}

	public ViewDescription getOriginalView() {
		return mView;
	}

	/**
	 * Each set* helper reads every resolved value from the given view, replaces one, and passes
	 * all to override; because getters already resolve overrides, changing one value on a wrapper
	 * keeps its other overrides.
	 */
	public static ViewDescription setRequired(ViewDescription view, boolean required) {
		return override(view, view.getChronologyTag(), required, view.getImageGrid(), view.getPatientOrientation(),
			view.getViewWindowLevel(), view.getReformatData(), view.isUsingDisplayOptions(), view.getViewDisplayOptions());
    }

    public static ViewDescription setGrid(ViewDescription view, Grid grid) {
		return override(view, view.getChronologyTag(), view.isRequired(), grid, view.getPatientOrientation(),
			view.getViewWindowLevel(), view.getReformatData(), view.isUsingDisplayOptions(), view.getViewDisplayOptions());
    }

	public static ViewDescription setChronologyTag(ViewDescription view, ChronologyTag chronologyTag) {
		return override(view, chronologyTag, view.isRequired(), view.getImageGrid(), view.getPatientOrientation(),
			view.getViewWindowLevel(), view.getReformatData(), view.isUsingDisplayOptions(), view.getViewDisplayOptions());
    }

    public static ViewDescription setEnableViewDisplayOptions(ViewDescription view, boolean enableViewDisplayOptions) {
		return override(view, view.getChronologyTag(), view.isRequired(), view.getImageGrid(), view.getPatientOrientation(),
			view.getViewWindowLevel(), view.getReformatData(), enableViewDisplayOptions, view.getViewDisplayOptions());
    }

    public static ViewDescription setDisplayOptions(ViewDescription view, ViewDisplayOptions viewDisplayOptions) {
		return override(view, view.getChronologyTag(), view.isRequired(), view.getImageGrid(), view.getPatientOrientation(),
			view.getViewWindowLevel(), view.getReformatData(), view.isUsingDisplayOptions(), viewDisplayOptions);
    }

    /**
     * Any view, wrapped or not, is reduced to its base first, so the given values replace rather
     * than stack on existing overrides.
     */
    public static ViewDescription override(ViewDescription view, ChronologyTag chronologyTag, Boolean isRequired, Grid grid,
		PatientViewOrientation patientViewOrientation, ViewWindowLevel viewWindowLevel, ReformatData reformatData,
		boolean enableViewDisplayOptions, ViewDisplayOptions viewDisplayOptions) {
    	ViewDescription originalView = extractOriginalView(view);
    	// This wrapper resolves every getter to the base view, except that display options are off
    	// and at the default constant.
    	OverrideViewDescription empty = new OverrideViewDescription(originalView, null, null, null, null, null, null, false, null);
		OverrideViewDescription newView = new OverrideViewDescription(originalView, chronologyTag, isRequired, grid,
			patientViewOrientation, viewWindowLevel, reformatData, enableViewDisplayOptions, viewDisplayOptions);
    	// Example: setRequired(base, base.isRequired()) on a base with display options off and at
    	// the default resolves exactly like the empty wrapper, so base itself is returned instead
    	// of a redundant wrapper.
    	return empty.equals(newView) ? originalView : newView;
    }

    public static ViewDescription anonymize(ViewDescription view) {
		if (!(view instanceof OverrideViewDescription)) {
			// A plain view is simply recreated; a wrapper has its base recreated and its resolved
			// values put back on top.
			return DefaultViewDescription.create(view, view.isReadOnly());
		}
		ViewDescription anonymized = DefaultViewDescription.create(extractOriginalView(view), view.isReadOnly());
		return OverrideViewDescription.override(anonymized, view.getChronologyTag(), view.isRequired(), view.getImageGrid(),
			view.getPatientOrientation(), view.getViewWindowLevel(), view.getReformatData(), view.isUsingDisplayOptions(),
			view.getViewDisplayOptions());
    }

    public static ViewDescription extractOriginalView(ViewDescription view) {
    	// One level of unwrapping is enough because the constructor forbids nesting.
    	return view instanceof OverrideViewDescription ? ((OverrideViewDescription)view).getOriginalView() : view;
    }

	@Override
	public int getMatchingWeight() {
		// The matching weight always comes from the base view; no override changes it.
		return mView.getMatchingWeight();
	}

	@Override
	public int hashCode() {
		// Hashes the same resolved getter values that equals compares, in the usual multiply-by-31
		// form; the label and unique id are left out.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getChronologyTag() == null) ? 0 : getChronologyTag().hashCode());
		result = prime * result + ((getChronologyModality() == null) ? 0 : getChronologyModality().hashCode());
		result = prime * result + ((getViewDisplayOptions() == null) ? 0 : getViewDisplayOptions().hashCode());
		result = prime * result + Boolean.hashCode(isUsingDisplayOptions());
		result = prime * result + ((getImageGrid() == null) ? 0 : getImageGrid().hashCode());
		result = prime * result + Boolean.hashCode(isRequired());
		result = prime * result + ((getPatientOrientation() == null) ? 0 : getPatientOrientation().hashCode());
		result = prime * result + ((getReformatData() == null) ? 0 : getReformatData().hashCode());
		result = prime * result + ((getViewWindowLevel() == null) ? 0 : getViewWindowLevel().hashCode());
		result = prime * result + ((getDatasetType() == null) ? 0 : getDatasetType().hashCode());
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
		// Only another OverrideViewDescription can be equal, even if a base view resolves to
		// identical values; this is why override compares against an empty wrapper and not the
		// base.
		if (getClass() != obj.getClass()) {
			return false;
		}
		OverrideViewDescription other = (OverrideViewDescription)obj;
		if (getDatasetType() == null) {
			if (other.getDatasetType() != null) {
				return false;
			}
		} else if (!getDatasetType().equals(other.getDatasetType())) {
			return false;
		}
		if (getChronologyTag() == null) {
			if (other.getChronologyTag() != null) {
				return false;
			}
		} else if (!getChronologyTag().equals(other.getChronologyTag())) {
			return false;
		}
		if (getChronologyModality() == null) {
			if (other.getChronologyModality() != null) {
				return false;
			}
		} else if (!getChronologyModality().equals(other.getChronologyModality())) {
			return false;
		}
		if (getViewDisplayOptions() == null) {
			if (other.getViewDisplayOptions() != null) {
				return false;
			}
		} else if (!getViewDisplayOptions().equals(other.getViewDisplayOptions())) {
			return false;
		}
		if (isUsingDisplayOptions() != other.isUsingDisplayOptions()) {
			return false;
		}
		// getImageGrid returns a fresh copy when overridden, so this comparison relies on Grid's
		// own equals, not on identity.
		if (getImageGrid() == null) {
			if (other.getImageGrid() != null) {
				return false;
			}
		} else if (!getImageGrid().equals(other.getImageGrid())) {
			return false;
		}
		if (isRequired() != other.isRequired()) {
			return false;
		}
		if (getPatientOrientation() == null) {
			if (other.getPatientOrientation() != null) {
				return false;
			}
		} else if (!getPatientOrientation().equals(other.getPatientOrientation())) {
			return false;
		}
		if (getReformatData() == null) {
			if (other.getReformatData() != null) {
				return false;
			}
		} else if (!getReformatData().equals(other.getReformatData())) {
			return false;
		}
		if (getViewWindowLevel() == null) {
			if (other.getViewWindowLevel() != null) {
				return false;
			}
		} else if (!getViewWindowLevel().equals(other.getViewWindowLevel())) {
			return false;
		}
		return true;
	}

}
