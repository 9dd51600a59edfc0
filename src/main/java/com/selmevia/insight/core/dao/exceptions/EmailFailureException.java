/*
 * Spring's DataAccessException is unchecked, so this failure passes through the SendEmailDao
 * methods without a checked throws clause.
 */
package com.selmevia.insight.core.dao.exceptions;

import org.springframework.dao.DataAccessException;

/**
 * An email could not be built or sent.
 */
public class EmailFailureException extends DataAccessException {

	private static final long serialVersionUID = 1L;

	public EmailFailureException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
