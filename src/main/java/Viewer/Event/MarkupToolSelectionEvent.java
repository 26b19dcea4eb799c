/*
 * Reports a measurement tool in an image view, with a flag that sets completion events apart from
 * others.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.util.EventObject;

public class MarkupToolSelectionEvent extends EventObject {

    private final MeasurementTool markupTool;
    /**
     * Read through isCompletionEvent; it is fixed at construction.
     */
    private final boolean completionEvent;

    public MarkupToolSelectionEvent(ImageView source, MeasurementTool markupTool, boolean completionEvent) {
        super(source);
        this.markupTool = markupTool;
        this.completionEvent = completionEvent;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }

    public MeasurementTool getMarkupTool() {
        return markupTool;
    }

    public boolean isCompletionEvent() {
        return completionEvent;
    }

    @Override
    public String toString() {
        // Lists source, tool and completion flag for logging, with the tool printed through its
        // own toString.
        return "MarkupToolSelectionEvent[source = " + getSource() + ", markup tool = " + markupTool + ", completion event = " + completionEvent;
    }

}
