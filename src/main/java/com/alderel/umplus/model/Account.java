package com.alderel.umplus.model;

/** The account signed in to the signing service. */
public class Account {

	private final String name;

	public Account(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
