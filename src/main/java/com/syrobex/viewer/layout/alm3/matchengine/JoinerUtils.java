/*
 * Maps the AND and OR joiners to Boolean.logicalAnd and Boolean.logicalOr. Any other joiner yields
 * empty, which CompositeTermEvaluator reports as a false result.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;

import java.util.Optional;
import java.util.function.BinaryOperator;

public final class JoinerUtils {

	private static final ImmutableMap<Alm3Joiner, BinaryOperator<Boolean>> JOINERS_MAP =  ImmutableMap.<Alm3Joiner, BinaryOperator<Boolean>>builder()
		.put(Alm3Joiner.AND, Boolean::logicalAnd)
		.put(Alm3Joiner.OR, Boolean::logicalOr)
		.build();
	
	public static Optional<BinaryOperator<Boolean>> getBinaryOperator(Alm3Joiner joiner) {
		return Optional.ofNullable(JOINERS_MAP.get(joiner));
	}
	
	/**
	 * Converts the text with Alm3Joiner.fromString first and then uses the same map.
	 */
	public static Optional<BinaryOperator<Boolean>> getBinaryOperator(String joiner) {
		return getBinaryOperator(Alm3Joiner.fromString(joiner));
	}
	
	private JoinerUtils() {
		
	}
}
