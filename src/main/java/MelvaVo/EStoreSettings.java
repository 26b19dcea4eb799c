/*
 * Reads the E-STORE address once, when the class loads; a built-in default applies when the
 * property is unset.
 */
package MelvaVo;

/**
 * Address of the E-STORE that sells and issues workstation licenses. The system property
 * "melvavo.estore.url" sets it.
 */
public class EStoreSettings {
    public static final String BASE_URL = System.getProperty("melvavo.estore.url", "http://localhost/estore/license");
}
