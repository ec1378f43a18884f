// Stand-in for the Adobe AIR runtime (host program): the interface AIR loads an extension's start class through.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String type);

	void dispose();
}
