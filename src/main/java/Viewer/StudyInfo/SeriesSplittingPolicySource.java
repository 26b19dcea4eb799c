/*
 * Supplies a SeriesSplittingPolicy on demand; it has one method and can be given as a lambda.
 */
package Viewer.StudyInfo;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

@FunctionalInterface
public interface SeriesSplittingPolicySource
{

   SeriesSplittingPolicy get();
}
