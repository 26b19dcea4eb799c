/*
 * Prints either the whole viewing area or the current image of the selected series through the
 * standard Java print service dialog. executeAction checks that a printer exists, then picks the
 * Printable and its orientation. printDocument then, on the event queue, chooses a starting
 * printer, builds request attributes, shows the dialog and submits the job. The printer and
 * attributes the user last confirmed are kept in static fields, so every handler instance starts
 * later dialogs from those choices.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Util.Log;

import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JOptionPane;

/**
 * Handles simple printing of the viewing area or the selected image through
 * the system print dialog.
 */
public class SimplePrintHandler extends BaseActionHandler {

    /** Margin to use when printing, in inches */
    private static final float margin = 0.25f;

    /**
     * Printer confirmed in the last dialog, shared by all instances; chooseService replaces it
     * with the system default when it is no longer offered.
     */
    private static PrintService lastService = null;

    final AbstractMainframe mainFrame;

    /**
     * Attributes from the last confirmed dialog; reads and writes synchronize on the set itself
     * because it is static and shared.
     */
    private static final PrintRequestAttributeSet cachedAttributes = new HashPrintRequestAttributeSet();

    public SimplePrintHandler(AbstractMainframe mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void executeAction(ActionEvent e) {
        if (!hasPrinters()) {
            MultiMonitorOptionDialog.showConfirmDialog(mainFrame, Messages
                    .getString("SimplePrintHandler.NoPrinters.Dialog.Message"), Messages
                    .getString("SimplePrintHandler.PrintingError.Dialog.Title"), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        ViewingArea viewingArea = mainFrame.getViewingArea();

        if (e.getActionCommand().equals("PRINT-VIEWING-AREA")) {

            // Portrait only when the panel is narrower than it is tall: 800x1000 gives portrait,
            // while 1000x800 or a square panel gives landscape.
            printDocument(viewingArea, viewingArea.getPanel().getWidth() < viewingArea.getPanel().getHeight());

        } else if (e.getActionCommand().equals("PRINT-SELECTED-IMAGE")) {

            // An empty selected series has no image to print, so an information dialog is shown
            // instead of printing.
            if (viewingArea.getSelectedSeriesView().getDataset().isEmpty()) {
                MultiMonitorOptionDialog.showConfirmDialog(mainFrame, Messages
                        .getString("SimplePrintHandler.SelectNonEmptySeries.Dialog.Message"), Messages
                        .getString("SimplePrintHandler.PrintingError.Dialog.Title"), JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            ImageView imageView = viewingArea.getSelectedSeriesView().getCurrentImageView();

            printDocument(imageView, imageView.getWidth() < imageView.getHeight());
        }
    }

    public void printDocument(final Printable printable, final boolean portrait) {
        // Deferred to the event queue, so executeAction returns before the dialog appears and all
        // printing work runs on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

                PrintService services[] = PrintServiceLookup.lookupPrintServices(flavor, null);

                PrintService defaultService = chooseService(services);

                PrintRequestAttributeSet attributes = buildAttributes(flavor, defaultService, portrait);

                // The dialog opens 50 pixels right of and below the main frame's corner; it
                // returns null when the user cancels and writes the user's changes back into
                // attributes.
                PrintService service = ServiceUI.printDialog(null, mainFrame.getX() + 50, mainFrame.getY() + 50,
                        services, defaultService, flavor, attributes);

                if (service == null) {
                    return;
                }

                // Stored only after a confirmed dialog, so cancelling keeps the previous printer
                // and settings for the next print.
                rememberSettings(service, attributes);

                DocPrintJob job = service.createPrintJob();
                SimpleDoc doc = new SimpleDoc(printable, flavor, new HashDocAttributeSet());

                try {
                    // Any failure while submitting the job is logged and reported in an error
                    // dialog rather than propagated.
                    job.print(doc, attributes);
                } catch (Exception e) {
                    Log.logException("Printing Error", e);
                    MultiMonitorOptionDialog.showConfirmDialog(mainFrame, Messages
                            .getString("SimplePrintHandler.ErrorPrintingDocument.Dialog.Message"), Messages
                            .getString("SimplePrintHandler.PrintingError.Dialog.Title"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    private boolean hasPrinters() {
        PrintService lookupPrintServices[] = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                null);
        // Both a null and an empty lookup result count as having no printer.
        return lookupPrintServices != null && lookupPrintServices.length > 0;
    }

    /**
     * Keeps the last printer while it is still among the offered services. Otherwise it falls back
     * to the system default, which may be null, and records that as the new last printer.
     */
    private PrintService chooseService(PrintService[] printServices) {
        if (lastService != null) {
            for (int i = 0; i < printServices.length; i++) {
                if (printServices[i].equals(lastService)) {
                    return lastService;
                }
            }
        }

        lastService = PrintServiceLookup.lookupDefaultPrintService();

        return lastService;
    }

    /**
     * Starts from the cached attributes when there are any. Only while the cache is empty does it
     * derive media and printable area from the service, and with no service the set stays empty at
     * that point. Quality and orientation are added afterwards, replacing any cached values of
     * those categories, so each print gets the orientation computed for its own content.
     */
    private PrintRequestAttributeSet buildAttributes(DocFlavor flavor, PrintService service,
            boolean portrait) {

        PrintRequestAttributeSet result = new HashPrintRequestAttributeSet();

        synchronized (cachedAttributes) {
            if (cachedAttributes.isEmpty()) {
                if (service != null) {
                    populateAttributes(flavor, service, result);
                }
            } else {
                result.addAll(cachedAttributes);
            }
        }

        result.add(PrintQuality.HIGH);
        result.add(portrait ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);

        return result;
    }

    private void rememberSettings(PrintService otherService, PrintRequestAttributeSet attrs) {
        SimplePrintHandler.lastService = otherService;

        synchronized (cachedAttributes) {
            cachedAttributes.clear();
            cachedAttributes.addAll(attrs);
        }
    }

    /**
     * Adds the service's first media size and a printable area. It returns early, adding nothing,
     * when there is no media size name or no known MediaSize for it. It adds only the media size
     * when the Windows query yields no printable area.
     */
    private void populateAttributes(DocFlavor flavor, PrintService service,
            PrintRequestAttributeSet attributes) {
        // Defaults to the first MediaSizeName in the set
        Object mediaObj = service.getSupportedAttributeValues(Media.class, flavor, null);

        MediaSizeName mediaSizeName = findMediaSizeName(mediaObj);

        if (mediaSizeName == null) {
            return;
        }

        MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);

        if (mediaSize == null) {
            return;
        }

        // Added before the Windows query so that the printable areas are requested for this media.
        attributes.add(mediaSizeName);

        MediaPrintableArea mediaPrintableArea;

        if (PlatformUtilities.isWindows()) {
            Object mediaPrintableAreaObj = service.getSupportedAttributeValues(MediaPrintableArea.class,
                    flavor, attributes);

            mediaPrintableArea = (MediaPrintableArea) findFirstInstance(MediaPrintableArea.class, mediaPrintableAreaObj);

            if (mediaPrintableArea == null) {
                return;
            }

        } else {
            // Outside Windows the area is the page less a 0.25 inch margin on every side: an 8.5
            // by 11 inch page gives an 8.0 by 10.5 inch area starting at (0.25, 0.25).
            mediaPrintableArea = new MediaPrintableArea(margin, margin, mediaSize.getX(MediaSize.INCH)
                    - margin * 2, mediaSize.getY(MediaSize.INCH) - margin * 2, MediaSize.INCH);
        }

        attributes.add(mediaPrintableArea);
    }

    private MediaSizeName findMediaSizeName(Object obj) {
        return (MediaSizeName) findFirstInstance(MediaSizeName.class, obj);
    }

    /**
     * Returns obj if it is an instance of clazz; for an array it looks only at the first element,
     * recursively; anything else, including null, gives null.
     */
    private Object findFirstInstance(Class clazz, Object obj) {
        if (clazz.isInstance(obj)) {
            return obj;
        }

        if (obj instanceof Object[]) {
            return findFirstInstance(clazz, ((Object[]) obj)[0]);
        }

        return null;
    }
}
