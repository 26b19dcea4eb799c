/*
 * Accepts a series record only when its modality is "PR", the presentation-state modality.
 */
package MelvaVo;

import org.apache.commons.collections.Predicate;

class PresentationStateFilter implements Predicate {

    @Override
    public boolean evaluate(final Object object) {
        return "PR".equals(((SeriesRecord) object).getModality());
    }
}
