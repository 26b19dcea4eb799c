package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.ActionEvent;

/**
 * This class is responsible for dispatching actions to views.
 */
public class ViewActionHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public ViewActionHandler(AbstractMainframe _mainframe) {
        mainframe = _mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // grab the current image and (if it's not null)
        // pass the action event to the image view
        ImageView imageView = mainframe.getCurrentImageView();
        // Actions that arrive with no current image view are dropped.
        if (imageView == null) {
            return;
        }

        // The view's own action handler decides what the command means.
        imageView.getActionHandler().handle(e);
    }
}
