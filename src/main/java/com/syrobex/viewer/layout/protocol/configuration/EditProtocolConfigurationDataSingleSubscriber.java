/*
 * Receives the outcome of a protocol configuration edit as an RxJava Single and applies it to an
 * existing protocol. A null value is treated as a cancel. Both a cancel and an error log a message
 * and switch the capture model's mode to OFF, and nothing is saved. On success the definition is
 * rebuilt: the unique id, modality, steps and comparison steps are kept, while the name,
 * description and study match criteria come from the form. The plugin selection is then stored
 * under the protocol's id. Last, the wrapper is handed to
 * CaptureUtilities.saveProtocolInRepository along with a consumer that pushes the saved result
 * into the editor.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolEditor;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.plugins.PluginDataRepository;

import java.awt.Window;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import rx.SingleSubscriber;

/**
 * Each constructor argument is one collaborator of the save path, and all are required.
 */
public class EditProtocolConfigurationDataSingleSubscriber extends SingleSubscriber<ProtocolConfigurationData> {
    private final Window mParentWindow;
    private final SequenceProtocolEditor mSequenceProtocolEditor;
    private final ProtocolStepCaptureModel mProcotolStepCaptureModel;
    /**
     * This wrapper is the source of the id, modality and steps that carry over unchanged into the
     * updated definition.
     */
    private final SequenceProtocolDefinitionWrapper mProtocolDefinitionToUpdate;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final PluginDataRepository mPluginDataRepository;
    private final Supplier<Collection<Plugin>> mActivePluginsSupplier;

    public EditProtocolConfigurationDataSingleSubscriber(Window parent,
            AlmProtocolRepositoryProvider repositoryProvider, PluginDataRepository pluginDataRepository,
            SequenceProtocolDefinitionWrapper protocolDefinitionToUpdate, SequenceProtocolEditor protocolEditor,
            ProtocolStepCaptureModel protocolCaptureModel, Supplier<Collection<Plugin>> activePluginsSupplier) {
        // The null checks fail at construction, so onSuccess and onError can use every field
        // without checking it.
        mParentWindow = Objects.requireNonNull(parent);
        mProtocolDefinitionToUpdate = Objects.requireNonNull(protocolDefinitionToUpdate);
        mSequenceProtocolEditor = Objects.requireNonNull(protocolEditor);
        mProcotolStepCaptureModel = Objects.requireNonNull(protocolCaptureModel);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        mPluginDataRepository = Objects.requireNonNull(pluginDataRepository);
        mActivePluginsSupplier = Objects.requireNonNull(activePluginsSupplier);
    }

    @Override
    public void onSuccess(ProtocolConfigurationData protocolConfigurationData) {
        // On this path no save follows, so the capture mode is reset here directly.
        if (protocolConfigurationData == null) {
            DebugUtilities.printTrace("User chose to cancel protocol configuration update");
            mProcotolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
            return;
        }
        SequenceProtocolDefinitionWrapper updatedDefinition = generateUpdatedDefinition(mProtocolDefinitionToUpdate,
                protocolConfigurationData);
        Consumer<SequenceProtocolDefinitionWrapper> protocolUpdatedConsumer = createUpdatedProtocolConsumer(
                mSequenceProtocolEditor);
        // The selection is keyed by the updated wrapper's unique id. The plugin selection is
        // written before the repository save starts.
        ProtocolLaunchPlugin.saveProtocolSelection(mActivePluginsSupplier.get(),
                protocolConfigurationData.getSelectedPlugins(), updatedDefinition.getUniqueId(),
                mPluginDataRepository);
        // The editor-update consumer is passed on rather than called here, so
        // saveProtocolInRepository decides when it runs. The capture model is passed along with
        // it.
        CaptureUtilities.saveProtocolInRepository(mParentWindow, mRepositoryProvider, updatedDefinition,
                mProcotolStepCaptureModel, protocolUpdatedConsumer);
    }

    @Override
    public void onError(Throwable error) {
        // Errors end the same way as a cancel, with capture mode OFF, after the exception is
        // logged.
        DebugUtilities.printException("Error configuring protocol.", error);
        mProcotolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
    }

    private static SequenceProtocolDefinitionWrapper generateUpdatedDefinition(
            SequenceProtocolDefinitionWrapper definitionToUpdate, ProtocolConfigurationData protocolConfigurationData) {
        SequenceProtocolDefinition original = definitionToUpdate.getProtocolDefinition();
        // Match criteria are rebuilt from the form using the original modality, so an edit never
        // changes the modality.
        StudyMatchCriteria updatedMatchCriteria = ProtocolConfigurationDataUtils
                .buildStudyMatchCriteria(protocolConfigurationData, original.getModality());
        // The definition is built directly from the original's unique id, modality, steps and
        // comparison steps. Only the name, description and match criteria change.
        SequenceProtocolDefinition updatedDefinition = new SequenceProtocolDefinition(original.getUniqueId(), false,
                original.getModality(), protocolConfigurationData.getProtocolName(),
                protocolConfigurationData.getProtocolDescription(), updatedMatchCriteria, original.getSteps(),
                original.getComparisonSteps());
        // The builder starts from the existing wrapper, and only its protocol definition is
        // swapped for the rebuilt one.
        return SequenceProtocolDefinitionWrapperBuilder.builder(definitionToUpdate)
                .setProtocolDefinition(updatedDefinition).build();
    }

    private static Consumer<SequenceProtocolDefinitionWrapper> createUpdatedProtocolConsumer(
            SequenceProtocolEditor sequenceProtocolEditor) {
        // Logs the name, description and criteria of the wrapper it receives, then hands that
        // wrapper to the editor's updateProtocol.
        return updatedDefinition -> {
            SequenceProtocolDefinition definition = updatedDefinition.getProtocolDefinition();
            DebugUtilities.printTrace("User updated protocol [" + definition.getName() + "] with description ["
                    + definition.getDescription() + "] and study match criteria ["
                    + definition.getStudyMatchCriteria() + "]");
            sequenceProtocolEditor.updateProtocol(updatedDefinition);
        };
    }
}
