/*
 * Gathers one user-preference pane provider from every feature in the session, in the features'
 * iteration order, and wraps them as one composite provider. ImmutableList.copyOf rejects null
 * elements, so a feature that returns null makes this throw.
 */
package Viewer.Feature;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProviderList;

import java.util.stream.Collectors;

public class UserPreferencePaneFactory {

    public static UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return new UserPreferencePaneProviderList(ImmutableList.copyOf(session.getFeatures().getFeatures()
                .stream()
                .map(feature -> feature.createUserPreferencePaneProvider(session))
                .collect(Collectors.toList())));
    }
}
