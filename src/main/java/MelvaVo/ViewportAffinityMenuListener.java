/*
 * Keeps a disabled study menu or item in step with viewport affinity events. Each constructor sets
 * one target and leaves the other null. affinityBypassedChanged applies the enabled state, and
 * affinityStateChanged ignores its events.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JMenu;

import com.syrobex.viewer.viewportaffinity.ViewportAffinityListener;

class ViewportAffinityMenuListener implements ViewportAffinityListener
{
    /**
     * Only one of these two is non-null, and the menu takes precedence in affinityBypassedChanged.
     */
    JMenu menu = null;
    ScalableMenuItem menuItem = null;
    
    ViewportAffinityMenuListener(JMenu menu) {
        this.menu = menu;
    }
    
    ViewportAffinityMenuListener(ScalableMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * For a menu, its ScalableMenuItem children follow the same enabled state.
     */
    public void affinityBypassedChanged(boolean enabled) {
        if(menu != null){
            menu.setEnabled(enabled);
            Component menuComponents[] = menu.getMenuComponents();
            for(Component comp : menuComponents) {
                if(comp instanceof ScalableMenuItem) {
                    ((ScalableMenuItem)comp).setEnabled(enabled);
                }
            }
        } else {
            if(menuItem != null) {
                menuItem.setEnabled(enabled);
            }
        }
    }

    public void affinityStateChanged(boolean propagationEnabled) {        
    }

}
