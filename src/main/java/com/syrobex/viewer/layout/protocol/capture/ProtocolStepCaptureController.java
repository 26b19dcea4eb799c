/*
 * Wires the protocol step operations to the viewer frame and keeps the embedded browser's
 * visibility in step with the capture mode. The constructor checks its inputs, subscribes to the
 * mode observable of the shared capture model, then builds five operations over the same frame,
 * repository provider and model. Only the capture, capture-and-create and matching operations also
 * receive the configuration builder and dialog handler. The getters hand out those fixed
 * instances, so every caller shares the same operation objects.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Gui.Mainframe.BrowserContainer;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.capture.operations.EditProtocolMatchingOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolStepCaptureAndCreateOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolStepCaptureOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolStepDeleteOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolStepEditOperation;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.Objects;

public class ProtocolStepCaptureController {

	private final ViewingFrame mViewingFrame;
	private final ProtocolStepCaptureModel mProtocolCaptureModel;

	private final ProtocolOperation mProtocolStepCaptureOperation;
	private final ProtocolOperation mProtocolStepEditOperation;
	private final ProtocolOperation mProtocolStepDeleteOperation;

	private final ProtocolConfigurationModelBuilder mProtocolConfigurationModelBuilder;
	private final ProtocolOperation mProtocolStepCaptureAndCreateOperation;
	private final ProtocolOperation mEditProtocolMatchingOperation;

	public ProtocolStepCaptureController(final ViewingFrame viewingFrame, final AlmProtocolRepositoryProvider repositoryProvider,
			final ProtocolStepCaptureModel protocolStepCaptureModel,
			final ProtocolConfigurationModelBuilder protocolConfigurationModelBuilder,
			final ProtocolStepCaptureDialogHandler dialogHandler) {
		mViewingFrame = Objects.requireNonNull(viewingFrame);
		// The provider is only checked for null here; it is not stored and is passed straight to
		// the operations below.
		Objects.requireNonNull(repositoryProvider);
		mProtocolCaptureModel = Objects.requireNonNull(protocolStepCaptureModel);
		mProtocolConfigurationModelBuilder = Objects.requireNonNull(protocolConfigurationModelBuilder);

		// The browser is shown whenever capture mode is not OFF
		mProtocolCaptureModel.getModeObservable().subscribe(mode -> {
			// If the frame has no main pane when the mode changes, nothing happens for that
			// change.
			viewingFrame.getMainPane().ifPresent(mainpane -> setBrowserVisibility(mainpane, mode != ProtocolStepCaptureMode.OFF));
		});

		mProtocolStepCaptureOperation = new ProtocolStepCaptureOperation(mViewingFrame, repositoryProvider, mProtocolCaptureModel,
				mProtocolConfigurationModelBuilder, dialogHandler);
		mProtocolStepCaptureAndCreateOperation = new ProtocolStepCaptureAndCreateOperation(mViewingFrame, repositoryProvider,
				mProtocolCaptureModel, mProtocolConfigurationModelBuilder, dialogHandler);
		// Editing and deleting a step are built without the configuration builder or the dialog
		// handler.
		mProtocolStepEditOperation = new ProtocolStepEditOperation(mViewingFrame, repositoryProvider, mProtocolCaptureModel);
		mProtocolStepDeleteOperation = new ProtocolStepDeleteOperation(mViewingFrame, repositoryProvider, mProtocolCaptureModel);

		// The anatomical orientation is read from the session once, during construction, so the
		// session must already be available.
		mEditProtocolMatchingOperation = new EditProtocolMatchingOperation(mViewingFrame, repositoryProvider, mProtocolCaptureModel,
				mProtocolConfigurationModelBuilder, dialogHandler, mViewingFrame.getSession().getAnatomicalOrientation());
	}

	/**
	 * Showing is immediate, but hiding waits for resetWebApp to emit, so the browser stays visible
	 * until the web app reset reports back; if that observable never emits, the browser is not
	 * hidden.
	 */
	private void setBrowserVisibility(final BrowserContainer browserContainer, final boolean visible) {
		if (visible) {
			browserContainer.setBrowserVisible(true);
		} else {
			mProtocolCaptureModel.resetWebApp().subscribe(event -> {
				browserContainer.setBrowserVisible(false);
			});
		}
	}

	/**
	 * Returns the same object on every call; each operation is created once in the constructor.
	 */
	public ProtocolOperation getCaptureOperation() {
		return mProtocolStepCaptureOperation;
	}

	public ProtocolOperation getCaptureAndCreateOperation() {
		return mProtocolStepCaptureAndCreateOperation;
	}

	public ProtocolOperation getEditStepOperation() {
		return mProtocolStepEditOperation;
	}

	public ProtocolOperation getEditProtocolMatchingOperation() {
		return mEditProtocolMatchingOperation;
	}

	public ProtocolOperation getDeleteStepOperation() {
		return mProtocolStepDeleteOperation;
	}

}
