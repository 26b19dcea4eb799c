package MelvaVo;

import java.awt.Component;

import javax.swing.JMenu;

import com.syrobex.viewer.viewportaffinity.ViewportAffinityListener;

/**
 * Re-enables or disables one study menu or one study item when affinity bypass changes; only one
 * of the two fields is set.
 */
class ViewportAffinityMenuListener implements ViewportAffinityListener
{
    JMenu menu = null;
    ActionMenuItem menuItem = null;
    
    ViewportAffinityMenuListener(JMenu menu) {
        this.menu = menu;
    }
    
    ViewportAffinityMenuListener(ActionMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * For a menu, its ActionMenuItem children follow the same enabled state.
     */
    public void affinityBypassedChanged(boolean enabled) {
        if(menu != null){
            menu.setEnabled(enabled);
            Component menuComponents[] = menu.getMenuComponents();
            for(Component comp : menuComponents) {
                if(comp instanceof ActionMenuItem) {
                    ((ActionMenuItem)comp).setEnabled(enabled);
                }
            }
        } else {
            if(menuItem != null) {
                menuItem.setEnabled(enabled);
            }
        }
    }

    /**
     * Affinity state changes leave the entries unchanged.
     */
    public void affinityStateChanged(boolean propagationEnabled) {        
    }

}
