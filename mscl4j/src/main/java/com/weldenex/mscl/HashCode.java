package com.weldenex.mscl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides a very uncomplicated way to get the hash codes of files, streams or strings.
 *
 */
public class HashCode
{
	/**
	 * Hash algorithms supported by this class.
	 *
	 */
	public enum EHashAlgorithm
	{
		/**
		 * The names are handed to MessageDigest.getInstance. Every Java platform must provide MD5
		 * and SHA-1, so the catch below is not expected to fire.
		 */
		MD5("MD5"), SHA("SHA-1");
		
		private final String	m_strName;
		
		private EHashAlgorithm(String p_strName)
		{
			m_strName = p_strName;
		}
		
		/**
		 * A fresh MessageDigest is made on every call, so callers never share digest state.
		 */
		public MessageDigest getDigest()
		{
			try
			{
				return MessageDigest.getInstance(m_strName);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new IllegalStateException("Should never happen!");
			}
		}
	}
	
	/**
	 * Creates a hash code of the given string using the given hash algorithm.
	 * 
	 * @param p_strString The string which is used to calculate the hash code
	 * @param p_oHashAlgorithm The hash algorithm which is used
	 * @return The hash code of the string as HEX value
	 */
	public static String createFromString(String p_strString, EHashAlgorithm p_oHashAlgorithm)
	{
		MessageDigest oDigest = p_oHashAlgorithm.getDigest();
		// getBytes() uses the platform default charset. The same text can therefore hash
		// differently on machines with different default encodings.
		oDigest.update(p_strString.getBytes());

		return _convertDigestToHex(oDigest);
	}

	/**
	 * Creates a hash code of the given file using the given hash algorithm.
	 * 
	 * @param p_strFilePath The path of the file of which the hash code should be
	 *                      computated
	 * @param p_eHashAlgorithm The hash algorithm which is used
	 * @return The hash code of the file as HEX value
	 * @throws FileNotFoundException If the file couldn't be found
	 * @throws IOException If a I/O from the file or to this converter occures
	 */
	public static String createFromFile(String p_strFilePath, EHashAlgorithm p_eHashAlgorithm) throws FileNotFoundException, IOException
	{
		return createFromStream(new FileInputStream(p_strFilePath), p_eHashAlgorithm);
	}

	/**
	 * Creates a hash code of the given file using the given hash algorithm.
	 * 
	 * @param p_oFile The file of which the hash code should be
	 *                computated
	 * @param p_eHashAlgorithm The hash algorithm which is used
	 * @return The hash code of the file as HEX value
	 * @throws FileNotFoundException If the file couldn't be found
	 * @throws IOException If a I/O occured
	 */
	public static String createFromFile(File p_oFile, EHashAlgorithm p_eHashAlgorithm) throws FileNotFoundException, IOException
	{
		return createFromStream(new FileInputStream(p_oFile), p_eHashAlgorithm);
	}
	
	/**
	 * Creates a hash code of the contents of the given {@code InputStream} using the given hash algorithm.
	 * 
	 * @param p_oStream The stream which is read to calculate the stream hash
	 * @param p_eHashAlgorithm The hash algorithm which is used
	 * @return The hash code of the input stream as HEX value
	 * @throws IOException If a I/O occurs.
	 */
	public static String createFromStream(InputStream p_oStream, EHashAlgorithm p_eHashAlgorithm) throws IOException
	{
		// DigestInputStream feeds every byte it reads into the digest. The loop only drains the
		// stream to its end.
		DigestInputStream oInputStream = new DigestInputStream(p_oStream, p_eHashAlgorithm.getDigest());
		try
		{
			while (oInputStream.read() != -1);
		}
		finally
		{
			// Closing the wrapper also closes the caller's stream, including the FileInputStream
			// opened by createFromFile.
			oInputStream.close();
		}
		
		return _convertDigestToHex(oInputStream.getMessageDigest());
	}
	
	/**
	 * Converts the value of the given MessageDigest to a String with HEX chars.
	 * 
	 * @param p_oDigest The current message digest to convert
	 * @return The HEX value of the digest
	 */
	private static String _convertDigestToHex(MessageDigest p_oDigest)
	{
		// digest() finishes the computation and resets the MessageDigest.
		byte[] oDigest = p_oDigest.digest();

		// Convert the byte to hex format
		StringBuffer oHexString = new StringBuffer(500);
		for (int i = 0; i < oDigest.length; i++)
		{
			// Masking with 0xff turns the signed byte into 0..255. So -1 prints as "ff", and %02x
			// pads 10 to "0a". MD5 yields 32 hex chars and SHA-1 yields 40.
			oHexString.append(String.format("%02x", (0xff & oDigest[i])));
		}
		return oHexString.toString();
	}
}
