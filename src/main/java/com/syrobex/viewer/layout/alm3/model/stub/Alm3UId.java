/*
 * Base identifier that redeclares equality and hash, since UIds are used as map keys.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3UId {

	@Override
	public int hashCode();
	
	@Override
	public boolean equals(Object object);
	
	public String getPersistenceUId();
}
