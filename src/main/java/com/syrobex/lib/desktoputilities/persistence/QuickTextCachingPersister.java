/*
 * Groups three things the quick text features share: a caching persister for multi-method quick
 * texts, a reactive configuration, and an async function that queries a user's quick texts. The
 * outer class only stores and returns them, and each must be non-null. The nested configuration
 * keeps every setting in an RxJava BehaviorSubject. Setters push a new value; getters hand out an
 * Observable that replays the latest value to a new subscriber and then emits only values unequal
 * to the previous one.
 */
package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;

import java.util.Optional;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class QuickTextCachingPersister {

    /**
     * Final fields set once in the constructor; the getters return these same instances.
     */
    private final QuickTextCachingPersisterConfiguration mQuickTextCachingPersisterConfiguration;
    private final CachingPersister<MultiMethodQuickText> mCachingPersister;
    private final AsyncFunction1<String, QuickTextData> mQueryQuickTextForUserAsynFunction;

    public QuickTextCachingPersister(CachingPersister<MultiMethodQuickText> cachingPersister,
                                     QuickTextCachingPersisterConfiguration quickTextConfiguration,
                                     AsyncFunction1<String, QuickTextData> queryQuickTextForUserAsynFunction) {
        // A null argument fails here with a NullPointerException.
        this.mCachingPersister = Preconditions.checkNotNull(cachingPersister);
        this.mQuickTextCachingPersisterConfiguration = Preconditions.checkNotNull(quickTextConfiguration);
        this.mQueryQuickTextForUserAsynFunction = Preconditions.checkNotNull(queryQuickTextForUserAsynFunction);
    }

    public QuickTextCachingPersisterConfiguration getQuickTextCachingPersisterConfiguration() {
        return mQuickTextCachingPersisterConfiguration;
    }

    public CachingPersister<MultiMethodQuickText> getCachingPersister() {
        return mCachingPersister;
    }

    /**
     * Delegates straight to the injected function; nothing here reads from or writes to the
     * caching persister.
     */
    public Observable<QuickTextData> getQuickTextsForUser(String userName) {
        return mQueryQuickTextForUserAsynFunction.call(userName);
    }

    /**
     * Mutable, observable settings; any number of subscribers can watch each setting and react to
     * later setter calls.
     */
    public static class QuickTextCachingPersisterConfiguration {

        /**
         * Each subject starts empty, so a subscriber gets nothing for a setting until its setter
         * has been called at least once.
         */
        private final BehaviorSubject<ImmutableSet<String>> mConfiguredModalities = BehaviorSubject.create();
        private final BehaviorSubject<ImmutableSet<String>> mConfiguredBodyParts = BehaviorSubject.create();
        private final BehaviorSubject<QuickTextOwner> mCurrentUser = BehaviorSubject.create();
        private final BehaviorSubject<Boolean> mAssociationSupported = BehaviorSubject.create();
        /**
         * The setters take primitive booleans, so a value pushed through them is never null.
         */
        private final BehaviorSubject<Boolean> mCanQueryPersonalQuickTexts = BehaviorSubject.create();
        private final BehaviorSubject<QuickTextPolicy> mQuickTextPolicy = BehaviorSubject.create();
        /**
         * MmrUiConfiguration does not override equals, so pushing a new but identical instance
         * still reaches subscribers.
         */
        private final BehaviorSubject<MmrUiConfiguration> mMmrUiConfiguration = BehaviorSubject.create();
        private final BehaviorSubject<ImmutableSet<QuickTextOwner>> mQuickTextOwners = BehaviorSubject.create();

        public QuickTextCachingPersisterConfiguration(ImmutableSet<String> configuredModalities,
                                                      ImmutableSet<String> configuredBodyParts,
                                                      QuickTextOwner currentUser,
                                                      boolean associationSupported,
                                                      boolean canQueryPersonalQuicktext,
                                                      QuickTextPolicy quickTextPolicy,
                                                      MmrUiConfiguration mmrUiConfiguration,
                                                      ImmutableSet<QuickTextOwner> quickTextOwners) {
            // Calls the empty constructor, then pushes each argument so every subject holds a
            // value and subscribers receive it at once.
            this();
            this.setConfiguredModalities(configuredModalities);
            this.setConfiguredBodyParts(configuredBodyParts);
            this.setCurrentUser(currentUser);
            this.setAssociationSupported(associationSupported);
            this.setCanQueryPersonalQuickTexts(canQueryPersonalQuicktext);
            this.setQuickTextPolicy(quickTextPolicy);
            this.setMmrUiConfiguration(mmrUiConfiguration);
            this.setQuickTextOwners(quickTextOwners);
        }

        /**
         * Leaves all subjects empty; callers must use the setters before subscribers receive
         * anything.
         */
        public QuickTextCachingPersisterConfiguration() {
        }

        public Observable<ImmutableSet<String>> getConfiguredBodyParts() {
            return getObservable(mConfiguredBodyParts);
        }

        public Observable<ImmutableSet<String>> getConfiguredModalities() {
            return getObservable(mConfiguredModalities);
        }

        public Observable<QuickTextOwner> getCurrentUser() {
            return getObservable(mCurrentUser);
        }

        public Observable<Boolean> isAssociationSupported() {
            return getObservable(mAssociationSupported);
        }

        public Observable<MmrUiConfiguration> getMmrUiConfiguration() {
            return getObservable(mMmrUiConfiguration);
        }

        public Observable<Boolean> canQueryPersonalQuickTexts() {
            return getObservable(mCanQueryPersonalQuickTexts);
        }

        public Observable<QuickTextPolicy> getQuickTextPolicy() {
            return getObservable(mQuickTextPolicy);
        }

        /**
         * Reads the latest pushed value synchronously instead of subscribing; the result is empty
         * when no policy has been pushed.
         */
        public Optional<QuickTextPolicy> getCurrentQuickTextPolicy() {
            return Optional.ofNullable(mQuickTextPolicy.getValue());
        }

        public Observable<ImmutableSet<QuickTextOwner>> getQuickTextOwners() {
            return getObservable(mQuickTextOwners);
        }

        /**
         * Each setter pushes to every current subscriber; a value equal to the last one is
         * filtered out by getObservable.
         */
        public void setConfiguredModalities(ImmutableSet<String> configuredModalities) {
            mConfiguredModalities.onNext(configuredModalities);
        }

        public void setConfiguredBodyParts(ImmutableSet<String> configuredBodyParts) {
            mConfiguredBodyParts.onNext(configuredBodyParts);
        }

        public void setCurrentUser(QuickTextOwner currentUser) {
            mCurrentUser.onNext(currentUser);
        }

        public void setAssociationSupported(boolean associationSupported) {
            mAssociationSupported.onNext(associationSupported);
        }

        public void setMmrUiConfiguration(MmrUiConfiguration uiConfiguration) {
            mMmrUiConfiguration.onNext(uiConfiguration);
        }

        public void setCanQueryPersonalQuickTexts(boolean canQueryPersonalQuickTexts) {
            mCanQueryPersonalQuickTexts.onNext(canQueryPersonalQuickTexts);
        }

        public void setQuickTextPolicy(QuickTextPolicy policy) {
            mQuickTextPolicy.onNext(policy);
        }

        public void setQuickTextOwners(ImmutableSet<QuickTextOwner> quickTextOwners) {
            mQuickTextOwners.onNext(quickTextOwners);
        }

        private static <T> Observable<T> getObservable(Observable<T> sourceObservable) {
            // Each call wraps the subject anew, so filtering happens per subscription and uses
            // equals; pushing true, true, false to the association flag gives a subscriber true
            // and then false.
            return sourceObservable.distinctUntilChanged();
        }

    }
}
