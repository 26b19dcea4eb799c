/*
 * Passes an enabled state on to one component, but only while the owning WindowLevelSelector
 * reports its fallback as enabled; otherwise the call does nothing.
 */
package MelvaVo;

import java.awt.Component;

class ComponentEnabler {    
    private Component component;
    final WindowLevelSelector owner;
    
    public ComponentEnabler(WindowLevelSelector owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    public void updateEnabled(boolean result) {
        if (owner.isFallbackEnabled()) { 
            component.setEnabled(result);
        }
    }

}
