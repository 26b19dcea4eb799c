/*
 * Turns the annotations of a state machine class into a StateMachineSpec and caches the spec per
 * class. build walks the class and its superclasses, outermost first, and gathers the @States
 * declarations and all declared methods. It then creates a node for every declared state, parents
 * first, and adds nodes for @FinalState methods and the @InitialState pseudo-state. Last it
 * attaches init substates, deferrals and handlers. Every name lookup goes through require, so any
 * reference to an unknown state fails the whole build with a StateMachineBuildingException.
 */
package com.syrobex.tools.lib.statemachine;

import com.syrobex.common.eventrecording.lib.EventRecorder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the {@link StateMachineSpec} of a state machine class from its annotations: the
 * {@link States} of the class and its superclasses, the {@link InitialState} and {@link FinalState}
 * methods, which are states named after the method, and the entry, exit, event and signal
 * handlers. A spec is built once per class.
 */
final class StateMachineSpecBuilder
{
    static final String TOP = "top";

    /**
     * One spec per concrete class, shared by every machine instance of that class.
     */
    private static final Map<Class<?>, StateMachineSpec> SPECS = new ConcurrentHashMap<Class<?>, StateMachineSpec>();

    private StateMachineSpecBuilder()
    {
    }

    static StateMachineSpec get(AbstractStateMachine sm, EventRecorder recorder) throws StateMachineBuildingException
    {
        Class<?> smClass = sm.getClass();
        // On a miss the spec is built and stored, and a later call for the same class gets the
        // stored spec.
        StateMachineSpec spec = SPECS.get(smClass);
        if (spec == null)
        {
            spec = build(smClass);
            SPECS.put(smClass, spec);
        }
        return spec;
    }

    private static StateMachineSpec build(Class<?> smClass) throws StateMachineBuildingException
    {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // The walk stops before AbstractStateMachine and Object, so only the machine's own classes
        // are read. Adding at index 0 puts superclasses first, so when a subclass declares a state
        // name that its superclass also declares, the subclass's declaration overwrites it in
        // declarations.
        for (Class<?> c = smClass; c != null && c != AbstractStateMachine.class && c != Object.class; c = c.getSuperclass())
        {
            classes.add(0, c);
        }

        Map<String, State> declarations = new HashMap<String, State>();
        List<Method> methods = new ArrayList<Method>();
        for (Class<?> c : classes)
        {
            States states = c.getAnnotation(States.class);
            if (states != null)
            {
                for (State state : states.states())
                {
                    declarations.put(state.name(), state);
                }
            }
            for (Method method : c.getDeclaredMethods())
            {
                // Needed so that StateNode can later invoke private handler methods through
                // reflection.
                method.setAccessible(true);
                methods.add(method);
            }
        }

        Map<String, StateNode> nodes = new HashMap<String, StateNode>();
        // Top has no parent, is level 0 and needs no declaration; every parent chain built by
        // createNode ends here.
        StateNode top = new StateNode(TOP, null);
        nodes.put(TOP, top);
        for (String name : declarations.keySet())
        {
            // Each name gets a fresh path, which createNode fills while it walks up the parents,
            // so that it can spot loops.
            createNode(name, declarations, nodes, new ArrayList<String>());
        }

        Method initialMethod = null;
        String initialTarget = null;
        // If several methods carry @InitialState, the last one met wins, and getDeclaredMethods
        // returns methods in no set order.
        for (Method method : methods)
        {
            InitialState initial = method.getAnnotation(InitialState.class);
            if (initial != null)
            {
                initialMethod = method;
                initialTarget = initial.init();
            }
            if (method.isAnnotationPresent(FinalState.class))
            {
                // A final state declared in @States keeps its declared parent; otherwise it
                // becomes a direct child of top, named after the method. In both cases the method
                // becomes its entry handler.
                StateNode finalNode = nodes.get(method.getName());
                if (finalNode == null)
                {
                    finalNode = new StateNode(method.getName(), top);
                    nodes.put(method.getName(), finalNode);
                }
                finalNode.setEntryHandler(method);
            }
        }
        if (initialMethod == null)
        {
            throw new StateMachineBuildingException(smClass.getName() + " has no @InitialState method");
        }
        // The initial pseudo-state is a child of top but is never put in nodes, so getState cannot
        // find it by name. Its init state is the state named by @InitialState.
        StateNode initialNode = new StateNode(initialMethod.getName(), top);
        initialNode.setEntryHandler(initialMethod);
        initialNode.setInitState(require(nodes, initialTarget, smClass));

        for (State state : declarations.values())
        {
            StateNode node = nodes.get(state.name());
            // An empty init string means the state has no initial substate.
            if (state.init().length() > 0)
            {
                node.setInitState(require(nodes, state.init(), smClass));
            }
            for (Class<?> deferred : state.deferEvents())
            {
                node.addDeferredEvent(deferred);
            }
            for (String signal : state.deferSignals())
            {
                node.addDeferredSignal(signal);
            }
        }

        for (Method method : methods)
        {
            StateEntryHandler entry = method.getAnnotation(StateEntryHandler.class);
            if (entry != null)
            {
                require(nodes, entry.state(), smClass).setEntryHandler(method);
            }
            StateExitHandler exit = method.getAnnotation(StateExitHandler.class);
            if (exit != null)
            {
                require(nodes, exit.state(), smClass).setExitHandler(method);
            }
            StateEventHandler event = method.getAnnotation(StateEventHandler.class);
            if (event != null)
            {
                // Exactly one parameter is required because StateNode.findHandler matches events
                // by reading the first parameter type.
                if (method.getParameterTypes().length != 1)
                {
                    throw new StateMachineBuildingException(method + " must take the event as its one parameter");
                }
                require(nodes, event.state(), smClass).addEventHandler(method);
            }
            StateSignalHandler signal = method.getAnnotation(StateSignalHandler.class);
            if (signal != null)
            {
                // Signals are kept in a map, so a second handler for the same signal in the same
                // state replaces the first.
                require(nodes, signal.state(), smClass).addSignalHandler(signal.signal(), method);
            }
        }
        return new StateMachineSpec(nodes, top, initialNode);
    }

    private static StateNode createNode(String name, Map<String, State> declarations, Map<String, StateNode> nodes,
            List<String> path) throws StateMachineBuildingException
    {
        StateNode node = nodes.get(name);
        if (node != null)
        {
            return node;
        }
        State state = declarations.get(name);
        if (state == null)
        {
            throw new StateMachineBuildingException("Undeclared state: " + name);
        }
        // path holds the names met on this walk, and meeting one again means the parents form a
        // cycle. For example, if A's parent is B and B's parent is A, A comes round again while
        // path is [A, B].
        if (path.contains(name))
        {
            throw new StateMachineBuildingException("State hierarchy loops through " + path);
        }
        path.add(name);
        // The parent is created first because the StateNode constructor computes the child's level
        // from it.
        StateNode parent = createNode(state.parent(), declarations, nodes, path);
        node = new StateNode(name, parent);
        nodes.put(name, node);
        return node;
    }

    private static StateNode require(Map<String, StateNode> nodes, String name, Class<?> smClass)
            throws StateMachineBuildingException
    {
        StateNode node = nodes.get(name);
        if (node == null)
        {
            throw new StateMachineBuildingException(smClass.getName() + " refers to unknown state " + name);
        }
        return node;
    }
}
