/*
 * Static helpers for protocol step capture. They fill a capture model with default display and
 * reformat data, insert a captured step into the current sequence protocol and save it, and answer
 * queries about the current protocol and step. addStepToCurrentProtocol first inserts the step
 * through the controller's sequence editor and then saves the protocol definition. The save
 * callback then brings the controller in line with the saved wrapper: it either copies persistence
 * info or, for a comparison step without kept selections, replaces the whole protocol. Step
 * lookups use the comparison steps when selections are kept and the regular steps otherwise.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Layout.Grid;
import Viewer.Layout.LayoutDefinition;
import Viewer.Layout.LayoutProtocolManager;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.DefaultSequenceProtocol;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolEditor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureData;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.Action;

import rx.Single;

public class ProtocolStepOperationUtilities {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private ProtocolStepOperationUtilities() {
    }

    public static Single<Void> updateProtocolCaptureModel(ProtocolStepCaptureModel data, Grid originalGrid,
            LogicalModality modality, List<DatasetAttributeInfo> datasetAttributeInfos) {

        // The grid, modality and dataset infos are bundled with the default display and reformat
        // option data into new capture data. The Single returned is the one the model's setter
        // gives back.
        return data.setProtocolStepCaptureData(new ProtocolStepCaptureData(originalGrid, modality,  datasetAttributeInfos,
                DisplayOptionsDataUtils.DEFAULT_DISPLAY_OPTIONS_AVAILABLE_DATA,
                ReformatOptionsDataUtils.DEFAULT_REFORMAT_OPTIONS_AVAILABLE_DATA));
    }

    public static void addStepToCurrentProtocol(Window window, StudyLayoutManager studyLayoutManager,
                                                AlmProtocolRepositoryProvider repositoryProvider,
                                                BasicProtocolStep protocolStep,
                                                ProtocolStepCaptureModel protocolStepCaptureModel,
                                                SequenceProtocolConverter protocolConverter) {
        // The keep-selections flag is read before insertion and captured by the callback. The
        // callback therefore acts on this value instead of reading it again when the save
        // completes.
        final boolean isKeepSelections = studyLayoutManager.isKeepSelections();
        // Insertion runs before the protocol's definition wrapper is fetched for saving.
        addProtocolStep(protocolStep, studyLayoutManager);
        // This cast requires the layout manager's protocol to be a SequenceProtocol. Any other
        // protocol type throws ClassCastException here.
        final SequenceProtocol currentProtocol = ((SequenceProtocol) studyLayoutManager.getProtocol());
        CaptureUtilities.saveProtocolInRepository(window, repositoryProvider,
                currentProtocol.getSequenceProtocolDefinitionWrapper(), protocolStepCaptureModel,
                createProtocolUpdatedConsumer(studyLayoutManager, isKeepSelections, protocolStep,
                        protocolConverter));
    }

    /**
     * Builds the callback that receives the saved definition wrapper. It picks one of three paths
     * from the step kind and the keep-selections flag read at capture time.
     */
    private static Consumer<SequenceProtocolDefinitionWrapper> createProtocolUpdatedConsumer(
            StudyLayoutManager studyLayoutManager, boolean isKeepSelections, BasicProtocolStep protocolStep,
            SequenceProtocolConverter protocolConverter) {
        return wrapper -> {
            final DefaultSequenceController sequenceController =
                    (DefaultSequenceController) studyLayoutManager.getProtocolController();
            final SequenceProtocolEditor sequenceProtocolEditor =
                    sequenceController.getProtocolStepsManager().getSequenceProtocolEditor();
            if (!CaptureUtilities.isComparisonStep(protocolStep)) {
                // Ordinary step: only the saved persistence info is copied into the editor, and
                // the in-memory protocol stays as it is.
                wrapper.getPersistenceInfo().ifPresent(sequenceProtocolEditor::updatePersistenceInfo);
            } else if (isKeepSelections) {
                // Comparison step with kept selections: timeline changes are applied before the
                // persistence info is copied.
                studyLayoutManager.applyTimelineChanges();
                wrapper.getPersistenceInfo().ifPresent(sequenceProtocolEditor::updatePersistenceInfo);
            } else {
                // Comparison step without kept selections: the saved wrapper is converted back
                // into a protocol and installed in place of the current one, with the rejectAll
                // filter.
                studyLayoutManager.setProtocolWithFilter(protocolConverter.convert(wrapper),
                        StudyLayoutManager.rejectAll, true);
            }
        };
    }

    /**
     * Returns the index the step was inserted at, or -1 when nothing was added. Example: with the
     * current logical step at 2, the step goes to index 3, right after it. With a comparison step,
     * selections not kept and four existing comparison steps, it goes to index 4, after the last
     * comparison step.
     */
    private static int addProtocolStep(BasicProtocolStep protocolStep, StudyLayoutManager studyLayoutManager) {
        final LayoutProtocolManager layoutProtocolManager = studyLayoutManager.getProtocolController();
        if (!(layoutProtocolManager instanceof DefaultSequenceController)) {
            DebugUtilities.printError("Cannot add protocol step to unsupported sequence controller: "
                    + studyLayoutManager.getClass());
            return -1;
        }
        final DefaultSequenceController sequenceController = (DefaultSequenceController) layoutProtocolManager;
        final int currentStepIndex = sequenceController.getCurrentStepLogicalIndex();
        // A logical index of -1 means the controller has no current step.
        if (currentStepIndex == -1) {
            DebugUtilities.printError("Cannot add step to empty protocol, an empty protocol cannot exist at this" +
                    " point.");
            return -1;
        }
        int index = currentStepIndex + 1;
        // Without kept selections, a comparison step goes after the existing comparison steps.
        if (CaptureUtilities.isComparisonStep(protocolStep) && !studyLayoutManager.isKeepSelections()) {
            index = ((DefaultSequenceProtocol) layoutProtocolManager.getProtocol()).getSequenceProtocolDefinition()
                    .getComparisonSteps().size();
        }
        addStep(protocolStep, sequenceController, index);
        return index;
    }

    private static void addStep(BasicProtocolStep protocolStep, DefaultSequenceController sequenceController,
                                int index) {
        final SequenceProtocolEditor sequenceProtocolEditor =
                sequenceController.getProtocolStepsManager().getSequenceProtocolEditor();
        sequenceProtocolEditor.addProtocolStep(protocolStep, index);
    }

    public static void hideOverlay(ProtocolStepCaptureModel protocolStepCaptureModel) {
        // Switching the mode to OFF hides the capture overlay.
        protocolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
    }

    public static void setActionEnabledWithTooltip(Action action, boolean enabled, String tooltip) {
        action.setEnabled(enabled);
        // Swing components use SHORT_DESCRIPTION as their tooltip text, so one call sets both the
        // enabled state and the tooltip.
        action.putValue(Action.SHORT_DESCRIPTION, tooltip);
    }

    public static boolean isProtocolPublic(SequenceProtocol sequenceProtocol) {
        return !sequenceProtocol.isPrivate();
    }

    public static Optional<SequenceProtocol> getSequenceProtocol(final StudyLayoutManager layoutManager) {
        final LayoutDefinition protocol = layoutManager.getProtocol();
        // The cast runs only when the protocol reports itself as a sequence; any other layout
        // yields empty.
        if (protocol.isSequence()) {
            return Optional.of((SequenceProtocol) protocol);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Empty when there is no realized step or the protocol is not a DefaultSequenceProtocol.
     * Otherwise the realized step's logical index selects from the comparison steps when
     * selections are kept, or from the regular steps.
     */
    public static Optional<ProtocolStep> getCurrentStep(StudyLayoutManager layoutManager) {
        final Optional<RealizedStep> currentStep = layoutManager.getProtocolController().getCurrentRealizedStep();
        if (!currentStep.isPresent()) {
            return Optional.empty();
        }
        if (!(layoutManager.getProtocol() instanceof DefaultSequenceProtocol)) {
            return Optional.empty();
        }
        final DefaultSequenceProtocol sequenceProtocol = (DefaultSequenceProtocol) layoutManager.getProtocol();
        final List<? extends ProtocolStep> steps = layoutManager.isKeepSelections() ? sequenceProtocol
                .getComparisonSteps() : sequenceProtocol.getSteps();
        return getProtocolStep(currentStep.get().getLogicalStepIndex(), steps);
    }

    private static Optional<ProtocolStep> getProtocolStep(int logicalStepIndex, List<? extends ProtocolStep> steps) {
        // Only the upper bound is checked, so the index is expected to be non-negative. Example:
        // index 3 with three steps yields empty, and index 2 yields the last step.
        if (logicalStepIndex < steps.size()) {
            return Optional.of(steps.get(logicalStepIndex));
        }
        return Optional.empty();
    }

    public static boolean isCurrentStepDynamic(ProtocolStep currentStep) {
        return currentStep instanceof DynamicProtocolStep;
    }

    /**
     * Non-basic steps always give false. Otherwise the scan stops at the first view description,
     * in any monitor layout, whose reformat data has a non-null MPR mode.
     */
    public static boolean hasMprMode(ProtocolStep step) {
        if (!(step instanceof BasicProtocolStep)) {
            return false;
        }
        final Collection<MonitorLayout> monitorLayouts = ((BasicProtocolStep) step).getMonitorLayouts();
        for (MonitorLayout monitorLayout : monitorLayouts) {
            final List<ViewDescription> viewDescriptions = monitorLayout.getViewDescriptions();
            for (ViewDescription viewDescription : viewDescriptions) {
                if (viewDescription.getReformatData() != null
                        && viewDescription.getReformatData().getMprMode() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSingleStepProtocol(SequenceProtocol currentProtocol, boolean isKeepSelections) {
        final List<? extends ProtocolStep> steps = isKeepSelections ? currentProtocol.getComparisonSteps() :
                currentProtocol.getSteps();
        // Dynamic steps are not counted. Example: two steps, one of them dynamic, count as 1 and
        // give true. An empty list also gives true.
        return filterOutDynamicSteps(steps).size() <= 1;
    }

    private static List<ProtocolStep> filterOutDynamicSteps(List<? extends ProtocolStep> steps) {
        return steps.stream().filter(step -> !(step instanceof DynamicProtocolStep)).collect(Collectors.toList());
    }
}
