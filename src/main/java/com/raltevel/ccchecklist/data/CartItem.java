/*
 * Holds one checklist entry as it is stored in the checklist table: its row id, name, owning group
 * id and four flags. DatabaseHelper fills it from cursor columns and copies its fields into
 * ContentValues for inserts and updates, while UpdateWorker builds or edits instances as it parses
 * the downloaded list.
 */
package com.raltevel.ccchecklist.data;

import java.io.Serializable;

public final class CartItem implements Serializable {

	private int id;
	private String name;
	/**
	 * Holds the _id of a row in the groups table; UpdateWorker sets it from the heading that came
	 * before the item in the page.
	 */
	private int groupId;
	private boolean haveIt;
	private boolean wantIt;
	private boolean registered;
	private boolean discontinued;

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

	public final int getGroupId() {
		return groupId;
	}

	public final void setGroupId(final int groupId) {
		this.groupId = groupId;
	}

	public final boolean isHaveIt() {
		return haveIt;
	}

	public final void setHaveIt(final boolean haveIt) {
		this.haveIt = haveIt;
	}

	public final boolean isWantIt() {
		return wantIt;
	}

	public final void setWantIt(final boolean wantIt) {
		this.wantIt = wantIt;
	}

	public final boolean isRegistered() {
		return registered;
	}

	public final void setRegistered(final boolean registered) {
		this.registered = registered;
	}

	public final boolean isDiscontinued() {
		return discontinued;
	}

	public final void setDiscontinued(final boolean discontinued) {
		this.discontinued = discontinued;
	}

}
