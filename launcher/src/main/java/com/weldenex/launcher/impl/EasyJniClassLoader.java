package com.weldenex.launcher.impl;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

/**
 * This class is used in order to allow adding native libraries to the library
 * path after the JVM has already been started.
 *
 * <i>Tip: In order to use this class as your default Java system class loader,
 * initialize the Java system property 'java.system.class.loader' with the
 * fully qualified classname of this class (i.e. 'com.weldenex.launcher.impl.EasyJniClassLoader').</i>
 *
 */
public class EasyJniClassLoader extends ClassLoader
{
	/**
	 * The class path is read and split once, when this class is initialized.
	 */
	private static final String CLASS_PATH_PROPERTY_NAME = "java.class.path";
	// This property contains a list of paths in the form "C:\a;C:\f" => [ "C:\a", "C:\f" ].

	private static final String[] CLASS_PATH = initializeClassPath();

	/**
	 * Used so that a request for this loader's own class returns the class already loaded instead
	 * of defining a second copy.
	 */
	private final String m_className = getClass().getName();

	/**
	 * Static, so paths added through any instance or the static method apply to every instance.
	 * Duplicates are kept out by addCustomLibraryPath.
	 */
	private static ArrayList<String> additionalLibPaths = new ArrayList<String>();

	//-----------------------------------------------------------------------------
	public EasyJniClassLoader(ClassLoader p_oParentClassLoader)
	{
		// The JVM builds a system class loader through this one-argument constructor, passing the
		// default system loader as the parent.
		super(p_oParentClassLoader);

		////
		//// Try to add default library paths just added via VM in any way.
		////

		String value = System.getProperty("java.library.addpath");
		if (value != null) {
			// Pattern.quote is needed because split takes a regular expression and the separator
			// must be matched literally.
			String[] paths = value.split(Pattern.quote(System.getProperty("path.separator")));
			addCustomLibraryPath(paths);
		}
	}

	//-----------------------------------------------------------------------------
	private static String[] initializeClassPath()
	{
		////
		//// Determine how many delimiters there are => this gives the number of parts.
		//// We need the number of parts before we can create our array.
		////

		String ldpath = System.getProperty(CLASS_PATH_PROPERTY_NAME);
		String ps = File.pathSeparator;
		// First pass: n separators mean n + 1 parts. For example, "a:b" with ':' gives n = 1 and
		// an array of 2.
		int ldlen = ldpath.length();
		int i = ldpath.indexOf(ps);
		int n = 0;
		while (i >= 0)
		{
			++n;
			i = ldpath.indexOf(ps, i + 1);
		}

		////
		//// Create the array and locate the single path parts.
		////

		// Track single path parts.
		String[] paths = new String[n + 1];
		i = 0; n = 0;

		// Search for all search paths.
		int j = ldpath.indexOf(ps);
		while (j >= 0)
		{
			// An empty part, as in "a::b" or a leading separator, becomes "." for the current
			// directory.
			if (j - i > 0)
			{
				// Extract library path.
				paths[n++] = ldpath.substring(i, j);
			}
			else if (j - i == 0)
			{
				// Special treatment: empty path means the current directory.
				paths[n++] = ".";
			}
			// Next part starts just past the separator.
			i = j + 1;
			j = ldpath.indexOf(ps, i);
		}
		// The text after the last separator. With no separator this is the whole class path.
		paths[n] = ldpath.substring(i, ldlen);
		return paths;
	}

	//-----------------------------------------------------------------------------
	/**
	 * This is an overwritten method in order to search the class paths first.
	 */
	@Override
	protected synchronized Class<?> loadClass(String p_strClassName, boolean p_bResolveClass) throws ClassNotFoundException
	{
		Class<?> oLoadClass;

		//
		// Check whether it has already been loaded
		//

		if (m_className.equals(p_strClassName))
		{
			// Returns the loader's own class rather than defining it again inside this loader.
			oLoadClass = this.getClass();
		}
		else
		{
			oLoadClass = this.findLoadedClass(p_strClassName);

		}

		if (null == oLoadClass)
		{
			// These packages always go to the parent. defineClass refuses names starting with
			// "java." anyway.
			if (p_strClassName.startsWith("java.") ||
					p_strClassName.startsWith("javax.") ||
					p_strClassName.startsWith("com.sun.") ||
					p_strClassName.startsWith("sun.") ||
					p_strClassName.startsWith("sunw.")
					)
			{
				//
				// Load system classes by system classloader
				//

				return getParent().loadClass(p_strClassName);
			}

			InputStream oInStream = null;
			JarFile oJarFile = null;
			// Directory lookups use the platform separator. JAR entry names always use '/'.
			String strFilename = p_strClassName.replace('.', File.separatorChar) + ".class";
			String strJarFilename = p_strClassName.replace('.', '/') + ".class";

			//
			// Check for a file implementation
			//

			for (String strClassPath : CLASS_PATH)
			{
				// Class path entries are tried in order and the first hit wins. Entries that do
				// not exist are skipped.
				File oClassPathFile = new File(strClassPath);
				if (oClassPathFile.exists())
				{
					if (oClassPathFile.isDirectory())
					{
						try
						{
							oInStream = new FileInputStream(strClassPath + File.separatorChar + strFilename);
							break;
						}
						catch (FileNotFoundException oException)
						{
						}
					}
					else
					{
						try
						{
							// Any existing non-directory is opened as a JAR. An IOException, such
							// as a file that is not a ZIP, moves on to the next entry.
							JarFile oFile = new JarFile(strClassPath);
							ZipEntry oEntry = oFile.getEntry(strJarFilename);
							if (oEntry != null)
							{
								oInStream = oFile.getInputStream(oEntry);
								oJarFile = oFile;
								break;
							}
							oFile.close();
						}
						catch (IOException oException)
						{
						}
					}
				}
			}

			// Classes found on the class path are defined by this loader. Only classes missing
			// from it are left to the parent.
			if (null == oInStream)
			{
				//
				// Could not load, try parent
				//

				return getParent().loadClass(p_strClassName);
			}

			//
			// Check if package already loaded.
			//

			int i = p_strClassName.lastIndexOf('.');
			// A class in the default package has no package to define.
			if (i != -1)
			{
				String pkgname = p_strClassName.substring(0, i);
				// Check if package already loaded.
				Package pkg = getPackage(pkgname);
				if (pkg != null) {
					if (pkg.isSealed()) {
						// A sealed package cannot receive classes from this loader.
						throw new SecurityException("sealing violation: package " + pkgname + " is sealed");
					}
				} else {
					// Defines the package with no manifest information: no title, version, vendor
					// or seal URL.
					definePackage(pkgname, null, null, null, null, null, null, null);
				}
			}

			//
			// Read the class content
			//

			ByteArrayOutputStream oBuffer = new ByteArrayOutputStream(4096);
			// Reads in 4096-byte chunks. The output buffer grows as needed.
			byte abyBuffer[] = new byte[4096];

			while (true)
			{
				try
				{
					int iReadBytes = oInStream.read(abyBuffer);
					if (iReadBytes == -1)
					{
						break;
					}
					oBuffer.write(abyBuffer, 0, iReadBytes);

				}
				catch (IOException oException)
				{
					// A read failure is reported as a missing class, and the IOException is not
					// kept.
					closeQuietly(oInStream);
					closeQuietly(oJarFile);
					throw new ClassNotFoundException(p_strClassName);
				}
			}
			closeQuietly(oInStream);
			closeQuietly(oJarFile);
			byte[] data = oBuffer.toByteArray();
			oLoadClass = defineClass(p_strClassName, data, 0, data.length);
		}
		// Resolution happens only on request. Classes handed to the parent are resolved there.
		if (p_bResolveClass)
		{
			resolveClass(oLoadClass);
		}
		return oLoadClass;
	}

	//-----------------------------------------------------------------------------
	private static void closeQuietly(Closeable p_oCloseable)
	{
		if (p_oCloseable != null)
		{
			try
			{
				p_oCloseable.close();
			}
			catch (IOException oException)
			{
			}
		}
	}

	//-----------------------------------------------------------------------------
	/**
	 * Returns the absolute path to the given library.
	 * @param p_strLibname the access name of the library. You must
	 *	use the same form on all platforms.
	 * @return null if the library was not found.
	 */
	@Override
	protected String findLibrary(String p_strLibname)
	{
		// Returning null makes the JVM fall back to its normal search through java.library.path.
		if (additionalLibPaths.isEmpty()) {
			return null;
		}

		// For example, "foo" maps to "libfoo.so" on Linux and "foo.dll" on Windows.
		String strLibName = System.mapLibraryName(p_strLibname);

		// Paths are tried in the order they were added. The first one holding a regular file of
		// that name wins.
		for (String strPath : additionalLibPaths)
		{
			File oLibraryFile = new File(strPath, strLibName);
			if (oLibraryFile.isFile())
			{
				return oLibraryFile.getAbsolutePath();
			}
		}
		return null;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Adds a library search path to the class loader.
	 */
	public static void addCustomLibraryPath(String... p_additionalLibPaths)
	{
		for (String libPath : p_additionalLibPaths) {
			// Null entries and exact duplicate strings are skipped. Paths added later affect only
			// libraries loaded afterwards.
			if (libPath != null && !additionalLibPaths.contains(libPath)) {
				additionalLibPaths.add(libPath);
			}
		}
	}

	//-----------------------------------------------------------------------------
	/**
	 * Determines whether the default context class loader is of a type
	 * <i>this</i> wants to handle (i.e. <code>EasyJniClassLoader</code>).
	 *
	 * @see #checkClassLoader(Thread)
	 */
	public static boolean checkClassLoader() {
		return checkClassLoader(Thread.currentThread());
	}

	//-----------------------------------------------------------------------------
	/**
	 * Determines whether the context class loader of the specified thread is of a type
	 * <i>this</i> wants to handle (i.e. <code>EasyJniClassLoader</code>).
	 *
	 * @see #checkClassLoader()
	 */
	public static boolean checkClassLoader(Thread p_thread) {
		// A null context class loader gives false.
		return p_thread.getContextClassLoader() instanceof EasyJniClassLoader;
	}

}
