/*
 * Exercises an XML file exchange with an outside reporting program. A background thread polls a
 * temporary folder for a single .xml file, records its contents and deletes it, while the code
 * under test writes a message there. The first test checks the file name and elements of the open
 * report message. It then writes an event file and checks that the parser reads its fields and
 * removes the file. The second test sends a close report through FluencyForImagingXml and checks
 * that the user's choice is in the message. The AtomicReference taken is the only state the
 * threads share, and join makes it visible before the asserts.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.UserCloseDictationAction;
import com.syrobex.rwl.integration.fluencyforimaging.models.EventName;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.util.SiteConfiguration;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer drops one XML message a file for Fluency and waits until Fluency has taken it; Fluency
 * answers with event files that the viewer parses and removes.
 */
class FluencyXmlExchangeTest
{
    @Test
    void anOpenReportMessageIsDroppedAndTakenAndAnEventFileIsReadBack(@TempDir Path exchange) throws Exception
    {
        // Messages go to an "in" subfolder, while the event file is later written to the temporary
        // folder itself.
        File outbox = exchange.resolve("in").toFile();
        assertTrue(outbox.mkdir());
        AtomicReference<String> taken = new AtomicReference<String>();
        // The poller makes up to 500 passes with a 10 ms pause, about five seconds in all, and
        // stops as soon as taken holds a value.
        Thread fluency = new Thread(() -> {
            // Stands in for Fluency: takes the first message file and deletes it.
            for (int i = 0; i < 500 && taken.get() == null; i++) {
                File[] files = outbox.listFiles((dir, name) -> name.endsWith(".xml"));
                // It acts only when exactly one .xml file is present. The file name goes on the
                // first line of the recorded text so the test can check its prefix.
                if (files != null && files.length == 1) {
                    try {
                        taken.set(files[0].getName() + "\n"
                                + new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
                        // Deleting the file is what lets the writer's wait end. On any failure the
                        // exception text goes into taken, which also stops the loop and shows up
                        // in the assert message.
                        Files.delete(files[0].toPath());
                    } catch (Exception e) {
                        taken.set(e.toString());
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread and leaves taken as it was.
                    return;
                }
            }
        });
        fluency.start();
        // Runs on the test thread while the poller picks up the file. The dictation holds one
        // record number and two accession numbers.
        new FluencyXmlMessageWriter(outbox, Clock.systemUTC(), 10000)
                .openReportMessage(new FluencyDictation("MRN-7", ImmutableList.of("A1", "A2")));
        // After join the poller's write to taken is visible. If no file was taken in time, taken
        // is null and the next line throws NullPointerException.
        fluency.join();

        String message = taken.get();
        assertTrue(message.startsWith("OpenReport_"), message);
        assertTrue(message.contains("<Type>OpenReport</Type>"), message);
        // Whitespace is stripped first so indentation does not matter. Both accession numbers must
        // appear, in order, inside one AccessionNumbers element.
        assertTrue(message.replaceAll("\\s", "").contains(
                "<AccessionNumbers><AccessionNumber>A1</AccessionNumber><AccessionNumber>A2</AccessionNumber></AccessionNumbers>"),
                message);
        assertTrue(message.contains("<MedicalRecordNumber>MRN-7</MedicalRecordNumber>"), message);

        // An event file of the kind the other program sends back, with one accession number,
        // written straight into the exchange folder.
        Files.write(exchange.resolve("event.xml"), ("<Event><Name>ReportOpened</Name>"
                + "<AccessionNumbers><AccessionNumber>A1</AccessionNumber></AccessionNumbers>"
                + "<MedicalRecordNumber>MRN-7</MedicalRecordNumber></Event>").getBytes(StandardCharsets.UTF_8));
        // parseFile takes the folder and a file name relative to it. The event must come back
        // present, named ReportOpened.
        Optional<FluencyEvent> event = new FluencyForImagingXmlParser().parseFile(exchange, Paths.get("event.xml"));
        assertEquals(EventName.ReportOpened, event.get().getName());
        assertEquals(Arrays.asList("A1"), event.get().getAccessionNumbers());
        assertEquals("MRN-7", event.get().getMedicalRecordNumber());
        // Parsing also deletes the event file.
        assertFalse(Files.exists(exchange.resolve("event.xml")));
    }

    @Test
    void closingAReportTellsFluencyTheUsersCloseChoice(@TempDir Path exchange) throws Exception
    {
        // Here the folder for messages and the folder for events are both the temporary folder.
        File outbox = exchange.toFile();
        AtomicReference<String> taken = new AtomicReference<String>();
        // Same polling as the first test, but only the file content is kept, and an interrupted
        // sleep is caught and recorded like any other exception.
        Thread fluency = new Thread(() -> {
            // Stands in for Fluency: takes the close message file and deletes it.
            for (int i = 0; i < 500 && taken.get() == null; i++) {
                File[] files = outbox.listFiles((dir, name) -> name.endsWith(".xml"));
                try {
                    if (files != null && files.length == 1) {
                        taken.set(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
                        Files.delete(files[0].toPath());
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    taken.set(e.toString());
                }
            }
        });
        fluency.start();
        // A dynamic proxy whose every SiteConfiguration method returns 100L, whatever its name or
        // arguments.
        SiteConfiguration site = (SiteConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SiteConfiguration.class}, (proxy, method, args) -> 100L);
        // The launcher proxy returns null from every call. The cast needs the unchecked
        // suppression because a proxy class has no type arguments.
        @SuppressWarnings("unchecked")
        IntegratedDictationLauncher<FluencyForImagingException> launcher = (IntegratedDictationLauncher<FluencyForImagingException>)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IntegratedDictationLauncher.class},
                        (proxy, method, args) -> null);
        // The temporary folder is passed for both folder arguments. closeReport then writes a
        // close message carrying the DISCARD choice for the dictation.
        new FluencyForImagingXml(new FluencyEventRepositoryImpl(), launcher, outbox, outbox, site)
                .closeReport(new FluencyDictation("MRN-7", ImmutableList.of("A1")), UserCloseDictationAction.DISCARD);
        fluency.join();

        // The user's choice appears as the enum constant's name inside an Option element.
        assertTrue(taken.get().contains("<Option>DISCARD</Option>"), taken.get());
    }
}
