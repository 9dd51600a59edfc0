/*
 * Shiro web security manager extended with a lookup that returns the
 * CredentialsAuthenticationInfo, and so the account, behind a token.
 */
package com.selmevia.security.mgt;

import com.selmevia.security.CredentialsAuthenticationInfo;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;

/**
 * The security manager, which also gives the account behind a token.
 */
public class LunaWebSecurityManager extends DefaultWebSecurityManager {

	/**
	 * Asks the realms that take the token for its info.
	 * 
	 * @return the info of the first realm that answers with one, or null
	 */
	public CredentialsAuthenticationInfo getCredentialsAuthenticationInfo(AuthenticationToken token) {
		for (Realm realm : getRealms()) {
			if (realm.supports(token)) {
				// For an AuthenticatingRealm, Shiro's getAuthenticationInfo also runs the
				// credentials matcher, so a wrong password throws here instead of returning null.
				AuthenticationInfo info = realm.getAuthenticationInfo(token);
				// Info of another type, or null, is skipped and the next realm is asked, in the
				// configured order.
				if (info instanceof CredentialsAuthenticationInfo) {
					return (CredentialsAuthenticationInfo) info;
				}
			}
		}
		return null;
	}

}
