/*
 * A markup factory that, for an image view with a spine labeling state, supplies a markup whose
 * component is that state's layer for the view. It returns null when findState yields nothing,
 * that is for an empty dataset. It accepts only MarkupToolSelectionEvent, and the markup ignores
 * every event it is handed.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.Markup;
import Viewer.Markup.MarkupFactory;

import java.util.EventObject;
import java.util.Optional;

import javax.swing.JComponent;

public class SpineLabelingMarkupProvider implements MarkupFactory {
    @Override
    public Markup createMarkup(final ImageView view, Markup markup) {
        // findState may create a new state and store it in the session.
        final Optional<SpineLabelingState> spineLabelingState = SpineLabelingTool.findState(view);
        if (!spineLabelingState.isPresent()) {
            return null;
        }
        return new Markup() {
            @Override
            public JComponent getComponent() {
                return spineLabelingState.get().getLayerFor(view);
            }
            @Override
            public void handleEvent(EventObject event) {
            }
        };
    }

    @Override
    public boolean accepts(EventObject measurement) {
        return measurement instanceof MarkupToolSelectionEvent;
    }

}
