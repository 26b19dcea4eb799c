/*
 * Defines the controller for one protocol step. hasNext and hasPrevious tell whether next and
 * previous have a transition to move to, and getTransitionIndex gives the current one. refresh
 * receives newly added series and close ends the step. NULL_STEP_CONTROLLER is a no-op instance
 * that callers can hold in place of null.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.ViewingArea.SeriesView;

import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableSet;

import java.util.List;

/**
 * Lays out one step of a sequence protocol and moves through its transitions.
 */
public interface StepController {

    /**
     * Stands for no step: it has no transitions and applies no display options.
     */
    StepController NULL_STEP_CONTROLLER = new StepController() {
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
            // no transition to move to
        }

        @Override
        public void previous() {
            // no transition to move to
        }

        @Override
        public void refresh(List<Series> addedSeries) {
            // nothing laid out
        }

        @Override
        public void close() {
            // nothing laid out
        }

        @Override
        public int getTransitionIndex() {
            // Always 0, so code that reads the index of the null controller sees the first
            // transition.
            return 0;
        }

        @Override
        public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView) {
            // Empty, so no display option of any series view counts as set by a protocol.
            return ImmutableSet.of();
        }
    };

    boolean hasNext();

    boolean hasPrevious();

    void next();

    void previous();

    void refresh(List<Series> addedSeries);

    void close();

    int getTransitionIndex();

    ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView);
}
