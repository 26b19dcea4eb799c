/*
 * Value object for one named context entry. Equality and hashing both use name and value with
 * nulls allowed, so items work as set members and map keys.
 */
package MelvaVo;

import java.util.Objects;

/**
 * One name and value pair of a clinical context change. Items with the same name and value are
 * equal, so an unchanged context can be recognised.
 */
public class ContextItem {
    final String name;
    final String value;

    public ContextItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContextItem)) {
            return false;
        }
        ContextItem other = (ContextItem) obj;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // A null name or value prints as the text null, for example PatientID=null.
        return name + "=" + value;
    }
}
