/*
 * Checks that the PenRad feature drops one XML event file into the configured folder when an order
 * opens and another when it closes. The site configuration is a dynamic proxy whose
 * get3rdPartyConfigForFeature returns a "PenRad.default" entry. That entry points eventFilePath at
 * the JUnit temporary folder and sets the event type to "PatientOpenClose". The test then reads
 * the folder after each step to see which files exist.
 */
package com.syrobex.rwl.thirdpartyviewer.penrad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.util.SiteConfiguration;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PenRadWorklistFeatureTest
{
    @Test
    void openingAndClosingAnOrderDropsAnEventFileEachForThePenRadApplication(@TempDir Path dropDirectory) throws Exception
    {
        ImmutableMap<String, ImmutableMap<String, String>> config = ImmutableMap.of("PenRad.default",
                ImmutableMap.of("eventFilePath", dropDirectory.toString(), "eventType", "PatientOpenClose"));
        // Every method other than get3rdPartyConfigForFeature returns an empty ImmutableMap, so a
        // call to a method with another return type would fail with ClassCastException.
        SiteConfiguration site = (SiteConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SiteConfiguration.class}, (proxy, method, args) ->
                        method.getName().equals("get3rdPartyConfigForFeature") ? config : ImmutableMap.of());
        PenRadWorklistFeature feature = PenRadWorklistFeature.create(site,
                GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>()));

        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "PID-1X");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC-1X");
        // The order carries the postfix "X". The assertions below expect it removed from both
        // values: "ACC-1X" becomes "ACC-1" and "PID-1X" becomes "PID-1".
        order.setProperty(WorklistOrder.AccessionNumberPostFix, "X");
        order.setProperty(WorklistOrder.Patient, patient);

        PatientRecordPanelExtender extender = feature.createPatientRecordPanelExtender(null, null);
        extender.initWithOrder(Optional.of(order));
        File[] opened = dropDirectory.toFile().listFiles();
        assertEquals(1, opened.length);
        // The file name must be "penrad_PatientOpen_", then digits, then ".xml"; the actual name
        // is passed as the failure message.
        assertTrue(opened[0].getName().matches("penrad_PatientOpen_\\d+\\.xml"), opened[0].getName());
        String xml = new String(Files.readAllBytes(opened[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<PenRadStudyData>"), xml);
        assertTrue(xml.contains("<Event>PatientOpen</Event>"), xml);
        assertTrue(xml.contains("<AccessionNumber>ACC-1</AccessionNumber>"), xml);
        assertTrue(xml.contains("<PatientID>PID-1</PatientID>"), xml);

        // Closing adds a second file. Sorting puts "penrad_PatientClose_" before
        // "penrad_PatientOpen_" because 'C' sorts before 'O', so names[0] is the close file.
        extender.close();
        String[] names = dropDirectory.toFile().list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].startsWith("penrad_PatientClose_"), names[0]);
    }
}
