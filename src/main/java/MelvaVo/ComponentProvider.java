/*
 * Hands out components by cell index and takes back those no longer shown.
 */
package MelvaVo;

import java.awt.Component;

public interface ComponentProvider {

    public Component getComponent(int i);

    public void releaseComponent(Component component);
}
