/*
 * Runs the external cdrecord and mkisofs programs to find writable optical drives, read the
 * inserted disk, move the tray, and build and then write an ISO image. Each operation launches
 * child processes through launchProcess, which records the running process so abort can destroy
 * it, and hands their output to the Cdrecord and Mkisofs parsers, which return ValueExtractor
 * feature lists. isRecorder fills mRecordableDrives and selects a drive, and
 * getOpticalMediaInDrive caches mOpticalMedia; burn then works from those cached values for device
 * name, free space, speed, modes and driver flags. A spin lock on mIsExecuting keeps process runs
 * from different threads apart, while abort does not take it and so can interrupt a process run
 * under the lock.
 */
package com.syrobex.tools.lib.cdburning;

import LanriRio.Logger;
import LanriRio.StreamGobbler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.cdburning.CdRecordScanbusParser.ScsiDevice;
import com.syrobex.tools.lib.cdburning.CdrecordAtipParser.CdrIsErasable;
import com.syrobex.tools.lib.cdburning.CdrecordAtipParser.DriverFlags;
import com.syrobex.tools.lib.cdburning.CdrecordAtipParser.DvdBookType;
import com.syrobex.tools.lib.cdburning.CdrecordAtipParser.NotHasDisk;
import com.syrobex.tools.lib.cdburning.CdrecordAtipParser.SupportedModes;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.DiskStatus;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.Identifikation;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.MediaInfo;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.MediaType;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.Revision;
import com.syrobex.tools.lib.cdburning.CdrecordMediaInfoParser.VendorInfo;
import com.syrobex.tools.lib.cdburning.CdrecordPrcapParser.DriveProfile;
import com.syrobex.tools.lib.cdburning.CdrecordPrcapParser.MaxWriteSpeed;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaClass;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class handles detecting optical drives, ejecting or loading disks as well as the actual burning process
 */
public class CdrecordOpticalDrive implements AbstractOpticalDrive {

    /**
     * hasMacViewer looks for inputDir/Viewer/ViewerMacNative.zip; both must exist before mkisofs
     * gets the HFS hybrid options.
     */
    private static final String VIEWER = "Viewer";
    private static final String VIEWER_MAC_NATIVE_ZIP = "ViewerMacNative.zip";
    /**
     * Set once by the static block and always ends with the file separator, so executable names
     * are appended directly, as in PATH_TO_EXES + CDRECORD.
     */
    private static String PATH_TO_EXES = null;
    /**
     * Replaced by the .exe names on Windows in the static block, which is why these two are not
     * final.
     */
    private static String CDRECORD = "cdrecord";                    // default command for OSX / linux
    private static String MKISOFS = "mkisofs";                    // default command for OSX / linux

    /** optical media currently in the drive */
    private OpticalMedia mOpticalMedia = OpticalMedia.EMPTY;
    /**
     * Rebuilt by every detectHasRecorders call; its order is the order of getDriveLabels and the
     * index space of setCurrentDrive.
     */
    private Vector<DriveData> mRecordableDrives = new Vector<DriveData>(); // recordable drives detected
    /**
     * Placeholder until a recordable drive is selected; its name and label are the text "null" and
     * its feature list is empty, so getMaxWriteSpeed returns null.
     */
    private DriveData mCurrentDrive = DriveData.NULL_DRIVE_DATA;
    /**
     * When true, mkisofs still builds the image, but cdrecordBurn adds -dummy (and the dvd_simul
     * driver on Linux) so the write is simulated.
     */
    private final boolean mNoBurn;
    /**
     * The most recently launched child process. abort takes it to know what to destroy, and
     * waitForExitValue clears it only if it still holds the process that just finished.
     */
    private AtomicReference<Process> mCurrentOperation = new AtomicReference<Process>(null); // process currently running
    /**
     * Set by abort just before destroying a process, cleared by mkisofs and by every
     * launchProcess; read after a nonzero exit value to keep errors caused by the abort out of the
     * log.
     */
    private volatile boolean mAborted = false;
    /**
     * Flag behind grabLock and releaseLock; true while a method is running cdrecord or mkisofs
     * work.
     */
    private final AtomicBoolean mIsExecuting = new AtomicBoolean(false);

    static {
        // Runs once at class load. A missing executable is only logged, so the class still loads
        // and the failure shows up when a command is launched.
        if (PlatformUtilities.isWindows()) {
            // executables are in the CViewer directory next to the Java runtime directory
            CDRECORD = "cdrecord.exe";
            MKISOFS = "mkisofs.exe";
            // Example: a java.home of C:\App\jre gives C:\App\CViewer\ as PATH_TO_EXES.
            File parentFile = new File(System.getProperty("java.home")).getParentFile();
            File file = new File(parentFile, "CViewer");
            PATH_TO_EXES = file.getAbsolutePath() + File.separatorChar;
        } else {
            // executables are in the working directory
            PATH_TO_EXES = System.getProperty("user.dir") + File.separatorChar;
        }
        File cdrecord = new File(PATH_TO_EXES + CDRECORD);
        if (!cdrecord.exists()) {
            DebugManager.getDefault().printError("Executable " + CDRECORD + " does not exist in directory "
                    + PATH_TO_EXES + ". Will not be able to perform CD/DVD burning.");
        }

        File mkisofs = new File(PATH_TO_EXES + MKISOFS);
        if (!mkisofs.exists()) {
            DebugManager.getDefault().printError("Executable " + MKISOFS + " does not exist in directory "
                    + PATH_TO_EXES + ". Will not be able to perform CD/DVD burning.");
        }
    }

    /**
     * Constructor.
     * @param noburn perform creation of ISO image, but do not record to disk
     */
    public CdrecordOpticalDrive(final boolean noburn) {
        this.mNoBurn = noburn;
    }

    /**
     * @return descriptive name
     */
    @Override
    public String getName() {
        // Returns the display label such as "NAME(1)" built in detectHasRecorders, not the SCSI
        // name passed as dev=; it is "null" until a drive is selected.
        return mCurrentDrive.getLabel();
    }

    /**
     * @return true if optical drive can write to a disk
     */
    @Override
    public boolean isRecorder() throws InterruptedException, ExecutionException {
        // Each call rescans the bus and rebuilds the drive list, and when any drive is found it
        // selects index 0 again, replacing an earlier setCurrentDrive choice.
        return detectHasRecorders();
    }

    /**
     * @return the currently inserted optical disk
     */
    @Override
    public OpticalMedia getOpticalMediaInDrive() {
        // Starts two cdrecord runs (-atip, then -media-info) on every call. detectOpticalMedia
        // resets mOpticalMedia to EMPTY first, so after an exception caught here the returned
        // value is EMPTY.
        try {
            detectOpticalMedia();
        } catch (Exception e) {
            DebugUtilities.printException("Failed to detect optical media in drive.", e);
        }
        return mOpticalMedia;
    }

    /**
     * Eject disk from drive.
     */
    @Override
    public void eject() {
        Process process = null;
        try {
            // The lock keeps the eject from overlapping a scan, detection or burn started by
            // another thread.
            grabLock();
            process = cdrecordEject(mCurrentDrive.getName());
            waitForExitValue(process);
        } catch (IOException ex) {
            DebugManager.getDefault().printException("Problem ejecting disk.", ex);
        } finally {
            releaseLock();
        }
        // The cached media is reset even when the eject failed, so later reads see EMPTY until
        // getOpticalMediaInDrive runs again.
        mOpticalMedia = OpticalMedia.EMPTY;
    }

    /**
     * Load disk into drive. Does not create a freshly formatted disk, it
     * only changes the physical tray position.
     */
    @Override
    public void load() {
        // mOpticalMedia is not re-read after loading; it keeps its previous value until
        // getOpticalMediaInDrive is called.
        Process process = null;
        try {
            grabLock();
            process = cdrecordLoad(mCurrentDrive.getName());
            waitForExitValue(process);
        } catch (IOException ex) {
            DebugManager.getDefault().printException("Problem loading disk.", ex);
        } finally {
            releaseLock();
        }
    }

    /**
     * Burn process
     * @param id volume id to be written on disk
     * @param image directory to write to disk; the ISO image is created next to it with the same name
     *              plus the suffix of '.iso'
     * @param burningListener call-back object
     * @param gracePeriod prior to writing
     * @param burnSpeed write speed, 0 for the drive's maximum speed
     * @return -1 if the image could not be created or does not fit on the media, otherwise 1
     * @throws java.io.IOException a problem
     */
    @Override
    public int burn(final String id, final File image, BurningListener burningListener,
            final int gracePeriod, int burnSpeed) throws IOException {
        Process process = null;
        BurningListener listener;
        // A null listener is replaced by one that only logs and never cancels, so the rest of the
        // method can call it without null checks.
        if (burningListener == null) {
            listener = createStdOutListener();
        } else {
            listener = burningListener;
        }

        try {
            // The lock covers both the mkisofs and the cdrecord run and is released in finally on
            // every exit, including the -1 returns.
            grabLock();
            process = mkisofs(id, image, mOpticalMedia);
            // launchProcess returns null only on Linux when the launch fails; on other platforms
            // the IOException leaves burn through its throws clause.
            if (process == null) {
                listener.burningFailed("Cannot create disk image.");
                return -1;
            }
            // mkisofs reports progress on stderr, which is parsed here for the listener; its
            // stdout is taken by the StreamGobbler started in mkisofs. The exit value is read only
            // after this call returns.
            MkisofsParser.consume(new InputStreamReader(process.getErrorStream()), listener, null, 0.0);

            // A cancel request seen after image creation destroys the current process through
            // abort; the check below then returns -1 whatever the exit value was.
            if (listener.shouldBeCancelled()) {
                abort();
            }
            int wfv = waitForExitValue(process);

            // Returns -1 both for a failed mkisofs and for a cancel with exit value 0; the error
            // line is logged only for a nonzero exit that abort did not cause.
            if (wfv != 0 || listener.shouldBeCancelled()) {
                if (!mAborted && wfv != 0) {                           //only display error if we were not aborted.
                    DebugUtilities.printError("mkisofs operation exited with exit value=" + wfv);
                }
                return -1;
            }

            // get actual name out of process
            File isoFile = new File(image.getAbsolutePath() + ".iso");

            String required = "File size=" + isoFile.length() + " Available space=" + mOpticalMedia.getFreeMediaSpace();
            // Compares against the media cached by the last detection. Example: an
            // 800,000,000-byte image against 700,000,000 bytes free fails with -1 before cdrecord
            // is started.
            if (isoFile.length() > mOpticalMedia.getFreeMediaSpace()) {
                String message = "Data to burn exceeds available space of optical media. ";
                DebugUtilities.printWarning(message + required);
                listener.burningFailed(message);
                return -1;
            } else {
                DebugUtilities.printTrace("Starting burn. " + required);
            }

            if (burnSpeed == 0) {
                // 0 means "fastest the drive supports for this media class", taken from the prcap
                // MaxWriteSpeed of the selected drive.
                // Stays 0 (cdrecord's own choice) when prcap reported no maximum write speed.
                MaxWriteSpeed maxWriteSpeed = mCurrentDrive.getMaxWriteSpeed();
                if (maxWriteSpeed != null) {
                    burnSpeed = maxWriteSpeed.getSpeed(mOpticalMedia);
                }
            }

            // The mkisofs process reference is replaced here; abort now targets the cdrecord
            // process that launchProcess recorded.
            process = cdrecordBurn(isoFile, gracePeriod, burnSpeed);

            if (process == null) {
                listener.burningFailed("Cannot burn to disk.");
                return -1;
            }

            // cdrecord's write progress is read from stdout; its stderr is logged by the
            // StreamGobbler started in cdrecordBurn.
            CdrecordWritingParser.consume(new InputStreamReader(process.getInputStream()), listener, 0.0);

            if (listener.shouldBeCancelled()) {
                abort();
            }
            wfv = waitForExitValue(process);

            // Success needs exit value 0 and no cancel request. Both branches fall through to
            // return 1, so from here the outcome reaches the caller only through burningSuccess or
            // burningFailed.
            if (wfv == 0 && !listener.shouldBeCancelled()) {
                listener.burningSuccess();
            } else {
                DebugUtilities.printError("Burning failed, cdrecord exit value=" + wfv);
                listener.burningFailed("Burning failed");
            }
        } finally {
            releaseLock();
        }
        return 1;
    }

    /**
     * Abort current operation
     */
    @Override
    public synchronized void abort() {
        // Not guarded by grabLock, so it can stop a process started by a thread that holds the
        // lock. The compareAndSet lets only one caller destroy a given process when abort races
        // with waitForExitValue or another abort, and mAborted is written before destroy so it is
        // already set when the waiter sees the nonzero exit.
        Process process = mCurrentOperation.get();
        if (process != null && mCurrentOperation.compareAndSet(process, null)) {
            mAborted = true;
            process.destroy();
        }
    }

    /**
     * Labels come out in mRecordableDrives order, so a position in this list is the index
     * setCurrentDrive expects; the list is empty before isRecorder has found a drive.
     */
    public ImmutableList<String> getDriveLabels() {
        ImmutableList.Builder<String> labels = ImmutableList.builder();
        for (DriveData driveData : mRecordableDrives) {
            labels.add(driveData.getLabel());
        }
        return labels.build();
    }

    /**
     * Set recordable drive
     * @param index index of recordable drive list
     */
    public void setCurrentDrive(final int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside the current list,
        // and the list is rebuilt on every isRecorder call.
        mCurrentDrive = mRecordableDrives.get(index);
        DebugManager.getDefault().printTrace(
                "Recordable drive selected: " + mCurrentDrive.getName() + " label: "
                + mCurrentDrive.getLabel()
        );
    }

    /**
     * Create ISO image and keep record on the absolute file name of the image
     * @param label for disk
     * @param inputDir to laydown on disk
     * @param opticalMedia media to be written (not used)
     * @return process creating image
     * @throws java.io.IOException
     */
    Process mkisofs(final String label, final File inputDir, OpticalMedia opticalMedia) throws IOException {
        // Clears an abort flag left from an earlier run before a new image is built; the
        // opticalMedia parameter is not read.
        mAborted = false;
        CommandLauncher launcher = new CommandLauncher("mkisiofs", PATH_TO_EXES + MKISOFS);
        // mkisofs runs in the executables' directory; the input and output paths are passed as
        // absolute paths, so they do not depend on it.
        launcher.setWorkingDirectory(new File(PATH_TO_EXES));

        String abs = inputDir.getAbsolutePath();
        String outFile = abs + ".iso";

        launcher.appendParameter("-verbose");
        launcher.appendParameter("-J"); // Generate Joliet directory records in addition to regular ISO9660 file names.
        // The Rock Ridge and HFS options are added only when the input carries the Mac viewer
        // archive.
        if (hasMacViewer(inputDir)) {
            addHybridOptions(launcher);
        }
        // -volid sets the disk label and -output the image file; the source directory must come
        // last.
        launcher.appendParameter("-volid");
        launcher.appendParameter(label);
        launcher.appendParameter("-output");
        launcher.appendParameter(outFile);
        launcher.appendParameter(abs);
        // Only stdout is given to a StreamGobbler here; stderr is left for burn to parse with
        // MkisofsParser.
        Process process = launchProcess(launcher);
        if (process != null) {
            (new StreamGobbler(process.getInputStream(), "stdout", (Logger) null, true)).start();
        }
        return process;
    }

    /**
     * Burn the iso to a disk
     * @param volume to burn
     * @param gracePeriod in seconds
     * @return the burning process, or null if it could not be launched
     */
    Process cdrecordBurn(final File volume, final int gracePeriod, final int burnSpeed) throws IOException {
        Process process = null;
        CommandLauncher launcher = getCdrecordLauncher();

        // The dev= argument comes from the selected drive; the options after it depend on the
        // media cached in mOpticalMedia.
        appendDrive(mCurrentDrive.getName(), launcher);
        // -dummy is added on every platform when mNoBurn is set; the dvd_simul driver is added on
        // Linux only.
        if (mNoBurn) {
            if (PlatformUtilities.isLinux()) {
                launcher.appendParameter("-driver=dvd_simul");
            }
            launcher.appendParameter("-dummy");
        }
        // burnfree is requested only when the -atip output listed the BURNFREE driver flag.
        if (mOpticalMedia.getDriverFlags().contains("BURNFREE")) {
            launcher.appendParameter("driveropts=burnfree");
        }
        launcher.appendParameter("-verbose");
        // A speed of 0 or below leaves out speed=, which is what burn passes when the drive
        // reported no MaxWriteSpeed, so cdrecord picks the speed itself.
        if (burnSpeed > 0) {
            launcher.appendParameter("speed=" + burnSpeed);
        }
        // -gracetime gives the seconds cdrecord waits before writing starts.
        launcher.appendParameter("-gracetime");
        launcher.appendParameter(Integer.toString(gracePeriod));

        // -dao is used when the media reports either SAO or DAO; otherwise cdrecord's default
        // write mode applies.
        ImmutableSet<String> supportedModes = mOpticalMedia.getSupportedModes();
        if (supportedModes.contains("SAO")
                || supportedModes.contains("DAO")) {
            launcher.appendParameter("-dao");
        }

        // The ISO path must be the last argument.
        launcher.appendParameter(volume.getAbsolutePath());
        process = launchProcess(launcher);
        // stderr goes to DebugManager; stdout stays unread so burn can parse it with
        // CdrecordWritingParser.
        if (process != null) {
            (new StreamGobbler(process.getErrorStream(), "stderr", DebugManager.getDefault(), true)).start();
        }

        return process;
    }

    /**
     * Eject disk from drive
     * @throws java.io.IOException
     */
    Process cdrecordEject(final String driveName) throws IOException {
        Process process = null;
        DebugUtilities.printTrace("Ejecting optical media");
        CommandLauncher launcher = getCdrecordLauncher();
        // Both output streams are handed to StreamGobblers because nothing parses them; eject only
        // waits for the exit value.
        launcher.appendParameter("-eject");

        appendDrive(driveName, launcher);

        process = launchProcess(launcher);
        (new StreamGobbler(process.getInputStream(), "stdout", (Logger) null, true)).start();
        (new StreamGobbler(process.getErrorStream(), "stderr", (Logger) null, true)).start();
        return process;
    }

    /**
     * Load the disk. Note, does not format the disk.
     * @throws java.io.IOException
     */
    Process cdrecordLoad(final String driveName) throws IOException {
        Process process = null;
        DebugUtilities.printTrace("Loading optical media");
        CommandLauncher launcher = getCdrecordLauncher();
        // Same pattern as cdrecordEject with -load; the caller waits for the exit value, and the
        // tray moves without the media being re-read.
        launcher.appendParameter("-load");
        appendDrive(driveName, launcher);

        process = launchProcess(launcher);
        (new StreamGobbler(process.getInputStream(), "stdout", (Logger) null, true)).start();
        (new StreamGobbler(process.getErrorStream(), "stderr", (Logger) null, true)).start();

        return process;
    }

    /**
     * Both the Viewer directory and the zip inside it must exist; a Viewer directory without the
     * zip gives false and mkisofs runs without the hybrid options.
     */
    private static boolean hasMacViewer(File inputDir) {
        File viewer = new File(inputDir, VIEWER);
        File viewerMacNativeZip = new File(viewer, VIEWER_MAC_NATIVE_ZIP);
        return viewer.exists() && viewerMacNativeZip.exists();
    }

    /**
     * -R adds Rock Ridge records and -hfs builds an HFS hybrid; the -hide-joliet and -hide-hfs
     * pairs then split files between the Joliet and HFS trees.
     */
    private static void addHybridOptions(CommandLauncher launcher) {
        launcher.appendParameter("-R");
        launcher.appendParameter("-hfs");

        //HFS only files, hidden from Joliet
        ImmutableList<String> joliet = ImmutableList.of("\"*.app\"", "\"ViewerMacNative.zip\"");
        // Each pattern gets its own option-and-value pair, and the double quotes stay part of the
        // argument text.
        for (String string : joliet) {
            launcher.appendParameter("-hide-joliet");
            launcher.appendParameter(string);
        }

        //Joliet only files, hidden from HFS
        ImmutableList<String> hfs = ImmutableList.of("\"AUTORUN.INF\"", "\"*.exe\"", "\"*.dll\"", "\"*.manifest\"");
        for (String string : hfs) {
            launcher.appendParameter("-hide-hfs");
            launcher.appendParameter(string);
        }

    }

    /**
     * Get optical disk info for writer, -media-info
     * @throws java.io.IOException
     */
    private Process cdrecordMediaInfo(String scsiUnit) throws IOException {
        // stderr is logged through DebugManager, and stdout is left for detectOpticalMedia to
        // parse with the media-info feature set.
        CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-media-info");
        appendDrive(scsiUnit, launcher);
        Process process = launchProcess(launcher);
        (new StreamGobbler(process.getErrorStream(), "stderr", DebugManager.getDefault(), true)).start();
        return process;
    }

    /**
     * Get optical disk info for writer, -atip
     * @throws java.io.IOException
     */
    private Process cdrecordAtip(String scsiUnit) throws IOException {
        // Neither stream is read here; detectOpticalMedia passes both to CdrecordAtipParser.
        CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-atip");
        appendDrive(scsiUnit, launcher);
        Process process = launchProcess(launcher);
        return process;
    }

    /**
     * Both streams are left for detectDriveFeatures, which hands them to CdrecordPrcapParser.
     */
    private Process cdrecordPrcap(String scsiUnit) throws IOException {
        CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-prcap");
        appendDrive(scsiUnit, launcher);
        Process process = launchProcess(launcher);
        return process;
    }

    /**
     * No dev= is added, because the scan lists every device; detectScsiDevices reads stdout.
     */
    private Process cdrecordScanbus() throws IOException {
        CommandLauncher launcher = getCdrecordLauncher();
        launcher.appendParameter("-scanbus");
        Process process = launchProcess(launcher);
        return process;
    }

    /**
     * Launch given Process
     * @param cl command to execute
     * @return executing process, or null on Linux if it could not be launched
     * @throws IOException
     */
    private Process launchProcess(CommandLauncher cl) throws IOException {
        // A successful launch resets mAborted and makes the new process the one abort will
        // destroy, overwriting any earlier reference.
        try {
            Process p = cl.launchProcess(false);
            mAborted = false;
            mCurrentOperation.set(p);
            return p;
        } catch (IOException e) {
            // On Linux a launch failure becomes a warning and a null return; burn,
            // detectDriveFeatures and detectScsiDevices test for that null.
            if (PlatformUtilities.isLinux()) {
                DebugUtilities.printWarning(e.getMessage());
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * A null drive name leaves out dev=, so cdrecord uses its own default device.
     */
    private static void appendDrive(String driveName, CommandLauncher launcher) {
        if (driveName != null) {
            launcher.appendParameter("dev=" + driveName);
        }
    }

    /**
     * One iterator is shared across calls, and each pass asks getFeature for the next
     * DriveProfile. The result is true as soon as a recordable profile appears and false for an
     * empty list or when none is recordable.
     */
    private static boolean isDriveRecordable(Vector<ValueExtractor> features) {
        Iterator<ValueExtractor> itr = features.iterator();
        while (itr.hasNext()) {
            DriveProfile drivePro = ValueExtractor.getFeature(itr, DriveProfile.class);
            if (drivePro != null && drivePro.isRecordable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detect drive capabilities and properties.
     * @param scsiUnit drive to inquire to
     * @return collection of features, never null
     */
    private Vector<ValueExtractor> detectDriveFeatures(String scsiUnit) throws ExecutionException, InterruptedException {
        // Features are returned only when -prcap exits with 0. A null process, an IOException or a
        // nonzero exit all give a new empty Vector, which isDriveRecordable reports as not
        // recordable.
        Vector<ValueExtractor> features;
        Process process = null;
        try {
            grabLock();
            process = cdrecordPrcap(scsiUnit);
            if (process == null) {
                return new Vector<ValueExtractor>();
            }
            InputStreamReader stdout = new InputStreamReader(process.getInputStream());
            InputStreamReader stderr = new InputStreamReader(process.getErrorStream());
            // Both streams are parsed before the exit value is awaited.
            features = CdrecordPrcapParser.getDriveProfiles(stdout, stderr);
            if (waitForExitValue(process) == 0) {
                return features;
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot detect drive.", e);
        } finally {
            releaseLock();
        }
        return new Vector<ValueExtractor>();
    }

    /**
     * An interrupt is ignored, and exitValue is read straight after.
     */
    int waitForExitValue(Process p) {
        try {
            p.waitFor();
        } catch (InterruptedException ex) {
            //no big deal
        }
        // Clears the reference only if it still holds p, so a process launched later, or the null
        // that abort left, is not overwritten.
        mCurrentOperation.compareAndSet(p, null);
        return p.exitValue();
    }

    /**
     * Detect information regarding the optical disk in the writer.
     */
    private void detectOpticalMedia() throws InterruptedException, ExecutionException {

        // Reset first, so every early return, error exit or exception leaves EMPTY; real media is
        // stored only in the last step.
        mOpticalMedia = OpticalMedia.EMPTY;
        try {
            grabLock();
            Process p = cdrecordAtip(mCurrentDrive.getName());
            InputStreamReader stdout = new InputStreamReader(p.getInputStream());
            InputStreamReader stderr = new InputStreamReader(p.getErrorStream());
            Vector<ValueExtractor> atipFeatures = CdrecordAtipParser.parse(stdout, stderr);

            // A nonzero -atip exit ends detection. An error is logged when not aborted and the
            // output did not report "no disk", a trace is logged for "no disk", and nothing is
            // logged after an abort.
            int wfv = waitForExitValue(p);
            if (wfv != 0) {
                NotHasDisk notHasDisk = ValueExtractor.getFeature(atipFeatures, CdrecordAtipParser.NotHasDisk.class);
                if (!mAborted && (notHasDisk == null || !notHasDisk.noDisk())) {//Ignore error if reason is no disk
                    DebugUtilities.printError("cdrecord -atip exited with an error!");
                } else if (!mAborted) { // only display debug statement if we were not aborted
                    DebugUtilities.printTrace("Detected that there is no disk / wrong disk");
                }
                return;
            }

            // -media-info runs only after a successful -atip, and both feature lists are combined
            // below.
            p = cdrecordMediaInfo(mCurrentDrive.getName());

            InputStreamReader stdout1 = new InputStreamReader(p.getInputStream());
            // Only stdout is parsed; stderr was already handed to DebugManager in
            // cdrecordMediaInfo.
            Vector<ValueExtractor> mediaInfoFeatures =
                    ValueExtractor.parse(stdout1, CdrecordMediaInfoParser.getMediaFeatures());

            wfv = waitForExitValue(p);
            if (wfv != 0) {
                DebugUtilities.printError("cdrecord -media-info exited with an error!");
                return;
            }
            mOpticalMedia = getOpticalMedia(atipFeatures, mediaInfoFeatures);

        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot detect optical media", e);
        } finally {
            releaseLock();
        }
    }

    /**
     * Checks in this order: any NotHasDisk feature gives EMPTY, whatever its noDisk value; a
     * DvdBookType sets the media type from the DVD book type; otherwise the CD type is worked out
     * from both lists.
     */
    static OpticalMedia getOpticalMedia(
            Vector<ValueExtractor> atipFeatures, Vector<ValueExtractor> mediaInfoFeatures) {

        displayRecorderInfo(mediaInfoFeatures);

        NotHasDisk notHasDisk = ValueExtractor.getFeature(atipFeatures, NotHasDisk.class);
        if (notHasDisk != null) {
            return OpticalMedia.EMPTY;
        }

        DvdBookType dvdType = ValueExtractor.getFeature(atipFeatures, DvdBookType.class);
        if (dvdType != null) {
            OpticalMediaType mediaType = OpticalMediaType.get(dvdType.getMediaType());
            return createOpticalMedia(atipFeatures, mediaInfoFeatures, mediaType);
        } else {
            OpticalMediaType mediaType = getCdrOpticalMediaType(atipFeatures, mediaInfoFeatures);
            return createOpticalMedia(atipFeatures, mediaInfoFeatures, mediaType);
        }
    }

    private static OpticalMediaType getCdrOpticalMediaType(
            Vector<ValueExtractor> atipFeatures, Vector<ValueExtractor> mediaInfoFeatures) {

        String mediaType = null;
        // A MediaType from -media-info wins. Without it, an erasable ATIP result gives CD_RW and
        // anything else, including a missing CdrIsErasable, gives CD_R.
        MediaType mediaTypeFeature = ValueExtractor.getFeature(mediaInfoFeatures, MediaType.class);
        if (mediaTypeFeature == null) {
            CdrIsErasable isErasable = ValueExtractor.getFeature(atipFeatures, CdrIsErasable.class);
            if (isErasable != null && isErasable.isErasable()) {
                mediaType = OpticalMediaType.CD_RW.getType();
            } else {
                mediaType = OpticalMediaType.CD_R.getType();
            }
        } else {
            mediaType = mediaTypeFeature.getMediaType();
        }

        return OpticalMediaType.get(mediaType);
    }

    private static OpticalMedia createOpticalMedia(
            Vector<ValueExtractor> atipFeatures, Vector<ValueExtractor> mediaInfoFeatures, OpticalMediaType opticalMediaType) {

        // Defaults used when -media-info has no MediaInfo: 359847 blocks of 2048 bytes
        // (736,966,656 bytes) for the CD class, and 2295104 blocks (4,700,372,992 bytes) for every
        // other class.
        long numberOfBlocks = 359847L;  //defaults to maximum blocks for a CD
        int blockSize = 2048;
        boolean isBlank = true;
        boolean isFormatted = false;

        if (opticalMediaType.getOpticalMediaClass() != OpticalMediaClass.CD) {
            numberOfBlocks = 2295104L;
        }  //set number of blocks to a DVD's maximum

        // MediaInfo replaces block count, formatted flag and block size together.
        MediaInfo mediaInfo = ValueExtractor.getFeature(mediaInfoFeatures, MediaInfo.class);
        if (mediaInfo != null) {
            numberOfBlocks = mediaInfo.getNumberOfBlocks();
            isFormatted = mediaInfo.isFormatted();
            blockSize = mediaInfo.getBlockSize();
        }

        // Without a DiskStatus the media is assumed blank.
        DiskStatus diskStatus = ValueExtractor.getFeature(mediaInfoFeatures, DiskStatus.class);
        if (diskStatus != null) {
            isBlank = diskStatus.isBlank();
        }

        // The ATIP block size is read after the media-info one, so it wins when both are present.
        CdrecordAtipParser.MediaInfo mediaInfoAtip =
                ValueExtractor.getFeature(atipFeatures, CdrecordAtipParser.MediaInfo.class);
        if (mediaInfoAtip != null) {
            blockSize = mediaInfoAtip.getBlockSize();
        }

        // The mode and flag sets passed on here are the ones cdrecordBurn checks for SAO/DAO and
        // BURNFREE.
        final SupportedModes supportedModes = ValueExtractor.getFeature(atipFeatures, SupportedModes.class);
        final DriverFlags driverFlags = ValueExtractor.getFeature(atipFeatures, DriverFlags.class);

        return new OpticalMedia(opticalMediaType, numberOfBlocks, blockSize, isBlank, isFormatted,
                supportedModes.get(), driverFlags.get());
    }

    /**
     * Used only for the trace line; each field keeps its placeholder text when its feature is
     * missing from the -media-info output.
     */
    private static void displayRecorderInfo(Vector<ValueExtractor> mediaInfo) {
        String manufacture = "Unknown";
        String name = "Unkown";
        String revision = "Unkown";

        VendorInfo vendor = ValueExtractor.getFeature(mediaInfo, VendorInfo.class);
        if (vendor != null) {
            manufacture = vendor.getVendorInfo();
        }

        Identifikation id = ValueExtractor.getFeature(mediaInfo, Identifikation.class);
        if (id != null) {
            name = id.getIdentifikation();
        }

        Revision rev = ValueExtractor.getFeature(mediaInfo, Revision.class);
        if (rev != null) {
            revision = rev.getRevision();
        }

        DebugUtilities.printTrace("Optical Drive Info: " + manufacture + ", " + name + ", " + revision);
    }

    /**
     * Polls every 500 ms until the flag flips from false to true; interrupts are swallowed, so the
     * loop keeps waiting. The lock is not reentrant, so a method holding it must not call another
     * method that grabs it.
     */
    private void grabLock() {
        while (!mIsExecuting.compareAndSet(false, true)) {
            try {
                Thread.sleep(500); //sleep 1/2 second and try again
            } catch (InterruptedException ex) {
                //not important
            }
        }
    }

    private void releaseLock() {
        // Must be paired with a grabLock in a finally block, because clearing the flag also
        // releases a lock held by another thread.
        mIsExecuting.set(false); //Cannot use default lock, abort function may block until other method completes
    }

    private static CommandLauncher getCdrecordLauncher() {
        // A new launcher for every command, so arguments never carry over from one cdrecord run to
        // the next.
        return new CommandLauncher(CDRECORD, PATH_TO_EXES + CDRECORD);
    }

    /**
     * @return listener which prints all notices to debug manager.
     */
    static BurningListener createStdOutListener() {
        // Used when burn gets no listener: it never asks to cancel and sends every notice to the
        // debug log.
        return new BurningListener() {
            @Override
            public boolean shouldBeCancelled() {
                return false;
            }

            @Override
            public void burningFailed(String failMessage) {
                DebugUtilities.printError("Burning failed:" + failMessage);
            }

            @Override
            public void burningStarted() {
                DebugManager.getDefault().printTrace("Burning started");
            }

            @Override
            public void burningEnded() {
                DebugManager.getDefault().printTrace("Burning ended");
            }

            @Override
            public void burningFailed() {
                DebugUtilities.printError("Burning failed");
            }

            @Override
            public void burningSuccess() {
                DebugManager.getDefault().printTrace("Burning success");
            }

            @Override
            public void burningProgress(double d) {
                DebugManager.getDefault().printTrace("Burning progress " + d);
            }

            @Override
            public void burningWriteSpeed() {
                DebugManager.getDefault().printTrace("Burning write speed");
            }
        };
    }

    /**
     * Refresh the list of recordable drives and select the first one.
     * @return true if there are any recordable drives
     */
    private boolean detectHasRecorders() throws InterruptedException, ExecutionException {
        DebugManager.getDefault().printTrace("Scaning bus for recordable drive.");
        // Cleared first, so a failed scan leaves the list empty.
        mRecordableDrives.clear();

        Vector<CdRecordScanbusParser.ScsiDevice> scsiDevices = detectScsiDevices();
        // The counter goes up only for recordable drives. Example: scanbus finds A, B and C, and B
        // is not recordable, so the labels are "A(1)" and "C(2)".
        int i = 1;
        for (CdRecordScanbusParser.ScsiDevice scsiDevice : scsiDevices) {
            // Each device is probed with -prcap under its own lock grab, after the bus scan has
            // already released the lock.
            Vector<ValueExtractor> driveFeatures = getRecordableDriveFeatures(scsiDevice.getScsiName());
            if (!driveFeatures.isEmpty()) {
                DriveData driveData = new DriveData(
                        scsiDevice.getScsiName(), scsiDevice.getLabel() + "(" + new Integer(i++).toString() + ")",
                        driveFeatures);
                mRecordableDrives.add(driveData);
            }
        }
        // When no drive is found, mCurrentDrive keeps its previous value.
        if (!mRecordableDrives.isEmpty()) {
            setCurrentDrive(0);
        }

        return !mRecordableDrives.isEmpty();
    }

    /**
     * Get a list of features for the given optical drive. Will return an empty list if drive
     * is not recordable.
     *
     * @param scsiName already tested OPtical Drive
     * @return list of features(Never null)
     */
    private Vector<ValueExtractor> getRecordableDriveFeatures(String scsiName) {

        // Exceptions are logged at trace level and turned into an empty list, so one failing drive
        // does not stop the scan of the others.
        try {
            Vector<ValueExtractor> driveFeatures = detectDriveFeatures(scsiName);
            if (isDriveRecordable(driveFeatures)) {
                return driveFeatures;
            }
        } catch (InterruptedException ex) {
            DebugUtilities.printTrace("InterruptedException caught : " + ex.getMessage());
        } catch (ExecutionException ex) {
            DebugUtilities.printTrace("ExecutionException caught : " + ex.getMessage());
        }

        return new Vector<ValueExtractor>();
    }

    private Vector<ScsiDevice> detectScsiDevices() throws InterruptedException, ExecutionException {
        Process process;
        InputStreamReader stdout;
        Vector<ScsiDevice> scsiDevices = new Vector<ScsiDevice>();

        try {
            grabLock();
            process = cdrecordScanbus();
            if (process == null) {
                return scsiDevices;
            }
            stdout = new InputStreamReader(process.getInputStream());
            scsiDevices = CdRecordScanbusParser.getScsiDevices(stdout);
            // Devices parsed before a nonzero exit are still returned; the failure is only traced.
            if (waitForExitValue(process) != 0) {
                DebugManager.getDefault().printTrace("The scan buss process did not succeed or was aborted.");
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot scan bus.", e);
        } finally {
            releaseLock();
        }
        return scsiDevices;
    }

    /**
     * Immutable per-drive record holding the SCSI name used for dev=, the display label, the
     * -prcap features and the MaxWriteSpeed taken from them once.
     */
    static class DriveData {

        /**
         * Built with null features, which the constructor turns into an empty list, so its
         * MaxWriteSpeed is null.
         */
        public static final DriveData NULL_DRIVE_DATA = new DriveData("null", "null", null);    // no drive
        private final String mScsiName;
        private final String mDriveLabel;
        private final Vector<ValueExtractor> mFeatures;
        private final MaxWriteSpeed mMaxWriteSpeed;

        public DriveData(String name, String label, Vector<ValueExtractor> features) {
            mScsiName = name;
            mDriveLabel = label;
            mFeatures = features == null ? new Vector<ValueExtractor>() : features;
            // Looked up once here; burn reads it through getMaxWriteSpeed when it is asked for
            // speed 0.
            mMaxWriteSpeed = ValueExtractor.getFeature(mFeatures, MaxWriteSpeed.class);
            if (mMaxWriteSpeed != null) {
                DebugManager.getDefault().printTrace(
                        "Optical drive maximum write speed: " + "CD " + mMaxWriteSpeed.getCDSpeed()
                        + "x DVD " + mMaxWriteSpeed.getDVDSpeed() + "x BD " + mMaxWriteSpeed.getBDSpeed() + "x");
            }
        }

        public String getName() {
            return mScsiName;
        }

        public String getLabel() {
            return mDriveLabel;
        }

        /**
         * Returns the internal Vector itself, typed as a raw Collection.
         */
        public Collection getFeatures() {
            return mFeatures;
        }

        public MaxWriteSpeed getMaxWriteSpeed() {
            return mMaxWriteSpeed;
        }
    }
}
