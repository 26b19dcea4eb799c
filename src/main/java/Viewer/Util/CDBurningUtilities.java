/*
 * Wraps one process-wide optical drive for burning, ejecting and loading discs, and also serves as
 * a small command-line tool for exercising it. A static initializer loads the native library,
 * picks the drive kind by platform and stores it in the shared drive field that every other method
 * uses. Burning goes through createBurnFolder, burn and deleteBurnFolder in that order, as the
 * burn command of runCommand shows. processArgs either runs one command or starts runShell, which
 * feeds each input line to runCommand until it returns false. getCdromMountPoint finds where the
 * drive is mounted, from the drive letter on Windows or from two proc files elsewhere.
 */
package Viewer.Util;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive.BurningListener;
import com.syrobex.tools.lib.cdburning.CdrecordOpticalDrive;
import com.syrobex.tools.lib.cdburning.OpticalDriveFactory;
import com.syrobex.tools.lib.cdburning.OpticalDriveFactory.OpticalDriveType;
import com.syrobex.tools.lib.cdburning.OpticalMedia;
import com.syrobex.tools.lib.cdburning.ValueExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

public class CDBurningUtilities
{
    /**
     * Set once by the static initializer and shared by all callers, so a selectDrive call affects
     * every later call.
     */
    private static AbstractOpticalDrive drive;

    static
    {
        // Loaded first because the Windows branch below calls the native getRecorderDriveLetter.
        System.loadLibrary("MelvaVoJNI");

        // Mac OS X uses the CDROM drive kind with no location set. Other platforms get a
        // cdrecord-backed drive, and its device location is set before the drive is obtained from
        // the factory.
        if (PlatformUtilities.isMacOSX())
        {
            drive = OpticalDriveFactory.getOpticalDrive(OpticalDriveType.CDROM);
        }
        else
        {
            OpticalDriveFactory.setOpticalDriveLocation(PlatformUtilities.isWindows() ? getRecorderDriveLetter()
                    : "/dev/cdrom");
            drive = OpticalDriveFactory.getOpticalDrive(OpticalDriveType.CDRECORD);
        }
    }

    /**
     * Implemented in the native library loaded above. It gives the drive location and, on Windows,
     * the mount point.
     */
    public native static String getRecorderDriveLetter();

    public static boolean isRecorder() throws InterruptedException, ExecutionException {
        return drive.isRecorder();
    }

    /**
     * Only cdrecord-backed drives can list their drives. Any other drive type yields an empty
     * list, never null.
     */
    public static ImmutableList<String> getDriveLabels() {
        if (drive instanceof CdrecordOpticalDrive) {
            return ((CdrecordOpticalDrive) drive).getDriveLabels();
        }
        return ImmutableList.<String>of();
    }

    /**
     * The index picks among the labels from getDriveLabels. On other drive types the call does
     * nothing.
     */
    public static void selectDrive(int index) {
        if (drive instanceof CdrecordOpticalDrive) {
            ((CdrecordOpticalDrive) drive).setCurrentDrive(index);
        }
    }

    public static AbstractOpticalDrive getDrive() {
        return drive;
    }

    /**
     * Always returns true once the drive call returns, so the value carries no eject result.
     */
    public static boolean eject()
    {
        // These drive calls are kept off the Swing event dispatch thread. The abort method below
        // has no such check.
        EventQueueUtilities.ensureNotEventDispatcherThread();
        drive.eject();
        return true;
    }

    public static void loadMedia()
    {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        drive.load();
    }

    public static void burn(String label, File folder, BurningListener burningListener) throws IOException
    {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        // The two trailing zeros are passed through unchanged to the drive's burn call.
        drive.burn(label, folder, burningListener, 0, 0);
    }

    public static void abort()
    {
        drive.abort();
    }

    /**
     * Null is ignored. It removes the folder, then a sibling image named after it, e.g.
     * /tmp/burnFolder42 and /tmp/burnFolder42.iso. The image is deleted only when it exists as a
     * regular file, and the result of delete is not checked.
     */
    public static void deleteBurnFolder(File folder)
    {
        if (folder != null)
        {
            FileOperations.removeDirectory(folder);
            File isoDirectory = new File(folder.getAbsolutePath() + ".iso");

            if (isoDirectory.exists() && isoDirectory.isFile())
            {
                isoDirectory.delete();
            }
        }
    }

    public static File createBurnFolder() throws IOException
    {
        // createTempFile reserves a unique path as a file. Deleting it and making a directory at
        // the same path turns that name into an empty folder, and either step failing throws
        // IOException with the path.
        File burnFolder = File.createTempFile("burnFolder", Long.toString(System.nanoTime()));

        if (!burnFolder.delete())
        {
            throw new IOException("Could not delete temp file: " + burnFolder.getAbsolutePath());
        }
        if (!burnFolder.mkdir())
        {
            throw new IOException("Could not create temp directory: " + burnFolder.getAbsolutePath());
        }

        return burnFolder;
    }

    public static long getFreeBurnBytes()
    {
        OpticalMedia blankMedia = getDrive().getOpticalMediaInDrive();

        // Reads the disc currently in the drive. For example, 1000 free and 50 overhead gives
        // (1000 - 50) * 2 = 1900.
        return (blankMedia.getFreeMediaSpace() - blankMedia.getSessionOverhead()) * 2;
    }


    private static void printUsage()
    {
        System.out.println("Options:");
        System.out.println("  hasRecordableDrive, hasMedia");
        System.out.println("  isMediaRecordable, getBurnFolderPath");
        System.out.println("  eject, burn");

        System.out.println("Shell:");
        System.out.println("  shell, exit, help");
    }

    /**
     * Dispatches on the first token, matched ignoring case, and returns whether the shell should
     * keep reading. Null, empty, unknown and failing commands all return true, and only exit
     * returns false. getFreeMediaSpace is accepted as well.
     */
    private static boolean runCommand(String[] args)
    {
        if (args == null || args.length == 0)
        {
            return true;
        }

        if (args[0].equalsIgnoreCase("hasRecordableDrive"))
        {
            try {
                System.out.println("hasRecordableDrive: " + getDrive().isRecorder());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        else if (args[0].equalsIgnoreCase("hasMedia"))
        {
            // A drive with no disc reports the EMPTY media constant, compared here by identity.
            boolean hasMedia = drive.getOpticalMediaInDrive() != OpticalMedia.EMPTY;
            System.out.println("hasMedia: " + hasMedia);
        }
        else if (args[0].equalsIgnoreCase("isMediaRecordable"))
        {
            OpticalMedia blankMedia = drive.getOpticalMediaInDrive();
            System.out.println("isMediaRecordable: " + blankMedia.isMediaRecordable());
        }
        else if (args[0].equalsIgnoreCase("getFreeMediaSpace"))
        {
            OpticalMedia blankMedia = drive.getOpticalMediaInDrive();
            System.out.println("getFreeMediaSpace: " + blankMedia.getFreeMediaSpace());
        }
        else if (args[0].equalsIgnoreCase("eject"))
        {
            System.out.println("eject: " + CDBurningUtilities.eject());
        }
        else if (args[0].equalsIgnoreCase("burn"))
        {
            // This default label is used unless a second token gives one. Any further tokens are
            // ignored.
            String cdLabel = "PATIENT_CD";
            if (args.length > 1)
            {
                cdLabel = args[1];
            }

            File burnFolder = null;

            try
            {
                burnFolder = CDBurningUtilities.createBurnFolder();
                System.out.println("burn: ");
                // Burns the freshly created, empty folder with no progress listener. The finally
                // block removes the folder and any image even when burn throws.
                CDBurningUtilities.burn(cdLabel, burnFolder, null);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (null != burnFolder)
                {
                    CDBurningUtilities.deleteBurnFolder(burnFolder);
                }
            }
        }
        else if (args[0].equalsIgnoreCase("exit"))
        {
            System.out.println("bye ...");
            return false;
        }
        else if (args[0].equalsIgnoreCase("help"))
        {
            printUsage();
        }

        return true;
    }

    private static void runShell()
    {
        // Reads standard input line by line, printing the prompt before the first read and after
        // each command. The loop ends at end of input, on exit, or on an IOException, which is
        // printed.
        BufferedReader commandReader = new BufferedReader(new InputStreamReader(System.in));
        String commandLine = null;
        System.out.print(">? ");
        try
        {
            while ((commandLine = commandReader.readLine()) != null)
            {
                // Splits on single spaces, so doubled spaces give empty tokens: "burn  X" yields
                // burn, an empty label, then X.
                String[] args = commandLine.split(" ");

                if (!runCommand(args))
                {
                    return;
                }

                System.out.print(">? ");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No arguments prints the usage. A first argument of shell starts the interactive loop, and
     * anything else runs as a single command whose continue flag is dropped.
     */
    public static void processArgs(String[] args)
    {
        if (args == null || args.length == 0)
        {
            printUsage();
        }
        else
        {
            if (args[0].equalsIgnoreCase("shell"))
            {
                runShell();
            }
            else
            {
                runCommand(args);
            }
        }
    }


    /**
     * On Windows the drive letter itself is returned as the path. Elsewhere the cdrom info file
     * supplies the drive's resource name, which is then looked up in the mount table to find its
     * mount point. A missing file or a failed extraction returns a File with an empty path rather
     * than null.
     */
    public static File getCdromMountPoint()
    {
        if (PlatformUtilities.isWindows())
        {
            return new File(getRecorderDriveLetter());
        }

        // the file that has the cdrom resource name
        String infoFileName = "/proc/sys/dev/cdrom/info";

        // the file that has all the mount points
        String mountFileName = "/proc/mounts";

        try
        {
            // Parses the info file with a single drive-name feature and takes back that feature.
            // Null means nothing matched.
            CdromDriveNameFeature cdrom = ValueExtractor.getFeature(ValueExtractor.parse(new FileReader(new File(infoFileName)),
                    ImmutableList.of(new CdromDriveNameFeature())), CdromDriveNameFeature.class);

            if (null == cdrom)
            {
                DebugUtilities.printWarning("Did extract the cdrom drive name from " + infoFileName);
                return new File("");
            }

            String cdromResource = cdrom.getDriveName();

            // The feature is built with the resource name so it picks that device's entry out of
            // the mount list.
            CdromMountPointFeature mntPoint = ValueExtractor.getFeature(ValueExtractor.parse(new FileReader(new File(mountFileName)),
                    ImmutableList.of(new CdromMountPointFeature(cdromResource))), CdromMountPointFeature.class);

            if (null == mntPoint)
            {
                DebugUtilities.printWarning("Did extract the cdrom mount point from " + mountFileName);
                return new File("");
            }

            DebugUtilities.printTrace("Cdrom mount point is: " + mntPoint.getMountPoint());
            return new File(mntPoint.getMountPoint());
        }
        catch (FileNotFoundException e)
        {
                return new File("");
        }
    }
}
