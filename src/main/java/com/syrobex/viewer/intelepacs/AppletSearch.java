/*
 * Supplies the three hooks of AppletSearchClient for one search against the given source: the
 * description is sent as the post data, the title serves as the applet query, and the action name
 * is fixed to "appletsearch".
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.ServerSearchSource;

import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;

public class AppletSearch extends AppletSearchClient {
    private final String title;
    private final String description;

    public AppletSearch(final ServerSearchSource source, final String title, final String description) {
        super(source);
        this.title = title;
        this.description = description;
    }

    @Override
    protected String buildPostData() {
        return description;
    }

    @Override
    protected String buildAppletQuery() {
        return title;
    }

    @Override
    protected String getActionName() {
        return "appletsearch";
    }
}
