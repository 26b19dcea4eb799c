/*
 * Inverts the colour map of the current image in the selected series view. The status bar then
 * reports whether the colours are now inverted or restored, an ImageViewFlagEvent carries the new
 * state to listeners, and the panel is repainted. Only the "INVERT" command triggers this.
 */
package Viewer.Handler;

import MelvaVo.ImageViewFlagEvent;
import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.ActionEvent;

public class InvertHandler extends BaseActionHandler
{
    private AbstractMainframe frame;

    public InvertHandler (AbstractMainframe frame)
    {
        this.frame = frame;
    }
    
    @Override
    public void executeAction (ActionEvent event)
    {
        if (event.getActionCommand().equals("INVERT")) {
            invertColours();
        }
    }

    public void invertColours()
    {
        SeriesView seriesView = this.frame.getViewingArea().getSelectedSeriesView();
        ImageView imageView = seriesView.getCurrentImageView();
        // Without a valid image, nothing changes, and no message or event is produced.
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        imageView.getSliceDisplay().getSliceDisplayParameters().getColourmapParameters().invert();
        // The state is read after the invert, so the message and the event reflect the new state.
        // For example, inverting an already-inverted map gives false, which shows the restored
        // message.
        boolean inverted = imageView.isColormapInverted();
        if (inverted) {
            this.frame.getStatusbar().setStatusMessage(Messages.getString("InvertHandler.ImageColorsInverted.StatusMessage")); //$NON-NLS-1$
        } else {
            this.frame.getStatusbar().setStatusMessage(Messages.getString("InvertHandler.OriginalColorsRestored.StatusMessage")); //$NON-NLS-1$
        }
        this.frame.fireEvent(new ImageViewFlagEvent(imageView, inverted));
        seriesView.getViewingArea().repaintPanel();
    }
}
