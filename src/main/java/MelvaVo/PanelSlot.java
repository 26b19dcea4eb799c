package MelvaVo;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JPanel;

public class PanelSlot
{
    /**
     * Id given to slots built with the no-argument constructor.
     */
    private final static String defaultPanelId = "defaultPanelIdentifier";
    public static final FinishMarker finishMarker = new FinishMarker();
    
    private Component panel;
    private Object panelId;
    private PanelHost owner;

    /**
     * Starts with the default id and an empty JPanel, so getPanel never returns null here.
     */
    public PanelSlot()
    {
        panelId = defaultPanelId;
        panel = new JPanel();
    }
    
    public PanelSlot(Object panelId, Component panel)
    {
        this.panelId = panelId;
        this.panel = panel;
    }
     
    public final Component getPanel()
    {
        return panel;
    }
    
    public final void setPanel(Component panel)
    {
        this.panel = panel;
    }
    
    public final Object getPanelId()
    {
        return panelId;
    }
    
    public final void setPanelId(Object panelId)
    {
        this.panelId = panelId;
    }
    
     /**
      * Package-private; until it is called the owner is null.
      */
     final void setOwner(PanelHost owner)
    {
        this.owner = owner;
    }
    
    /**
     * Returns the PanelHost that hosts this panel. 
     */
    public final PanelHost getOwner()
    {
        return owner;
    }

    /**
     * Returns the owner's content.
     */

    public PanelContent getOwnerContent()
    {
        // Throws NullPointerException if setOwner has not been called yet.
        return owner.getContent();
    }

    /**
     * Returns the final state of this panel.
     */
    
    public Object getState()
    {
        // Returns null here; subclasses override it to report state.
        return null;
    }
    
    /**
     * Returns the final result of this panel.
     */
    
    public Object getResult()
    {
        return null;
    }

    /**
     * The icon of the license that the wizard has obtained so far: success when it is valid.
     */
    public Icon getStatusIcon()
    {
        String path = (String) owner.getDataModel().getProperty(EStoreProperties.LICENSE_FILE_PATH_KEY);
        boolean valid = path != null && LicenseUtilities.isValid(LicenseUtilities.getStatus(new File(path)));
        return Icons.getIcon(valid ? "success-24x24.png" : "error-24x24.png");
    }

    /**
     * Lays the panel out and paints it again after its content changed.
     */
    public void refreshPanel()
    {
        panel.validate();
        panel.repaint();
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onActivate()
    {
        
    }
    
    public void onDeactivate()
    {
        
    }
    
    public void onClose()
    {
        
    }
}
