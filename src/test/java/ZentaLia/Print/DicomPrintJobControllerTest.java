package ZentaLia.Print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.image.DicomImage;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;

import java.io.DataInputStream;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dicomstandin.DicomNodeStandIn;

/**
 * Each test builds its printer and job from the master printer configuration and connects to a
 * port bound on the loopback address.
 */
class DicomPrintJobControllerTest
{
    /** A printer on this machine that reads one A-ASSOCIATE-RQ and rejects it. */
    private static String rejectOneAssociation(ServerSocket server) throws IOException
    {
        // Only one connection is accepted, and try-with-resources closes it after the reply is
        // written.
        try (Socket socket = server.accept())
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The request is framed as a one-byte type, one byte that is skipped, a four-byte
            // big-endian length, and then that many body bytes.
            int type = in.readUnsignedByte();
            in.readUnsignedByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // A fixed ten-byte reply is written, which the controller must treat as a rejection.
            out.write(new byte[] { 0x03, 0, 0, 0, 0, 4, 0, 1, 1, 3 });
            out.flush();
            // ISO-8859-1 maps each byte to a single character, so the AE titles and UID in the
            // body can be found with contains. The result has the form "type body".
            return type + " " + new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void rejectedAssociationFailsThePrintJobBeforeAnyFilmIsSent() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // The acceptor runs on the common pool so that print can connect from the test thread.
            // Its IOException is wrapped because a Supplier cannot throw checked exceptions.
            CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
                try
                {
                    return rejectOneAssociation(server);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            });
            PrinterConfiguration configuration = PrinterConfiguration.getMasterPrinterConfiguration();
            Printer printer = new Printer();
            printer.setProperty(Printer.Name, "Film");
            printer.setProperty(Printer.AeTitle, "FILMPRINTER");
            printer.setProperty(Printer.Host, "127.0.0.1");
            // The printer port is taken from the socket bound above.
            printer.setProperty(Printer.Port, Integer.valueOf(server.getLocalPort()));
            printer.setProperty(Printer.Configuration, configuration);
            PrintJob job = new PrintJob();
            job.setPrinter(printer);
            job.setProtocol(new PrintProtocol(configuration.getDefaultProtocol()));
            job.setCallingAeTitle("VIEWER");

            // No images are supplied and the progress callback ignores its fraction, so the test
            // turns only on the association.
            DicomException failure = assertThrows(DicomException.class,
                    () -> new DicomPrintJobController(job, Collections.emptyList()).print(fraction -> { }));

            assertTrue(failure.getMessage().contains("rejected"), failure.getMessage());
            // The ten-second limit makes a request that never arrives fail the test instead of
            // blocking it.
            String sent = request.get(10, TimeUnit.SECONDS);
            // The captured type byte must be 1.
            assertTrue(sent.startsWith("1 "), sent);
            assertTrue(sent.contains("FILMPRINTER") && sent.contains("VIEWER"), sent);
            // Basic Grayscale Print Management Meta SOP Class
            assertTrue(sent.contains("1.2.840.10008.5.1.1.9"), sent);
        }
    }

    /** A grey image of 64 x 32 pixels of one value, as the composer renders a viewport for print. */
    private static DicomPrintImage image(int grey) throws DicomException
    {
        // The image has 64 * 32 = 2048 pixels, all filled with the same grey value.
        DicomImage image = new DicomImage();
        int[] pixels = new int[64 * 32];
        Arrays.fill(pixels, grey);
        image.imagePixelData(32, 64, 8, 8, 7, pixels);
        return new DicomPrintImage(image, 100.0);
    }

    @Test
    void filmPrintedOnTheNodeLandsAsAnImage(@TempDir Path folder) throws Exception
    {
        DicomNodeStandIn node = new DicomNodeStandIn("FILMPRINTER", 0, folder.toFile(), Collections.emptyMap());
        node.start("printer");
        try
        {
            PrinterConfiguration configuration = PrinterConfiguration.getMasterPrinterConfiguration();
            Printer printer = new Printer();
            printer.setProperty(Printer.AeTitle, "FILMPRINTER");
            printer.setProperty(Printer.Host, "127.0.0.1");
            printer.setProperty(Printer.Port, Integer.valueOf(node.getPort()));
            printer.setProperty(Printer.Configuration, configuration);
            PrintJob job = new PrintJob();
            job.setPrinter(printer);
            PrintProtocol protocol = new PrintProtocol(configuration.getDefaultProtocol());
            // The value reaches Java as STANDARD\2,1, a standard display format of two columns in
            // one row.
            protocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\2,1");
            job.setProtocol(protocol);
            job.setCallingAeTitle("VIEWER");
            // The provider supplies two images: the first has grey level 200 and the second has
            // grey level 50. dispose has nothing to release.
            job.setImageProvider(new DicomPrintImageProvider()
            {
                public int getNumberOfImages()
                {
                    return 2;
                }

                public DicomPrintImage getImage(int index) throws DicomException
                {
                    return image(index == 0 ? 200 : 50);
                }

                public void dispose()
                {
                }
            });

            new DicomPrintJobController(job, Collections.emptyList()).print(fraction -> { });

            // two boxes side by side, each image scaled into its half of the film
            BufferedImage film = ImageIO.read(new File(folder.toFile(), "films/film-1.png"));
            // The film is twice as wide as it is high.
            assertEquals(2 * film.getHeight(), film.getWidth());
            // Each half is sampled at its centre. With a 200 by 100 film the samples fall at (50,
            // 50) and (150, 50). Masking with 0xff keeps the blue channel, which equals the level
            // of a grey pixel.
            assertEquals(200, film.getRGB(film.getWidth() / 4, film.getHeight() / 2) & 0xff);
            assertEquals(50, film.getRGB(3 * film.getWidth() / 4, film.getHeight() / 2) & 0xff);
        }
        finally
        {
            // The node is closed in finally, so its port is released even when an assertion fails.
            node.close();
        }
    }
}
