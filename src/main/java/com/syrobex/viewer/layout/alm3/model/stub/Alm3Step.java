/*
 * Step combining a description, an Alm3StepType "Type" and an Alm3StepUId "UId".
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;

public interface Alm3Step extends Alm3ItemDescription, Alm3TypedItem<Alm3StepType>, Alm3UniqueItem<Alm3StepUId> {

}
