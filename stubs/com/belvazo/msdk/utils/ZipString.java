/*
 * Stand-in (stubs/) for the SDK's string packer. json2ZipString packs text as one zip entry in
 * base64. zipString2Json is deliberately not a decoder: the app's hidden strings stay hidden, so it
 * returns its argument as it came.
 */
package com.belvazo.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipString {
	private ZipString() {
	}

	public static String json2ZipString(String text) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("0"));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** Not a decoder: returns the packed text unchanged. */
	public static String zipString2Json(String packed) {
		return packed;
	}
}
