/*
 * Checks how ImageExporter.printComponent lays out a page. redPanel wraps a red 400 by 300 panel,
 * and an overlay that prints it, into a one-page Printable that draws the printed-by header. One
 * test renders that page into an image of the page size and probes pixels for the header text, the
 * panel below it and white beyond the imageable area. The other sends the page through a
 * PostScript stream print service in landscape and checks that exactly one page is written.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.ViewingArea.OverlayLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class PaperPrintTest
{
    /** Prints a red panel on one page the way the viewing area prints itself. */
    private static Printable redPanel(boolean header)
    {
        JPanel panel = new JPanel();
        panel.setBackground(Color.RED);
        panel.setSize(400, 300);
        // The overlay paints by printing the panel itself into the given graphics, and reports the
        // panel as its component.
        OverlayLayer painter = new OverlayLayer()
        {
            public void paintOverlay(Graphics2D g)
            {
                panel.print(g);
            }

            public Component getComponent()
            {
                return panel;
            }
        };
        // Only page 0 exists; any other index ends the job, which keeps the PostScript output to
        // one page.
        return (graphics, pageFormat, pageIndex) -> {
            if (pageIndex != 0)
            {
                return Printable.NO_SUCH_PAGE;
            }
            // The user name and the header flag are passed straight to printComponent.
            ImageExporter.printComponent(graphics, pageFormat, panel, painter, "drsmith", header);
            return Printable.PAGE_EXISTS;
        };
    }

    @Test
    void pageShowsThePrintedByFooterAndTheComponentBelowIt() throws Exception
    {
        PageFormat page = new PageFormat();
        // The image has the default page size in points and the graphics is untransformed, so page
        // coordinates map one to one onto pixels.
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);

        assertEquals(Printable.PAGE_EXISTS, redPanel(true).print(g, page, 0));

        // Probe point 5 units inside the left imageable edge, at the top of the imageable area.
        int x = (int) page.getImageableX() + 5;
        int y = (int) page.getImageableY();
        // Forty units below the top of the imageable area the panel's red must already show.
        assertEquals(Color.RED.getRGB(), image.getRGB(x, y + 40));
        // The 200 by 15 band at the top of the imageable area must contain at least one dark
        // pixel.
        assertTrue(hasDarkPixel(image, x - 5, y, 200, 15));
        // Two units past the right imageable edge stays white, so nothing is drawn beyond it.
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) (page.getImageableX() + page.getImageableWidth()) + 2, y + 40));
    }

    private static boolean hasDarkPixel(BufferedImage image, int x, int y, int width, int height)
    {
        for (int i = x; i < x + width; i++)
        {
            for (int j = y; j < y + height; j++)
            {
                // Tests only the low byte, the blue channel, against 128.
                if ((image.getRGB(i, j) & 0xff) < 128)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void printJobWritesOnePostScriptPage() throws Exception
    {
        // Looks up a JDK stream service that renders Printable documents to PostScript and writes
        // into memory.
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor,
                "application/postscript")[0].getPrintService(out);
        HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(OrientationRequested.LANDSCAPE);

        service.createPrintJob().print(new SimpleDoc(redPanel(true), flavor, null), attributes);

        // ISO-8859-1 maps each byte to one char, so the text searches run on the raw bytes.
        String postScript = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(postScript.startsWith("%!PS"));
        assertTrue(postScript.contains("%%Page: 1 1"));
        // The first and last %%Page: markers coincide, so exactly one page was written.
        assertEquals(postScript.indexOf("%%Page:"), postScript.lastIndexOf("%%Page:"));
    }
}
