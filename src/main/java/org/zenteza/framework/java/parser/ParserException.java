package org.zenteza.framework.java.parser;

/**
 * The text read does not hold what was looked for.
 */
public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
