/*
 * Builds the parts of a viewer copy for export from a downloaded installer zip.
 * extractLauncherFiles copies the Windows launcher and its runtime libraries next to the
 * installer. repackageZip streams the installer into a new zip that holds the payload files under
 * CViewer/, the Windows JRE under Java/ and the control file as config/MelvaVo.cfg. buildMacApp
 * unpacks the Mac bundle and writes its classpath from the CViewer jars of the installer it is
 * given. IOExceptions are rethrown as InstallException with the generic copy error message.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Util.CdExporter;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class InstallerUtil {

    /**
     * Package-visible so that InstallerCacheManager and InstallerDownloader can name the cached
     * and downloaded zip with it.
     */
    static final String macNativeZipName = "ViewerMacNative.zip";
    private static final String macAppBundlePath = "MelvaVo/StartMelvaVoCD.app";
    private static final String macAppName = "StartMelvaVoCD.app";
    private static final String classpathKeyPrefix = "ClasspathMacOS=";
    private static final String contentsDirName = "Contents";
    private static final String runtimeConfigName = "runtime.config";
    private static final String cViewerPrefix = "CViewer";
    private static final String javaDirName = "Java";
    private static final String configFileName = "MelvaVo.cfg";
    private static final String pathSeparator = "/";
    private static final String resourceZipPath = "InstallerData/Disk1/InstData/Resource1.zip";
    private static final String windowsJrePath = "Windows/resource/jre";
    /**
     * Archives inside the payload whose contents are flattened into the new zip instead of being
     * copied as one file; matching uses the exact, case-sensitive file name.
     */
    private static final ImmutableList<String> nestedZipNames = ImmutableList.of("mac.zip",
    "win32core.zip", "win32lib.zip", "win64core.zip", "win64lib.zip",
    "wincore.zip", "winlib.zip");
    /**
     * Each name is read from the CViewer/ folder of the installer zip and written beside the
     * installer.
     */
    private static final String[] windowsLauncherFiles = {
        "StartMelvaVoCD.exe",
        "mfc90.dll",
        "msvcp90.dll",
        "msvcr90.dll",
        "Microsoft.VC90.MFC.manifest",
        "Microsoft.VC90.CRT.manifest"
    };

    /**
     * The launcher files are written into the installer's own directory, replacing any files with
     * the same names.
     */
    public static void extractLauncherFiles(File installerFile) throws InstallException{
        try {
            extractLauncherEntries(installerFile, installerFile.getParentFile());
        } catch (IOException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        }
    }

    public static void repackageZip(byte[] controlFileData, MultiStepProgressMeter progress, File installerFile,
            File newInstallerFile) throws InstallException {
        try {
            // Only the current step meter is passed to the copy; moving on to the next step is
            // left to the caller.
            rewriteInstallerZip(progress.getStepMeter(), installerFile, newInstallerFile, controlFileData);
        } catch (IOException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        }
    }

    public static String getCopyErrorMessage() {
        return ExportErrorMessages.includeCopyError;
    }

    /**
     * Does nothing when the Mac zip is absent, so export goes on without a Mac bundle. Otherwise
     * the steps run in this order: copy the zip into destDir, unpack the bundle folder into
     * StartMelvaVoCD.app, then write its runtime.config.
     */
    public static void buildMacApp(File destDir, MultiStepProgressMeter progress, File macZipFile, File installerFile) throws InstallException {

        if (!macZipFile.exists()) {
            return;
        }

        // Copy the Mac native zip into the destination directory
        File zipFile = new File(destDir, macNativeZipName);

        try {
            FileOperations.copyFile(macZipFile, zipFile);
        } catch (IOException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        }

        // The .app bundle directory
        File appDir = new File(destDir, macAppName);
        appDir.mkdirs();

        // Extract the bundle entries of the Mac native zip into the appDir
        try {
            // Entries under MelvaVo/StartMelvaVoCD.app lose that prefix, so
            // MelvaVo/StartMelvaVoCD.app/Contents/Info.plist becomes
            // destDir/StartMelvaVoCD.app/Contents/Info.plist.
            extractPrefixedEntries(macAppBundlePath, appDir, macZipFile);
        } catch (IOException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        }
        // The runtime config is written after extraction, so it lands in the extracted Contents
        // folder and replaces any runtime.config the zip held.
        writeRuntimeConfig(installerFile, appDir);
    }

	private static void writeRuntimeConfig(File installer, File appDir)
			throws InstallException {
		// The classpath is built before anything is written, so an unreadable installer leaves no
		// Contents folder or config file behind.
		String classpath = buildClasspath(installer);

        // Writes the classpath of the installer's CViewer jars to Contents/runtime.config
        File runtimeConfigDirectory = new File(appDir, contentsDirName);
        runtimeConfigDirectory.mkdirs();
        File configFile = new File(runtimeConfigDirectory, runtimeConfigName);
        try {
            configFile.createNewFile();
            FileOutputStream outputFileStream = new FileOutputStream(configFile);
            // The file holds one line, ClasspathMacOS= followed by the joined jar paths; getBytes
            // uses the platform default charset.
            outputFileStream.write((classpathKeyPrefix + classpath + '\n').getBytes());
            outputFileStream.flush();
            outputFileStream.close();
        } catch (IOException e) {
            configFile.delete();
            throw new InstallException(getCopyErrorMessage(), e);
        }
	}

	private static String buildClasspath(File installerFile)
			throws InstallException {
		StringBuffer classpath = new StringBuffer();
        try {
            ZipFile viewerZipFile = new ZipFile(installerFile);
            try {
                Enumeration<? extends ZipEntry> entries = viewerZipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    // For example, entry CViewer/lib/a.jar adds lib/a.jar, because the prefix and
                    // the one character after it are cut off; jars are joined with ":" in zip
                    // order.
                    if (entryName.startsWith(cViewerPrefix) && entryName.endsWith(".jar")) {
                        if (classpath.length() > 0) {
                            classpath.append(":");
                        }
                        classpath.append(entryName.substring(cViewerPrefix.length() + 1));
                    }
                }
            } finally {
                viewerZipFile.close();
            }
        } catch (ZipException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        } catch (IOException e) {
            throw new InstallException(getCopyErrorMessage(), e);
        }
		return classpath.toString();
	}

    /**
     * Copies every entry whose name starts with prefix into appDir with the prefix removed,
     * skipping the prefix itself and its own directory entry. Directory entries create folders,
     * and file entries create their parent folders first, so the order of entries in the zip does
     * not matter.
     */
    public static void extractPrefixedEntries(String prefix,
            File appDir, File macZipFile) throws IOException {

        ZipFile zip = new ZipFile(macZipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();

                // Skip entries with names that do not start with prefix
                if (!name.startsWith(prefix) || name.length() <= prefix.length()
                        || name.equals(prefix + pathSeparator)) {
                    continue;
                }

                // Extract the file into the destination directory using relative name
                String relName = name.substring(prefix.length());
                File f = new File(appDir, relName);
                // A name containing ".." could resolve outside appDir; the canonical path check
                // rejects it and ends the whole extraction with an IOException, keeping the files
                // already written.
                if (!isInsideDirectory(f, appDir)) {
                    throw new IOException("Zip entry is outside of the target directory: " + name);
                }

                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                } else if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }

                InputStream input = zip.getInputStream(entry);
                try {
                    OutputStream output = new FileOutputStream(f);
                    try {
                        copyStream(input, output);
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Adding the separator before the prefix test stops a sibling such as /out/app2 from passing
     * as inside /out/app; the directory itself does not count as inside, and canonical paths also
     * resolve symbolic links.
     */
    private static boolean isInsideDirectory(File file, File directory) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return filePath.startsWith(directoryPath);
    }

    private static void extractLauncherEntries(File windowsZipFile,
            File destinationDirectory) throws IOException {

        ZipFile windowsZip = new ZipFile(windowsZipFile);
        try {
            for (String fileName : windowsLauncherFiles) {
                File destinationFile = new File(destinationDirectory, fileName);
                // The output file is opened before the entry is read, so each launcher file is
                // created or truncated even if reading its entry then fails.
                FileOutputStream output = new FileOutputStream(destinationFile);
                try {
                    InputStream input = windowsZip.getInputStream(windowsZip.getEntry(cViewerPrefix + "/" + fileName));
                    try {
                        copyStream(input, output);
                    } finally {
                        input.close();
                    }
                } finally {
                    output.close();
                }
            }
        } finally {
            windowsZip.close();
        }
    }

    private static void rewriteInstallerZip(ProgressMeter progress, File viewerZipFile,
            File newInstallerFile, byte[] controlFileData) throws IOException {
        // The new zip is filled in one forward pass over the installer stream, so the installer is
        // never opened as a random-access ZipFile here.
        ZipOutputStream installerOutputStream = new ZipOutputStream(new FileOutputStream(newInstallerFile));
        try {
            FileInputStream installerInputStream = new FileInputStream(viewerZipFile);
            ProgressInputStream progressInputStream =
                new ProgressInputStream(installerInputStream, progress, installerInputStream.available());
            try {
                copyInstallerEntries(progressInputStream, installerOutputStream);
            } finally {
                progressInputStream.close();
                installerInputStream.close();
            }

            // The config entry comes after all copied entries, and finish() writes the zip's
            // central directory before the stream is closed.
            writeConfigEntry(installerOutputStream, controlFileData);

            installerOutputStream.finish();
        } finally {
            installerOutputStream.close();
        }
    }

    private static void copyInstallerEntries(InputStream installerInputStream,
            ZipOutputStream newInstallerZipOutputStream) throws IOException {
        ZipInputStream oldInstallerZipInputStream = null;
        // Any bytes before the first local header signature are dropped, so ZipInputStream sees
        // zip data from its first byte.
        ZipInputStream viewerZipInputStream = new ZipInputStream(new ZipSignatureInputStream(installerInputStream));

        try {
            ZipEntry zipEntry;
            while ((zipEntry = viewerZipInputStream.getNextEntry()) != null) {
                String entryPath = zipEntry.getName();
                // Resource1.zip is itself a zip, and it is read in place as a nested
                // ZipInputStream over the current entry, with nothing unpacked to disk; this match
                // ignores case, while the JRE match does not.
                if (entryPath.equalsIgnoreCase(resourceZipPath)) {
                    oldInstallerZipInputStream = new ZipInputStream(viewerZipInputStream);
                    copyPayloadEntries(oldInstallerZipInputStream, newInstallerZipOutputStream);
                } else if (entryPath.startsWith(windowsJrePath)) {
                    copyJreEntry(newInstallerZipOutputStream, viewerZipInputStream, entryPath);
                }
            }
        } finally {
            if (oldInstallerZipInputStream != null) {
                oldInstallerZipInputStream.close();
            }
            viewerZipInputStream.close();
        }
    }

	private static void copyJreEntry(
			ZipOutputStream newInstallerZipOutputStream,
			ZipInputStream viewerZipInputStream, String entryPath)
			throws IOException {
		// For example, Windows/resource/jre/bin/java.exe becomes Java/bin/java.exe; the +1 drops
		// the "/" after the JRE path.
		String relativePath = entryPath.substring(windowsJrePath.length() + 1);
		writeZipEntry(viewerZipInputStream, newInstallerZipOutputStream, javaDirName + "/" + relativePath);
	}

    /**
     * Copies the input to its end into a new entry of the given name; when the input is a
     * ZipInputStream, the end is the end of its current entry.
     */
    static void writeZipEntry(InputStream installerInputStream,
            ZipOutputStream newInstallerZipOutputStream, String entryPath)
            throws IOException {
        newInstallerZipOutputStream.putNextEntry(new ZipEntry(entryPath));
        try {
            copyStream(installerInputStream, newInstallerZipOutputStream);
        } finally {
            newInstallerZipOutputStream.closeEntry();
        }
    }

    /**
     * Works recursively: archives named in nestedZipNames are opened in place and their files go
     * into the same output. Every other file is stored flat as CViewer/ plus its bare file name,
     * so folder structure is lost. Two files with the same name in different folders would give
     * the same entry name, which ZipOutputStream rejects with a ZipException.
     */
    private static void copyPayloadEntries(ZipInputStream viewerZipInputStream, ZipOutputStream newInstallerZipOutputStream) throws IOException {
        ZipEntry zipEntry;
        while ((zipEntry = viewerZipInputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                continue;
            }
            // For example, a/b/app.jar gives app.jar; a name with no "/" is kept whole, since
            // lastIndexOf returns -1 and the substring starts at 0.
            String entryFileName = entryName.substring(entryName.lastIndexOf(pathSeparator) + 1);
            if (nestedZipNames.contains(entryFileName)) {
                DebugUtilities.printDebug("Unpacking zip file: %s", entryFileName);
                // The nested stream is never closed, because closing a ZipInputStream closes the
                // stream it wraps, which would end the outer loop.
                ZipInputStream nestedZipFile = new ZipInputStream(viewerZipInputStream);
                copyPayloadEntries(nestedZipFile, newInstallerZipOutputStream);
                DebugUtilities.printDebug("Done unpacking zip file: %s", entryFileName);
            } else if (!CdExporter.EXCLUDED_FILES.contains(entryFileName)) {
                DebugUtilities.printDebug("Adding CViewer file: %s", entryFileName);
                writeZipEntry(viewerZipInputStream, newInstallerZipOutputStream, cViewerPrefix + "/" + entryFileName);
            }
        }
    }

    /**
     * Stored as config/MelvaVo.cfg in the new zip, after every copied entry.
     */
    private static void writeConfigEntry(ZipOutputStream newInstallerZipOutputStream, byte[] controlFileData)
            throws IOException {
        writeZipEntry(new ByteArrayInputStream(controlFileData), newInstallerZipOutputStream, "config/" + configFileName);
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in chunks of up to 2048 bytes until read returns -1; neither stream is closed
        // here.
        byte[] buffer = new byte[2048];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

}
