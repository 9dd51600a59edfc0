/*
 * Username and password token whose setIpAddress stores the address as Shiro's host, which getHost
 * then returns.
 */
package com.selmevia.security;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * A username and password token that carries the IP address the login comes from as its host.
 */
public class IpAddressUsernamePasswordToken extends UsernamePasswordToken {

	private static final long serialVersionUID = 1L;

	public IpAddressUsernamePasswordToken(String username, String password) {
		super(username, password);
	}

	public void setIpAddress(String ipAddress) {
		setHost(ipAddress);
	}

}
