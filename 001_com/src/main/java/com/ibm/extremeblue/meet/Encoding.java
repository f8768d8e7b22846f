/*
 * Encodings offered for reading source files, each with a display label and the charset name
 * passed to parsing; for example, UTF_8 prints as "Unicode (UTF-8)".
 */
package com.ibm.extremeblue.meet;

public enum Encoding {
	ISO_8859_1("Western", "ISO-8859-1"), UTF_8("Unicode", "UTF-8"), US_ASCII(
			"English", "US-ASCII");

	private String label;
	private String charsetName;

	private Encoding(final String label, final String charsetName) {
		this.label = label;
		this.charsetName = charsetName;
	}

	public final String getLabel() {
		return label;
	}

	public final String getCharsetName() {
		return charsetName;
	}

	@Override
	public final String toString() {
		return label + " (" + charsetName + ")";
	}
}
