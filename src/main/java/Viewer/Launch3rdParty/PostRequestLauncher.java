/*
 * Sends launch parameters in the body of a POST to the builder's URL instead of in the query
 * string.
 */
package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.util.Map;
import java.util.stream.Collectors;

public final class PostRequestLauncher implements RequestLauncher {

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public void launch(WebLauncher webLauncher, UriBuilder builder, ImmutableList<LaunchParameter> parameters) {
        webLauncher.post(builder.getUrl(), buildBody(parameters));
    }

    /**
     * Joins name=value pairs with &, e.g. a=1 and b=2 give a=1&b=2; pair order follows the map
     * rather than the list, and a repeated name makes Collectors.toMap throw
     * IllegalStateException.
     */
    protected String buildBody(ImmutableList<LaunchParameter> parameters) {
        Map<String, String> requestParameters =
                parameters.stream()
                        .collect(Collectors.toMap(LaunchParameter::getName, LaunchParameter::getValue));
        return Joiner.on('&').withKeyValueSeparator("=").join(requestParameters);
    }
}
