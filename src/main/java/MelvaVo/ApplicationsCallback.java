/*
 * Single-method callback that hands over a list of loaded applications.
 */
package MelvaVo;

import java.util.List;

/**
 * Receives the GE AW applications once a login has listed them.
 */
public interface ApplicationsCallback
{
    void onApplicationsLoaded(List<GeawApplication> applications);
}
