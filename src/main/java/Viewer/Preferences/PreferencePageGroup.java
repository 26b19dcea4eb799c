/*
 * Groups several settings pages into one pane. initComponents lays out each page's title and panel
 * in the order the pages were added, with glue after each row. saveSettings commits every page in
 * that same order. Only pages added before initComponents runs appear on screen.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.List;

public class PreferencePageGroup extends AbstractPreferencePane
{
  private final List<PreferencePage> pages = new ArrayList<PreferencePage>();

  public PreferencePageGroup(String title, PreferenceNodeInterface key) 
  {
    super(title, key);
  }

  @Override
  protected void initComponents() 
  {
    for(PreferencePage page : pages)
    {
      addLabeledRow(page.getTitle(), page.getPanel());
      addVerticalGlue();
    }
  }

  public void addPage(PreferencePage page)
  {
    pages.add(page);
  }

  @Override
  protected void saveSettings()
  {
    for(PreferencePage page : pages)
    {
      page.applyChanges();
    }
  }
}
