/*
 * Turns text into an MD5 digest and formats a digest as hex. Callers chain the two to get the hex
 * form of a password.
 */
package com.solvitia.doctor.common.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HspMD5Utils {

	/**
	 * The MD5 digest of the text's UTF-8 bytes.
	 */
	public static byte[] getMD5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run. The
			// checked exception is rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The digest as 32 lowercase hex digits.
	 */
	public static String toHexString(byte[] digest) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff reads the byte as unsigned, so a byte of -1 prints as ff rather
			// than a sign-extended value.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
