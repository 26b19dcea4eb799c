/*
 * Singleton store for the viewer's settings in a per-user java.util.prefs tree; every node hangs
 * off one root, so exportPreferences writes all of them. Storage settings are written both to the
 * storage node and, when DICOM storage is enabled, to DicomStorageSettings. Reads prefer the DICOM
 * values once those have settings and otherwise fall back to the node. Cached proxy-manager hosts
 * are kept as one child node per host, and HostLoadingClosure and HostRemovingClosure call back
 * into the public host methods.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import FileUtilities.FileOperations;
import FileUtilities.PropertiesFile.MissingPropertiesException;

import GuiUtilities.Util.MissingPreferenceException;

import MelvaVo.ViewerPreferencesStore;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Load.CachedHostEntry;
import Viewer.Load.ProxyPolicy;
import Viewer.Load.SeriesLoaderFactory;
import Viewer.Load.VrsProxyVerifier;
import Viewer.Load.WaveletProxyManagerHostInfo;
import Viewer.Load.WaveletProxyManagerHostInfo.HostType;
import Viewer.Load.WaveletProxyVerifier;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceUtilities;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class PreferencesManager
  implements PreferenceKeys
{
  /**
   * Root of the whole settings tree; every other node here is a descendant of it.
   */
  private final Preferences systemNode;

  private final Preferences storageNode;

  private final Preferences wsProxyHostsNode;

  private final ViewerPreferencesStore launcher;

  private final DicomStorageSettings dicomStorage;

  private final Preferences pacsConfigNode;

  private final Preferences searchFormNode;

  private final Preferences modalityQueryNode;

  private PreferencesManager()
  {
    // userRoot is the per-user tree, whatever the path says, and node() creates any missing node
    // on the path.
    systemNode = Preferences.userRoot().node(SYSTEM_PATH);

    storageNode = systemNode.node("Storage");

    wsProxyHostsNode = systemNode
            .node("WaveletProxyManagerHosts");

    // The launcher store gets its own child node, and getLauncher hands out this single shared
    // instance.
    launcher = new ViewerPreferencesStore(systemNode.node("Launcher"));

    dicomStorage = new DicomStorageSettings();

    // The search-form and modality-query maps are stored as children of this node.
    pacsConfigNode = systemNode.node("IntelePACS Configuration");
    searchFormNode = pacsConfigNode.node("SEARCH_FORM_ENGLISH");
    modalityQueryNode = pacsConfigNode.node("MODALITY_QUERY");
  }

  /**
   * A null map only logs a warning and leaves the stored map as it was.
   */
  public void setSearchForm(Map searchForm) throws BackingStoreException
  {
    if (searchForm != null)
    {
      PreferenceUtilities.setMap(searchFormNode, searchForm);
    }
    else
    {
      Log.warning("[SEARCH_FORM_ENGLISH] section not found in IntelePACS control file.");
    }
  }

  public void setModalityQuery(Map modalityQuery) throws BackingStoreException
  {
    if (modalityQuery != null)
    {
      PreferenceUtilities.setMap(modalityQueryNode, modalityQuery);
    }
    else
    {
      Log.warning("[MODALITY_QUERY] section not found in IntelePACS control file.");
    }
  }

  /**
   * Merges with the stored features instead of replacing them, so this call never removes a
   * feature. Privileges that are not MelvaVo features are dropped. The names go through a
   * HashSet, so duplicates collapse and the stored '|' order is unspecified.
   */
  public void setOfflineFeatures(Collection features)
  {
    FeatureNameTransformer transformer = new FeatureNameTransformer();
    // Old names are re-read through getOfflineFeatures, which drops names that no longer resolve
    // to a MelvaVo feature, so each call also purges stale names from the stored value.
    List oldFeatures = CollectionUtilities.collectIgnoreNull(
            getOfflineFeatures(), transformer);
    List newFeatures = CollectionUtilities.collectIgnoreNull(features,
            transformer);
    Set allFeatures = new HashSet(oldFeatures);
    allFeatures.addAll(newFeatures);
    String allFeatureString = StringJoin.arrayJoin(allFeatures.toArray(),
            "|");
    systemNode.put("MelvaVo Offline Features", allFeatureString);
  }

  /**
   * Inverse of setOfflineFeatures. Stored names that no longer match an MelvaVo feature
   * privilege are dropped from the result.
   */
  public Collection getOfflineFeatures()
  {
    String featureStrings = systemNode.get("MelvaVo Offline Features", null);
    List<String> featureList = StringSplit.split(featureStrings, "|",
            true, true);
    return CollectionUtilities.collectIgnoreNull(featureList,
            new FeaturePrivilegeTransformer());
  }

  /**
   * An empty stored map is treated as missing and raises MissingPreferenceException, so callers
   * must handle that case.
   */
  public Map getSearchForm() throws BackingStoreException,
          MissingPreferenceException
  {
    Map result = PreferenceUtilities.getMap(searchFormNode);
    if (result.size() != 0)
    {
      return result;
    }
    else
    {
      throw new MissingPreferenceException(
              "Cannot find IntelePACS Search Form section in System Preferences");
    }
  }

  public Map getModalityQuery() throws BackingStoreException,
          MissingPreferenceException
  {
    Map result = PreferenceUtilities.getMap(modalityQueryNode);
    if (result.size() != 0)
    {
      return result;
    }
    else
    {
      throw new MissingPreferenceException(
              "Cannot find IntelePACS Modalities section in System Preferences");
    }
  }

  /**
   * Does nothing while DICOM storage is disabled; storeDicomStorage follows the same rule.
   */
  public void loadDicomStorage() throws IOException,
          MissingPropertiesException
  {
    if (DicomStorageSettings.isEnabled())
    {
      dicomStorage.load();
    }
  }

  public void storeDicomStorage() throws IOException
  {
    if (DicomStorageSettings.isEnabled())
    {
      dicomStorage.store();
    }
  }

  /**
   * Checks the folder that holds the DICOM settings file, not the directory returned by
   * getDataDirectory.
   */
  public boolean canWriteDataDirectory()
  {
    return FileOperations.canWriteDirectoryOSSpecific(DicomStorageSettings
            .getSettingsFile().getAbsoluteFile().getParentFile());
  }

  public String getDataDirectory()
  {
    // DICOM values win only when storage is enabled and has settings; enabled but with no settings
    // still falls back to the node, and an unset node gives "".
    if (DicomStorageSettings.isEnabled()
            && dicomStorage.hasSettings())
    {
      return dicomStorage.getDataDirectory();
    }
    return storageNode.get("Data Directory", "");
  }

  public void setDataDirectory(final String directory)
  {
    // Both stores are written so the node fallback matches the DICOM value whenever DICOM settings
    // are absent.
    if (DicomStorageSettings.isEnabled())
    {
      dicomStorage.setDataDirectory(directory);
    }
    storageNode.put("Data Directory", directory);
  }

  public boolean isLongTermCaching()
  {
    // This is true whenever DICOM storage is enabled, so setLongTermCaching only has an effect
    // while it is disabled.
    return DicomStorageSettings.isEnabled()
            || storageNode.getBoolean("Use Long-Term Caching", false);
  }

  public void setLongTermCaching(final boolean isLongTermCaching)
  {
    storageNode.putBoolean("Use Long-Term Caching",
            isLongTermCaching);
  }

  /**
   * Falls back to a stored fraction with default 0.75, against 0.65 for the low mark; the setters
   * do not check that low stays below high.
   */
  public double getDiskHighWatermarkFraction()
  {
    if (DicomStorageSettings.isEnabled()
            && dicomStorage.hasSettings())
    {
      return dicomStorage.getHighWatermarkFraction();
    }
    return storageNode.getDouble("Disk High Watermark Fraction",
            0.75);
  }

  public void setDiskHighWatermarkFraction(final double highWatermark)
  {
    if (DicomStorageSettings.isEnabled())
    {
      dicomStorage.setHighWatermarkFraction(highWatermark);
    }
    storageNode.putDouble("Disk High Watermark Fraction",
            highWatermark);
  }

  public double getDiskLowWatermarkFraction()
  {
    if (DicomStorageSettings.isEnabled() && dicomStorage.hasSettings())
    {
      return dicomStorage.getLowWatermarkFraction();
    }
    return storageNode.getDouble("Disk Low Watermark Fraction",
            0.65);
  }

  public void setDiskLowWatermarkFraction(final double lowWatermark)
  {
    if (DicomStorageSettings.isEnabled())
    {
      dicomStorage.setLowWatermarkFraction(lowWatermark);
    }
    storageNode.putDouble("Disk Low Watermark Fraction",
            lowWatermark);
  }

  public ViewerPreferencesStore getLauncher()
  {
    return launcher;
  }

  public void setUpgradeTrack(String track)
  {
    systemNode.put("UpgradeTrack", track);
  }

  public String getUpgradeTrack()
  {
    // An unset track reads as "stable".
    return systemNode.get("UpgradeTrack", "stable");
  }

  public void setLastUpdateCheck(Date date)
  {
    // Stored as epoch milliseconds; getLastUpdateCheck returns new Date(0) when the key was never
    // set.
    systemNode.putLong("Last Update Check Long", date.getTime());
    // Only the long value is read back
    systemNode.put("Last Update Check String", date.toString());
  }

  public Date getLastUpdateCheck()
  {
    return new Date(systemNode.getLong("Last Update Check Long", 0));
  }

  public void setLastUpdateServer(String update)
  {
    systemNode.put("Last Update Server", update);
  }

  public String getLastUpdateServer()
  {
    return systemNode.get("Last Update Server", "");
  }

  public String getLicenseWorkstationName()
  {
    return systemNode.get("License Workstation Name", "");
  }

  public void setLicenseWorkstationName(String name)
  {
    systemNode.put("License Workstation Name", name);
  }

  public void setViewerInstallationDirectory(String dir)
  {
    systemNode.put("Viewer Installation Directory", dir);
  }

  /**
   * The node is keyed by getHostName while the "HostName" key holds getAddress. A later put with
   * the same host name overwrites the node in place, and keys it does not write, such as ProxyType
   * after a type change, are kept.
   */
  public void putWaveletProxyManagerHost(CachedHostEntry entry)
  {
    Preferences entryPrefs = wsProxyHostsNode
            .node(entry.getHostName());
    entryPrefs.put("HostType", entry
            .getHostType().toString());
    entryPrefs.put("HostName", entry
            .getAddress());
    entryPrefs.putInt("Port", entry
            .getPort());
    entryPrefs.putLong("LastUsed", entry
            .getTimestamp().getTime());
    entryPrefs.putBoolean("UseSsl", entry
            .isSecure());

    if (entry.getHostType() == WaveletProxyManagerHostInfo.HostType.J2C_HOST)
    {
      // The policy is cast to the class matching the host type; a policy of any other class throws
      // ClassCastException after the common keys are already written.
      entryPrefs.putBoolean(
              "UseProxy",
              ((SeriesLoaderFactory) entry
                      .getPolicy()).isUseProxy());
    }
    else if (entry.getHostType() == WaveletProxyManagerHostInfo.HostType.VRS_HOST)
    {
      entryPrefs.putBoolean(
              "UseProxy",
              ((VrsProxyVerifier) entry.getPolicy())
                      .isUseProxy());
    }
    else if (entry.getHostType() == WaveletProxyManagerHostInfo.HostType.PROXY_HOST)
    {
      entryPrefs
              .put(
                      "ProxyType",
                      ((WaveletProxyVerifier) entry
                              .getPolicy()).getProxyType()
                              .toString());
    }
    else
    {
      // For an unknown type the common keys stay written and only a trace is printed.
      DebugManager
              .getDefault()
              .printTrace(
                      "putWaveletProxyManagerHost: Unsupported HostType ["
                              + entry.getHostType().toString()
                              + "] Code should be updated.");
    }
  }

  public List<String> listWaveletProxyManagerHostIds()
  {
    try
    {
      // Child node names are the host ids; Arrays.asList returns a fixed-size list.
      String[] keys = wsProxyHostsNode.childrenNames();
      return Arrays.asList(keys);
    }
    catch (BackingStoreException ex)
    {
      DebugManager.getDefault().printException(
              "Error getting host keys: " + ex, ex);
      // On a store failure the caller gets an empty list, so getWaveletProxyManagerHosts returns
      // no hosts.
      return Collections.emptyList();
    }
  }

  public List<CachedHostEntry> getWaveletProxyManagerHosts()
  {
    List<CachedHostEntry> hosts = new ArrayList<CachedHostEntry>();
    Collection hostIds = listWaveletProxyManagerHostIds();
    HostLoadingClosure hostLoader = new HostLoadingClosure(this, hosts);
    CollectionUtils.forAllDo(hostIds, hostLoader);
    return hosts;
  }

  public void removeWaveletProxyManagerHosts(final Collection<String> hostIds)
  {
    Closure hostRemover = new HostRemovingClosure(this);
    CollectionUtils.forAllDo(hostIds, hostRemover);
  }

  public void removeWaveletProxyManagerHost(String hostId)
  {
    try
    {
      // nodeExists is checked first because node() would create an empty node for an unknown id.
      if (wsProxyHostsNode.nodeExists(hostId))
      {
        wsProxyHostsNode.node(hostId).removeNode();
      }
    }
    catch (BackingStoreException ex)
    {
      DebugManager.getDefault().printException(
              "Error removing host entry [" + hostId + "]: " + ex, ex);
    }
  }

  public CachedHostEntry getWaveletProxyManagerHost(String hostId)
  {
    try
    {
      // Checked first so a lookup of an unknown id returns null instead of creating an empty node.
      if (wsProxyHostsNode.nodeExists(hostId))
      {
        Preferences entryPrefs = wsProxyHostsNode.node(hostId);
        return hostFromPreferences(entryPrefs);
      }
      return null;
    }
    catch (BackingStoreException ex)
    {
      DebugManager.getDefault().printException(
              "Error reading host entry [" + hostId + "]: " + ex, ex);
      return null;
    }

  }

  /**
   * Returns null unless the node has a usable host name, a port and a supported host type.
   */
  private static CachedHostEntry hostFromPreferences(Preferences preferences)
  {
    // A node name is the default host name, so a node "pacs1" with no HostName key yields "pacs1".
    // A name such as "a:b" gives "", which makes the blank check reject the entry.
    String hostNameDefault = preferences.name();
    if (hostNameDefault.contains(":"))
    {
      // a node name containing ':' is not used as the host name
      hostNameDefault = "";
    }
    String hostName = preferences.get(
            "HostName", hostNameDefault);
    // -1 indicates no entry in system
    int port = preferences
            .getInt("Port", -1);
    // An entry with no Port or with a blank host name is rejected with null.
    if ((port != -1)
            && !StringCheck.isStringBlank(hostName))
    {
      // An entry with no HostType loads as J2C_HOST, and for J2C and VRS hosts a missing UseProxy
      // defaults to true.
      String hostTypeName = preferences
              .get("HostType",
                      HostType.J2C_HOST.toString());
      HostType hostType = HostType
              .getEnum(hostTypeName);

      ProxyPolicy policy = null;

      if (hostType == HostType.J2C_HOST)
      {
        boolean useProxy = preferences.getBoolean(
                "UseProxy", true);
        policy = new SeriesLoaderFactory(useProxy);
      }
      else if (hostType == HostType.VRS_HOST)
      {
        boolean useProxy = preferences.getBoolean(
                "UseProxy", true);
        policy = new VrsProxyVerifier(useProxy);
      }
      else if (hostType == HostType.PROXY_HOST)
      {
        // A proxy host with no stored ProxyType loads as WAVELET_PROXY.
        ProxyType proxyType = ProxyType.getEnum(preferences
                .get("ProxyType",
                        ProxyType.WAVELET_PROXY.toString()));
        policy = new WaveletProxyVerifier(proxyType);
      }
      else
      {
        DebugManager
                .getDefault()
                .printWarning(
                        "createHostFromPreferences: Unsupported HostType [" + hostTypeName + "]");
        return null;
      }
      boolean isSecure = preferences.getBoolean("UseSsl", false);
      // A missing LastUsed gives new Date(0).
      Date lastUsed =  new Date(preferences.getLong("LastUsed", 0));
      return new CachedHostEntry(new WaveletProxyManagerHostInfo(hostType, hostName, port, isSecure),
              policy, lastUsed);
    }
    return null;
  }

  /**
   * Exports the settings for this node to the passed {@link OutputStream}.
   * @param stream The stream where the exported XML file will be written.
   * @throws IOException
   * @throws BackingStoreException
   */
  public void exportPreferences(final OutputStream stream)
          throws IOException, BackingStoreException
  {
    // export this node's subtree to the passed stream
    systemNode.exportSubtree(stream);
  }

  /**
   * Defaults to false when the key is unset.
   */
  public boolean shouldUploadLogs()
  {
    return systemNode.getBoolean("Should Upload Logs", false);
  }

  public void setShouldUploadLogs(boolean shouldUpload)
  {
    systemNode.putBoolean("Should Upload Logs", shouldUpload);
  }

  /**
   * Created eagerly when the class is initialised, so the constructor's node lookups run then.
   */
  private static PreferencesManager INSTANCE = new PreferencesManager();

  public static PreferencesManager getInstance()
  {
    return INSTANCE;
  }

  /**
   * A compile-time constant, so it is already set when INSTANCE is built above, even though it is
   * declared later.
   */
  private static final String SYSTEM_PATH = "Syrobex Medical Systems/Clinical Viewer/System";
}
