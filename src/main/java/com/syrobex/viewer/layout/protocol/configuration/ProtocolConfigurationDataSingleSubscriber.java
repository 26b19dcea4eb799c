/*
 * Receives the outcome of the configuration dialog when a new protocol is created from one
 * captured step, as an RxJava Single subscriber. A null value is treated as a cancel. A cancel or
 * an error switches the capture model to OFF and saves nothing. On success the modality is
 * resolved from the layout manager's prior matcher and current study. A new definition is built
 * holding the captured step, either as a normal step or as a comparison step. It is wrapped as
 * private, its plugin selection is stored under the wrapper's unique id, and it is saved through
 * CaptureUtilities.saveProtocolInRepository. The consumer passed to that call converts the saved
 * wrapper and applies it to the layout manager.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import Viewer.Launch3rdParty.ProtocolLaunchPlugin;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.StudyLayoutManager;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.plugins.PluginDataRepository;

import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import rx.SingleSubscriber;

/**
 * Each constructor argument is a required collaborator of the create path.
 */
public class ProtocolConfigurationDataSingleSubscriber extends SingleSubscriber<ProtocolConfigurationData> {
    private final Window mParentWindow;
    /**
     * One step decides two things: whether the step goes into the normal or the comparison list,
     * and the atPrior flag used when the protocol is applied.
     */
    private final BasicProtocolStep mCapturedStep;
    private final ProtocolStepCaptureModel mProcotolStepCaptureModel;
    private final StudyLayoutManager mLayoutManager;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final PluginDataRepository mPluginDataRepository;
    private final SequenceProtocolConverter mSequenceProtocolConverter;
    private final Supplier<Collection<Plugin>> mActivePluginsSupplier;

    public ProtocolConfigurationDataSingleSubscriber(Window parent, StudyLayoutManager layoutManager,
            AlmProtocolRepositoryProvider repositoryProvider, PluginDataRepository pluginDataRepository,
            BasicProtocolStep capturedStep, ProtocolStepCaptureModel protocolCaptureModel,
            SequenceProtocolConverter converter, Supplier<Collection<Plugin>> activePluginsSupplier) {
        // Null checks at construction keep onSuccess, onError and the consumer free of null
        // handling.
        mParentWindow = Objects.requireNonNull(parent);
        mLayoutManager = Objects.requireNonNull(layoutManager);
        mCapturedStep = Objects.requireNonNull(capturedStep);
        mProcotolStepCaptureModel = Objects.requireNonNull(protocolCaptureModel);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        mSequenceProtocolConverter = Objects.requireNonNull(converter);
        mPluginDataRepository = Objects.requireNonNull(pluginDataRepository);
        mActivePluginsSupplier = Objects.requireNonNull(activePluginsSupplier);
    }

    @Override
    public void onSuccess(ProtocolConfigurationData protocolConfigurationData) {
        // On a cancel nothing is built or saved, so the capture mode is reset immediately.
        if (protocolConfigurationData == null) {
            DebugUtilities.printTrace("User chose to cancel protocol creation.");
            mProcotolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
            return;
        }
        // The modality is resolved when the result arrives, from whichever study is current at
        // that time, not when the subscriber is built.
        SequenceProtocolDefinition sequenceProtocolDefinition = generateNewDefinition(
                LayoutManagerUtilities.resolveModality(mLayoutManager.getPriorMatcher(), mLayoutManager.getCurrentStudy()),
                mCapturedStep, protocolConfigurationData);
        // Every protocol created through this path is marked private.
        SequenceProtocolDefinitionWrapper newDefinition = SequenceProtocolDefinitionWrapperBuilder
                .builder(sequenceProtocolDefinition).setIsPrivate(true).build();
        Consumer<SequenceProtocolDefinitionWrapper> protocolCreatorConsumer = createProtocolUpdatedConsumer(
                protocolConfigurationData);
        // The plugin selection is keyed by the new wrapper's unique id and is written before the
        // repository save is started.
        ProtocolLaunchPlugin.saveProtocolSelection(mActivePluginsSupplier.get(),
                protocolConfigurationData.getSelectedPlugins(), newDefinition.getUniqueId(), mPluginDataRepository);
        // The consumer that applies the protocol to the layout is handed to the save utility
        // instead of being run here.
        CaptureUtilities.saveProtocolInRepository(mParentWindow, mRepositoryProvider, newDefinition,
                mProcotolStepCaptureModel, protocolCreatorConsumer);
    }

    @Override
    public void onError(Throwable error) {
        // After the exception is logged, an error leaves the capture mode OFF, the same as a
        // cancel.
        DebugUtilities.printException("Error configuring protocol.", error);
        mProcotolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
    }

    /**
     * The captured step is the only step. Exactly one of the two lists receives it and the other
     * stays empty: a comparison step gives steps [] and comparisonSteps [step].
     */
    private static SequenceProtocolDefinition generateNewDefinition(LogicalModality currentStudyModality,
            BasicProtocolStep captuedStep, ProtocolConfigurationData protocolConfigurationData) {
        BasicStepDefinition capturedStepDefinition = new BasicStepDefinition(captuedStep);
        List<StepDefinition> steps = Lists.newArrayList();
        List<StepDefinition> comparisonSteps = Lists.newArrayList();
        addStepToStepDefinitions(capturedStepDefinition, steps, comparisonSteps);
        // Match criteria are built from the form data and the resolved modality, the same helper
        // the edit path uses.
        StudyMatchCriteria studyMatchCriteria = ProtocolConfigurationDataUtils
                .buildStudyMatchCriteria(protocolConfigurationData, currentStudyModality);
        return SequenceProtocolDefinitionBuilder.builder().setModality(currentStudyModality)
                .setName(protocolConfigurationData.getProtocolName())
                .setDescription(protocolConfigurationData.getProtocolDescription())
                .setStudyMatchCriteria(studyMatchCriteria).setSteps(steps).setComparisonSteps(comparisonSteps).build();
    }

    private static void addStepToStepDefinitions(BasicStepDefinition sequenceStepDefinition, List<StepDefinition> steps,
            List<StepDefinition> comparisonSteps) {
        // The same isComparisonStep test later sets atPrior in the consumer, so a step stored as a
        // comparison step is applied at the prior.
        if (CaptureUtilities.isComparisonStep(sequenceStepDefinition.getStep())) {
            comparisonSteps.add(sequenceStepDefinition);
        } else {
            steps.add(sequenceStepDefinition);
        }
    }

    /**
     * This method is not static because the consumer reads mCapturedStep, mLayoutManager and
     * mSequenceProtocolConverter.
     */
    private Consumer<SequenceProtocolDefinitionWrapper> createProtocolUpdatedConsumer(ProtocolConfigurationData protocolConfigurationData) {
        return definition -> {
            // The name and description come from the form data, while the match criteria come from
            // the wrapper the consumer receives.
            DebugUtilities.printTrace("User created new protocol: " + protocolConfigurationData.getProtocolName()
                    + " with description: " + protocolConfigurationData.getProtocolDescription() + " and "
                    + definition.getProtocolDefinition().getStudyMatchCriteria());
            // The filter accepts every study.
            Predicate<Study> studyFilter = study -> true;
            // atPrior is true only when the captured step is a comparison step.
            boolean atPrior = CaptureUtilities.isComparisonStep(mCapturedStep);
            // The wrapper goes through the converter before the layout manager receives it.
            mLayoutManager.setProtocolWithFilter(mSequenceProtocolConverter.convert(definition), studyFilter,
                    atPrior);
        };
    }
}
