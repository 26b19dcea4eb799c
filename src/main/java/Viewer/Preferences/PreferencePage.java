/*
 * Contract for one settings page: a title, a panel, and a commit step.
 */
package Viewer.Preferences;

import java.awt.Component;

public interface PreferencePage 
{

  public void applyChanges();

  public String getTitle();
  
  public Component getPanel();
}
