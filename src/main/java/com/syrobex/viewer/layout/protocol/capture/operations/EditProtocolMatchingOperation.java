/*
 * Provides the action that reopens the configuration dialog for the sequence protocol currently in
 * use. update() enables it only when a modality is present, mammography has view attribute library
 * support and the protocol is a sequence. On click the latest stored version of the protocol is
 * fetched; if none is found, capture mode is turned off. Otherwise its configuration is extracted
 * into the dialog model, and the dialog result goes to an
 * EditProtocolConfigurationDataSingleSubscriber along with the stored definition wrapper and the
 * sequence editor of the active controller.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolEditor;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureDialogHandler;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.configuration.EditProtocolConfigurationDataSingleSubscriber;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationData;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataUtils;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.capture.EmptyProtocolOperationConfirmationPanel;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.plugins.PluginDataRepository;

import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;

import rx.Single;

/**
 * Lets the user edit the configuration of the sequence protocol currently assigned to the study.
 */
public class EditProtocolMatchingOperation implements ProtocolOperation {

    private final StudyLayoutManager mLayoutManager;
    private final Window mParentWindow;
    private final ProtocolStepCaptureModel mProtocolStepCaptureModel;
    private final ProtocolConfigurationModelBuilder mProtocolConfigurationModelBuilder;
    private final ProtocolStepCaptureDialogHandler mProtocolStepCaptureDialogHandler;
    private final AnatomicalOrientation mAnatomicalOrientation;
    private final Action mAction;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final PluginDataRepository mPluginDataRepository;
    private final Supplier<Collection<Plugin>> mActivePluginsSupplier;

    public EditProtocolMatchingOperation(ViewingFrame viewingFrame,
                                         AlmProtocolRepositoryProvider repositoryProvider,
                                         ProtocolStepCaptureModel builderModel,
                                         ProtocolConfigurationModelBuilder builder,
                                         ProtocolStepCaptureDialogHandler dialogHandler,
                                         AnatomicalOrientation anatomicalOrientation) {
        // The frame is dereferenced here before the null check on the next line, so a null frame
        // fails at this call.
        mLayoutManager = viewingFrame.getLayoutManager();
        mParentWindow = Objects.requireNonNull(viewingFrame);
        mProtocolStepCaptureModel = Objects.requireNonNull(builderModel);
        mProtocolConfigurationModelBuilder = Objects.requireNonNull(builder);
        mProtocolStepCaptureDialogHandler = dialogHandler;
        mAnatomicalOrientation = Objects.requireNonNull(anatomicalOrientation);

        mAction = viewingFrame.createAction("EDIT_PROTOCOL_MATCHING", event -> startEditCurrentProtocol());
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        // The plugin repository is read once, but active plugins are re-read through the supplier
        // each time they are needed.
        mPluginDataRepository = viewingFrame.getSession().getPluginDataRepository();
        mActivePluginsSupplier = () -> viewingFrame.getActivePlugins();
    }

    @Override
    public Action getAction() {
        return mAction;
    }

    @Override
    public ProtocolOperationConfirmationPanel getConfirmationPanel() {
        // This operation has no separate confirm step, so it offers an empty panel.
        return new EmptyProtocolOperationConfirmationPanel();
    }

    @Override
    public void update() {
        Optional<LogicalModality> logicalModality = mLayoutManager.getCurrentModality();
        // No modality means no protocol to edit, so the action is disabled with an empty tooltip.
        if (!logicalModality.isPresent()) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
            return;
        }
        // Mammography without view attribute library support is excluded, matching the legacy path
        // that capture also takes for it.
        if (!mRepositoryProvider.supportsViewAttributeLibrary(logicalModality.get())
            && LogicalModality.MAMMOGRAPHY.equals(logicalModality.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
            return;
        }
        // The cast in startEditCurrentProtocol depends on this: the action is only enabled while
        // the current protocol is a sequence.
        mAction.setEnabled(mLayoutManager.getProtocol().isSequence());
    }

    private void startEditCurrentProtocol() {
        // A non-sequence protocol here would throw ClassCastException; update() keeps the action
        // disabled in that case.
        SequenceProtocol sequenceProtocol = (SequenceProtocol) mLayoutManager.getProtocol();
        // Fetches the latest stored version of the protocol, matched using the current series
        // count and anatomical orientation.
        Optional<SequenceProtocol> protocolOptional = CaptureUtilities.getLatestProtocol(mParentWindow,
            mRepositoryProvider,
            sequenceProtocol,
            mLayoutManager.getSeriesCount(),
            mAnatomicalOrientation);

        if (!protocolOptional.isPresent()) {
            DebugUtilities.printError("Unable to find " + sequenceProtocol + " in the database, "
                + "will not trigger protocol configuration dialog.");
            // Turns capture mode off so the capture UI does not stay active when there is nothing
            // to edit.
            mProtocolStepCaptureModel.setMode(ProtocolStepCaptureMode.OFF);
            return;
        }

        DebugUtilities.printTrace("Editing configuration for protocol with description: "
            + protocolOptional.get().getSequenceProtocolDefinition().getDescription());

        Single<ProtocolConfigurationData> protocolConfigurationDataSingle = promptForProtocolConfiguration(
            protocolOptional.get().getSequenceProtocolDefinition());

        // Assumes the controller of a sequence protocol is a DefaultSequenceController; its editor
        // is handed to the subscriber together with the dialog result.
        SequenceProtocolEditor protocolEditor = ((DefaultSequenceController) mLayoutManager.getProtocolController())
            .getProtocolStepsManager()
            .getSequenceProtocolEditor();

        protocolConfigurationDataSingle
            .subscribe(new EditProtocolConfigurationDataSingleSubscriber(mParentWindow, mRepositoryProvider,
                mPluginDataRepository, protocolOptional.get().getSequenceProtocolDefinitionWrapper(), protocolEditor,
                mProtocolStepCaptureModel, mActivePluginsSupplier));
    }

    private Single<ProtocolConfigurationData> promptForProtocolConfiguration(
            SequenceProtocolDefinition sequenceProtocolDefinition) {

        DebugUtilities.printTrace("Starting edit of protocol configuration for protocol "
            + sequenceProtocolDefinition.getName());

        // Passed to extractConfigurationData so that properties left at their default values are
        // included in the extracted data as well.
        boolean includeDefaultedProperties = true;
        // One snapshot of active plugins serves both the protocol's own plugin names and the full
        // list of available plugin names below.
        Collection<Plugin> plugins = mActivePluginsSupplier.get();
        // The preselected plugin names are those linked to this protocol's unique id in the plugin
        // data repository.
        ProtocolConfigurationData data = ProtocolConfigurationDataUtils.extractConfigurationData(
            sequenceProtocolDefinition,
            ProtocolLaunchPlugin.getPluginNamesForProtocol(sequenceProtocolDefinition.getUniqueId(), plugins,
                mPluginDataRepository),
            includeDefaultedProperties);

        List<String> existingProtocolNames = CaptureUtilities.getExistingProtocolNames(mRepositoryProvider,
            sequenceProtocolDefinition.getModality());
        // The protocol's own current name does not count as an existing name
        existingProtocolNames.remove(sequenceProtocolDefinition.getName());

        ProtocolConfigurationModel model = mProtocolConfigurationModelBuilder
            .setInitialConfigurationData(data)
            .setCurrentModality(sequenceProtocolDefinition.getModality())
            .setExistingProtocolNames(existingProtocolNames)
            .setAvailablePlugins(ProtocolLaunchPlugin.getPluginNames(plugins))
            .build();
        // The dialog result is subscribed to in startEditCurrentProtocol by the edit subscriber.
        return mProtocolStepCaptureDialogHandler.editProtocolConfiguration(model);
    }

}
