/*
 * Account with a fixed username; toString gives that username, so printing an account shows who
 * logged in.
 */
package com.selmevia.insight.core.domain;

/**
 * A viewer account.
 */
public class Account implements Authenticable {

	private final String username;

	public Account(String username) {
		this.username = username;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		return username;
	}

}
