package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Thrown when a session cookie cannot be used with the DLNA service.
 */
public class CookieException extends RuntimeException {
	public CookieException(String message) {
		super(message);
	}
}
