package Viewer.Gui.ViewingArea;

/**
 * The status updater of layouts that do not track viewed status: it never reports an update.
 */
public enum NullViewedStatusManager implements StatusUpdatable
{
    INSTANCE;

    @Override
    public boolean updateStatus()
    {
        return false;
    }
}
