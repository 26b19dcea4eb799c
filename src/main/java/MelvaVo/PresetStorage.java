package MelvaVo;

import Viewer.Layout.LayoutProtocol;

/**
 * Callback notified with the layout protocol once the default layout
 * protocol has been stored in the preferences
 */
public interface PresetStorage
{
    /**
     * Called last by storeDefaultLayoutProtocol, after all preferences are written.
     */
    void accept( final LayoutProtocol layout );
}
