/*
 * Passes choices made in the realized protocol preview on to a StudyLayoutManager. Picking a step
 * jumps to it, picking a prior switches that chronology's study, and picking a protocol fetches
 * its latest stored version and applies it. The preview model and container are fetched through
 * suppliers on every call, so they may change after construction. Most layout changes are queued
 * with SwingUtilities.invokeLater. Status messages go straight to the container and empty the
 * preview model.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ModalityChronologyTag;

import Viewer.Layout.LayoutDefinition;
import Viewer.Layout.StudyLayoutManager;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

public class DefaultRealizedProtocolPreviewSelectionListener implements RealizedProtocolPreviewSelectionListener {

    /**
     * This is the only constructor argument not checked with requireNonNull; it is handed to
     * CaptureUtilities.getLatestProtocol.
     */
    private final Window mParentWindow;
    private final Supplier<Optional<RealizedProtocolPreviewModel>> mProtocolPreviewModelSupplier;
    private final Consumer<Optional<RealizedProtocolPreviewModel>> mProtocolPreviewModelConsumer;
    private final Supplier<RealizedProtocolPreviewContainer> mProtocolPreviewContainerSupplier;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final StudyLayoutManager mLayoutManager;
    private final AnatomicalOrientation mAnatomicalOrientation;

    public DefaultRealizedProtocolPreviewSelectionListener(
            final Window parentWindow,
            final Supplier<Optional<RealizedProtocolPreviewModel>> protocolPreviewModelSupplier,
            final Consumer<Optional<RealizedProtocolPreviewModel>> protocolPreviewModelConsumer,
            final Supplier<RealizedProtocolPreviewContainer> protocolPreviewContainerSupplier,
            final AlmProtocolRepositoryProvider repositoryProvider, final StudyLayoutManager layoutManager,
            final AnatomicalOrientation anatomicalOrientation) {
        mParentWindow = parentWindow;
        mProtocolPreviewModelSupplier = Objects.requireNonNull(protocolPreviewModelSupplier);
        mProtocolPreviewModelConsumer = Objects.requireNonNull(protocolPreviewModelConsumer);
        mProtocolPreviewContainerSupplier = Objects.requireNonNull(protocolPreviewContainerSupplier);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        mLayoutManager = Objects.requireNonNull(layoutManager);
        mAnatomicalOrientation = Objects.requireNonNull(anatomicalOrientation);
    }

    public StudyLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void stepSelectionChanged(final StepView stepView) {
        // With no preview model present, the selection is logged and dropped, and the layout
        // manager's step does not move.
        if (!mProtocolPreviewModelSupplier.get().isPresent()) {
            Log.warning("Received a step selection change event while protocol preview model is null. Ignoring the event.");
            return;
        }
        StepIndex newStepIndex = stepView.getModel().getStepIndex();
        Log.trace("Select sequence protocol step " + newStepIndex);

        // Unlike the other layout changes here, this call runs at once rather than through
        // invokeLater.
        getLayoutManager().gotoStep(newStepIndex);
    }

    @Override
    public void priorSelectionChanged(final ModalityChronologyTag chronology, final Study study) {
        // This compares by identity: if the same study object is already applied for this
        // chronology, nothing happens. A chronology with no applied study maps to null, so a null
        // study also returns here.
        if (study == getLayoutManager().getAppliedTimeline().findSeriesByClass(chronology).orElse(null)) {
            Log.trace("Prior " + Study.toDebugString(study) + " is already applied for "
                    + chronology.getTag());
            return;
        }

        // The status message also empties the preview model, through setStatusString, before the
        // switch is queued.
        setStatusString(LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.StatusMessage.PriorSelectionChanged"));

        SwingUtilities.invokeLater(() -> getLayoutManager().switchChronology(chronology, study));
    }

    @Override
    public void protocolSelectionChanged(final SequenceProtocol sequenceProtocol) {
        Log.trace(MessageFormat.format("Requesting to apply \"{0}\" protocol", sequenceProtocol.getName()));
        // The loading message, which also empties the preview model, is shown before the fetch.
        // The model therefore stays empty even when the fetch comes back empty.
        showProtocolLoadingMessage(sequenceProtocol);

        Log.trace("Retrieving latest version of protocol: " + sequenceProtocol + " before applying it.");
        // The protocol is fetched again on the calling thread before it is applied. An empty
        // result is logged as a deleted protocol and nothing is applied.
        Optional<SequenceProtocol> protocolOpt =
                CaptureUtilities.getLatestProtocol(mParentWindow, mRepositoryProvider, sequenceProtocol, mLayoutManager.getSeriesCount(), mAnatomicalOrientation);

        if (protocolOpt.isPresent()) {
            // protocolOpt is effectively final, so the queued task can read it later and apply the
            // fetched version rather than the one passed in.
            SwingUtilities.invokeLater(() -> getLayoutManager().setProtocol(protocolOpt.get()));
        } else {
            Log.error(MessageFormat.format("Failed to apply protocol: {0} it seems to have been deleted", sequenceProtocol));
        }
    }

    @Override
    public void protocolListWillBeVisible() {
        // The protocol choices are refreshed from the layout manager just before the list is
        // shown.
        mProtocolPreviewContainerSupplier.get().updateProtocolSelectionControl(getLayoutManager().getProtocols());
    }

    @Override
    public void priorListWillBeVisible() {
        // The prior choices are likewise rebuilt from the layout manager each time the list is
        // about to appear.
        mProtocolPreviewContainerSupplier.get().updatePriorSelectionControl(getLayoutManager());
    }

    @Override
    public void resetAppliedTimeline() {
        SwingUtilities.invokeLater(() -> getLayoutManager().resetAppliedProtocol());
    }

    @Override
    public void setUseComparisonProtocol(final boolean use) {
        // The flag is captured now and read when the queued task runs: true calls
        // usePriorProtocol, false calls useNoPriorProtocol.
        SwingUtilities.invokeLater(() -> {
                if (use) {
                    getLayoutManager().usePriorProtocol();
                } else {
                    getLayoutManager().useNoPriorProtocol();
                }
            });
    }

    private void showProtocolLoadingMessage(final LayoutDefinition protocol) {
        setStatusString(LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.StatusMessage.ProtocolLoading",
                protocol.getName()));
    }

    private void setStatusString(final String status) {
        mProtocolPreviewContainerSupplier.get().setStatusString(status);
        // Every status update also pushes an empty model to the consumer. The preview model stays
        // empty until something supplies a new one.
        mProtocolPreviewModelConsumer.accept(Optional.<RealizedProtocolPreviewModel>empty());
    }
}
