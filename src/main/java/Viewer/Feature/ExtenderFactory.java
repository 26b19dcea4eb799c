/*
 * Single-method factory that supplies a FeatureExtender instance on demand.
 */
package Viewer.Feature;

public interface ExtenderFactory {

    FeatureExtender createExtender();

}
