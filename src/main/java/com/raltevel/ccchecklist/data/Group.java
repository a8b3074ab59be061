/*
 * Holds one row of the groups table, its _id and group_name, as read by getGroupByName or passed
 * to insertGroup.
 */
package com.raltevel.ccchecklist.data;

public final class Group {
	private int id;
	private String name;

	public final int getId() {
		return id;
	}

	public final void setId(final int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

}
