/*
 * Single-method contract that reports, as a boolean, whether something is available.
 */
package MelvaVo;

public interface Availability {
    public boolean isAvailable();
}
