/*
 * Binds the workstation settings to a properties file that needs no keys, because validate accepts
 * anything, and declares getProperties public so that WorkstationConfig can read and edit the
 * returned Properties.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFile.MissingPropertiesException;

import java.io.File;
import java.util.Properties;

class WorkstationConfigFile extends PropertiesFile {
    public WorkstationConfigFile(File file, String title) {
        super(file, title);
    }

    @Override
    protected void validate() throws MissingPropertiesException {
    }

    @Override
    public Properties getProperties() {
        return super.getProperties();
    }
}
