/*
 * File chooser filter that shows directories, so the user can browse, and files whose names end in
 * lower-case ".xml"; the match is case-sensitive.
 */
package Viewer.Preferences;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter
{
    XmlFileFilter(PreferencesStore aThis)
    {
        owner = aThis;
    }

    final PreferencesStore owner;

    public boolean accept(File candidate)
    {
        if (candidate.isDirectory())
        {
            return true;
        }

        return candidate.getName().endsWith(".xml");
    }

    public String getDescription()
    {
        return PreferencesLocalization.getMessage("ModalityPreferenceLayoutProtocolsPane.XmlFiles.Description.Label");
    }
}
