/*
 * Fans each FeatureExtender callback out to every registered listener, in the order the listeners
 * were added.
 */
package Viewer.Feature;

import java.util.ArrayList;
import java.util.List;

public class CompositeExtender implements FeatureExtender {

    private final List<FeatureExtender> listeners = new ArrayList<>();

    public void addListener(FeatureExtender listener) {
        // There is no duplicate check, so a listener added twice receives each callback twice. No
        // method removes a listener.
        listeners.add(listener);
    }

    @Override
    public void onAttach(ComponentAdder adder) {
        listeners.forEach(l -> l.onAttach(adder));
    }

    @Override
    public void onDetach(ComponentAdder adder) {
        listeners.forEach(l -> l.onDetach(adder));
    }

    @Override
    public void onCreate() {
        listeners.forEach(l -> l.onCreate());
    }
}
