package com.weldenex.mscl;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.ImageIcon;

/**
 * Provides methods to load resources.<br>
 * The static part of this class is for loading resources that are in the same package as the passed class. If you
 * want to load resources from a specific path, you can create a {@link ResourceLoaderInstance} instead.
 */
public class ResourceLoader {


	/**
	 * Only static methods are used, so no instances are made.
	 */
	private ResourceLoader() {
		super();
	}


	/**
	 * Shared helper method to check a given path.
	 * 
	 * @param classOrClassInstance A class or an instance whose class is added before the path.
	 * @param path The additional path after the class.
	 * @throws IllegalArgumentException is thrown if the path is {@code null}, absolute, or contains "../" or "..\\".
	 */
	private static void checkPath(Object classOrClassInstance, String path) {
		// Building this message needs a non-null source. Otherwise getClassFromSource throws its
		// own IllegalArgumentException first.
		if (path == null) {
			throw new IllegalArgumentException(String.format("The given path (source class: %s) must not be null!",
					getClassFromSource(classOrClassInstance).getName()));
		}
		
		// Check ".." (security)
		int lIndex = path.indexOf("..");
		// ".." counts only when a slash or backslash follows it. So "../x" is rejected and a name
		// like "a..b" is accepted.
		if (lIndex != -1 && (path.indexOf("../", lIndex) != -1 || path.indexOf("..\\", lIndex) != -1)) {
			throw new IllegalArgumentException(String.format(
					"The resource path \"%s\" (source class: %s) must not contain \"../\" or \"..\\\"!",
					path, getClassFromSource(classOrClassInstance).getName()));
		}

		// Check absolute path -> is not allowed!
		if (new File(path).isAbsolute()) {
			// Absolute paths are rejected as well, so only paths relative to the class's package
			// reach the lookup.
			throw new IllegalArgumentException(String.format(
					"The resource path \"%s\" (source class: %s) must not be absolute.",
					path, getClassFromSource(classOrClassInstance).getName()));
		}
	}


	// =============================================================================


	/**
	 * Resource load exception class.
	 */
	@SuppressWarnings("serial")
	public static class ResourceLoadException extends Exception {
		/**
		 * Constructor.
		 * 
		 * @param classOrClassInstance A class or an instance whose class is added before the path.
		 * @param path The resource path to load.
		 * @param resType The resource's type to load.
		 */
		public ResourceLoadException(Object classOrClassInstance, String path, Class<?> resType) {
			// A null reason leaves out the "Reason:" line.
			this(classOrClassInstance, path, resType, null);
		}
		
		/**
		 * Constructor with additional reason.
		 * 
		 * @param classOrClassInstance A class or an instance whose class is added before the path.
		 * @param path The resource path to load.
		 * @param resType The resource's type to load.
		 * @param reason The reason which can be used at the message as additional information.
		 */
		public ResourceLoadException(Object classOrClassInstance, String path, Class<?> resType, String reason) {
			// E.g. "Could not load resource:\n  Type: java.io.InputStream\n  Path:
			// [com.weldenex.mscl.MSCLResLoader]resources/default-error-sound.wav".
			super(String.format("Could not load resource:\n  Type: %s\n  Path: [%s]%s%s",
					resType.getName(),
					ResourceLoader.getClassFromSource(classOrClassInstance).getName(),
					path, (reason!=null) ? String.format("\n  Reason: %s", reason) : ""));
		}
	}


	// =============================================================================
	// === Core Function for Resource Loading ======================================


	/**
	 * Retrieves a class from the given source object
	 * 
	 * @param classOrClassInstance An object or a class which is used to retrieve the wanted {@code Class}-object.
	 * @return The requested class object.
	 * @throws IllegalArgumentException If the given source object is null
	 */
	private static Class<?> getClassFromSource(Object classOrClassInstance) {
		if (classOrClassInstance == null) {
			throw new IllegalArgumentException("The given source must not be null!");
		}
		// A Class passed as the source is used as it is, not its java.lang.Class type.
		if (classOrClassInstance instanceof Class<?>) {
			return (Class<?>)classOrClassInstance;
		} else {
			return classOrClassInstance.getClass();
		}
	}

	/**
	 * The core functionality of all resource getter methods is almost identical. so it is common
	 * for all and is done here.
	 * Only the last call differs because the returned java api type differ.
	 * 
	 * @param classOrClassInstance An object or a class which is used to retrieve the wanted {@code Class}-object.
	 * @param path The additional path after the class.
	 * @return An {@code InputStream} to load the wanted resource.
	 * @throws ResourceLoadException If the resource could not be found.
	 */
	public static InputStream getResourceStreamExcpt(Object classOrClassInstance, String path)
		throws ResourceLoadException
	{
		// The path is checked before any lookup. A bad path raises IllegalArgumentException, not
		// ResourceLoadException.
		checkPath(classOrClassInstance, path);
		
		// Class.getResourceAsStream resolves a relative path against the class's package and
		// returns null if nothing is found. The caller owns the returned stream and closes it.
		InputStream oStream = getClassFromSource(classOrClassInstance).getResourceAsStream(path);
		if (oStream == null) {
			throw new ResourceLoadException(classOrClassInstance, path, InputStream.class);
		}
		return oStream;
	}

	/**
	 * Wrapper for {@link #getResourceStreamExcpt(Object, String)}, returns null if resource is not found.
	 * 
	 * @param classOrClassInstance see {@link #getResourceStreamExcpt(Object, String)}.
	 * @param path see {@link #getResourceStreamExcpt(Object, String)}.
	 * @return see {@link #getResourceStreamExcpt(Object, String)}.
	 */
	public static InputStream getResourceStream(Object classOrClassInstance, String path) {
		try {
			// Only ResourceLoadException becomes null. IllegalArgumentException for a bad path or
			// null source still propagates.
			return getResourceStreamExcpt(classOrClassInstance, path);
		} catch (ResourceLoadException e) {
			return null;
		}
	}

	/**
	 * Converts the incoming InputStream to a String.
	 * 
	 * @param oStream The InputStream which contains the data that should be returned as String.
	 * @param strCharsetName The name of the charset.
	 * @param fCloseStream If {@code true}, a specified {@code InputStream} is closed after reading.
	 * @return The InputStream's text contents as String.
	 * @throws IOException If an I/O error (e.g. while reading) occurs.
	 */
	public static String convertToString(InputStream oStream, String strCharsetName, boolean fCloseStream)
		throws IOException
	{
		if (strCharsetName == null) {
			// null selects UTF-8, e.g. for process output in JavaHelper.getAppOutput.
			strCharsetName = "UTF-8";
		}

		InputStreamReader oReader = new InputStreamReader(oStream, Charset.forName(strCharsetName));
		BufferedReader oBufferedReader = new BufferedReader(oReader);

		StringBuilder oBuffer = new StringBuilder(4096);
		char[] bData = new char[4096];
		int lRead = 0;

		try {
			// Reads in chunks of up to 4096 chars until end of stream. The buffer grows as needed.
			while ((lRead = oBufferedReader.read(bData)) != -1) {
				oBuffer.append(bData, 0, lRead);
			}
		} finally {
			// With fCloseStream set, the stream is closed even if reading throws.
			if (fCloseStream) {
				oStream.close();
			}
		}

		return oBuffer.toString();
	}


	// === Resources as URL =============================================================


	/**
	 * Retrieves an URL to the requested streamed object.
	 * 
	 * @param classOrClassInstance see {@link #getResourceStreamExcpt(Object, String)}.
	 * @param path see {@link #getResourceStreamExcpt(Object, String)}.
	 * @return The URL of the requested resource.
	 */
	public static URL getResourceUrlExcpt(Object classOrClassInstance, String path)
		throws ResourceLoadException
	{
		// Same path rules as the stream lookup.
		checkPath(classOrClassInstance, path);
		
		// null means the resource was not found. Unlike the stream variant, nothing is opened
		// here.
		URL oUrl = getClassFromSource(classOrClassInstance).getResource(path);
		if (oUrl == null) {
			throw new ResourceLoadException(classOrClassInstance, path, URL.class);
		}
		return oUrl;
	}

	/**
	 * Wrapper for {@link #getResourceUrlExcpt(Object, String)}, returns null if resource is not found.
	 * 
	 * @param classOrClassInstance see {@link #getResourceUrlExcpt(Object, String)}.
	 * @param path see {@link #getResourceUrlExcpt(Object, String)}.
	 * @return see {@link #getResourceUrlExcpt(Object, String)}.
	 */
	public static URL getResourceUrl(Object classOrClassInstance, String path) {
		try {
			return getResourceUrlExcpt(classOrClassInstance, path);
		} catch (ResourceLoadException e) {
			return null;
		}
	}


	// === Resources as ImageIcon ===================================================================


	/**
	 * Retrieves an ImageIcon to the requested image.
	 * This method waits, until the image is entirely loaded, or an error occurs
	 * 
	 * @param classOrClassInstance see {@link #getResourceStreamExcpt(Object, String)}.
	 * @param path see {@link #getResourceStreamExcpt(Object, String)}.
	 * @return The requested image with all resources completely preloaded.
	 */
	public static ImageIcon getIconExcpt(Object classOrClassInstance, String path)
		throws ResourceLoadException
	{
		// Fails with ResourceLoadException both when the URL is not found and when decoding fails.
		ImageIcon oImage = new ImageIcon(getResourceUrlExcpt(classOrClassInstance, path));
		if (!preloadImage(oImage)) {
			throw new ResourceLoadException(classOrClassInstance, path, ImageIcon.class, "Preloading failed!");
		}
		return oImage;
	}

	/**
	 * Wrapper for {@link #getIconExcpt(Object, String)}, returns null if resource is not found or loading failed.
	 * 
	 * @param classOrClassInstance see {@link #getIconExcpt(Object, String)}.
	 * @param path see {@link #getIconExcpt(Object, String)}.
	 * @return see {@link #getIconExcpt(Object, String)}.
	 */
	public static ImageIcon getIcon(Object classOrClassInstance, String path) {
		try {
			return getIconExcpt(classOrClassInstance, path);
		} catch (ResourceLoadException e) {
			return null;
		}
	}

	/**
	 * This method preloads all data of the given ImageIcon.
	 * 
	 * @param oImage The image to preload, stops the current thread until the image is loaded
	 * @return TRUE if the image could be loaded completely, FALSE if an error occurs
	 */
	public static boolean preloadImage(ImageIcon oImage) {
		// Width and height of -1 request the natural size. No observer is passed, so the status is
		// polled below.
		Toolkit.getDefaultToolkit().prepareImage(oImage.getImage(), -1, -1, null);

		// Poll the image status until loading has finished or failed
		int lFlags = 0;
		boolean fInterrupted = false;
		// Polls until a success or failure bit appears. An interrupt does not end polling; the
		// thread's interrupt status is set again when polling ends.
		do {
			lFlags = Toolkit.getDefaultToolkit().checkImage(oImage.getImage(), -1, -1, null);

			// SUCCESS
			if ((lFlags & ImageObserver.FRAMEBITS) != 0 || (lFlags & ImageObserver.ALLBITS) != 0) {
				if (fInterrupted) Thread.currentThread().interrupt();
				return true;
			}

			// ERROR
			if ((lFlags & ImageObserver.ERROR) != 0 || (lFlags & ImageObserver.ABORT) != 0) {
				if (fInterrupted) Thread.currentThread().interrupt();
				return false;
			}

			// Wait 50 ms until trying again ...
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				fInterrupted = true;
			}
		} while (true);
	}


	// === Resources as Buffered-Image ===============================================================


	/**
	 * Retrieves an BufferedImage to the requested image.
	 * 
	 * @param classOrClassInstance see {@link #getIcon(Object, String)}.
	 * @param path see {@link #getIcon(Object, String)}.
	 * @return The requested image with all resources completely preloaded.
	 */
	public static BufferedImage getBufferedImageExcpt(Object classOrClassInstance, String path)
		throws ResourceLoadException
	{
		// The icon arrives already preloaded, so the preload in the conversion returns at once.
		BufferedImage oImage = convertIconToBufferedImage(getIconExcpt(classOrClassInstance, path));
		if (oImage == null) {
			throw new ResourceLoadException(classOrClassInstance, path, BufferedImage.class, "Converting from ImageIcon failed!");
		}
		return oImage;
	}

	/**
	 * Wrapper for {@link #getBufferedImageExcpt(Object, String)}, returns null if resource is not found.
	 * 
	 * @param classOrClassInstance see {@link #getBufferedImageExcpt(Object, String)}.
	 * @param path see {@link #getBufferedImageExcpt(Object, String)}.
	 * @return see {@link #getBufferedImageExcpt(Object, String)}.
	 */
	public static BufferedImage getBufferedImage(Object classOrClassInstance, String path) {
		try {
			return getBufferedImageExcpt(classOrClassInstance, path);
		} catch (ResourceLoadException e) {
			return null;
		}
	}

	/**
	 * Converts an ImageIcon to a BufferedImage.
	 * 
	 * @param icon The icon (contains an image which should be paint to a BufferedImage).
	 * @return The converted image as fully loaded BufferedImage, {@code null} is returned if the
	 *         conversion failed.
	 */
	public static BufferedImage convertIconToBufferedImage(ImageIcon icon) {
		// A failed load is reported as null, not as an exception.
		if (preloadImage(icon) == false)
			return null;

		// Create new buffered image with the size of the icon image
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		// The image is TYPE_INT_RGB without alpha, so transparent areas keep the initial black
		// pixels.
		Graphics2D g2d = image.createGraphics();
		// No component is needed as observer because the image is fully loaded.
		icon.paintIcon(null, g2d, 0, 0);
		// Releases the Graphics2D resources. The image keeps the painted pixels.
		g2d.dispose();

		return image;
	}


	// === Resources as AudioClip ====================================================================


	/**
	 * Retrieves an {@code AudioClip} to the requested audio file.
	 * 
	 * @param classOrClassInstance A class whose class is used as base for the given path.
	 * @param path The additional path after the class.
	 * @throws IllegalArgumentException is thrown if the class is {@code null} or the path is {@code null},
	 *         absolute, or contains "../".
	 * @return The loaded {@code AudioClip}.
	 */
	public static AudioClip getAudioClipExcpt(Object classOrClassInstance, String path)
		throws ResourceLoadException
	{
		// The URL lookup applies the same path checks as the other loaders.
		AudioClip oClip = Applet.newAudioClip(getResourceUrlExcpt(classOrClassInstance, path));
		if (oClip == null) {
			throw new ResourceLoadException(classOrClassInstance, path, AudioClip.class);
		}
		return oClip;
	}

	/**
	 *  Wrapper for {@link #getAudioClipExcpt(Object, String)}, but returns null if the resource could not be loaded.
	 * 
	 * @param classOrClassInstance see {@link #getAudioClipExcpt(Object, String)}.
	 * @param path see {@link #getAudioClipExcpt(Object, String)}.
	 * @return The requested AudioClip or null, if something failed.
	 */
	public static AudioClip getAudioClip(Object classOrClassInstance, String path) {
		try {
			// Only ResourceLoadException becomes null. Invalid paths still throw
			// IllegalArgumentException.
			return getAudioClipExcpt(classOrClassInstance, path);
		} catch (ResourceLoadException e) {
			return null;
		}
	}

}
