/*
 * Gives toolbar launchers that open a server URL a shared icon and availability rule: the icon is
 * loaded once by its subclass name, and the action is offered only while the stored server URL is
 * non-blank and the series view holds data.
 */
package Viewer.Launch3rdParty;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import javax.swing.ImageIcon;

/**
 * This class handles any launch settings shared between
 * ImageIcon launchers.
 *
 */
public abstract class ImageIconLauncher extends WebLaunchHandler {

    private ImageIcon icon;

    public ImageIconLauncher(ServerUrlPreference preference, ViewingFrame mainFrame) {
        super(mainFrame, preference);
    }

    public ImageIconLauncher(ServerUrlPreference preference, ViewingFrame mainFrame, RequestLauncher launcher) {
        super(mainFrame, preference, launcher);
    }

    @Override
    protected ImageIcon getIcon() {
        // The name is checked on every call, before the cache, so a subclass returning null fails
        // even after an icon was loaded.
        if (getIconName() == null) {
            throw new IllegalArgumentException("Icon name can not be null");
        }
        if ( icon == null ) {
            icon = Icons.getIcon(getIconName());
        }
        return icon;
    }

    /**
     * Returns the icon name to use when populating the action
     *
     */
    protected abstract String getIconName();

    @Override
    public boolean isShownInToolBar() {
        return true;
    }


    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        return shouldBeVisible() && !(seriesView.getDataset().isEmpty());
    }


    @Override
    protected boolean shouldBeVisible() {
        // hasValidUrl reloads the URL from the preference node each time, so a newly saved URL
        // counts at the next check.
        ServerUrlPreference pref = (ServerUrlPreference) getFeature();
        return pref != null ? pref.hasValidUrl() : false;
    }
}
