/*
 * Checks that marking and unmarking a candidate patient reaches two listeners. One listener
 * overrides only the mark and unmark callbacks, and the other overrides only the relevancy-changed
 * callback. The whole scenario runs on the Swing event thread through invokeAndWait, and the
 * shared event list is checked afterwards.
 */
package com.syrobex.worklist.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CandidatePatientIdManagerTest
{
    @Test
    void markingACandidateReachesListenersOfEitherKind() throws Exception
    {
        final List<String> events = new ArrayList<String>();
        // invokeAndWait returns only after run finishes, so the assertion sees every event; an
        // exception thrown inside run comes back as InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                CandidatePatientIdManager manager = new CandidatePatientIdManager("P0");
                manager.setPatients(Arrays.asList(new PatientConfidenceLevel("P1", 0.9)));
                // Overriding only some callbacks compiles, so the other callbacks of this listener
                // type must already have bodies.
                CandidatePatientIdManager.CandidatePatientRelevancyListener table =
                    new CandidatePatientIdManager.CandidatePatientRelevancyListener()
                    {
                        @Override
                        public void patientMarkedAsCandidatePatient(String patientId)
                        {
                            events.add("marked " + patientId);
                        }

                        @Override
                        public void patientUnmarkedAsCandidatePatient(String patientId, boolean isFetchingSuccessful)
                        {
                            events.add("unmarked " + patientId);
                        }
                    };
                CandidatePatientIdManager.CandidatePatientRelevancyListener layout =
                    new CandidatePatientIdManager.CandidatePatientRelevancyListener()
                    {
                        @Override
                        public void candidatePatientRelevancyChanged(String patientId, boolean isRelevant)
                        {
                            events.add("changed " + patientId + " " + isRelevant);
                        }
                    };
                manager.addListener(table);
                manager.addListener(layout);

                manager.setCandidatePatientRelevant("P1", true);
                manager.setCandidatePatientRelevant("P1", false);
            }
        });

        // Each setCandidatePatientRelevant call gives both listeners one event, the table listener
        // first because it was added first; true yields marked and false yields unmarked.
        assertEquals(Arrays.asList("marked P1", "changed P1 true", "unmarked P1", "changed P1 false"), events);
    }
}
