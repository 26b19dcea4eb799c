package Viewer.Session;

import MelvaVo.AbstractViewerSettings;
import MelvaVo.ModalityPredicate;

import Viewer.Preferences.ViewerPreferences;
import Viewer.StudyInfo.SeriesSplittingPolicySource;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

/**
 * Creates {@link SeriesSplittingPolicy} based on logic of determining modalities
 * that should have their image split.
 */
class SeriesSplittingPolicyProvider implements SeriesSplittingPolicySource {

    private final ViewerSession session;
    private final ModalityPredicate modalityFilter;

    /**
     * Constructs the {@link SeriesSplittingPolicyProvider} based on session and
     *  modality filter.
     *
     * @param session  the session that contains config controls for series
     *                 splitting.
     *
     * @param modalityFilter The modality filter to use. This filter determines
     *                       if a modality should be split at all depending on
     *                       some configuration controls.
     */
    public SeriesSplittingPolicyProvider(ViewerSession session,
            ModalityPredicate modalityFilter) {
        this.session = session;
        this.modalityFilter = modalityFilter;
    }

    /**{@inheritDoc}*/
    @Override
    public SeriesSplittingPolicy get() {
        // Builds a new policy on each call from the current settings, so settings changes apply to
        // the next call.
        return SeriesSplittingPolicies.newSeriesSplittingPolicy(
            getModalitiesToSplit(),
            getModalitiesWithPolicy(),
            getModalitiesWithOverride(),
            isDefaultSplitting());
    }

    private boolean isSplitAllowed(Modality modality) {
        // Without a window manager the control-file flags decide. Otherwise a modality is split
        // unless its settings group scalar images under modalityFilter.
        if (session.getWindowManager() == null) {
            return isSplitByConfig(modality);
        } else {
            return !((AbstractViewerSettings) session.getWindowManager().getModalitySettings(modality))
                    .isGroupScalarImages(modalityFilter);
        }
    }

    private boolean isSplitByConfig(Modality modality) {
        // Only RF and XA can be split from the control file; any other modality is not split here.
        if (modality == Modality.RF) {
            return readBooleanFlag(
                session.getControlFile(), "splitRfDataset");
        }
        if (modality == Modality.XA) {
            return readBooleanFlag(
                session.getControlFile(), "splitXaDataset");
        }
        return false;
    }

    private boolean isSplitPolicyEnabled(Modality modality) {
        // Without a window manager, splitting on secondary capture and on image size are both off.
        if (session.getWindowManager() == null) {
            return false;
        } else {
            return session.getWindowManager().getModalitySettings(modality)
                    .isSplitOnSecondaryCapture();
        }
    }

    private boolean isSplitPolicyOverride(Modality modality) {
        if (session.getWindowManager() == null) {
            return false;
        } else {
            return session.getWindowManager().getModalitySettings(modality)
                    .isSplitOnImageSize();
        }
    }

    private ImmutableSet<Modality> getModalitiesToSplit() {
        ImmutableSet.Builder<Modality> builder = ImmutableSet.builder();
        // Only single-image dataset modalities are considered; the other two sets below use the
        // same candidates.
        for (Modality modality : Modality.SINGLE_IMAGE_DATASET_MODALITIES) {
            if (isSplitAllowed(modality)) {
                builder.add(modality);
            }
        }
        return builder.build();
    }

    private ImmutableSet<Modality> getModalitiesWithPolicy() {
        ImmutableSet.Builder<Modality> builder = ImmutableSet.builder();
        for (Modality modality : Modality.SINGLE_IMAGE_DATASET_MODALITIES) {
            if (isSplitPolicyEnabled(modality)) {
                builder.add(modality);
            }
        }
        return builder.build();
    }

    private ImmutableSet<Modality> getModalitiesWithOverride() {
        ImmutableSet.Builder<Modality> builder = ImmutableSet.builder();
        for (Modality modality : Modality.SINGLE_IMAGE_DATASET_MODALITIES) {
            if (isSplitPolicyOverride(modality)) {
                builder.add(modality);
            }
        }
        return builder.build();
    }

    private boolean isDefaultSplitting() {
        // Default splitting is off when there is no window manager.
        if (session.getWindowManager() == null) {
            return false;
        } else {
            return ViewerPreferences.getUseOrderDatasetsChronologically(session.getWindowManager().getPreferenceNode());
        }
    }

    /**
     * Create default {@link ModalityPredicate} that should be used with
     * {@link SeriesSplittingPolicyProvider}.
     *
     * @param session The session providing the splitting policy. This is
     *                required by the modality filter.
     *
     * @return The {@link ModalityPredicate} to use.
     */
    static ModalityPredicate createFilter(ViewerSession session) {
        // The filter reads the same control-file flags as isSplitByConfig, inverted.
        return new ModalityEnabledFilter(session);
    }

    /**
     * Reads a boolean flag from control file.
     * @param controlFile the control file to read, may be null.
     * @param controlFlag the name of control to get.
     * @return the value from the control file, or false if there is no
     * control file or the control cannot be read.
     */
    static boolean readBooleanFlag(ControlFile controlFile, String controlFlag) {
        if( controlFile == null) {
            return false;
        }
        try {
            return controlFile.GetBooleanValue("MelvaVo", controlFlag);
        } catch(IllegalArgumentException e) {
            return false;
        }
    }
}
