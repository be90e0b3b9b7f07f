package com.weldenex.mscl;

import java.applet.AudioClip;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An instance of {@link ResourceLoader} to load resources using an instance with path that should be added before the
 * resource path.
 */
public class ResourceLoaderInstance {
	private final Class<?> m_oSourceClass;
	private final String m_strResourcePathPrefix;



	/**
	 * Creates a new {@code ResourceLoaderInstance} which loads the resources from the package of the passed class, with
	 * the given path added. The given source object is used to retrieve the wanted {@code Class}-object.
	 *
	 * @param classOrClassInstance A class or an instance whose class is used as base for the new
	 *     {@code ResourceLoaderInstance}.
	 * @param path The additional path after the class, must not be absolute and must end with a "/".
	 * @throws IllegalArgumentException if the {@code path} is invalid.
	 */
	public ResourceLoaderInstance(Object classOrClassInstance, String path) {
		// Unlike ResourceLoader, a null source is not checked and fails with NullPointerException
		// at getClass().
		if (classOrClassInstance instanceof Class) {
			m_oSourceClass = (Class<?>) classOrClassInstance;
		} else {
			m_oSourceClass = classOrClassInstance.getClass();
		}
		
		// check and set path.
		if (path == null) {
			// null and blank paths both mean no prefix, so resources resolve in the class's own
			// package.
			path = "";
		} else {
			path = path.trim();
		}
		if (path.length() > 0) {
			// Only the absolute check happens here. ".." is checked on each call, once the prefix
			// and the name are joined.
			if (new File(path).isAbsolute()) {
				throw new IllegalArgumentException("The given path must not be absolute.");
			}
			// The prefix is joined without a separator: "resources/" + "a.wav" gives
			// "resources/a.wav". Without the slash it would give "resourcesa.wav".
			if (!path.endsWith("/")) {
				throw new IllegalArgumentException("The given path must end with a slash.");
			}
		}
		m_strResourcePathPrefix = path;
	}

	/**
	 * @see ResourceLoader#getResourceStreamExcpt(Object, String).
	 */
	public InputStream getResourceStreamExcpt(String path) throws ResourceLoader.ResourceLoadException {
		// Every method joins the prefix and the name, then delegates. The joined path goes through
		// ResourceLoader's path checks each time.
		return ResourceLoader.getResourceStreamExcpt(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getResourceStream(Object, String)
	 */
	public InputStream getResourceStream(String path) {
		return ResourceLoader.getResourceStream(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getResourceUrlExcpt(Object, String)
	 */
	public URL getResourceUrlExcpt(String path) throws ResourceLoader.ResourceLoadException {
		return ResourceLoader.getResourceUrlExcpt(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getResourceUrl(Object, String)
	 */
	public URL getResourceUrl(String path) {
		return ResourceLoader.getResourceUrl(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getIconExcpt(Object, String)
	 */
	public ImageIcon getIconExcpt(String path) throws ResourceLoader.ResourceLoadException {
		return ResourceLoader.getIconExcpt(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getIcon(Object, String)
	 */
	public ImageIcon getIcon(String path) {
		return ResourceLoader.getIcon(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getBufferedImageExcpt(Object, String)
	 */
	public BufferedImage getBufferedImageExcpt(String path) throws ResourceLoader.ResourceLoadException {
		return ResourceLoader.getBufferedImageExcpt(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getBufferedImage(Object, String)
	 */
	public BufferedImage getBufferedImage(String path) {
		return ResourceLoader.getBufferedImage(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getAudioClipExcpt(Object, String)
	 */
	public AudioClip getAudioClipExcpt(String path) throws ResourceLoader.ResourceLoadException {
		return ResourceLoader.getAudioClipExcpt(m_oSourceClass, m_strResourcePathPrefix + path);
	}

	/**
	 * @see ResourceLoader#getAudioClip(Object, String)
	 */
	public AudioClip getAudioClip(String path) {
		return ResourceLoader.getAudioClip(m_oSourceClass, m_strResourcePathPrefix + path);
	}

}
