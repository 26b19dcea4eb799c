/*
 * Forwards each added component to a delegate and records whether any component was added.
 */
package Viewer.Gui.ViewingArea;

import java.util.Objects;

import javax.swing.JComponent;

import Viewer.Feature.ComponentAdder;

/**
 * Something that captures the adding of components.
 */
class TrackingComponentSink implements ComponentAdder
{

    private final ComponentAdder delegate;
    /**
     * Set only after the delegate returns, so it stays false if the delegate throws.
     */
    boolean hasComponents;

    public TrackingComponentSink(ComponentAdder delegate)
    {
        hasComponents = false;
        this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public void addComponent(JComponent c)
    {
        delegate.addComponent(c);
        hasComponents = true;
    }

}
