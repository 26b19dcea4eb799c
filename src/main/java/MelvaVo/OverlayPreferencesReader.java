/*
 * Reads three legacy display flags, text overlay, orientation indicator and reference lines with
 * bounds, from the Gui/Overlay and Gui/Tools nodes two levels above the modality's user node. If
 * those nodes cannot be reached, both lookups use the modality user node instead. Each getter
 * returns true when its key is absent.
 */
package MelvaVo;

import java.util.prefs.Preferences;

class OverlayPreferencesReader
{

    final ProtocolLayoutStore owner;
    private Preferences overlayPreferences;
    private Preferences toolsPreferences;

    public OverlayPreferencesReader(ProtocolLayoutStore owner)
    {
        this.owner = owner;

        try
        {
            // parent() returns null at the tree root, so a shallower tree throws here and control
            // lands in the catch block.
            Preferences root = owner.getModalityNode().getUserNode().parent().parent();
            // substring(1) drops the leading slash, which makes the path relative, so node()
            // resolves it under root and not under the root of the whole tree.
            overlayPreferences = root.node("/Gui/Overlay".substring(1));
            toolsPreferences = root.node("/Gui/Tools".substring(1));
        }
        catch (Exception e)
        {
            Viewer.Util.Log.trace("OldUserPreferences: preferences tree is not standard: cannot find old keys. Using default values.");
            // In this fallback, values come from the modality node itself, or the true defaults
            // apply when the keys are absent there.
            overlayPreferences = owner.getModalityNode().getUserNode();
            toolsPreferences = owner.getModalityNode().getUserNode();
        }
    }

    public boolean isImageTextOverlay()
    {
        return overlayPreferences.getBoolean("Image Text Overlay", true);
    }

    public boolean isImageOrientationsIndicator()
    {
        return overlayPreferences.getBoolean("Image Orientations Indicator", true);
    }

    public boolean isReferenceLineWithBounds()
    {
        return toolsPreferences.getBoolean("Reference Line With Bounds", true);
    }
}
