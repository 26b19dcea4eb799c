/*
 * Publishes the current worklist configuration as an RxJava stream: a BehaviorSubject keeps the
 * latest value and replays it to each new subscriber, and setConfiguration pushes replacements.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class InteleWorklistConfigurationProvider {
    private final BehaviorSubject<InteleWorklistConfiguration> mInteleWorklistConfiguration = BehaviorSubject.create();

    /**
     * With this constructor, subscribers receive nothing until setConfiguration is first called.
     */
    public InteleWorklistConfigurationProvider() {
    }

    public InteleWorklistConfigurationProvider(InteleWorklistConfiguration initialConfiguration) {
        this();

        setConfiguration(initialConfiguration);
    }

    public void setConfiguration(InteleWorklistConfiguration interleWorklistConfiguration) {
        mInteleWorklistConfiguration.onNext(interleWorklistConfiguration);
    }

    public Observable<InteleWorklistConfiguration> getConfiguration() {
        // InteleWorklistConfiguration does not override equals, so distinctUntilChanged drops only
        // a repeat of the same instance; a new instance with identical contents is still emitted.
        return mInteleWorklistConfiguration.distinctUntilChanged();
    }
}
