/*
 * Shiro authentication info whose principal is the username; it also keeps the Authenticable it
 * was built from, so callers can get the account object itself.
 */
package com.selmevia.security;

import com.selmevia.insight.core.domain.Authenticable;

import org.apache.shiro.authc.SimpleAuthenticationInfo;

/**
 * Authentication info that carries the account behind the credentials.
 */
public class CredentialsAuthenticationInfo extends SimpleAuthenticationInfo {

	private static final long serialVersionUID = 1L;

	private final Authenticable authenticable;

	public CredentialsAuthenticationInfo(Authenticable authenticable, Object credentials, String realmName) {
		// A null authenticable fails here on getUsername.
		super(authenticable.getUsername(), credentials, realmName);
		this.authenticable = authenticable;
	}

	public Authenticable getAuthenticable() {
		return authenticable;
	}

}
