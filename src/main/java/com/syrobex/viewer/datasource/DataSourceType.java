/*
 * Named category of data source whose equality and hash depend only on the name, so separately
 * built instances with the same name act as one map key.
 */
package com.syrobex.viewer.datasource;

public class DataSourceType {
	private final String name;

	public DataSourceType(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match: a subclass instance never equals a base instance with the same name;
		// two null names are equal.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DataSourceType other = (DataSourceType) obj;
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}

}
