package com.dradenix.skinshop.entiy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	// tag variable
	private static final String TAG = DesCipher.class.getSimpleName();

	// global vars
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	// private constructor
	private DesCipher() {
	}

	/**
	 * Factory method that returns an instance of {@code DesCipher}. This is the
	 * only way of obtaining an instance of {@code DesCipher}
	 * 
	 * @return an instance of {@code DesCipher}
	 */
	public static DesCipher newInstance() {
		// create an instance of DesCipher
		DesCipher desinstance = new DesCipher();

		// the encryption and decryption parameters to be used
		String transformation = "DES/ECB/PKCS7Padding";

		// derive the key and initialize the ciphers with it
		Key Key = desinstance.deriveKey("YOUR_KEY");

		desinstance.initCiphers(transformation, Key);

		// return the new instance
		return desinstance;
	}

	private static AlgorithmParameterSpec ivSpec = null;

	/**
	 * Derives a key.
	 * 
	 * @param phrase
	 * @return
	 */
	public Key deriveKey(String phrase) {

		// get the bytes from the phrase
		byte[] phraseBytes = phrase.getBytes(Charset.forName("UTF-8"));

		// initialize the key bytes array
		byte[] keyBytes = new byte[8];

		// populate the key bytes array with bytes from the phrase bytes
		for (int i = 0; i < keyBytes.length && i < phraseBytes.length; i++) {
			keyBytes[i] = phraseBytes[i];
		}

		// return a new secret key with the key byte array
		return new SecretKeySpec(keyBytes, "DES");
	}

	/**
	 * Initializes the ciphers using the parameters passed in.
	 * 
	 * @param transformation
	 *            - the encryption string
	 * @param key
	 *            - the key
	 */
	public void initCiphers(String transformation, Key key) {
		try {

			// get a new instance of a cipher using the transformation
			// parameter
			encryptCipher = Cipher.getInstance(transformation);

			// initialize the cipher using the encrypt mode and the key
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);

			// get a new instance of a cipher using the transformation
			// parameter
			decryptCipher = Cipher.getInstance(transformation);

			// initialize the cipher using the decrypt mode and the key
			decryptCipher.init(Cipher.DECRYPT_MODE, key);

		} catch (Exception e) {
			// errors are reported to the caller
			throw new IllegalStateException(e);

		}
	}

	/**
	 * Encrypts a stream and writes it to the file.
	 * 
	 * @param inStream
	 *            - the stream to encrypt
	 * @param outPath
	 *            - the file to write the encrypted stream
	 */
	public void encryptStreamToFile(InputStream inStream, String outPath) {

		// if the stream is null getting out of here

		if (inStream != null) {
			FileOutputStream out = null;
			CipherInputStream in = null;
			try {
				// create a cipher input stream using the cipher and message
				// stream
				in = new CipherInputStream(inStream, encryptCipher);

				// create a new file output stream using the out path parameter

				out = new FileOutputStream(outPath);

				// we need a byte array in order to read the input strem
				byte[] buf = new byte[1024];
				int numRead = 0;

				// continue to read from the cipher input stream and write to
				// the
				// output stream until finished
				while ((numRead = in.read(buf)) != -1) {
					out.write(buf, 0, numRead);
				}
				out.flush();

			} catch (Exception e) {
				// errors are reported to the caller
				throw new IllegalStateException(e);

			} finally {
				try {
					// attempt to close our streams in the finally block so it
					// happens no matter what
					if (out != null) {
						out.close();
					}
					if (inStream != null) {
						inStream.close();
					}
					if (in != null) {
						in.close();
					}

				} catch (IOException e) {
					// we can't do anything about the exception at this point

				}

			}
		}

	}

	/**
	 * Encrypts the contents of the file path parameter and writes the encrypted
	 * information to the out path parameter.
	 * 
	 * @param inPath
	 *            - the file to be encrypted
	 * @param outPath
	 *            - the file
	 * @throws FileNotFoundException
	 */
	public void encryptFile(String inPath, String outPath)
			throws FileNotFoundException {

		// create a new file input stream for the inPath parameter
		FileInputStream in = new FileInputStream(inPath);

		// encrypt the resulting stream
		encryptStreamToFile(in, outPath);
	}

	/**
	 * Decrypts an encrypted stream and writes it to the supplied file.
	 * 
	 * @param inStream
	 *            - the encrypted stream to decrypt
	 * @param outFile
	 *            - the file to write the decrypted stream to
	 */
	public void decryptStreamToFile(InputStream inStream, File outFile) {

		// if the stream is null getting out of here
		if (inStream != null) {
			BufferedInputStream in = null;
			CipherOutputStream out = null;
			try {
				// stream for reading the encrypted stream
				in = new BufferedInputStream(inStream);

				// the stream to write the decrypted file contents to
				out = new CipherOutputStream(
						new FileOutputStream(outFile), decryptCipher);

				// create a byte array to read the inputs stream
				byte[] buf = new byte[1024];

				int numRead = 0;

				// read the input stream and write the decrypted file contents
				// to
				// the output stream
				while ((numRead = in.read(buf)) != -1) {
					out.write(buf, 0, numRead);
				}

				// close out streams
				out.close();
				in.close();
				inStream.close();

			} catch (Exception e) {
				// errors are reported to the caller
				throw new IllegalStateException(e);

			} finally {
				try {
					// attempt to close our streams in the finally block so it
					// happens no matter what
					if (inStream != null) {
						inStream.close();
					}
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					// we can't do anything about the exception at this point

				}

			}
		}

	}

	/**
	 * Decrypts an encrypted file and writes it to the supplied output file.
	 * 
	 * @param inFile
	 *            - the encrypted file
	 * @param outFile
	 *            - the file to write the decrypted contents to
	 * @throws Exception
	 */
	public void decryptFile(File inFile, File outFile) throws Exception {

		// the file input stream the holds the encrypted file contents
		FileInputStream in = new FileInputStream(inFile);

		// decrypt the stream
		decryptStreamToFile(in, outFile);
	}

}
