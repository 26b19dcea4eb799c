/*
 * Gives access to a renderable object provider.
 */
package Viewer.Imaging.SliceDisplay;

public interface RenderableProviderHolder
{
    RenderableObjectProvider getRenderableProvider();
}
