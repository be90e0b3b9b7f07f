package com.weldenex.mscl;

/**
 * Provides the resource loading for all compiled MSCL-Java files.
 */
public class MSCLResLoader
{
	/**
	 * The relative prefix makes lookups resolve to "resources/<name>" inside this class's package.
	 */
	public static final ResourceLoaderInstance	LOADER	= new ResourceLoaderInstance(MSCLResLoader.class, "resources/");
}
