/*
 * Contract for a view's markup tool: a Swing component to show and a sink for the view's events.
 */
package Viewer.Markup;

import java.util.EventObject;

import javax.swing.JComponent;

/**
 * The markup tool active in an image view: the component it shows beside the view, and the view
 * events it is handed.
 */
public interface Markup
{
    JComponent getComponent();

    void handleEvent(EventObject event);
}
