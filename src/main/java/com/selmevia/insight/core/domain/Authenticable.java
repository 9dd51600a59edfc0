/*
 * Lets the login code read the username of any account type.
 */
package com.selmevia.insight.core.domain;

/**
 * An account that can log in.
 */
public interface Authenticable {

	String getUsername();

}
