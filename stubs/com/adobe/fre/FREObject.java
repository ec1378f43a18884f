// Stand-in for the Adobe AIR runtime (host program): a value passed between ActionScript and Java.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	/** As AIR, a value that is not a string is a type mismatch. */
	public String getAsString() {
		// A non-string throws ClassCastException here, where AIR throws FRETypeMismatchException.
		return (String) value;
	}

	/** The host's part: what ActionScript would read. */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
