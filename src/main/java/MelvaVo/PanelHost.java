/*
 * Lets panels reach the wizard's content area, its shared data model, the enabled state of Next,
 * and its window.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.awt.Window;

/**
 * The window that shows the panels of a wizard one at a time, with the data they share.
 */
public interface PanelHost
{
    PanelContent getContent();

    DataModel getDataModel();

    void setNextEnabled(boolean enabled);

    /**
     * The wizard's own window.
     */
    Window getFrame();
}
