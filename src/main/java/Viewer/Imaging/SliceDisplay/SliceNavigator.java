/*
 * Base for moving through the slices of an image stack held by a replaceable overlay element
 * context. Subclasses report the current position and move by relative deltas, and moveTo turns an
 * absolute target into a delta.
 */
package Viewer.Imaging.SliceDisplay;

public abstract class SliceNavigator
{
    private OverlayElement context;

    public SliceNavigator(final OverlayElement context)
    {
        this.context = context;
    }

    public void setContext(final OverlayElement context)
    {
        this.context = context;
    }

    protected OverlayElement getContext()
    {
        return context;
    }

    @Deprecated
    public abstract SliceNavigator copy();

    public abstract StackPosition getCurrentIndex();

    public final void moveTo(final StackPosition stackPosition)
    {
        // Passes the distance between the target and the current position to moveBy with isClamped
        // set, and discards the result.
        moveBy(stackPosition.distanceTo(getCurrentIndex()), true);
    }

    public abstract double moveBy(final double delta,
            final boolean isClamped);

    public abstract double moveByClamped(final double delta);
}
