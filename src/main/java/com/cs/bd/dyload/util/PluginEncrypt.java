/*
 * Marks plugin files by writing the bytes of a fixed marker string in front of them, and strips
 * that marker again, either from the command line or through the stream helpers. The file-path
 * overloads open both files, wrap the input in a BufferedInputStream and pass it to the stream
 * overloads. Those call checkHasEncrypted to peek at the head of the stream, then copy the rest in
 * 1024-byte chunks. Peeking uses mark/reset, so every stream given to these helpers must support
 * marking.
 */
package com.cs.bd.dyload.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 用于对插件进行加解密；目前暂时做简单的加解密
 */
public class PluginEncrypt {
	/**
	 * Marker placed at the start of a processed file; its length decides how far checks peek and
	 * how much decrypt skips.
	 */
	public static final byte[] ENCRYPTION = "com.cs.bd.dyload".getBytes();

	public static void main(String[] args) {
		if (args == null || args.length < 1) {
			System.out.println("参数不对：" + Arrays.toString(args));
			return;
		}
		String output;
		// Only a first argument of exactly "-d" selects decryption; anything else is taken as the
		// input path, so every later argument sits one position earlier.
		if (args[0].equals(("-d").toLowerCase())) {
			if (args.length < 2) {
				System.out.println("参数不对：" + Arrays.toString(args));
				return;
			}
			if (args.length >= 3) {
				output = args[2];
			} else {
				output = null;
			}
			// A missing or blank output defaults to a sibling of the input: "-d plugins/a.apk"
			// writes plugins/decrypt_a.apk, and a bare "a.apk" has no parent, so it becomes
			// ./decrypt_a.apk.
			if (output == null || output.trim().equals("")) {
				File file = new File(args[1]);
				output = (file.getParent() == null ? "." : file.getParent())
						+ File.separator + "decrypt_" + file.getName();
				System.out.println("output:" + output);
			}
			if (!decrypt(args[1], output)) {
				System.out.println("解密失败!");
			} else {
				System.out.println("解密成功!");
			}
		} else {
			if (args.length >= 2) {
				output = args[1];
			} else {
				output = null;
			}
			if (output == null || output.trim().equals("")) {
				File file = new File(args[0]);
				output = (file.getParent() == null ? "." : file.getParent())
						+ File.separator + "encrypt_" + file.getName();
				System.out.println("output:" + output);
			}
			if (!encrypt(args[0], output)) {
				System.out.println("加密失败!");
			} else {
				System.out.println("加密成功!");
			}
		}
	}

	/**
	 * Returns false if either file cannot be opened or the copy fails; both streams are closed on
	 * every path, and close errors are only printed.
	 */
	public static boolean encrypt(String input, String output) {
		boolean result = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(input);
			out = new FileOutputStream(output);
			result = encrypt(new BufferedInputStream(in), out);

		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return result;
	}

    /**
     * @param in  : 必须是BufferedInputStream
     */
	public static boolean encrypt(InputStream in, OutputStream out) {
		boolean result = false;
		try {
			// Input that already starts with the marker is copied unchanged, so encrypting twice
			// never stacks two markers.
			if (!checkHasEncrypted(in)) {
				out.write(ENCRYPTION);
			} else {
				System.out.println("已经加密过，不重复加密");
			}
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			result = true;
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		}
		return result;
	}

	public static boolean decrypt(String input, String output) {
		boolean result = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(input);
			out = new FileOutputStream(output);
			result = decrypt(new BufferedInputStream(in), out);

		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return result;
	}

    /**
     * @param in  : 必须是BufferedInputStream
     */
	public static boolean decrypt(InputStream in, OutputStream out) {
		boolean result = false;
		try {
			// When the marker is present the stream moves past it; otherwise the input is copied
			// as is, so decrypting plain data gives an identical file.
			if (checkHasEncrypted(in)) {
				in.skip(ENCRYPTION.length);
			} else {
				System.out.println("没有加密过，不需要解密");
			}
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			result = true;
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		}
		return result;
	}

    /**
     * @param in 检查的流必须是BufferedInputStream
     */
	public static boolean checkHasEncrypted(InputStream in) {
		boolean has = false;
		try {
			// The read limit covers the whole marker, which keeps the mark valid until reset; a
			// bare FileInputStream cannot mark.
			in.mark(ENCRYPTION.length + 1); // 保存当前位置，用于reset
			for (int i = 0; i < ENCRYPTION.length; i++) {
				// Stops at the first differing byte; a stream shorter than the marker reads -1,
				// which never equals an ASCII byte, so it counts as unmarked.
				if (ENCRYPTION[i] != in.read()) {
					return false;
				}
			}
			has = true;

		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
			// A failure while peeking is reported as marked.
			has = true;
		} finally {
			try {
				// Runs on every exit, including the early false return, so the caller gets the
				// stream back at its original position.
				in.reset(); // 使流返回到加密校验之前的位置
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return has;
	}

	/**
	 * Leaves a marked stream just after the marker so the caller can read the original content
	 * directly; an unmarked stream stays at its start.
	 */
	public static boolean reset(InputStream in) {
		boolean result = false;
		try {
			if (checkHasEncrypted(in)) {
				in.skip(ENCRYPTION.length);
			}
			result = true;
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		}
		return result;
	}
}
