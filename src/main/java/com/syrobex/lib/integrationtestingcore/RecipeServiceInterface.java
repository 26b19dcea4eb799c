package com.syrobex.lib.integrationtestingcore;

/**
 * A service that a recipe can set up, mirrored by a recipe module class.
 */
public interface RecipeServiceInterface {

    /**
     * Returns the name of this enum.
     *
     * @return the service name
     */
    String getName();

    /**
     * Returns the fully qualified name of the matching module class.
     *
     * @return the name of the matching module class
     */
    String getModuleClassName();

    /**
     * Returns true if the service is required to be running during integration testing.
     *
     * @return is the service necessary for integration testing
     */
    boolean isRequired();
}
