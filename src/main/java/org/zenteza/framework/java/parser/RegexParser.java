package org.zenteza.framework.java.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks for regular expressions in the whole text of a reader, read once.
 */
public class RegexParser {
	private final BufferedReader reader;
	private String text;

	public RegexParser(BufferedReader reader) {
		this.reader = reader;
	}

	/**
	 * The first group of the first match in the text.
	 * 
	 * @throws ParserException
	 *             when nothing matches
	 */
	public String findExpression(String regex) throws IOException, ParserException {
		if (text == null) {
			StringBuilder builder = new StringBuilder();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			text = builder.toString();
		}
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (!matcher.find()) {
			throw new ParserException("Nothing matches " + regex);
		}
		return matcher.group(1);
	}
}
