package com.weldenex.mscl;

import java.applet.AudioClip;

/**
 * This class provides a default error sound to be used by applications.
 */
public class ErrorSound
{
	/**
	 * Holds the default clip after class initialization. It stays null once setErrorSound(null) is
	 * called.
	 */
	private static AudioClip	s_oErrorSound;

	/**
	 * Does nothing. Used to preload this class.
	 */
	public static void preloadDefaultErrorSound()
	{
	}

	/**
	 * @return The ErrorSound. If nothing is set, the default error sound is used.
	 */
	public static AudioClip getErrorSound()
	{
		return s_oErrorSound;
	}

	/**
	 * @param p_oErrorSound The ErrorSound to use. Can be {@code null} to not play any sound.
	 */
	public static void setErrorSound(AudioClip p_oErrorSound)
	{
		s_oErrorSound = p_oErrorSound;
	}

	/**
	 * Plays the ErrorSound. Does nothing if the ErrorSound is {@code null}.
	 */
	public static void play()
	{
		if (s_oErrorSound != null)
		{
			s_oErrorSound.play();
		}
	}

	/**
	 * Runs on the first use of the class, which is also what preloadDefaultErrorSound triggers. A
	 * missing resource makes this class unusable through ExceptionInInitializerError.
	 */
	static
	{
		try
		{
			s_oErrorSound = MSCLResLoader.LOADER.getAudioClipExcpt("default-error-sound.wav");	// Preload default error sound
		}
		catch (ResourceLoader.ResourceLoadException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}
}
