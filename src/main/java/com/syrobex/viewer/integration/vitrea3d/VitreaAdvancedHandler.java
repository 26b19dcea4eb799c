/*
 * A thin-client handler with its own action key and display name that always requests 3D. The
 * public constructor builds one LDAP launch context from the session and, through the private
 * constructor, passes it both to the superclass and to its own field, so getParameters reuses that
 * same context.
 */
package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;

/**
 * Vitrea Advanced: the study opened for the session's Vitrea user straight in 3D, beside the Vitrea
 * Core launcher.
 */
class VitreaAdvancedHandler extends Vitrea3DThinClientHandler {

    private static final String LAUNCH_ADVANCED_ID = "LAUNCH-EXTERNAL-VIEWER-VitreaAdvanced";
    private static final String ADVANCED_NAME = "Vitrea Advanced";

    private final LaunchContext userContext;

    VitreaAdvancedHandler(Vitrea3DSession session, ViewingFrame frame) {
        this(session, frame, new Vitrea3DLdapAuthentication(session).getLaunchContext());
    }

    private VitreaAdvancedHandler(Vitrea3DSession session, ViewingFrame frame, LaunchContext userContext) {
        super(session, frame, userContext);
        this.userContext = userContext;
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_ADVANCED_ID;
    }

    @Override
    protected String getDisplayName() {
        return ADVANCED_NAME;
    }

    @Override
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        // The only parameter is id, which carries the request XML built for the dataset in the 3D
        // mode with the stored context.
        return ImmutableList.of(new LaunchParameter("id", buildRequestXml(dataset, StudyMode.MODE_3D, userContext)));
    }
}
