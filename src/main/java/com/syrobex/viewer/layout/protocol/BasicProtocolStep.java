package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Layout.alm3.Alm3Utils;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * This class represents a basic unrealized protocol step. A protocol step
 * contains a list of monitor layouts that can be used to lay out
 * DICOM images on the viewer screen.
 */
public class BasicProtocolStep implements ProtocolStep {

	/**
	 * Identity of the step; the match predicate's first rule compares it together with
	 * mLogicalStepIndex, never alone.
	 */
	private final UUID mUniqueId;
	private final boolean mReadOnly;
	private final List<MonitorLayout> mMonitorLayouts;
	private final Set<StepOption> mStepOptions;
	private final Map<ViewDescription,List<ViewDescription>> mBackupViews;
	private final int mLogicalStepIndex;
	/**
	 * Built once in the constructor from the same arguments as the fields. Every "set" factory
	 * goes through a constructor, so a derived step always gets a predicate for its own values.
	 */
	private final Predicate<ProtocolStep> mStepMatchPredicate;

	/**
	 * Copy constructor
	 * @param step the step to copy
	 */
	public BasicProtocolStep(BasicProtocolStep step) {
		// Rebuilds the step from the source's getters, so the copy gets its own match predicate
		// built from those same values.
		this(step.getUniqueId(), step.isReadOnly(), step.getMonitorLayouts(), step.getStepOptions(), step.getBackupViewMap(), step.getLogicalStepIndex());
	}

	/**
	 * Constructor
	 * @param uniqueId the unique ID for this protocol Step
	 * @param monitorLayouts the list of monitor layouts to apply
	 * @param stepOptions the list of step options for this step
	 */
	public BasicProtocolStep(UUID uniqueId, List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions) {
		// Defaults: writable, no backup views, logical step index -1.
		this(uniqueId, false, monitorLayouts, stepOptions, Collections.emptyMap(), -1);
	}
	
	/**
	 * Constructor
	 * @param uniqueId the unique ID for this protocol Step
	 * @param monitorLayouts the list of monitor layouts to apply
	 * @param stepOptions the list of step options for this step
	 * @param logicalStepIndex the index property for this step
	 */
	public BasicProtocolStep(UUID uniqueId, List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions, int logicalStepIndex) {
		this(uniqueId, false, monitorLayouts, stepOptions, Collections.emptyMap(), logicalStepIndex);
	}

	/**
	 * Constructor
	 * @param uniqueId the unique ID for this protocol Step
	 * @param monitorLayouts the list of monitor layouts to apply
	 * @param stepOptions the list of step options for this step
	 * @param backupViews the additional views that should be considered for this step (if the primary view cannot be found)
	 * @param logicalStepIndex the index property for this step
	 */
	public BasicProtocolStep(UUID uniqueId, List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions, Map<ViewDescription,List<ViewDescription>> backupViews, int logicalStepIndex) {
		this(uniqueId, false, monitorLayouts, stepOptions, backupViews, logicalStepIndex);
	}
	
	/**
	 * Constructor
	 * @param uniqueId the unique ID for this protocol Step
	 * @param readOnly if this step should be read-only
	 * @param monitorLayouts the list of monitor layouts to apply
	 * @param stepOptions the list of step options for this step
	 * @param backupViews the additional views that should be considered for this step (if the primary view cannot be found)
	 * @param logicalStepIndex the index property for this step
	 */
	public BasicProtocolStep(UUID uniqueId, boolean readOnly, List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions, Map<ViewDescription,List<ViewDescription>> backupViews, int logicalStepIndex) {
		// Only the id is rejected here when null; the collections are handed to
		// CollectionUtilities as given.
		mUniqueId = Preconditions.checkNotNull(uniqueId);
		mReadOnly = readOnly;
		mMonitorLayouts = CollectionUtilities.finalList(monitorLayouts);
		mStepOptions = CollectionUtilities.finalSet(stepOptions);
		mBackupViews = CollectionUtilities.finalMap(backupViews);
		mLogicalStepIndex = logicalStepIndex;
		// Uses the constructor arguments, not the fields, so the predicate does not depend on
		// field assignment order above.
		mStepMatchPredicate = createStepMatchPredicate(uniqueId, logicalStepIndex, monitorLayouts);
	}

	@Override
	public Predicate<ProtocolStep> getStepMatchPredicate() {
		return mStepMatchPredicate;
	}

	@Override
	public UUID getUniqueId() {
		return mUniqueId;
	}
	
	@Override
	public boolean isReadOnly() {
		return mReadOnly;
	}

	@Override
	public List<MonitorLayout> getMonitorLayouts() {
		return mMonitorLayouts;
	}

	public Set<StepOption> getStepOptions() {
		return mStepOptions;
	}

	@Override
	public int getNumberOfMonitors() {
		return mMonitorLayouts.size();
	}
	
	@Override
	public int getLogicalStepIndex() {
		return mLogicalStepIndex;
	}

	/**
	 * Never returns null: a primary view with no backups yields an empty list.
	 */
	public List<ViewDescription> getBackupViews(ViewDescription primaryView) {
		List<ViewDescription> list = mBackupViews.get(primaryView);
		return list == null ? Collections.emptyList() : CollectionUtilities.finalList(list);
	}

	/**
	 * Determine if this step is currently supported
	 * @return if this step is currently supported
	 */
	public boolean isSupported() {
		// Short-circuits. Backup views are checked both as map keys and as the flattened lists of
		// alternatives.
		return StepOption.isSupported(mStepOptions) &&
		       DefaultMonitorLayout.isSupported(mMonitorLayouts) &&
		       ViewDescriptionUtilities.isSupported(mBackupViews.keySet()) &&
		       ViewDescriptionUtilities.isSupported(CollectionUtilities.flatten(mBackupViews.values()));
	}

	public Map<ViewDescription,List<ViewDescription>> getBackupViewMap(){
		return mBackupViews;
	}
	
	/**
	 * Creates an instance of a basic protocol step with provided monitor layouts.
	 * @param step step with provided uuid, readOnly and logical index properties
	 * @param monitorLayouts that needs to be applied in the step
	 * @return BasicProtocolStep instance with provided uuid, readOnly and logical index properties
	 * and provided monitor layouts.
	 */
	public static BasicProtocolStep setMonitorLayouts(BasicProtocolStep step, List<MonitorLayout> monitorLayouts) {
		// The result always has an empty backup-view map, whatever the source step had. Options,
		// id, read-only flag and index are kept.
		return new BasicProtocolStep(step.getUniqueId(), step.isReadOnly(), monitorLayouts, step.getStepOptions(), Collections.emptyMap(), step.mLogicalStepIndex);
	}
	
	/**
	 * Creates an instance of a basic protocol step with provided step options.
	 * @param step step with provided uuid, readOnly, backupviews and logical index properties
	 * @param stepOptions that needs to be applied in the step
	 * @return BasicProtocolStep instance with provided uuid, readOnly, backupviews and logical index properties
	 * and provided step options.
	 */
	public static BasicProtocolStep setOptions(BasicProtocolStep step, Set<StepOption> stepOptions) {
		// Returns a new step; the argument is left unchanged because every field is final.
		return new BasicProtocolStep(step.getUniqueId(), step.isReadOnly(), step.mMonitorLayouts, stepOptions, step.mBackupViews, step.mLogicalStepIndex);
	}
	
	/**
	 * Creates an instance of a basic protocol step with provided logical step index.
	 * @param step step with provided uuid and readOnly properties
	 * @param logicalStepIndex logical step index that needs to be applied in the step
	 * @return BasicProtocolStep instance with provided uuid and readOnly properties
	 * and provided logical step index.
	 */
	public static BasicProtocolStep setLogicalStepIndex(BasicProtocolStep step, int logicalStepIndex) {
		// Backup views and layouts carry over unchanged; only the index differs, which also
		// changes the rebuilt match predicate.
		return new BasicProtocolStep(step.getUniqueId(), step.isReadOnly(), step.mMonitorLayouts, step.getStepOptions(), step.mBackupViews, logicalStepIndex);
	}
		
	/**
	 * Layouts and view descriptions are compared by position, so the same views in another order
	 * do not match. Two steps with zero monitors always match, because both size checks pass and
	 * the loops never run.
	 */
	private static Predicate<ProtocolStep> createStepMatchPredicate(UUID stepId, int logicalStepIndex, List<MonitorLayout> monitorLayouts){
		/*
		 * A step matches if both its id and logical index match. Failing that,
		 * it matches if every monitor layout has the same series grid and the
		 * same resolved view descriptions.
		 */
		return (other) -> {
			// A shared id with a different logical index is not enough; such a pair falls through
			// to the structural comparison.
			if (stepId.equals(other.getUniqueId()) && logicalStepIndex == other.getLogicalStepIndex()) {
				return true;
			}
			List<MonitorLayout> otherMonitorLayouts = other.getMonitorLayouts();
			if (otherMonitorLayouts.size() != monitorLayouts.size()) {
				return false;
			}
			for(int i = 0; i < monitorLayouts.size(); i++) {
				MonitorLayout monitorLayout = monitorLayouts.get(i);
				MonitorLayout otherMonitorLayout = otherMonitorLayouts.get(i);
				if(!monitorLayout.getSeriesGrid().equals(otherMonitorLayout.getSeriesGrid())) {
					return false;
				}
				List<ViewDescription> monitorLayoutViewDescriptions = monitorLayout.getViewDescriptions();
				List<ViewDescription> otherMonitorLayoutViewDescriptions = otherMonitorLayout.getViewDescriptions();
				if(monitorLayoutViewDescriptions.size() != otherMonitorLayoutViewDescriptions.size()) {
					return false;
				}
				for(int j = 0; j < monitorLayoutViewDescriptions.size(); j++) {
					// Both sides go through the resolver first, so descriptions that differ before
					// resolving but resolve equal still count as a match.
					ViewDescription resolvedViewDescription = Alm3Utils.VIEW_DESCRIPTION_RESOLVER.apply(monitorLayoutViewDescriptions.get(j));
					ViewDescription resolvedOtherViewDescription = Alm3Utils.VIEW_DESCRIPTION_RESOLVER.apply(otherMonitorLayoutViewDescriptions.get(j));
					if (!resolvedViewDescription.equals(resolvedOtherViewDescription)) {
						return false;
					}
				}
			}
			return true;
		};
	}

	@Override
	public String toString() {
		// Options, backup views and the logical index are left out, so two different steps can
		// print alike.
		return getClass().getSimpleName()+" "+getUniqueId()+" "+getMonitorLayouts();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Covers exactly the fields that equals compares. The match predicate is left out of both,
		// since lambda identity would make otherwise equal steps unequal.
		result = prime * result + ((mBackupViews == null) ? 0 : mBackupViews.hashCode());
		result = prime * result + mLogicalStepIndex;
		result = prime * result + ((mMonitorLayouts == null) ? 0 : mMonitorLayouts.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (mReadOnly ? 1231 : 1237);
		result = prime * result + ((mStepOptions == null) ? 0 : mStepOptions.hashCode());
		result = prime * result + ((mUniqueId == null) ? 0 : mUniqueId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison: an instance of a subclass is never equal to a BasicProtocolStep.
		if (getClass() != obj.getClass()) return false;
		BasicProtocolStep other = (BasicProtocolStep) obj;
		if (mBackupViews == null) {
			if (other.mBackupViews != null) return false;
		} else if (!mBackupViews.equals(other.mBackupViews)) return false;
		if (mLogicalStepIndex != other.mLogicalStepIndex) return false;
		if (mMonitorLayouts == null) {
			if (other.mMonitorLayouts != null) return false;
		} else if (!mMonitorLayouts.equals(other.mMonitorLayouts)) return false;
		if (mReadOnly != other.mReadOnly) return false;
		if (mStepOptions == null) {
			if (other.mStepOptions != null) return false;
		} else if (!mStepOptions.equals(other.mStepOptions)) return false;
		if (mUniqueId == null) {
			if (other.mUniqueId != null) return false;
		} else if (!mUniqueId.equals(other.mUniqueId)) return false;
		return true;
	}

	
}
