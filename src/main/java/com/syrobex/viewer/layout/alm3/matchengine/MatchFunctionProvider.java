package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;

import java.util.function.Function;

/**
 * Provide the result of a match function.
 *
 */
@FunctionalInterface
public interface MatchFunctionProvider extends Function<Alm3MatchFunctionId, BooleanResult<Alm3MatchFunctionId>> {

}
