/*
 * One accessor, with no method to change or clear the provider.
 */
package Viewer.Imaging.SliceDisplay;

/**
 * Hands a viewing area the overlay provider that a feature adds to every slice display it creates.
 */
public interface OverlayProviderHolder
{
    OverlayProvider getOverlayProvider();
}
