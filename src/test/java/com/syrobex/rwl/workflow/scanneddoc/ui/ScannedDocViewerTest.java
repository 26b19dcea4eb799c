/*
 * Checks that the scanned-document viewer fetches an order's only page from the document service
 * and paints it whole, red foot included, in a window shorter than the page. A fake document
 * service returns one PNG document for any order. The worklist data service is a proxy that only
 * answers its site configuration, read from a fixed control file, and the order is registered with
 * it so the service can be found from the order. The viewer is built and shown on the event
 * thread. The test then polls for the panel holding the 800-pixel page and paints it offscreen to
 * sample a pixel near its bottom edge.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.syrobex.datamodels.scanneddocument.PacsScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.util.DefaultSiteConfiguration;
import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scanned documents of an order, fetched from the document service and shown page by page.
 */
class ScannedDocViewerTest
{
    /**
     * Read below into a site configuration for the proxied data service. It has an empty priority
     * section and one modality.
     */
    private static final String CONTROL_FILE = "[InteleWorklistSettings]\ncurrentDictationSystem = None\n"
            + "[InteleWorklistPriorityCodes]\n[InteleWorklistModalityList]\nCT = Computed Tomography\n"
            + "[ORDER_STATUS_CODES]\nORDER_PATIENT_ARRIVED_STATUS = PA\nORDER_COMPLETED_STATUS = CM\n"
            + "ORDER_DICTATED_STATUS = DI\nORDER_TRANSCRIBED_STATUS = TR\nREPORT_AVAILABLE_STATUS = RA\n"
            + "[ORDER_STATUS_CODES_DESCRIPTION]\nORDER_PATIENT_ARRIVED_STATUS = Arrived\nORDER_COMPLETED_STATUS = Completed\n"
            + "ORDER_DICTATED_STATUS = Dictated\nORDER_TRANSCRIBED_STATUS = Transcribed\nREPORT_AVAILABLE_STATUS = Available\n"
            + "[Hl7GatewayServer]\nSTATE_TRANSITION_MAP = PA,CM,DI,TR,RA\n";

    /**
     * Handed to the viewer builder as its working folder. JUnit deletes it after the test.
     */
    @TempDir
    Path mTempDir;

    /** A white page with a red mark at its foot. */
    private static byte[] createPage() throws Exception
    {
        // A 600 by 800 page, white except rows 700 to 799, which are red. A page cut off at its
        // foot loses the red.
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = page.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 600, 800);
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 700, 600, 100);
        graphics.dispose();
        // Encoded to PNG in memory. The same bytes answer fetch, and their length is the file size
        // in the file info.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(page, "png", png);
        return png.toByteArray();
    }

    /**
     * Returns the first panel, depth first, whose image is 800 pixels high, the page's height.
     * Image panels of other heights are passed over.
     */
    private static ImagePanel findFullPage(Component component)
    {
        if (component instanceof ImagePanel && ((ImagePanel) component).getImageHeight() == 800) {
            return (ImagePanel) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                ImagePanel found = findFullPage(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theOrdersPageIsFetchedAndShownWholeToFitThePage() throws Exception
    {
        byte[] page = createPage();
        // queryByOrder ignores the ids it is given and always returns one document made of one PNG
        // file with id 1. fetch returns the page for any id.
        ScannedDocumentService1 service1 = new ScannedDocumentService1() {
            @Override
            public ScannedDocumentQueryResult queryByOrder(String patientId, String accessionNumber)
            {
                ScannedFileInfo file = new ScannedFileInfo(new PacsScannedFileId(1), "image/png", "page.png", page.length,
                        "Requisition", "PACS", "png");
                return new ScannedDocumentQueryResult(List.of(new ScannedDocumentInfo(List.of(file), "Requisition", "Scanner",
                        ScannedDocumentInfo.DocumentSourceType.PACS)), false, null);
            }

            @Override
            public ScannedFileContent fetch(ScannedFileId fileId)
            {
                return new ScannedFileContent("image/png", page);
            }
        };
        // Version 2 is null, so the viewer can only use version 1 here.
        ScannedDocumentService service = new ScannedDocumentService() {
            @Override
            public ScannedDocumentService1 getScannedDocumentService1()
            {
                return service1;
            }

            @Override
            public ScannedDocumentService2 getScannedDocumentService2()
            {
                return null;
            }
        };
        // Read parses the text before the site configuration is built from it.
        ControlFile controlFile = new ControlFile(new StringReader(CONTROL_FILE), "InteleWorklist.cfg");
        controlFile.Read();
        DefaultSiteConfiguration site = new DefaultSiteConfiguration(controlFile);
        // Only getSiteConfiguration is answered; every other call on the proxy returns null.
        WorklistDataService dataService = (WorklistDataService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WorklistDataService.class },
                (proxy, method, args) -> "getSiteConfiguration".equals(method.getName()) ? site : null);
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "MRN1");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC1");
        order.setProperty(WorklistOrder.Patient, patient);
        // Registers the order with this data service, so a lookup by order finds the proxy and its
        // site configuration.
        WorklistDataServiceRegistry.register(dataService, List.of(order));

        // A one-element array carries the frame out of the event-thread lambda so the finally
        // block can dispose it.
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            NullPreferenceNodeInterface preferences = new NullPreferenceNodeInterface();
            // Built with a callback that does nothing, and with the order as both the current
            // order and the only member of the set.
            ScannedDocViewer<javax.swing.JComponent> viewer = new DefaultScannedDocViewerBuilder(service, preferences,
                    new ScannedDocViewerPreferences(preferences), (info, prompt) -> { }, mTempDir.toFile(),
                    new SwingUserPromptInterface(), DateTimePreferences.createDateTimeFormater(preferences))
                    .buildScannedDocumentViewer(order, Set.of(order));
            frame[0] = new JFrame();
            frame[0].setContentPane(viewer.getComponent().getComponent());
            // The window is 500 pixels tall, less than the 800-pixel page, so the page is only
            // shown whole if it is scaled down.
            frame[0].setSize(800, 500);
            frame[0].setVisible(true);
        });
        try {
            ImagePanel[] shown = new ImagePanel[1];
            // Polls up to 100 times at 100 ms. Each search runs on the event thread, where the
            // Swing tree is read.
            for (int i = 0; i < 100 && shown[0] == null; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> shown[0] = findFullPage(frame[0].getContentPane()));
            }
            assertNotNull(shown[0], "the page was not shown");

            // A 1 by 1 image carries the sampled pixel out of the event-thread lambda.
            BufferedImage painted = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> {
                ImagePanel panel = shown[0];
                // Painting the panel into an image of its own size captures what it draws on
                // screen.
                BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                panel.paint(graphics);
                graphics.dispose();
                // Samples the middle column two rows above the panel's bottom edge. If the page's
                // foot were cut off, this pixel would not come from the red band.
                painted.setRGB(0, 0, image.getRGB(image.getWidth() / 2, image.getHeight() - 2));
            });
            assertEquals(Color.RED.getRGB(), painted.getRGB(0, 0), "the foot of the page is cut off");
        } finally {
            // Disposed on the event thread even when an assertion above fails.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
