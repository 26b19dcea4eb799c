/*
 * Yes/no test that decides whether a layout-related control is enabled.
 */
package Viewer.Layout;

public interface LayoutCondition {
   boolean isEnabled();
}
