/*
 * Single-method callback that receives a boolean don't-show-again choice.
 */
package Viewer.Handler;

interface ResultCallback {
    void onResult(boolean dontShowAgain);
}
