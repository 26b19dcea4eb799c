/*
 * Builds the text of an SQL condition from a search by walking Match, then Clause, then Term, with
 * each overload joining what the next one returns. Each term resolves its attribute through
 * getColumn to a quoted column with a table prefix. It then hands the operator, column and value
 * to DatabaseMatchConvertor, which writes the comparison itself. The two column maps are built
 * once and shared by all instances, while each instance has its own convertor.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Iterator;
import java.util.Map;

/**
 * Turns a study search into the condition of the study query: the clauses are joined by "or" and
 * the terms of a clause by "and", and a clause without terms gives "(  )". A term on an attribute
 * the database does not hold, or with an empty value, matches every row; the modalities in a study
 * are those of its series. The columns are quoted, as the schema names them.
 */
class VolumeSource
{
	/**
	 * Keys are the bare attribute names and values carry the table alias, so PatientID maps to
	 * st."PatientID".
	 */
	static final Map<String, String> STUDY_COLUMNS = columns("st.", "StudyInstanceUID", "PatientID", "PatientName",
			"PatientBirthDate", "PatientSex", "AccessionNumber", "StudyDate", "StudyTime", "StudyDescription", "StudyID",
			"ReferringPhysiciansName");

	static final Map<String, String> SERIES_COLUMNS = columns("se.", "SeriesInstanceUID", "Modality", "SeriesNumber",
			"SeriesDescription", "SeriesDate", "SourceAeTitle");

	private final DatabaseMatchConvertor convertor = new DatabaseMatchConvertor();

	String toSql(Match match)
	{
		StringBuilder sql = new StringBuilder();
		for (Iterator<Clause> clauses = match.clauseIterator(); clauses.hasNext();)
		{
			// The parentheses keep each clause's "and" chain together, so clauses A and B give ( A
			// ) or ( B ).
			sql.append("( ").append(toSql(clauses.next())).append(" )");
			if (clauses.hasNext())
			{
				sql.append(" or ");
			}
		}
		return sql.toString();
	}

	private String toSql(Clause clause)
	{
		StringBuilder sql = new StringBuilder();
		for (Iterator<Term> terms = clause.termIterator(); terms.hasNext();)
		{
			sql.append(toSql(terms.next()));
			if (terms.hasNext())
			{
				sql.append(" and ");
			}
		}
		return sql.toString();
	}

	private String toSql(Term term)
	{
		String column = getColumn(term.getAttribute());
		// A value of only spaces, such as "  ", also falls back to the always-true operator, with
		// an empty column and an empty value.
		if (column == null || term.getValue().trim().isEmpty())
		{
			return convertor.toSql(Operator.TRUE, "", "");
		}
		return "( " + convertor.toSql(term.getOperator(), column, term.getValue()) + " )";
	}

	/**
	 * The qualified column of an attribute, or null when the database does not hold it.
	 */
	String getColumn(String attribute)
	{
		String column = STUDY_COLUMNS.get(attribute);
		// Checked after the study lookup but overrides it, so ModalitiesInStudy reads
		// se."Modality".
		if (DicomAttribute.ModalitiesInStudy.getName().equals(attribute))
		{
			return SERIES_COLUMNS.get(DicomAttribute.Modality.getName());
		}
		// Study columns are tried before series columns, and null is returned when neither map has
		// the name.
		return column != null ? column : SERIES_COLUMNS.get(attribute);
	}

	private static Map<String, String> columns(String prefix, String... names)
	{
		ImmutableMap.Builder<String, String> columns = ImmutableMap.builder();
		for (String name : names)
		{
			columns.put(name, prefix + '"' + name + '"');
		}
		return columns.build();
	}
}
