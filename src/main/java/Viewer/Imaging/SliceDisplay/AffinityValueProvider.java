package Viewer.Imaging.SliceDisplay;

import Viewer.Util.ValueSource;

/**
 * Value source that supplies a {@link ViewportAffinity} through the
 * properties of an overlay. It always has a value.
 */
public class AffinityValueProvider implements ValueSource {

    /**
     * AffinityValueProvider: isValueAvailable() always returns true, which the assertion in
     * ViewportAffinity.getAffinity relies on.
     */
    private final ViewportAffinity affinity;

    AffinityValueProvider(ViewportAffinity affinity) {
        this.affinity = affinity;
    }

    @Override
    public boolean isValueAvailable() {
        return true;
    }

    public ViewportAffinity getAffinity() {
        return affinity;
    }

    @Override
    public Object getValue() {
        return getAffinity();
    }
}
