/*
 * Callback through which an extender places a Swing component into its host container.
 */
package Viewer.Feature;

import javax.swing.JComponent;

public interface ComponentAdder {

    void addComponent(JComponent component);
}
