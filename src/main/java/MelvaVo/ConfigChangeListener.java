/*
 * A no-argument callback, so listeners look up whatever changed themselves.
 */
package MelvaVo;

/**
 * Notified when a GE AW launch has ended and the launch state may have changed.
 */
public interface ConfigChangeListener
{
    void onConfigChange();
}
