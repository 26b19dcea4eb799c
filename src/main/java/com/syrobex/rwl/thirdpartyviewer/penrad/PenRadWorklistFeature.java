/*
 * Sets up the PenRad file-drop worklist feature. The static factory builds the feature's state
 * from the site configuration and the general tools preferences, creates an XML file-drop writer,
 * and passes both to the shared file-drop base class. The feature name is also the prefix given to
 * the state and to the writer, and a separate lowercase prefix goes to the writer.
 */
package com.syrobex.rwl.thirdpartyviewer.penrad;

import com.syrobex.lib.desktoputilities.util.DefaultXmlFileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDropWriter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.thirdpartyviewer.genericfiledropper.AbstractFileDropWorklistFeature;
import com.syrobex.rwl.thirdpartyviewer.genericfiledropper.GenericFileDropFeatureState;
import com.syrobex.rwl.util.SiteConfiguration;

public class PenRadWorklistFeature extends AbstractFileDropWorklistFeature {

    public static final String FEATURE_NAME = "PenRad";

    private static final String XML_NODE_PREFIX = FEATURE_NAME;

    private static final String OUTPUT_FILE_PREFIX = "penrad";

    /**
     * This is the only way to get an instance, because the constructor is private. Each call
     * builds new state and a new writer.
     */
    public static PenRadWorklistFeature create(SiteConfiguration siteConfiguration,
            PreferenceNodeInterface generalToolsPreferences) {
        GenericFileDropFeatureState fileDropFeatureState = GenericFileDropFeatureState.create(siteConfiguration,
                generalToolsPreferences, XML_NODE_PREFIX);
        return new PenRadWorklistFeature(fileDropFeatureState, createFileDropWriter());
    }

    private static FileDropWriter createFileDropWriter() {
        // The feature-name prefix is passed twice and the lowercase output prefix once.
        return new DefaultXmlFileDropWriter(XML_NODE_PREFIX, XML_NODE_PREFIX, OUTPUT_FILE_PREFIX);
    }

    private PenRadWorklistFeature(GenericFileDropFeatureState featureState, FileDropWriter writer) {
        super(FEATURE_NAME, featureState, writer);
    }
}
