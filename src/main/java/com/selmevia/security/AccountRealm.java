/*
 * Shiro realm that looks a username up in a Properties map of username to password and returns the
 * stored password as credentials with an Account, leaving the comparison to the realm's
 * credentials matcher.
 */
package com.selmevia.security;

import com.selmevia.insight.core.domain.Account;

import java.util.Properties;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * Realm over the accounts of the settings file, each a username with its password. Shiro's credentials
 * matcher checks the password.
 */
public class AccountRealm extends AuthenticatingRealm {

	private Properties accounts = new Properties();

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
		// The cast holds for IpAddressUsernamePasswordToken too, since it extends
		// UsernamePasswordToken.
		String username = ((UsernamePasswordToken) token).getUsername();
		String password = accounts.getProperty(username);
		// null tells Shiro that the account is unknown
		return password == null ? null : new CredentialsAuthenticationInfo(new Account(username), password, getName());
	}

	public void setAccounts(Properties accounts) {
		this.accounts = accounts;
	}

}
