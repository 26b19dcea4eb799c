/*
 * Owns the current dictation state; the loaded transition takes the data gathered while the
 * dictation was loading.
 */
package com.syrobex.rwl.multimethodreporting;

/**
 * Holds the state a dictation is in, and moves it from loading to loaded to closed.
 */
public interface DictationStateManager {

	DictationState getCurrentState();

	void transitionToLoadingState();

	void transitionToLoadedState(LoadingDictationState.LoadingDictationStateData data);

	void transitionToClosedState();
}
