package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyDataSource;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Puts protocol step capture together for one viewing frame: the capture web app in a browser
 * component added to the frame, the capture model talking to it over the component's event bus,
 * and the controller with the capture operations, whose dialogs use the shared capture dialog.
 */
public class ProtocolStepCaptureComponent {

	private final EventBusBrowserComponent mBrowserComponent;
	private final ProtocolStepCaptureModel mProtocolCaptureModel;
	private final ProtocolStepCaptureController mProtocolStepCaptureController;

	public ProtocolStepCaptureComponent(final ViewingFrame viewingFrame,
			final AlmProtocolRepositoryProvider repositoryProvider, final String webAppPath,
			final EventBusBrowserComponent protocolCaptureDialog, final StudyDataSource studyDataSource,
			final Supplier<EventBusBrowserComponent> captureComponentSupplier) {
		mBrowserComponent = Objects.requireNonNull(captureComponentSupplier.get());
		mBrowserComponent.loadUrl(webAppPath);
		// Hidden until capture mode is turned on; the controller shows and hides it with the mode.
		viewingFrame.getMainPane().ifPresent(mainPane -> {
			mainPane.addComponent(mBrowserComponent.getComponent());
			mainPane.setBrowserVisible(false);
		});

		mProtocolCaptureModel = new ProtocolStepCaptureModel(viewingFrame, repositoryProvider,
				mBrowserComponent.getEventBus());
		final ProtocolStepCaptureDialogHandler dialogHandler = new ProtocolStepCaptureDialogHandler(viewingFrame,
				protocolCaptureDialog.getEventBus(), protocolCaptureDialog);
		// The classifier data loads after the frame is built, so the builder takes it once loaded.
		final ProtocolConfigurationModelBuilder configurationBuilder = ProtocolConfigurationModelBuilder.builder();
		studyDataSource.getInitializationComplete().filter(Boolean::booleanValue).first()
				.subscribe(loaded -> configurationBuilder.setStudyClassifierData(studyDataSource));
		mProtocolStepCaptureController = new ProtocolStepCaptureController(viewingFrame, repositoryProvider,
				mProtocolCaptureModel, configurationBuilder, dialogHandler);
	}

	public ProtocolStepCaptureController getProtocolStepCaptureController() {
		return mProtocolStepCaptureController;
	}

	public ProtocolStepCaptureModel getProtocolCaptureModel() {
		return mProtocolCaptureModel;
	}

	/**
	 * Leaves capture mode and clears the captured data.
	 */
	public void reset() {
		mProtocolCaptureModel.reset();
	}
}
