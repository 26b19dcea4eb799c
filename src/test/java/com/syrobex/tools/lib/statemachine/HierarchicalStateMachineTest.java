/*
 * Tests AbstractStateMachine driven by annotations. States are declared with parents, an initial
 * substate and deferred event types, and handler methods are bound to states by annotation. The
 * Machine subclass logs every entry, exit and handled event in mLog, so the tests can compare the
 * exact order of actions. The tests cover that init must come first and only once, that
 * transitions exit up to the shared parent and enter down into initial substates, and that
 * unhandled events go to the parent. They also check that a transition whose entry action threw
 * can be taken again, and that deferred events are replayed after a state change.
 */
package com.syrobex.tools.lib.statemachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.logging.NullEventRecorder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HierarchicalStateMachineTest {

   /**
    * Entering busy goes on into loading through its init attribute. While in saving, Integer
    * events are held back instead of being handled.
    */
   @States(states = {
         @State(name = "idle", parent = "top"),
         @State(name = "busy", parent = "top", init = "loading"),
         @State(name = "loading", parent = "busy"),
         @State(name = "saving", parent = "busy", deferEvents = Integer.class)
   })
   static class Machine extends AbstractStateMachine {
      // The tests read and clear this log directly.
      final List<String> mLog = new ArrayList<>();
      // Set by a test to make the entry of idle throw.
      boolean mFailIdle;

      Machine() throws StateMachineBuildingException {
         super("test", new NullEventRecorder());
      }

      // Names idle as the state that init enters first.
      @InitialState(init = "idle")
      public void initial() {
      }

      @StateEntryHandler(state = "idle")
      public void idleEntry() {
         if (mFailIdle) {
            throw new IllegalStateException("idle cannot start");
         }
         mLog.add("enter idle");
      }

      @StateExitHandler(state = "idle")
      public void idleExit() {
         mLog.add("exit idle");
      }

      @StateEntryHandler(state = "busy")
      public void busyEntry() {
         mLog.add("enter busy");
      }

      @StateExitHandler(state = "busy")
      public void busyExit() {
         mLog.add("exit busy");
      }

      @StateEntryHandler(state = "loading")
      public void loadingEntry() {
         mLog.add("enter loading");
      }

      @StateExitHandler(state = "loading")
      public void loadingExit() {
         mLog.add("exit loading");
      }

      @StateEntryHandler(state = "saving")
      public void savingEntry() {
         mLog.add("enter saving");
      }

      @StateEventHandler(state = "idle")
      public EventStatus idle(String job) {
         mLog.add("start " + job);
         return transitionTo("busy");
      }

      @StateEventHandler(state = "idle")
      public EventStatus idle(Integer count) {
         mLog.add("count " + count);
         return ReturnStatus.HANDLED;
      }

      // loading has no String handler, so String events in loading fall through to this parent
      // handler.
      @StateEventHandler(state = "busy")
      public EventStatus busy(String job) {
         mLog.add("ignore " + job);
         return ReturnStatus.HANDLED;
      }

      // Signal handlers are chosen by the signal name and receive the Event object.
      @StateSignalHandler(state = "loading", signal = "loaded")
      public EventStatus loaded(Event event) {
         return transitionTo("saving");
      }

      // Bound to busy, so "done" is handled from either substate and leaves the whole busy
      // subtree.
      @StateSignalHandler(state = "busy", signal = "done")
      public EventStatus done(Event event) {
         return transitionTo("idle");
      }
   }

   @Test
   void initEntersTheInitialStateAndDispatchNeedsInit() throws StateMachineBuildingException {
      Machine machine = new Machine();
      // Dispatch before init throws instead of being queued.
      assertThrows(IllegalStateException.class, () -> machine.dispatch("early"));

      machine.init();

      assertEquals("idle", machine.getStateName());
      assertEquals(List.of("enter idle"), machine.mLog);
      // A second init is refused as well.
      assertThrows(IllegalStateException.class, machine::init);
   }

   @Test
   void transitionsRunExitAndEntryActionsAndEnterInitSubstates() throws StateMachineBuildingException {
      Machine machine = new Machine();
      machine.init();
      machine.mLog.clear();

      machine.dispatch("job");

      assertEquals(List.of("start job", "exit idle", "enter busy", "enter loading"), machine.mLog);
      assertEquals("loading", machine.getStateName());
      // isInState is true for the current state's parents as well as the state itself.
      assertTrue(machine.isInState("busy"));
      assertFalse(machine.isInState("idle"));

      // A substate without a handler leaves the event to its parent.
      machine.dispatch("second");
      assertEquals("ignore second", machine.mLog.get(machine.mLog.size() - 1));
      assertEquals("loading", machine.getStateName());

      // A sibling transition exits only the substate.
      machine.mLog.clear();
      machine.signal("loaded");
      assertEquals(List.of("exit loading", "enter saving"), machine.mLog);

      machine.mLog.clear();
      machine.signal("done");
      // saving has no exit handler, so leaving it logs only the exit of busy.
      assertEquals(List.of("exit busy", "enter idle"), machine.mLog);
   }

   @Test
   void aTransitionWhoseEntryHandlerThrewIsTakenAgainLater() throws StateMachineBuildingException {
      Machine machine = new Machine();
      machine.init();
      machine.dispatch("job");
      // Only this case leaves loading for idle, so the chain is first built here.
      machine.mFailIdle = true;
      // The exception from idle's entry action comes out of signal to the caller.
      assertThrows(IllegalStateException.class, () -> machine.signal("done"));

      machine.mFailIdle = false;
      machine.mLog.clear();
      // The preemptive timeout turns a hang in the retried transition into a failure rather than a
      // blocked run. The log repeats both exits, so the failed attempt did not leave the machine
      // counted as out of loading.
      assertTimeoutPreemptively(Duration.ofSeconds(10), () -> machine.signal("done"));
      assertEquals(List.of("exit loading", "exit busy", "enter idle"), machine.mLog);
      assertEquals("idle", machine.getStateName());
   }

   @Test
   void deferredEventsAreReplayedOnceTheStateChanges() throws StateMachineBuildingException {
      Machine machine = new Machine();
      machine.init();
      machine.dispatch("job");
      machine.signal("loaded");
      machine.mLog.clear();

      // saving defers Integer events, so nothing runs and nothing is logged.
      machine.dispatch(7);
      assertEquals(List.of(), machine.mLog);

      machine.signal("done");
      // The held 7 is replayed only after the entry into idle, where the Integer handler takes it.
      assertEquals(List.of("exit busy", "enter idle", "count 7"), machine.mLog);
   }
}
