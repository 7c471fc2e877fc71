package com.garvotia.cura.common;

public class StringSeparator {
	private boolean skipFirst;
	private final String value;

	/**
	 * Create a StringSeparator object for use in an iterative join operation
	 *
	 * @param value the value to use for the separator
	 */
	public StringSeparator(final String value) {
		super();
		this.value = value;
		this.skipFirst = true;
	}

	/**
	 * Create a StringSeparator object for use in an iterative join operation.
	 * Uses the string ", " as the separator value. This is useful if using the
	 * separator object for a comma separated join.
	 */
	public StringSeparator() {
		this(", ");
	}

	@Override
	public String toString() {
		// toString changes state: the first call gives "" and every later call gives the
		// separator. Joining a, b, c gives "a, b, c". Any extra toString call, such as from
		// logging, uses up the first call.
		final String output = (skipFirst ? "" : value);
		skipFirst = false;
		return output;
	}

	/**
	 * Reset the separator to the first iteration state. toString will return
	 * the empty string on the first call and the provided separator on the next
	 * call.
	 */
	public void reset() {
		skipFirst = true;
	}
}
