/*
 * Sends launch parameters as a GET request: WebLaunchHandler.addParameters appends each parameter
 * to the URI's query, then the web launcher navigates to the finished URL.
 */
package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;

public final class GetRequestLauncher implements RequestLauncher {

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public void launch(WebLauncher webLauncher, UriBuilder builder, ImmutableList<LaunchParameter> parameters) {
        WebLaunchHandler.addParameters(parameters, builder);
        webLauncher.navigate(builder.getUrl());
    }
}
