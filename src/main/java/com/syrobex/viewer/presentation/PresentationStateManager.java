/*
 * Session-wide store of presentations per study instance UID, together with the auto-save upload
 * service and the privilege, control-file and preference checks that gate auto-save and
 * clinical-trial handling. Each viewing frame controller adds presentations under its workflow
 * item id, and a study's presentations stay until every workflow item that added to it is removed.
 * Methods touching the two maps are synchronized on this manager, so both maps change together.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class PresentationStateManager extends FeatureSessionState {
	private static final String CLINICAL_TRIALS_SECTION = "ClinicalTrials";
	private static final String CLINICAL_TRIAL_ROLES_KEY = "clinicalTrialRoles";
	private static final String LIST_SEPARATOR = ",";
	static final String AUTO_SAVE_KEY = "allowSyrobexUsersToAutoSavePresentationStates";

	/**
	 * Owned by this manager and shut down in close.
	 */
	private final PresentationStateUploadService autoSaveScheduler = new DefaultAutoSaveScheduler();
	/**
	 * Study instance UID to its presentations; the sets merge duplicates by StudyPresentation
	 * equality.
	 */
	private final Map<String, Set<StudyPresentation>> presentationsByStudy = new HashMap<String, Set<StudyPresentation>>();
	/**
	 * Study instance UID to the workflow item ids that added presentations; once a set is empty,
	 * both entries for the study are removed.
	 */
	private final Map<String, Set<UniversalWorkflowItemId>> workflowItemsByStudy =
		new HashMap<String, Set<UniversalWorkflowItemId>>();
	private final PreferenceNodeInterface preferenceNode;

	public PresentationStateManager(ViewerSession session) {
		super(session);
		session.getActionRegistry().registerDescriptor(PresentationStateFeature.SAVE_ACTION, ActionCategories.file);
		preferenceNode = mSession.getWindowManager().getPreferenceNode("");
	}

	@Override
	public void close() {
		autoSaveScheduler.shutdown();
	}

	public PresentationStateUploadService getAutoSaveScheduler() {
		return autoSaveScheduler;
	}

	public boolean hasSavePrivilege() {
		return sessionHasSavePrivilege(getSession());
	}

	public static boolean sessionHasSavePrivilege(ViewerSession session) {
		return session.hasPrivilege(PrivilegeSet.SAVE_PRESENTATION_STATE);
	}

	public boolean isAutoSaveEnabled() {
		return ViewerPreferences.getRestoreZoomAndPan(preferenceNode);
	}

	public void setAutoSaveEnabled(boolean enabled) {
		ViewerPreferences.setRestoreZoomAndPan(preferenceNode, enabled);
	}

	public boolean isAutoSaveAllowed() {
		return isAutoSaveAllowedFor(getSession());
	}

	public static boolean isAutoSaveAllowedFor(ViewerSession session) {
		// Without a control file auto-save is always allowed. With one, the MelvaVo key must be
		// present and readable as a boolean; a ControlFileException logs a warning and denies it.
		if (!session.isUseControlFile()) {
			return true;
		}
		ControlFile controlFile = session.getControlFile();
		// A missing key denies auto-save instead of using a default.
		if (!hasAutoSaveSetting(controlFile)) {
			return false;
		}
		try {
			controlFile.requireBoolean("MelvaVo", AUTO_SAVE_KEY);
			return controlFile.getBoolean("MelvaVo", AUTO_SAVE_KEY);
		} catch (ControlFileException e) {
			DebugManager.getDefault().printWarning("Not allowing automatic save of presentation states: " + e.toString());
		}
		return false;
	}

	private static boolean hasAutoSaveSetting(ControlFile controlFile) {
		return null != controlFile.GetValue("MelvaVo", AUTO_SAVE_KEY);
	}

	/**
	 * Needs all three: control-file permission, the save privilege and the user's auto-save
	 * preference.
	 */
	public boolean canAutoSaveOnClose() {
		return isAutoSaveAllowed() && hasSavePrivilege() && ViewerPreferences.getAutoSave(preferenceNode);
	}

	public boolean canAutoSaveOnApply() {
		// Stricter than canAutoSaveOnClose, since it also needs the auto-save comparison
		// preference.
		return canAutoSaveOnClose() && ViewerPreferences.getAutoSaveComparison(preferenceNode);
	}

	public boolean isClinicalTrialUser() {
		// Compares trial roles from the control file with the user's group names, both trimmed and
		// lower-cased.
		return containsAnyTrialRole(
			getClinicalTrialRoles(getSession().getControlFile()), getSession().getUser().getGroups().getGroupList());
	}

	public synchronized void addPresentations(
		String studyInstanceUid, List<StudyPresentation> presentations, PresentationViewingFrameController stateService) {
		// Copy the current set, empty for a new study, so old and new presentations merge and
		// duplicates collapse.
		Set<StudyPresentation> existingPresentations = new HashSet<StudyPresentation>(getPresentations(
			studyInstanceUid));
		existingPresentations.addAll(presentations);

		UniversalWorkflowItemId workflowItemId = stateService.getWorkflowItemId();
		// Records the caller's workflow item against the study, so removeWorkflowItem knows when
		// the study can be dropped.
		if (workflowItemsByStudy.containsKey(studyInstanceUid)) {
			workflowItemsByStudy.get(studyInstanceUid).add(workflowItemId);
		} else {
			Set<UniversalWorkflowItemId> workflowItems = new HashSet<UniversalWorkflowItemId>(
				Arrays.asList(workflowItemId));
			workflowItemsByStudy.put(studyInstanceUid, workflowItems);
		}
		presentationsByStudy.put(studyInstanceUid, existingPresentations);
	}

	public synchronized List<StudyPresentation> getPresentations(String studyInstanceUid) {
		Collection<StudyPresentation> presentations = presentationsByStudy.get(studyInstanceUid);
		if (presentations == null) {
			return new ArrayList<StudyPresentation>();
		}
		// An unknown study gives a new empty list; otherwise the list is sorted by
		// StudyPresentation.dateComparator.
		return CollectionUtilities.sort(presentations, StudyPresentation.dateComparator());
	}

	public synchronized void removeWorkflowItem(PresentationViewingFrameController stateService) {
		// Iterates a copy of the keys because entries are removed inside the loop, and removing
		// from the live HashMap key set while iterating would throw
		// ConcurrentModificationException.
		Collection<String> studyInstanceUids = new LinkedHashSet<String>(workflowItemsByStudy.keySet());
		for (String studyInstanceUid : studyInstanceUids) {
			// Example: study S has items {w1, w2}. Removing w1 leaves {w2} and keeps S; removing
			// w2 next empties the set and drops S from both maps.
			workflowItemsByStudy.get(studyInstanceUid).remove(stateService.getWorkflowItemId());
			if (workflowItemsByStudy.get(studyInstanceUid).isEmpty()) {
				presentationsByStudy.remove(studyInstanceUid);
				workflowItemsByStudy.remove(studyInstanceUid);
			}
		}
	}

	public synchronized List<StudyPresentation> getAllPresentations() {
		// One list holding the presentations of every study.
		return CollectionUtilities.flatten(presentationsByStudy.values());
	}

	@SuppressWarnings("unchecked")
	static boolean containsAnyTrialRole(List trialRoles, List userRoles) {
		TrimLowerCaseTransformer transformer = new TrimLowerCaseTransformer();
		return CollectionUtils.containsAny(
			CollectionUtilities.collect(trialRoles, transformer), CollectionUtilities.collect(userRoles, transformer));
	}

	@SuppressWarnings("unchecked")
	private static List getClinicalTrialRoles(ControlFile controlFile) {
		// A missing control file or roles entry yields an empty list, so the user is then never a
		// clinical-trial user.
		if (controlFile == null) {
			return Collections.EMPTY_LIST;
		}
		List roles = controlFile.GetValueArray(CLINICAL_TRIALS_SECTION, CLINICAL_TRIAL_ROLES_KEY, LIST_SEPARATOR);
		return roles == null ? Collections.EMPTY_LIST : roles;
	}
}
