/*
 * Adapts a PrintComposerExtender to the BaseActionHandler contract: executing the action delegates
 * to closeComposer on that extender and ignores the event itself.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * Closes the print composer when the action is executed
 */
class DescriptorActionHandler extends BaseActionHandler {
	final PrintComposerExtender descriptor;

	DescriptorActionHandler(PrintComposerExtender descriptor) {
		super();
		this.descriptor = descriptor;
	}

	@Override
	public void executeAction(ActionEvent event) {
		descriptor.closeComposer();
	}
}
