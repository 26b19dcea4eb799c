/*
 * Holds the feature's configuration for a session: it is built once at construction from the site
 * configuration under the feature name, and getConfiguration returns that same instance each time.
 */
package com.syrobex.rwl.thirdpartyviewer.mckesson;

import com.syrobex.rwl.util.SiteConfiguration;

public class McKessonViewerFeatureSessionState {

    private final String mFeatureName = McKessonViewerFeature.FEATURE_NAME;
    private final McKessonViewerMetaConfiguration mConfig;

    McKessonViewerFeatureSessionState(SiteConfiguration config) {
        mConfig = new McKessonViewerMetaConfiguration(config, McKessonViewerFeature.FEATURE_NAME);
    }

    McKessonViewerMetaConfiguration getConfiguration() {
        return mConfig;
    }


}
