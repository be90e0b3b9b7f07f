/*
 * Reuses the generic fallback info, changing only the reported OS name to Solaris.
 */
package com.weldenex.systeminfo;

public class SolarisInfo extends UnknownSystemInfo
{
	SolarisInfo()
	{
	}
	
	@Override
	public String getOsName()
	{
		return "Solaris";
	}
}
