/*
 * Declares the two account emails the back end sends; failures come out as Spring's unchecked
 * DataAccessException.
 */
package com.selmevia.insight.core.dao;

import org.springframework.dao.DataAccessException;

/**
 * Sends the emails of the account lifecycle.
 */
public interface SendEmailDao {

	void sendForgotPassword(String userEmail, String firstName, String newPassword) throws DataAccessException;

	void sendNewRegistrationEmail(String userEmail, String username) throws DataAccessException;

}
