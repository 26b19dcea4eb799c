/*
 * Production message adapter for KeyImageController: passes every call unchanged to
 * MultiMonitorOptionDialog.showMessageDialog.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;

class ImageStatistics implements AnchorPoints {
    @Override
    public void showMessage(Component parentComponent,
            Object message,
            String title,
            int optionType) {
        MultiMonitorOptionDialog.showMessageDialog(parentComponent, message, title, optionType);
    }
}
