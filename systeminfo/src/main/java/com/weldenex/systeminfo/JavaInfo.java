/*
 * Identifies the JVM vendor once, at class initialization, by matching the java.vendor system
 * property against the known vendor strings. It then builds a multi-line report of runtime and
 * virtual machine properties whose detail depends on that vendor. Lines are joined with
 * SystemInfo.LINE_SEPERATOR, and labels are padded so the values line up.
 */
package com.weldenex.systeminfo;

public class JavaInfo
{
	/**
	 * Enumeration of the JVM vendors.
	 */
	public static enum JavaVendor
	{
		Sun("Sun Microsystems Inc."),
		Apple("Apple Inc."),
		/**
		 * The fallback constant takes its text from java.vendor itself, so toString on Unknown
		 * shows the actual vendor string, or "unknown vendor" when the property is unset.
		 */
		Unknown(System.getProperty("java.vendor", "unknown vendor"));
		
		private final String m_vendorName;
		
		JavaVendor(String vendorName)
		{
			m_vendorName = vendorName;
		}
		
		@Override
		public String toString()
		{
			return m_vendorName;
		}
	};
	
	/**
	 * Determined JVM vendor.
	 */
	public static final JavaVendor VENDOR = determineVendor();
	
	private JavaInfo()
	{
		
	}
	
	/**
	 * Unknown is skipped because its text is the vendor property itself and would match whenever
	 * that property is set; if java.vendor is null, equals fails for every constant and Unknown is
	 * returned.
	 */
	private static JavaVendor determineVendor()
	{
		String vendor = System.getProperty("java.vendor");
		for (JavaVendor v : JavaVendor.values())
		{
			if (v != JavaVendor.Unknown && v.toString().equals(vendor))
			{
				return v;
			}
		}
		return JavaVendor.Unknown;
	}
	
	/**
	 * The two recognised vendors get a five-line report that shows the enum name with the vendor
	 * string, and every other vendor gets a fourteen-line report that adds the vendor URL and the
	 * specification and class-format properties. An unset property prints as null, except
	 * java.compiler, which falls back to "not used" or "unknown" depending on the branch.
	 */
	public static String getJavaInfo()
	{
		switch (VENDOR)
		{
			case Apple:
			case Sun:
			{
				return "Java Runtime Environment vendor:                "
					+ VENDOR.name()
					+ " ("
					+ VENDOR.toString()
					+ ")"
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment version:               "
					+ System.getProperty("java.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine implementation name:       "
					+ System.getProperty("java.vm.name")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment specification version: "
					+ System.getProperty("java.specification.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Name of JIT compiler to use:                    "
					+ System.getProperty("java.compiler", "not used");
			}
			default:
			{
				return "Java Runtime Environment vendor:                "
					+ System.getProperty("java.vendor")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java vendor URL:                                "
					+ System.getProperty("java.vendor.url")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment version:               "
					+ System.getProperty("java.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine specification version:     "
					+ System.getProperty("java.vm.specification.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine specification vendor:      "
					+ System.getProperty("java.vm.specification.vendor")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine specification name:        "
					+ System.getProperty("java.vm.specification.name")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine implementation version:    "
					+ System.getProperty("java.vm.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine implementation vendor:     "
					+ System.getProperty("java.vm.vendor")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Virtual Machine implementation name:       "
					+ System.getProperty("java.vm.name")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment specification version: "
					+ System.getProperty("java.specification.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment specification vendor:  "
					+ System.getProperty("java.specification.vendor")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java Runtime Environment specification name:    "
					+ System.getProperty("java.specification.name")
					+ SystemInfo.LINE_SEPERATOR
					+ "Java class format version number:               "
					+ System.getProperty("java.class.version")
					+ SystemInfo.LINE_SEPERATOR
					+ "Name of JIT compiler to use:                    "
					+ System.getProperty("java.compiler", "unknown");
			}
		}
	}
}
