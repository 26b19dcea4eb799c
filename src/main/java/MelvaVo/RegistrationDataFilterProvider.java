/*
 * Supplies the session filters for registration data: every category predicate accepts everything,
 * while the general predicate rejects series whose modality is registration.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class RegistrationDataFilterProvider implements SessionPredicateProvider {

	@SuppressWarnings("unchecked")
	@Override
	public Predicate predicateFor(String category) {
		return PredicateUtils.TRUE;
	}

	@Override
	public Predicate getPredicate() {
		return new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				// Each evaluated object must be a SeriesHeader; anything else fails the cast.
				SeriesHeader header = (SeriesHeader) object;
				return !RegistrationDataFeature.isRegistrationModality(header.getSeriesModality());
			}
		};
	}
}
