/*
 * Builds a disc image in an output directory: an AUTORUN.INF and README.TXT at its root, then a
 * Viewer subdirectory. That subdirectory holds the installer repackaged as Viewer.zip with a DICOM
 * control file inside, an optional Mac application, and launcher files extracted from the zip.
 * createCdImage drives the whole sequence and refuses to start when the installer source is local
 * or absent. It fetches the installer through the cache manager and reports progress as weighted
 * steps of one MultiStepProgressMeter. The resolved installer version is returned so the caller
 * knows what went onto the disc.
 */
package Viewer.Util;

import FileUtilities.FileOperations;

import MelvaVo.InstallException;
import MelvaVo.InstallerCacheManager;
import MelvaVo.InstallerDownloader;
import MelvaVo.InstallerUtil;
import MelvaVo.UpgradeSource;

import Viewer.Gui.Upgrade.ParsedVersion;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;

import com.google.common.collect.Sets;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Set;

public class CdExporter {

  /**
   * Launcher executable name; the autorun file points both OPEN and ICON at this file inside the
   * Viewer directory.
   */
  public static final String AUTORUN_LAUNCHER = "StartMelvaVoCD.exe";
  private static final String EXCLUDE_FILTER_VERSION = "CVIEWER_EXCLUDE_FILTER_VERSION-VER-3-88-1-P101";
  private static final String VIEWER_ZIP_NAME = "Viewer.zip";
  private static final String VIEWER_DIR_NAME = "Viewer";
  /**
   * Host platform line ending, used only by the README; the autorun text uses fixed CRLF instead.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Public set of bare file names without paths; as a HashSet it matches names exactly and
   * case-sensitively.
   */
  public static final Set<String> EXCLUDED_FILES = Sets.newHashSet(
      "uninstallerCustomCode.jar",
      "MakeExecutableAction_zg_ia_sf.jar",
      "$IA_PROJECT_DIR$",
      "MelvaVoServer.dll",
      "MelvaVoServerVersion1.dll",
      "ICViewerLaunch.lic",
      "ICViewerLaunch.ocx",
      "MelvaVoServerUtility.exe",
      "EZJcomLib18.dll",
      "Com32Gateway.exe",
      "JCom32Gateway.dll",
      "ComDef.tlb",
      "VoxarLib.dll",
      "JDPPlugin.dll",
      "SpeechmikeJniDriver.dll",
      "PowerscribeIntegrationBridge.dll",
      "OlympusJniDriver.dll",
      "JRadWhereAx.dll",
      "lame.exe",
      "borlndmm.dll",
      "StartMelvaVo.exe",
      "hdrclic.dat",
      "wrapper.jar",
      "storescu.exe",
      "wrapper.exe",
      "wrapper.dll",
      "wrapper.conf",
      "DicomScp.jar",
      "DicomScpJNI.dll",
      "DicomServiceRestarter.exe",
      "DicomServiceUninstall.exe",
      "DicomServiceSetup.exe",
      "cdrecord.exe",
      "cygiconv-2.dll",
      "cygintl-3.dll",
      "cygwin1.dll",
      "mkisofs.exe",
      "jce_setup.exe");

  /**
   * Create an installer for the viewer, repackage with a dicom database control file, and throw on
   * an autorun to launch the viewer.
   * 
   * @param progress
   *          Progress meter.
   * @throws InstallException
   */
  public static Version createCdImage(ControlFile dicomControlFile, File outputDir,
      ProgressMeter progress, URL installerSourceUrl, boolean cdBurning,
      boolean includeMac) throws InstallException {
    // Runs before anything is written, so an attempt in offline mode fails without leaving partial
    // files in outputDir.
    checkOfflineMode(installerSourceUrl, cdBurning);

    // Step weights add up to 1.0 on both paths: 0.05 + 0.05 + 0.1 + 0.3 + 0.4 + 0.1 without Mac,
    // with the 0.4 split into 0.2 for the zip and 0.2 for the Mac app when includeMac is set.
    MultiStepProgressMeter progressMeter = new MultiStepProgressMeter(progress, 1.0);

    Log.trace("About to export AUTORUN.INF.");
    progressMeter.advanceToNextStep(0.05);
    writeAutorun(outputDir);

    Log.trace("About to export README.TXT.");
    progressMeter.advanceToNextStep(0.05);
    writeReadme(outputDir);

    progressMeter.advanceToNextStep(0.1);
    UpgradeSource upgradeSource = InstallerDownloader.createUpgradeSource(installerSourceUrl);

    progressMeter.advanceToNextStep(0.3);
    // The meter of the current 0.3 step is handed over, so the download or cache lookup reports
    // its own progress inside that slice.
    File installerFile = InstallerCacheManager.getInstallerFile(progressMeter.getStepMeter(),
        upgradeSource);
    Log.trace("Got installer for MelvaVo version: "
        + InstallerDownloader.resolveVersion(upgradeSource) + ", file: " + installerFile);

    // Creates the Viewer directory as a side effect; the zip path is outputDir/Viewer/Viewer.zip.
    File viewerZipFile = getViewerZipFile(outputDir);
    Log.trace("About to package the viewer in: " + viewerZipFile);
    progressMeter.advanceToNextStep(includeMac ? 0.2 : 0.4);
    // The control file is serialized with toString and encoded with the platform default charset
    // before it is placed in the repackaged zip.
    InstallerUtil.repackageZip(dicomControlFile.toString().getBytes(), progressMeter,
        installerFile, viewerZipFile);

    if (includeMac) {
      progressMeter.advanceToNextStep(0.2);

      File macFile = InstallerCacheManager.getMacZipFile(progressMeter.getStepMeter(),
          upgradeSource);
      // The Mac application is built in the same Viewer directory that holds Viewer.zip, which
      // already exists from the step above.
      File macAppDir = getViewerDir(outputDir);
      InstallerUtil.buildMacApp(macAppDir, progressMeter, macFile, viewerZipFile);
    }

    progressMeter.advanceToNextStep(0.1);
    Log.trace("About to export IV's launching files under: " + viewerZipFile.getParent());
    // Works from the finished zip, so it must follow repackaging; the files land in the zip's
    // parent directory, the Viewer folder.
    InstallerUtil.extractLauncherFiles(viewerZipFile);

    progressMeter.finished();

    return InstallerDownloader.resolveVersion(upgradeSource);
  }

  /**
   * Passes only for a non-null URL whose protocol starts with neither jar nor file, such as http;
   * a null URL or a local installer counts as offline mode and throws. cdBurning only selects
   * which message the user sees.
   */
  private static void checkOfflineMode(URL url, boolean cdBurning) throws InstallException {
    if (url != null && !url.getProtocol().startsWith("jar")
        && !url.getProtocol().startsWith("file")) {
      return;
    }

    String title = "Cannot burn DICOM data to a CD/DVD while MelvaVo is in offline mode.\nPlease connect to an IntelePACS server and try again.";

    if (!cdBurning) {
      title = "Cannot include a copy of MelvaVo with exported DICOM data while \n"
          + "MelvaVo is in offline mode.Please connect to an IntelePACS server, \n"
          + "or select the Export DICOM option, and then try again.";
    }

    throw new InstallException(title);
  }

  private static File getViewerZipFile(File outputDir) {
    File viewerDir = createViewerDir(outputDir);
    return new File(viewerDir, VIEWER_ZIP_NAME);
  }

  /**
   * The mkdir result is ignored, so an existing Viewer directory is simply reused.
   */
  private static File createViewerDir(File outputDir) {
    File viewerDir = getViewerDir(outputDir);
    viewerDir.mkdir();
    return viewerDir;
  }

  /**
   * Only builds the path and never creates the directory; createViewerDir is the variant that
   * makes it exist.
   */
  public static File getViewerDir(File outputDir) {
    File viewerDir = new File(outputDir, VIEWER_DIR_NAME);
    return viewerDir;
  }

  /**
   * Paths are relative to the disc root: OPEN runs .\Viewer\StartMelvaVoCD.exe and ICON uses
   * its icon at index 0. Always written with CRLF line ends. A partial file is deleted before the
   * error is thrown.
   */
  private static void writeAutorun(File outputDir) throws InstallException {
    String autorun = "[autorun]\r\n" + "OPEN=.\\" + VIEWER_DIR_NAME + "\\"
        + AUTORUN_LAUNCHER + "\r\n" + "ICON=.\\" + VIEWER_DIR_NAME + "\\"
        + AUTORUN_LAUNCHER + ",0";
    File autorunFile = new File(outputDir, "AUTORUN.INF");

    try {
      FileOperations.writeStringToFile(autorun, autorunFile);
    } catch (IOException e) {
      autorunFile.delete();
      throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
    }
  }

  /**
   * Assembles fixed text with host line endings and replaces any existing README.TXT in outputDir;
   * an IOException becomes an InstallException carrying the shared copy error message.
   */
  private static void writeReadme(File outputDir) throws InstallException {
    // build README content
    StringBuffer readme = new StringBuffer();

    // The last argument is how many line separators follow the text, so 2 leaves one blank line
    // and 3 leaves two.
    appendLine(readme, "CONTENTS:", 2);

    appendLine(readme, "* MELVAVO (runs direct from CD-ROM)", 2);

    appendLine(readme, "MINIMUM REQUIREMENTS:", 2);
    appendLine(readme,
        "The minimum recommended hardware specifications for this MELVAVO CD are:", 1);
    appendLine(readme, "* Intel Pentium 4, 1 GHz", 1);
    appendLine(readme, "* Windows 2000, Windows XP", 1);
    appendLine(readme, "* 512 MB RAM or more", 1);
    appendLine(readme, "* 3 button wheel mouse", 3);

    appendLine(readme, "ABOUT ACME:", 2);

    appendLine(readme, "Acme Imaging Corporation develops and markets IntelePACS(TM), a",
        1);
    appendLine(readme, "highly acclaimed modular and scalable PACS for hospitals, imaging centers,",
        1);
    appendLine(readme, "and teleradiology practices.  Acme also offers MelvaVo(TM)", 1);
    appendLine(readme, "Workstation, a standalone softcopy diagnostic viewer that can be downloaded",
        1);
    appendLine(readme, "directly from the Acme website.", 1);
    appendLine(readme, "With over 300 PACS installations around the world, Acme is consistently",
        1);
    appendLine(readme, "ranked a top PACS vendor by KLAS Enterprises: an independent U.S.-based", 1);
    appendLine(readme, "healthcare research firm measuring customer satisfaction.", 1);
    appendLine(readme, "Acme is also ranked among the Deloitte Technology Fast 500 companies:",
        1);
    appendLine(readme, "the fastest growing technology, media, telecommunications, and life sciences",
        1);
    appendLine(readme, "companies in North America.  For more information, visit www.acme.example.",
        3);
    appendLine(readme, "Copyright 2006 ACME IMAGING CORPORATION. All rights reserved.",
        1);

    // write it out.
    File readmeFile = new File(outputDir, "README.TXT");
    try {
      readmeFile.delete();
      FileOperations.writeStringToFile(readme.toString(), readmeFile);
    } catch (IOException e) {
      throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
    }
  }

  /**
   * Example: appendLine(sb, "A", 2) appends A followed by two separators; an endings value of 0
   * appends the text alone.
   */
  private static void appendLine(StringBuffer out, String text, int endings) {
    out.append(text);
    for (int i = 0; i < endings; i++) {
      out.append(LINE_SEPARATOR);
    }
  }

  /**
   * Create a version we will use as a filter for which files to be included in the CD image.
   * 
   * @return the filter version.
   * @throws VersionFormatException
   *           If something is terribly wrong with the version string above
   */
  static Version createExcludeFilter() throws VersionFormatException {
    return new ParsedVersion(EXCLUDE_FILTER_VERSION);
  }

}
