/*
 * The entry point AIR calls; every createContext returns a new MyContext, whatever type is asked
 * for.
 */
package com.ixlaren;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {

	@Override
	public FREContext createContext(String type) {
		return new MyContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}
}
