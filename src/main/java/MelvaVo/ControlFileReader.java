/*
 * Reads string values from a control file by section and key, returning the caller's default when
 * there is no file or the key is absent.
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;

public class ControlFileReader
{
    private final ControlFile controlFile;

    public ControlFileReader(ControlFile file)
    {
        controlFile = file;
    }

    public String getValueOrDefault(String section, String key, String defaultValue)
    {
        if(controlFile == null)
        {
            return defaultValue;
        }

        if(!controlFile.containsKey(section, key))
        {
            return defaultValue;
        }

        return controlFile.GetValue(section, key);
    }
}
