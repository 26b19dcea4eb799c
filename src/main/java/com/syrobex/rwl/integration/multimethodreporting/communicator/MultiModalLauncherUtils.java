/*
 * Prepares the MMR component before use by putting its jars on the class path and upgrading it.
 * loadClassPath adds six jars from MMODAL_HOME to the system class loader, once per run.
 * createMultiMethodUpgrader builds an Upgrader over a cache folder in the temp directory. Callers
 * then run that upgrader in one of two ways: upgradeWithDialog runs it inside a ProgressDialog
 * that reports progress and can cancel it, and upgradeWithoutDialog runs it with no progress
 * reporting. Both turn upgrader failures into a MultiMethodInitializationException with a
 * user-facing message, except a missing upgrade package, which is rethrown as
 * UpgradePackageNotAvailableException.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.dictation.DictationSystemUtilities.CONTACT_ADMIN;
import static com.syrobex.rwl.integration.multimethodreporting.MmrUtils.MMODAL_HOME;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalUpgradable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.upgrader.client.CacheBackedFileProvider;
import com.syrobex.upgrader.client.DefaultFileProvider;
import com.syrobex.upgrader.client.Upgradable;
import com.syrobex.upgrader.client.Upgrader;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.DefaultUpgraderManifestReader;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MultiModalLauncherUtils {

    /**
     * Set only after all six jars are added. If an addPath call throws, the flag stays false, so a
     * later call starts again from the first jar.
     */
    private static boolean mClassPathLoaded = false;

    public static void loadClassPath() throws Exception {
        if (mClassPathLoaded) {
            return;
        }
        addPath(new File(MMODAL_HOME, "CdsNet.jar"));
        addPath(new File(MMODAL_HOME, "axis.jar"));
        addPath(new File(MMODAL_HOME, "jaxrpc.jar"));
        addPath(new File(MMODAL_HOME, "commons-discovery-0.2.jar"));
        addPath(new File(MMODAL_HOME, "commons-logging-1.0.4.jar"));
        addPath(new File(MMODAL_HOME, "wsdl4j-1.5.1.jar"));
        mClassPathLoaded = true;
    }

    /**
     * Casts the system class loader to URLClassLoader and calls its protected addURL method
     * through reflection, which makes classes in the jar loadable by that loader.
     */
    static void addPath(File jarPath) throws Exception {
        URL url = jarPath.toURI().toURL();
        URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
        Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
        method.setAccessible(true);
        method.invoke(sysloader, new Object[]{url});
    }

    /**
     * The dialog is shown from the event thread with invokeAndWait, and its stored throwable and
     * cancel state are read after that call returns. A failure is checked first and always ends in
     * a throw, so the cancellation check only runs when the upgrade produced no error.
     */
    public static void upgradeWithDialog(Optional<Component> parent, Upgrader upgrader, DictationSystemEnum dictationSystem)
            throws MultiMethodInitializationException, UpgradePackageNotAvailableException {
        ProgressDialog<Object> upgraderProgressDialog = createProgressDialog(parent, upgrader, dictationSystem);
        try {
            printTrace("Showing MMR upgrader progress dialog...");
            EventQueueUtilities.invokeAndWaitFromAnyThread(() -> upgraderProgressDialog.show());
        } catch (InvocationTargetException | InterruptedException e) {
            throw new MultiMethodInitializationException("Failed to show upgrader progress dialog.", e);
        }
        Throwable upgraderException = upgraderProgressDialog.getThrowable();
        if (upgraderException != null) {
            // An uninstall failure keeps the upgrader's own message instead of the generic upgrade
            // error text.
            if (upgraderException instanceof UnableToUninstallException){
                printTrace("Failure while uninstalling files: " + upgraderException.getMessage());
                throw new MultiMethodInitializationException(upgraderException.getMessage(), upgraderException);
            } else if(upgraderException instanceof UpgradePackageNotAvailableException){
                throw new UpgradePackageNotAvailableException(upgraderException.getMessage(), upgraderException);
            } else {
                // Any other failure gets the generic message from buildUpgradeErrorMessage, with
                // the original exception as its cause.
                throwInitializationException(dictationSystem, upgraderException);
            }
        }
        if (upgraderProgressDialog.isCancelled()) {
            printTrace("Component upgrade dialog was cancelled");
            try {
                // After a cancel, the component may still be used if the upgrader reports the
                // upgrade as safe; otherwise initialization fails.
                if (!upgrader.isSafeUpgrade(new MultiModalUpgradable())) {
                    throwInitializationException(dictationSystem);
                }
            } catch (UpgraderException e) {
                printException("Upgrader failed.", upgraderProgressDialog.getThrowable());
                throwInitializationException(dictationSystem, e);
            }
        }
    }

    /**
     * For a label of "X", the result is "An error occurred during a necessary upgrade to X
     * (MMR).", then a newline, then the sentence about MMR being unusable, followed by
     * CONTACT_ADMIN.
     */
    static String buildUpgradeErrorMessage(DictationSystemEnum dictationSystem) {
        return "An error occurred during a necessary upgrade to " + DictationSystemLabels.getLabel(dictationSystem) +
                " (MMR).\n" + "You cannot use MMR until this upgrade takes place. " + CONTACT_ADMIN;
    }
    /**
     * Runs the upgrade on the calling thread with EMPTY_PROGRESS, so nothing reports progress or
     * status.
     */
    public static void upgradeWithoutDialog(Upgrader upgrader, DictationSystemEnum dictationSystem)
            throws MultiMethodInitializationException, UpgradePackageNotAvailableException {
        try {
            upgrader.upgrade(UpgraderProgress.EMPTY_PROGRESS);
        } catch (UpgradePackageNotAvailableException e) {
            throw new UpgradePackageNotAvailableException(e.getMessage(), e);
        } catch (UpgraderException e) {
            // The dialog is only queued with invokeLater, so the exception below is thrown before
            // the dialog appears.
            showUpgradeFailureDialog(dictationSystem);
            throwInitializationException(dictationSystem, e);
        }
    }

    /**
     * The cache folder is resolved inside java.io.tmpdir; for example, "mmr" becomes tmpdir/mmr.
     */
    public static Upgrader createMultiMethodUpgrader(Upgradable upgradable, WorklistDataService dataService, String upgradeCacheDirPath) {
        File upgradeCacheDir = new File(System.getProperty("java.io.tmpdir"), upgradeCacheDirPath);
        // A plain file sitting at the cache path is deleted so that a directory can be created
        // there instead.
        if (upgradeCacheDir.exists() && upgradeCacheDir.isFile()) {
            upgradeCacheDir.delete();
        }
        if (!upgradeCacheDir.exists()) {
            upgradeCacheDir.mkdirs();
        }

        printTrace("MMR checking installation. Cache is located at:" + upgradeCacheDir);

        ComponentUpgraderService1 upgraderService = dataService.getComponentUpgraderService();
        DefaultUpgraderManifestReader manifestReader = new DefaultUpgraderManifestReader();
        // When the data service returns no ComponentUpgraderService1, the provider works from the
        // cache folder alone; otherwise the service and the cache folder are both given to a
        // DefaultFileProvider.
        return upgraderService == null ? new Upgrader(upgradable, manifestReader,
                new CacheBackedFileProvider(upgradeCacheDir)) : new Upgrader(upgradable, manifestReader,
                new DefaultFileProvider(upgraderService, upgradeCacheDir));
    }
    
    /**
     * Always throws. The method is declared void, so code placed after a call to it compiles but
     * never runs.
     */
    private static void throwInitializationException(DictationSystemEnum dictationSystem, Throwable e) 
            throws MultiMethodInitializationException {
        throw new MultiMethodInitializationException(buildUpgradeErrorMessage(dictationSystem), e);
    }

    private static void showUpgradeFailureDialog(DictationSystemEnum dictationSystem) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String title = DictationSystemLabels.getLabel(dictationSystem) + " Initialization Failure";
                MultiMonitorOptionDialog.showMessageDialog(null,  buildUpgradeErrorMessage(dictationSystem), title,
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Same as the overload above, but the exception has no cause; it is used when the upgrade is
     * judged unsafe after a cancel.
     */
    private static void throwInitializationException(DictationSystemEnum dictationSystem) 
            throws MultiMethodInitializationException {
            throw new MultiMethodInitializationException(buildUpgradeErrorMessage(dictationSystem));
    }

    private static ProgressDialog<Object> createProgressDialog(
            Optional<Component> parent,
            Upgrader upgrader,
            DictationSystemEnum dictationSystem) {
        String label = DictationSystemLabels.getLabel(dictationSystem);
        ProgressDialog<Object> upgraderProgressDialog = new ProgressDialog<Object>(
                determineWindow(parent),
                label + " Upgrade",
                "Please wait while " + label + " is upgraded...",
                DesktopUtilitiesGuiCache.loadImage("logo32.png"),
                DesktopUtilitiesGuiCache.loadImage("logo32.png"));
        // Adapts upgrader callbacks to the dialog. A fraction of 0.456 becomes 45.6, which
        // Math.round turns into 46 percent.
        UpgraderProgress progress = new UpgraderProgress() {
            @Override
            public void advanceMeter(double fractionDone) {
                upgraderProgressDialog.updateProgress((int) Math.round(fractionDone * 100));
            }

            @Override
            public void setStatus(String status) {
                upgraderProgressDialog.setStatusMessage(status);
            }
        };
        // The upgrade is attached to the dialog as its callable; the dialog is what runs it once
        // shown.
        upgraderProgressDialog.setCallable(createUpgraderCallable(upgrader, progress));
        return upgraderProgressDialog;
    }

    /**
     * The result is always null and only exists to fit Callable. cancel forwards to
     * upgrader.cancel, so whatever runs this callable can stop the upgrade.
     */
    public static Callable<Object> createUpgraderCallable(Upgrader upgrader, UpgraderProgress progress) {
        return new CancellableCallable<Object>() {
            @Override
            public Object call() throws Exception {
                upgrader.upgrade(progress);
                return null;
            }

            @Override
            public void cancel() {
                upgrader.cancel();
            }
        };
    }

    /**
     * An absent parent becomes null through orNull. A parent that is itself a Window is used as
     * is; any other parent is searched for its Window ancestor.
     */
    private static Window determineWindow(Optional<Component> parent) {
        Component parentComponent = parent.orNull();
        if (parentComponent instanceof Window) {
            return (Window)parentComponent;
        }
        return GuiUtilities.getAncestorOfClass(parentComponent, Window.class);
    }
}
