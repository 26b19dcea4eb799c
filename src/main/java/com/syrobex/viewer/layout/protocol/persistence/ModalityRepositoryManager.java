/*
 * Builds and wires three repositories for one modality: view descriptions, step definitions that
 * embed views, and protocols that embed steps and views. The constructor has to create them in
 * that order, because each later repository gets a resolver over the synchronous repositories of
 * the earlier ones. That resolver swaps an embedded copy for the stored item with the same id.
 * Listeners are then registered so that a changed view makes the step and protocol repositories
 * re-check their items, and a changed step makes the protocol repository do the same. Static
 * helpers choose the modalities a session's privileges allow and test what a protocol contains.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import DataStructures.CollectionUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.ValueSource;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.hessian.io.CompositeObjectResolver;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.UniqueItem;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescriptionUtilities;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepInformationLookup;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepInformationLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class ModalityRepositoryManager {

    /**
     * Eleven modalities. getSupportedModalities copies this set rather than returning it, and
     * removes MAMMOGRAPHY from the copy when only the advanced layout privilege is present.
     */
    public static final Set<LogicalModality> DEFAULT_SUPPORTED_MODALITIES = CollectionUtilities
        .finalSet(LogicalModality.ULTRASOUND, LogicalModality.XRAY, LogicalModality.COMPUTED_TOMOGRAPHY,
                LogicalModality.MAGNETIC_RESONANCE, LogicalModality.MAMMOGRAPHY, LogicalModality.NUCLEAR_MEDICINE,
                LogicalModality.ANGIOGRAPHY, LogicalModality.FLUOROSCOPY, LogicalModality.POSITRON_EMISSION,
                LogicalModality.ENDOSCOPY, LogicalModality.OTHER);

    private final LogicalModality mModality;
    final AlmProtocolRepository mProtocolRepository;
    private final AsyncProtocolItemRepository<ViewDescription> mViewRepository;
    final AsyncProtocolItemRepository<StepDefinition> mStepRepository;
    final ViewerSession mSession;

    private final ProtocolItemRepositoryListener<ViewDescription> mViewListenerForStepRepository;
    private final ProtocolItemRepositoryListener<ViewDescription> mViewListenerForProtocolRepository;
    private final ProtocolItemRepositoryListener<StepDefinition> mStepListenerForProtocolRepository;

    public ModalityRepositoryManager(ViewerSession session, UserPreferenceProvider prefProvider,
            AlmProtocolRepositoryFactory protocolRepositoryFactory, LogicalModality modality) {
        mSession = session;
        mModality = modality;

        // This overload passes a null resolver and an identity wrapper, so views are filtered only
        // by the supported-view predicate.
        mViewRepository = asynchItemRepository(ProtocolRepositoryFactory.createViewRepository(prefProvider, modality),
                ViewDescriptionUtilities.getIsSupportedViewPredicate());

        // The same resolver goes both to the stored step repository and to the synchronous
        // wrapper. Every DefaultViewDescription inside a step is replaced by the view repository's
        // item with the same id, when there is one. Wrapping it in ProtocolItemResolver lets
        // callers switch this replacement off.
        ProtocolItemResolver stepResolver = new ProtocolItemResolver(
                createStepRepositoryResolver(mViewRepository.getSynchronousRepository()));
        mStepRepository = asynchItemRepository(
                ProtocolRepositoryFactory.createStepRepository(prefProvider, modality, stepResolver), stepResolver,
                StepDefinitionUtils.getIsSupportedStepDefinitionPredicate(), Function.identity());

        // Built only after both the step and view repositories exist, because its composite
        // resolver looks up BasicStepDefinition items in the step repository and
        // DefaultViewDescription items in the view repository.
        ProtocolItemResolver protocolResolver = new ProtocolItemResolver(createProtocolRepositoryResolver(
                mStepRepository.getSynchronousRepository(), mViewRepository.getSynchronousRepository()));
        // The supplier always returns this one resolver instance, so setEnabled on it applies to
        // whatever the factory resolves through it.
        mProtocolRepository = protocolRepositoryFactory.createRepository(modality, () -> protocolResolver);

        mViewListenerForStepRepository = new ViewListenerForStepRepository(this);
        mViewListenerForProtocolRepository = new ViewListenerForProtocolRepository(this);
        mStepListenerForProtocolRepository = new StepListenerForProtocolRepository(this);

        // Registration comes last because the listeners read mStepRepository and
        // mProtocolRepository through their back-reference, so both must be assigned before any
        // change event can arrive.
        mViewRepository.addListener(mViewListenerForStepRepository);
        mViewRepository.addListener(mViewListenerForProtocolRepository);
        mStepRepository.addListener(mStepListenerForProtocolRepository);
    }

    public LogicalModality getModality() {
        return mModality;
    }

    public AlmProtocolRepository getProtocolRepository() {
        return mProtocolRepository;
    }

    public AsyncProtocolItemRepository<StepDefinition> getStepRepository() {
        return mStepRepository;
    }

    public AsyncProtocolItemRepository<ViewDescription> getViewRepository() {
        return mViewRepository;
    }

    /**
     * Builds a new lookup on each call. For mammography, the value source always reports itself
     * available and reads the session's anatomical orientation on every getValue, so later
     * orientation changes are seen; the tomosynthesis flag is read once, here.
     */
    public StepInformationLookup getStepInformationLookup() {
        StepInformationLookup stepInfoLookup;

        if (getModality() != LogicalModality.MAMMOGRAPHY) {
            stepInfoLookup = new NonMammographyStepInformationLookup(getStepRepository());
        } else {
            stepInfoLookup = new MammographyStepInformationLookup(new ValueSource<AnatomicalOrientation>() {
                @Override
                public boolean isValueAvailable() {
                    return true;
                }

                @Override
                public AnatomicalOrientation getValue() {
                    return mSession.getAnatomicalOrientation();
                }
            }, isTomosynthesisModuleEnabled(mSession));
        }
        return stepInfoLookup;
    }

    private static boolean isTomosynthesisModuleEnabled(ViewerSession session) {
        return session.getFeatures().isTomosynthesisEnabled();
    }

    /**
     * Two privileges select one of four results. Both give all eleven defaults, advanced layout
     * alone gives the ten without MAMMOGRAPHY, mammography alone gives just MAMMOGRAPHY, and
     * neither gives an empty set. The first two branches return unmodifiable copies, leaving
     * DEFAULT_SUPPORTED_MODALITIES untouched.
     */
    public static Set<LogicalModality> getSupportedModalities(ViewerSession session) {
        boolean supportsMammoFeatures = session.getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);
        boolean supportsAlm = session.getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.ADVANCED_LAYOUT_MGMT);

        if (supportsMammoFeatures && supportsAlm) {
            return Collections.unmodifiableSet(new HashSet<>(DEFAULT_SUPPORTED_MODALITIES));
        } else if (supportsAlm) {
            Set<LogicalModality> set = new HashSet<>(DEFAULT_SUPPORTED_MODALITIES);
            set.remove(LogicalModality.MAMMOGRAPHY);
            return Collections.unmodifiableSet(set);
        } else if (supportsMammoFeatures) {
            return CollectionUtilities.finalSet(LogicalModality.MAMMOGRAPHY);
        } else {
            return Collections.<LogicalModality>emptySet();
        }
    }

    /**
     * Registers only DefaultViewDescription, which is resolved by id against the given view
     * repository.
     */
    private static CompositeObjectResolver
            createStepRepositoryResolver(ProtocolItemRepository<ViewDescription> viewRepository) {
        CompositeObjectResolver compositeResolver = new CompositeObjectResolver();
        compositeResolver.addResolver(DefaultViewDescription.class, new RepositoryItemResolver<>(viewRepository));
        return compositeResolver;
    }

    /**
     * Reuses the step resolver's view mapping and adds BasicStepDefinition, so a protocol's
     * embedded views and steps are both matched by id against their repositories.
     */
    private static CompositeObjectResolver createProtocolRepositoryResolver(
            ProtocolItemRepository<StepDefinition> stepRepository,
            ProtocolItemRepository<ViewDescription> viewRepository) {
        CompositeObjectResolver compositeResolver = createStepRepositoryResolver(viewRepository);
        compositeResolver.addResolver(BasicStepDefinition.class, new RepositoryItemResolver<>(stepRepository));
        return compositeResolver;
    }

    private static <T extends UniqueItem> AsyncProtocolItemRepository<T>
            asynchItemRepository(ActiveItemRepository<T> activeItemRepository, Predicate<T> isSupportedPredicate) {
        return asynchItemRepository(activeItemRepository, null, isSupportedPredicate, Function.identity());
    }

    /**
     * Layers the repository in four stages. DefaultActiveItemRepositoryWrapper goes around the
     * active item repository, and wrapperAdapter may decorate or replace that wrapper. The result,
     * plus the resolver and the support predicate, forms the synchronous ProtocolItemRepository,
     * which is then wrapped in AsyncProtocolItemRepository.
     */
    public static
            <T extends UniqueItem> AsyncProtocolItemRepository<T> asynchItemRepository(
                    ActiveItemRepository<T> activeItemRepository,
                    ProtocolItemResolver resolver,
                    Predicate<T> isSupportedPredicate,
                    Function<ActiveItemRepositoryWrapper<T>, ActiveItemRepositoryWrapper<T>> wrapperAdapter) {

        ActiveItemRepositoryWrapper<T> wrappedActiveItemRepository = wrapperAdapter
                .apply(new DefaultActiveItemRepositoryWrapper<T>(activeItemRepository));

        ProtocolItemRepository<T> syncProtocolItemRepository = new ProtocolItemRepository<T>(
                wrappedActiveItemRepository, resolver, isSupportedPredicate);

        return new AsyncProtocolItemRepository<T>(syncProtocolItemRepository);
    }

    /**
     * Matches by id across regular and comparison steps and returns at the first hit. id must be
     * non-null, since equals is called on it; the step listener checks this before calling.
     */
    static boolean protocolContainsStep(SequenceProtocolDefinition sequenceProtocolDefinition, UUID id) {
        for (StepDefinition step : getAllProtocolSteps(sequenceProtocolDefinition)) {
            if (id.equals(step.getUniqueId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any regular or comparison step references the view id, as judged by
     * StepDefinitionUtils.referencesView.
     */
    static boolean protocolContainsView(SequenceProtocolDefinition sequenceProtocolDefinition, UUID id) {
        for (StepDefinition step : getAllProtocolSteps(sequenceProtocolDefinition)) {
            if (StepDefinitionUtils.referencesView(step, id)) {
                return true;
            }
        }
        return false;
    }

    private static List<StepDefinition> getAllProtocolSteps(SequenceProtocolDefinition protocol) {
        // Copies into a new list, so adding the comparison steps never alters the protocol's own
        // step list; regular steps come first.
        List<StepDefinition> allSteps = new ArrayList<>(protocol.getSteps());
        allSteps.addAll(protocol.getComparisonSteps());
        return allSteps;
    }

    /**
     * Switchable wrapper around another resolver; it starts enabled.
     */
    public static class ProtocolItemResolver implements ObjectResolver {

        private final ObjectResolver mResolver;
        private boolean mEnabled = true;

        public ProtocolItemResolver(ObjectResolver resolver) {
            mResolver = resolver;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        @Override
        public Object resolve(Object item) {
            // When disabled, items pass through unchanged, so embedded copies are kept instead of
            // being swapped for repository items.
            if (!mEnabled) {
                return item;
            } else {
                return mResolver.resolve(item);
            }
        }

    }
}
