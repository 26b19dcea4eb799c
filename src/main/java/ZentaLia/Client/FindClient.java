/*
 * Builds a C-FIND identifier from a search Match, sends it through a new FindScu and wraps each
 * answer in a DicomDataModel. findStudies and findSeries differ only in the level string and the
 * limit passed to the SCU. cancel may come from another thread: it marks the client cancelled and
 * cancels the running SCU, if any. Failures to build the query, failures to send it, and a query
 * that returns no list all surface as FindClientException.
 */
package ZentaLia.Client;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import ZentaLia.Services.FindScu;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries another DICOM node for studies or series with C-FIND. The match is turned into the
 * query identifier: each supported term of its first clause gives the value of its attribute,
 * and every other known attribute is asked for back. Each answer becomes a DataModel.
 */
public class FindClient implements Cancellable
{
	/**
	 * Used only as the element key under which createQuery stores the level string.
	 */
	private static final int QUERY_RETRIEVE_LEVEL = 78;

	private final DicomConnectionParameters mParameters;
	private volatile FindScu mScu;
	private volatile boolean mCancelled = false;

	public FindClient(DicomConnectionParameters parameters)
	{
		mParameters = parameters;
	}

	public List<DataModel> findStudies(Match match, int maxResults) throws FindClientException
	{
		return find("STUDY", match, maxResults);
	}

	public List<DataModel> findSeries(Match match) throws FindClientException
	{
		return find("SERIES", match, -1);
	}

	private List<DataModel> find(String level, Match match, int maxResults) throws FindClientException
	{
		DicomObject query;
		try
		{
			query = createQuery(level, match);
		}
		catch (DicomException e)
		{
			throw new FindClientException("Cannot build the C-FIND query for " + match, e);
		}
		FindScu scu = new FindScu(mParameters);
		// The SCU is published before mCancelled is read, while cancel writes mCancelled before
		// reading mScu; with both fields volatile, a racing cancel is seen by at least one side.
		mScu = scu;
		if (mCancelled)
		{
			throw new FindClientException("C-FIND to " + mParameters.getCalledAe() + " cancelled");
		}
		List<DicomObject> answers;
		try
		{
			answers = scu.findPatients(query, maxResults);
		}
		catch (RuntimeException e)
		{
			throw new FindClientException("C-FIND to " + mParameters.getCalledAe() + " failed: " + e.getMessage(), e);
		}
		// A null list is treated as a failed query whose reason the SCU keeps; an empty list is a
		// valid answer and gives no models.
		if (answers == null)
		{
			throw new FindClientException("C-FIND to " + mParameters.getCalledAe() + " failed: " + scu.getErrorDetails());
		}
		List<DataModel> models = new ArrayList<DataModel>(answers.size());
		for (DicomObject answer : answers)
		{
			models.add(new DicomDataModel(answer));
		}
		return models;
	}

	static DicomObject createQuery(String level, Match match) throws DicomException
	{
		DicomObject query = new DicomObject();
		// Every known non-sequence attribute with a usable dname is first set to null, which asks
		// the node to return it; the terms below then overwrite the ones they constrain.
		for (Object attribute : DicomAttribute.getAllAttributes())
		{
			DicomAttribute dicomAttribute = (DicomAttribute) attribute;
			if (!DicomAttribute.SQ.equals(dicomAttribute.getVR()) && dicomAttribute.getJdtDname() >= 0)
			{
				query.set(dicomAttribute.getJdtDname(), null);
			}
		}
		query.set(QUERY_RETRIEVE_LEVEL, level);
		// Only the first clause is used; later clauses add nothing, and so do terms whose
		// attribute is unknown or whose operator toQueryValue cannot express.
		if (match.getNumberOfClauses() > 0)
		{
			Clause clause = match.getClause(0);
			for (Term term : clause.getTermList())
			{
				DicomAttribute attribute = DicomAttribute.getAttributeFromName(term.getAttribute());
				String value = toQueryValue(term);
				if (attribute != null && value != null)
				{
					// the two ends of a range come as two terms, "from-" and "-to"
					String previous = query.getS(attribute.getJdtDname());
					// Example: GREATEREQUAL 5 gives "5-" and LESSEQUAL 9 gives "-9"; in either
					// order, the second term finds the first and they merge to "5-9", where a
					// plain set would keep only the later end.
					if (previous != null && previous.endsWith("-") && value.startsWith("-"))
					{
						value = previous + value.substring(1);
					}
					else if (previous != null && previous.startsWith("-") && value.endsWith("-"))
					{
						value = value + previous.substring(1);
					}
					query.set(attribute.getJdtDname(), value);
				}
			}
		}
		return query;
	}

	/** The DICOM matching value of the term, or null for a term C-FIND cannot express. */
	private static String toQueryValue(Term term)
	{
		Operator operator = term.getOperator();
		String value = term.getValue();
		// BEGINS "SMI" becomes the wildcard "SMI*"; EXACTLYIN joins the parts from
		// Operator.splitOperandOrdered with backslashes, the DICOM separator between multiple
		// values.
		if (operator == Operator.EQUALS || operator == Operator.SIMPLE_MATCH)
		{
			return value;
		}
		if (operator == Operator.BEGINS)
		{
			return value + "*";
		}
		if (operator == Operator.GREATEREQUAL)
		{
			return value + "-";
		}
		if (operator == Operator.LESSEQUAL)
		{
			return "-" + value;
		}
		if (operator == Operator.EXACTLYIN)
		{
			return String.join("\\", Operator.splitOperandOrdered(value));
		}
		return null;
	}

	@Override
	public void cancel()
	{
		// Written before mScu is read; see find for how the two orders pair up.
		mCancelled = true;
		FindScu scu = mScu;
		if (scu != null)
		{
			scu.cancel();
		}
	}
}
