package com.cs.bd.dyload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	protected static char sHexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	protected static MessageDigest sMessageDigest = null;
	static {
		try {
			sMessageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			nsaex.printStackTrace();
		}
	}
	
	/**
	 * 获得file文件的md5值
	 */
	public static String md5(File file) throws IOException {
		return md5(new FileInputStream(file));
	}

	/**
	 * 获得input流数据的md5值
	 */
	public static String md5(InputStream input) throws IOException {
		if (input == null) return "";
		byte[] buffer = new byte[1024];
		int length = -1;

		while ((length = input.read(buffer)) > 0)
			sMessageDigest.update(buffer, 0, length);

		input.close();

		return bufferToHex(sMessageDigest.digest());
	}
	
	
	private static String bufferToHex(byte buffer[]) {
		return bufferToHex(buffer, 0, buffer.length);
	}

	private static String bufferToHex(byte buffer[], int start, int end) {
		int k = end * 2;
		StringBuffer stringbuffer = new StringBuffer(k);
		end += start;
		for (int l = start; l < end; l++)
			appendHexPair(buffer[l], stringbuffer);
		
		return stringbuffer.toString();
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		char c0 = sHexDigits[(bt & 0xf0) >> 4];
		char c1 = sHexDigits[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}
}
