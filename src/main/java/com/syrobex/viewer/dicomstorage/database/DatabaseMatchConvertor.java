/*
 * Turns a search operator, a column name and an operand into a SQL condition fragment by sending
 * each operator to its own private builder. TRUE and EXACTLYIN are handed back to the base class,
 * and any other unlisted operator throws. Builders embed the operand as a single-quoted literal
 * after quoteValue has trimmed it and doubled its quotes. The CONTAINS operators split the operand
 * into words and join one LIKE test per word.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.MatchConvertor;
import DataModels.SearchFramework.Operator;

import java.util.Iterator;

public class DatabaseMatchConvertor extends MatchConvertor
{
	@Override
	public String toSql(Operator operator, String columnName, String operand)
	{
		// TRUE is checked first, so it never reaches the unsupported-operator branch.
		if (Operator.TRUE == operator)
		{
			return super.toSql(operator, columnName, operand);
		}
		if (Operator.EQUALS == operator)
		{
			return equalsClause(columnName, operand);
		}
		else if (Operator.CONTAINSALL == operator)
		{
			return containsAllClause(columnName, operand);
		}
		else if (Operator.CONTAINSANY == operator)
		{
			return containsAnyClause(columnName, operand);
		}
		else if (Operator.CONTAINSNONE == operator)
		{
			return containsNoneClause(columnName, operand);
		}
		else if (Operator.BEGINS == operator)
		{
			return beginsClause(columnName, operand);
		}
		else if (Operator.LESSEQUAL == operator)
		{
			return lessEqualClause(columnName, operand);
		}
		else if (Operator.LESS == operator)
		{
			return lessClause(columnName, operand);
		}
		else if (Operator.GREATEREQUAL == operator)
		{
			return greaterEqualClause(columnName, operand);
		}
		else if (Operator.GREATER == operator)
		{
			return greaterClause(columnName, operand);
		}
		else if (Operator.SIMPLE_MATCH == operator)
		{
			return simpleMatch(columnName, operand);
		}
		// exactly in operator
		else if (Operator.EXACTLYIN == operator)
		{
			return super.toSql(operator, columnName, operand);
		}
		else
		{
			// An operator with no branch here fails fast instead of producing a partial clause.
			throw new UnsupportedOperationException("Unsupported operator: " + operator);
		}
	}

	// trims the operand and doubles single quotes so it stays inside the SQL string literal
	private static String quoteValue(String operand)
	{
		return operand.trim().replace("'", "''");
	}

	private String equalsClause(String columnName, String operand)
	{
		return columnName + " = " + '\'' + quoteValue(operand) + '\'';
	}

	private String containsAllClause(String columnName, String operand)
	{
		return joinLikeClauses("and", columnName, operand);
	}

	/**
	 * If splitOperand yields "ab" and "c", the operator "and" and the column "name" give "( name
	 * like '%ab%' ) and ( name like '%c%' )". An empty word list gives an empty string. Only this
	 * path trims the column name.
	 */
	private String joinLikeClauses(String operator, String columnName, String operand)
	{
		StringBuffer containsAll = new StringBuffer();
		Iterator iterator = Operator.splitOperand(operand).iterator();
		while (iterator.hasNext())
		{
			String word = (String)iterator.next();
			containsAll.append("( ").append(columnName.trim()).append(" like ").append('\'').append('%').append(
				quoteValue(word)).append('%').append('\'').append(" )");
			// The connective goes only between words, so the result never ends with a dangling
			// and/or.
			if (iterator.hasNext())
			{
				containsAll.append(" ").append(operator).append(" ");
			}
		}
		return containsAll.toString();
	}

	private String containsAnyClause(String columnName, String operand)
	{
		return joinLikeClauses("or", columnName, operand);
	}

	private String containsNoneClause(String columnName, String operand)
	{
		// Negating the whole OR chain means a row matches only when none of the words occur.
		return "not ( " + containsAnyClause(columnName, operand) + " )";
	}

	private String beginsClause(String columnName, String operand)
	{
		// Only a trailing % is added, so the operand must match the start of the value.
		return columnName + " like " + '\'' + quoteValue(operand) + '%' + '\'';
	}

	private String lessEqualClause(String columnName, String operand)
	{
		// The ordering operators always compare against a quoted literal, never a bare number.
		return columnName + " <= " + '\'' + quoteValue(operand) + '\'';
	}

	private String lessClause(String columnName, String operand)
	{
		return columnName + " < " + '\'' + quoteValue(operand) + '\'';
	}

	private String greaterEqualClause(String columnName, String operand)
	{
		return columnName + " >= " + '\'' + quoteValue(operand) + '\'';
	}

	private String greaterClause(String columnName, String operand)
	{
		return columnName + " > " + '\'' + quoteValue(operand) + '\'';
	}

	@Override
	protected String simpleMatch(String columnName, String operand)
	{
		// The Java literal emits ESCAPE '\' in SQL, which makes backslash the escape character in
		// the pattern built by convertSimpleMatchValue.
		return columnName + " like '" + convertSimpleMatchValue(operand) + '\'' + " ESCAPE '\\'";
	}
}
