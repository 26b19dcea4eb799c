/*
 * Each implementation pairs an action name with the parameter string sent for it.
 */
package com.syrobex.viewer.patientsearch.client.search;

/**
 * A request to the server's search servlet: the action named in the URL and the post data.
 */
public interface SearchQuery {

    String getParameters();

    String getActionName();
}
