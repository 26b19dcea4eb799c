/*
 * Turns the characters typed between two Ctrl+G presses into a barcode and opens the matching
 * order. enableScan installs one global AWT key listener, replacing any earlier one, and
 * disableScan removes it; the listener sits in a static field and keeps its own scan state. A
 * finished barcode goes to loadOrderByBarcode, which looks up the patient id through the worklist
 * adapter via CallableUtilities and handles the result through the event-thread invoker.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.WorkflowLoader;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

/**
 * BarcodeScanner is responsible for listening for and handling barcode scanner inputs.
 */
public class BarcodeScanner {

    /**
     * Public form of the same Ctrl+G combination that isScanStartKey tests by key code and
     * modifiers; the listener does not read this field.
     */
    public static final ShortcutKeysSequence scanShortcut = ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_G);
    /**
     * Longest allowed gap in milliseconds since the start or the last typed character. Example:
     * start at 1000, a character at 1300 resets the clock to 1300, and a key at 1900 is 600 ms
     * later, so the scan ends.
     */
    private static final long SCAN_TIMEOUT = 500L;
    /**
     * Static, so at most one listener is installed at a time; it is null before enabling and after
     * disabling.
     */
    private static AWTEventListener scanListener;

    private BarcodeScanner() {
    }

    /**
     * Enables barcode scanning by installing a global key event listener.
     */
    public static void enableScan(WorklistFeatureAdapter adapter, ViewerSession viewerSession,
                                  AbstractMainFrame frame) {
        DebugManager.getDefault().printTrace("Barcode scan is enabled");
        // Removing the old listener first stops repeated enableScan calls from stacking listeners;
        // Toolkit ignores removal of a null listener on the first call.
        Toolkit.getDefaultToolkit().removeAWTEventListener(scanListener);
        scanListener = createScanListener(adapter, viewerSession, frame);
        Toolkit.getDefaultToolkit().addAWTEventListener(scanListener, AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Disables barcode scanning by removing the global key event listener.
     */
    public static void disableScan() {
        DebugManager.getDefault().printTrace("Barcode scan is disabled");
        Toolkit.getDefaultToolkit().removeAWTEventListener(scanListener);
        scanListener = null;
    }

    // Ctrl+G starts a scan; the characters typed until the next Ctrl+G form the barcode.
    private static AWTEventListener createScanListener(WorklistFeatureAdapter adapter,
                                                       ViewerSession viewerSession, AbstractMainFrame frame) {
        return new AWTEventListener() {

            // scanStartTime is refreshed on every typed character, so the timeout measures gaps,
            // not the whole scan; suppressNextEvent swallows the single key event that follows
            // each Ctrl+G press.
            private StringBuffer scannedChars = new StringBuffer();
            private boolean scanning;
            private long scanStartTime;
            private boolean suppressNextEvent;

            final WorklistFeatureAdapter worklistAdapter = adapter;
            final ViewerSession session = viewerSession;
            final AbstractMainFrame mainframeWindow = frame;

            @Override
            public void eventDispatched(AWTEvent event) {
                KeyEvent keyEvent = (KeyEvent) event;
                if (suppressNextEvent) {
                    suppressNextEvent = false;
                    keyEvent.consume();
                } else if (scanning) {
                    // On timeout the scan ends and this event is not consumed, so it reaches the
                    // application; the buffer is left as it is until the next start clears it.
                    if (System.currentTimeMillis() - scanStartTime > SCAN_TIMEOUT) {
                        DebugManager.getDefault().printTrace("Barcode scan failed");
                        this.scanning = false;
                    } else {
                        keyEvent.consume();

                        // A second Ctrl+G ends the scan and hands over the buffer, which is empty
                        // if nothing was typed in between.
                        if (BarcodeScanner.isScanStartKey(keyEvent)) {
                            String barcode = this.scannedChars.toString();
                            DebugManager.getDefault().printTrace("Barcode scanned input: " + barcode);
                            this.scanning = false;
                            suppressNextEvent = true;
                            BarcodeScanner.loadOrderByBarcode(worklistAdapter, session, mainframeWindow, barcode);
                        } else if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                            this.scanStartTime = System.currentTimeMillis();
                            this.scannedChars.append(keyEvent.getKeyChar());
                        }
                    }
                } else if (BarcodeScanner.isScanStartKey(keyEvent)) {
                    // While the session is locked, Ctrl+G is neither consumed nor starts a scan.
                    if (session.isLocked()) {
                        return;
                    }
                    DebugManager.getDefault().printTrace("Barcode scan started");
                    suppressNextEvent = true;
                    this.scanning = true;
                    keyEvent.consume();
                    this.scanStartTime = System.currentTimeMillis();
                    this.scannedChars.setLength(0);
                }
            }

        };
    }

    /**
     * The callable calls getPatientId with the barcode. A null result shows a localized error
     * dialog formatted with the barcode; any other result loads the item with the patient id, the
     * barcode, an empty string, UNKNOWN_INTENTION and an empty Optional.
     */
    static void loadOrderByBarcode(final WorklistFeatureAdapter adapter, final ViewerSession viewerSession,
                                   final AbstractMainFrame mainFrame, final String barcodeText) {
        CallableUtilities.execute(new Callable<Object>() {
            final WorklistFeatureAdapter worklistAdapter = adapter;
            final String barcode = barcodeText;

            @Override
            public Object call() throws Exception {
                return worklistAdapter.getPatientId(this.barcode);
            }

        }, new CallAdapter() {
            final String barcode = barcodeText;
            final AbstractMainFrame mainframeWindow = mainFrame;
            final ViewerSession session = viewerSession;

            @Override
            public void handleSuccess(Object result) {
                String patientId = (String) result;
                if (patientId == null) {
                    String message = String.format(WorklistMessages.localize(
                            "BarcodeScannerOrderLauncher.FailedToFindOrderWithAccNum.MessageDialog.Message")
                            , this.barcode);
                    JOptionPane.showMessageDialog(this.mainframeWindow, message, null, JOptionPane.ERROR_MESSAGE);
                } else {
                    WorkflowLoader.loadItem(patientId, this.barcode,
                            this.session, "", WorklistLoadType.UNKNOWN_INTENTION, Optional.empty());
                }
            }

        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Matches only the key-pressed event for G with exactly Ctrl held; extra modifiers such as
     * Shift fail the equality test, and typed or released events never match.
     */
    static boolean isScanStartKey(KeyEvent event) {
        return event.getID() == KeyEvent.KEY_PRESSED &&
                event.getKeyCode() == KeyEvent.VK_G &&
                event.getModifiers() == KeyEvent.CTRL_MASK;
    }

}
