/*
 * Immutable set of four flags, chosen at construction, that tells a preferences dialog which
 * modality options to show; isSupported and isVisible both just report showAllModalityOptions.
 */
package Viewer.Preferences;

/**
 * Which parts of the modality preferences a dialog shows: the user's own preferences show every
 * option, a template editor may show fewer.
 */
public class PreferenceSettings
{
    private final boolean showAllModalityOptions;
    private final boolean showDefaultGridLayout;
    private final boolean protocolExplorerHidden;
    private final boolean mammographyEnabled;

    public PreferenceSettings(boolean showAllModalityOptions, boolean showDefaultGridLayout,
            boolean protocolExplorerHidden, boolean mammographyEnabled)
    {
        this.showAllModalityOptions = showAllModalityOptions;
        this.showDefaultGridLayout = showDefaultGridLayout;
        this.protocolExplorerHidden = protocolExplorerHidden;
        this.mammographyEnabled = mammographyEnabled;
    }

    public boolean isShowAllModalityOptions()
    {
        return showAllModalityOptions;
    }

    public boolean isShowDefaultGridLayout()
    {
        return showDefaultGridLayout;
    }

    public boolean isProtocolExplorerHidden()
    {
        return protocolExplorerHidden;
    }

    public boolean isMammographyEnabled()
    {
        return mammographyEnabled;
    }

    /**
     * Whether the features' own modality tabs are offered; they come with the full set of options.
     */
    public boolean isSupported()
    {
        // A dialog that shows all modality options therefore both supports and shows the feature
        // tabs; the two never differ.
        return showAllModalityOptions;
    }

    /**
     * Same value as isSupported, so setting showAllModalityOptions to false hides what it also
     * marks unsupported.
     */
    public boolean isVisible()
    {
        return showAllModalityOptions;
    }
}
