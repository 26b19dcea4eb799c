/*
 * Routes two action commands to the composer controller, which is reached through the frame
 * extender on each call: one adds a key image and the other opens the key image frame; any other
 * command is ignored.
 */
package Viewer.KeyImage;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

public class KeyImageActionHandler extends BaseActionHandler {
	private final KeyImageFrameExtender controller;

	public KeyImageActionHandler(KeyImageFrameExtender controller) {
		this.controller = controller;
	}

	@Override
	public void executeAction(ActionEvent event) {
		if (event.getActionCommand().equals("ADD-KEY-IMAGE")) {
			controller.getController().addKeyImage();
		}
		else if (event.getActionCommand().equals("KEY-IMAGE-FRAME")) {
			controller.getController().openKeyImageFrame();
		}
	}

}
