/*
 * Reads optional debug and tuning settings from a properties file in the viewer install directory,
 * under the melvavo keys below. The constructor loads the file only when it exists and logs,
 * rather than throws, on read or parse errors, so the getters then fall back to their defaults.
 * Boolean getters treat an absent key as false, and numeric getters take their default from the
 * caller. Each getInstance call builds a new object and re-reads the file.
 */
package Viewer.Util;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFileUtils;

import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class DebugConfiguration extends FileUtilities.PropertiesFile
{
    private static final String SERIES_SET_KEY = "melvavo.log.series_set";
    private static final String MEMORY_USAGE_KEY = "melvavo.log.memory_usage";
    private static final String GARBAGE_COLLECTOR_KEY = "melvavo.log.garbage_collector";
    private static final String AUTO_UPLOAD_KEY = "melvavo.log.auto_upload";
    private static final String ADDITIONAL_FILES_KEY = "melvavo.log.additional_files";
    private static final String DEBUG_MODE_KEY = "melvavo.log.debug_mode";
    /**
     * Upper bound applied to a configured restricted memory fraction.
     */
    private static final double MAX_MEMORY_FRACTION = 0.5;
    private static final String RESTRICTED_MEMORY_FRACTION_KEY = "melvavo.restricted_memory_fraction";
    private static final String STREAMING_THREADS_KEY = "melvavo.numberOfImageStreamingThreads";

    private static final String DEFAULT_CONFIG_TITLE = "MelvaVo Debug configuration";
    private static final String DEFAULT_CONFIG_FILE_NAME = "MelvaVoDebug.config";

    /**
     * Platform path separator, ";" on Windows and ":" elsewhere. It is the default separator for
     * the additional-files list.
     */
    private static final String pathSeparator = System.getProperty("path.separator");

    private final String listSeparator;

    public static DebugConfiguration getInstance()
    {
        return new DebugConfiguration();
    }

    private DebugConfiguration()
    {
        this(getDefaultFile(), pathSeparator);
    }

    /**
     * Package-visible so a different file and list separator can be supplied. getInstance always
     * uses the default file and the path separator.
     */
    DebugConfiguration(File f, String listSep)
    {
        super(f, DEFAULT_CONFIG_TITLE);

        listSeparator = listSep;

        if (hasFile())
        {
            try
            {
                load();
            }
            catch (IOException ie)
            {
                Log.warning("There was a problem loading the properties file: " + f);
            }
            catch (PropertiesFile.MissingPropertiesException e)
            {
                Log.warning("There was an error parsing the properties file: " + f);
            }
        }
    }

    public boolean isSeriesSetLogging()
    {
        String property = getProperties().getProperty(SERIES_SET_KEY);

        if (property == null)
        {
            return false;
        }

        // parseBoolean is true only for "true" in any case. Any other text, such as "yes" or "1",
        // gives false.
        return Boolean.parseBoolean(property);

    }

    public boolean isMemoryUsageLogging()
    {
        String property = getProperties().getProperty(MEMORY_USAGE_KEY);

        if (property == null)
        {
            return false;
        }

        return Boolean.parseBoolean(property);
    }

    public boolean isGarbageCollectorLogging()
    {
        String property = getProperties().getProperty(GARBAGE_COLLECTOR_KEY);
        if (property == null)
        {
            return false;
        }

        return Boolean.parseBoolean(property);
    }

    public boolean isAutoUpload()
    {
        String property = getProperties().getProperty(AUTO_UPLOAD_KEY);
        if (property == null)
        {
            return false;
        }

        return Boolean.parseBoolean(property);
    }
    
    public boolean isDebugMode()
    {
        String property = getProperties().getProperty(DEBUG_MODE_KEY);
        // parseBoolean gives false for a null property, so an absent key also reads as false here.
        return Boolean.parseBoolean(property);
    }

    public double getRestrictedMemoryFraction(double defaultFraction)
    {
        String fraction = getProperties().getProperty(RESTRICTED_MEMORY_FRACTION_KEY);
        if (fraction == null)
        {
            return defaultFraction;
        }

        try
        {
            // Example with a default of 0.25: a value of 0.8 gives 0.5, 0.1 gives 0.25, and 0.4 is
            // kept. If the default itself is above 0.5, any parsable value yields 0.5. Unparsable
            // text returns the default.
            double proposedValue = Double.parseDouble(fraction);
            
            // Never below the default, never above the maximum fraction.
            return Math.min(MAX_MEMORY_FRACTION, Math.max(defaultFraction, proposedValue));
        }
        catch (Throwable e)
        {
            // fall back to the default below
        }

        return defaultFraction;
    }
    
    public int getStreamingThreads(int defaultNumberOfThreads)
    {
        try
        {
            String numberOfThreads = getProperties().getProperty(STREAMING_THREADS_KEY);
            // An absent key passes null to parseInt, which throws, so both missing and non-numeric
            // values return the default. No range check is applied, so zero or negative values
            // come back as written.
            return Integer.parseInt(numberOfThreads);
        }
        catch (Throwable e)
        {
            // fall back to the default below
        }
        
        return defaultNumberOfThreads;
    }

    /**
     * Empty, so no keys are required and any file content is accepted.
     */
    @Override
    protected void validate() throws PropertiesFile.MissingPropertiesException
    {
    }

    public Set<String> getAdditionalFiles()
    {
        // Presence is checked on the loaded properties, but the value is re-read from the file
        // without escape processing, so backslashes in Windows paths stay as written. It is then
        // split on the list separator into an immutable set, which drops duplicates.
        if (getProperties().getProperty(ADDITIONAL_FILES_KEY) == null)
        {
            return Collections.emptySet();
        }

        return ImmutableSet.copyOf(StringSplit.split(PropertiesFileUtils.parsePropertyWithoutEscaping(
                getFile(), ADDITIONAL_FILES_KEY), listSeparator, true, true));
    }

    private static File getDefaultFile()
    {
        File viewerDir = com.syrobex.viewer.dicomstorage.DicomStorageUtilities.getViewerInstallDir();
        // The file name is fixed; only the install directory varies.
        return new File(viewerDir, DEFAULT_CONFIG_FILE_NAME);
    }
}
