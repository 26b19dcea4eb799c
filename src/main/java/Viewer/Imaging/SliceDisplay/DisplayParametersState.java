/*
 * Keeps one shared set of display parameters behind the per-image store interface, passing get,
 * set, reset and commit to a single ImageDisplayParameters. The image argument is never read, so
 * every image sees and changes the same values.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

public class DisplayParametersState implements DisplayParametersStore
{
    private final ImageDisplayParameters state;

    public DisplayParametersState(final DisplayParameters parameters)
    {
        this.state = new ImageDisplayParameters(parameters);
    }

    /**
     * Builds a new ImageDisplayParameters from the other object's holder, so the copy gets its own
     * holder object.
     */
    public DisplayParametersState(final DisplayParametersState other)
    {
        this.state = new ImageDisplayParameters(other.state);
    }

    @Override
    public DisplayParametersStore copy()
    {
        return new DisplayParametersState(this);
    }

    @Override
    public DisplayParameters getParameters(final ImageId image)
    {
        return state.getParameters();
    }

    @Override
    public void reset()
    {
        state.reset();
    }

    @Override
    public void setParameters(final ImageId image,
            final DisplayParameters parameters)
    {
        state.setParameters(parameters);
    }

    @Override
    public void commit()
    {
        state.commit();
    }
}
