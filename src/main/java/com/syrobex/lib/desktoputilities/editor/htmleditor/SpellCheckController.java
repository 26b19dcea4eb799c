/*
 * Lets the editor turn automatic spell checking on and off and end it; a no-op instance stands in
 * until a real controller exists.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Turns the editor's automatic spell checking on and off.
 */
interface SpellCheckController {

    /**
     * Used until the page is loaded: always off, and turning it on has no effect.
     */
    SpellCheckController NOOP_SPELL_CHECK_CONTROLLER = new SpellCheckController() {
        @Override
        public void setOn(boolean isOn) {
        }

        @Override
        public boolean isOn() {
            // Always reports off, whatever setOn was given.
            return false;
        }

        @Override
        public void cancel() {
        }
    };

    void setOn(boolean isOn);

    boolean isOn();

    /**
     * Stops all spell checking for good, when the editor is disposed.
     */
    void cancel();
}
