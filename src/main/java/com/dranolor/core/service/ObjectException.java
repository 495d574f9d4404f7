/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.dranolor.core.service;

public class ObjectException extends RuntimeException {
	private static final long serialVersionUID = 4050482305178810162L;

	public ObjectException(String message) {
		super(message);
	}
}
