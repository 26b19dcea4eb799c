/*
 * Playback choices, none, first or all, separately for primary and key views.
 */
package MelvaVo;

interface SyncOptions {

    boolean isNonePrimary();
    boolean isNoneSecondary();

    boolean isFirstPrimary();
    boolean isFirstSecondary();

    boolean isAllPrimary();
    boolean isAllSecondary();
}
