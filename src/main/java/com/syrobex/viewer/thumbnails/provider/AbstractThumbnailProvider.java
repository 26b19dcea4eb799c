/*
 * Base for thumbnail providers that run as states of a shared StateMachine and can swap themselves
 * for a successor. Subclasses reach the factory and series through the getters, and
 * replaceProvider picks a successor from the series' load state and hands it to transitionTo.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.StatefulTask;
import MelvaVo.StateMachine;

public abstract class AbstractThumbnailProvider extends StatefulTask<ThumbnailProvider> implements ThumbnailProvider {

    private final ProviderFactory factory;
    private final Viewer.StudyInfo.Series study;

    public AbstractThumbnailProvider(
            StateMachine<ThumbnailProvider> stateMachine,
            ProviderFactory factory,
            Viewer.StudyInfo.Series study
    ) {
        super(stateMachine);
        this.factory = factory;
        this.study = study;
    }

    protected ProviderFactory getFactory() {
        return factory;
    }

    protected Viewer.StudyInfo.Series getStudy() {
        return study;
    }

    protected void replaceProvider() {
        transitionTo(createProvider());
    }

    /**
     * Returns the wavelet provider only while an isIntelepacsStudy series still has datasets
     * loading. Every other case gets a key-image provider.
     */
    private ThumbnailProvider createProvider() {
        if (StudyInfoUtils.isIntelepacsStudy(study) && !StudyInfoUtils.allDatasetsLoaded(study)) {
            return factory.createWaveletProvider();
        } else {
            return  factory.createKeyImageProvider();
        }
    }

}
