/*
 * Defines movement through the substeps of a step, alongside StepController's movement between
 * steps, with reset, refresh and close on top. NULL_SUBSTEP_NAVIGATOR does nothing and answers
 * false to both hasNext and hasPrevious, so callers can hold it instead of null.
 */
package com.syrobex.viewer.layout.protocol;

/**
 * Moves through the substeps of a protocol step, such as the quarters shown by quarter
 * magnification, before the step controller moves on to the next step.
 */
public interface SubstepNavigator {

    /**
     * A navigator for steps that have no substeps: it never has a next or previous substep.
     */
    SubstepNavigator NULL_SUBSTEP_NAVIGATOR = new SubstepNavigator() {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public boolean hasPrevious() {
            return false;
        }

        @Override
        public void next() {
            // no substeps to move to
        }

        @Override
        public void previous() {
            // no substeps to move to
        }

        // Does nothing: there is no substep position to return to.
        @Override
        public void reset() {
            // nothing to reset
        }

        @Override
        public void refresh() {
            // nothing to refresh
        }

        @Override
        public void close() {
            // nothing to close
        }
    };

    boolean hasNext();

    boolean hasPrevious();

    void next();

    void previous();

    void reset();

    void refresh();

    void close();
}
