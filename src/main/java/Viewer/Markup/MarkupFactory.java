/*
 * Factory contract that builds a view's markup from the previous one and tells, for each event,
 * whether it applies.
 */
package Viewer.Markup;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/**
 * Creates the markup tool of a view. The previous markup is passed so that its state can be
 * carried over; a factory that does not accept an event makes the controller choose again.
 */
public interface MarkupFactory
{
    Markup createMarkup(ImageView view, Markup previousMarkup);

    boolean accepts(EventObject event);
}
