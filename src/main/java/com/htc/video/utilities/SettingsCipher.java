/*
 * Stores integer and string settings encrypted with AES/CBC/PKCS5Padding, either in the private
 * config preferences file or in system settings, and reads preference values back. The AES key is
 * the SHA-256 digest of the device's ANDROID_ID, cached in sAndroidId, and buildIv derives the IV
 * from the setting key. A value therefore decrypts only with the same ANDROID_ID and the same key
 * it was written under. Ciphertext is kept as Base64 without line breaks, and a failed encryption
 * writes nothing.
 */
package com.htc.video.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SettingsCipher {

	private static String sAndroidId = null;

	private static String encrypt(ContentResolver resolver, String key,
			String value) {
		byte[] iv = buildIv(resolver, key);
		return encryptWithIv(resolver, value, iv);
	}

	private static String encryptWithIv(ContentResolver resolver, String value,
			byte[] iv) {
		// The id is read once per process and reused for both encryption and decryption.
		if (sAndroidId == null)
			sAndroidId = ""
					+ Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);

		if (sAndroidId != null) {
			// The 32-byte digest gives an AES-256 key.
			byte[] sha256 = sha256(sAndroidId);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec keySpec = new SecretKeySpec(sha256, "AES");

			try {
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				byte[] e = c.doFinal(value.getBytes());
				String s = Base64.encodeToString(e, Base64.NO_WRAP);
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for a null key, a missing entry or a failed decryption.
	 */
	public static String getString(Context context, ContentResolver resolver,
			String key) {
		if (key == null)
			return null;

		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String encrypted = pref.getString(key, null);
		String decrypted = null;
		if (encrypted != null)
			decrypted = decrypt(resolver, key, encrypted);
		return decrypted;
	}

	/**
	 * For example, volume becomes videoplayer_volume_HTC; that prefix makes buildIv mix the
	 * ANDROID_ID into the IV.
	 */
	public static String buildPrefKey(String key) {
		if (key == null)
			return null;
		return "videoplayer_" + key + "_HTC";
	}

	/**
	 * Writes to Settings.System, not the config preferences, so getInt and getString do not read
	 * these values back.
	 */
	public static void putSystemSetting(ContentResolver resolver, String key,
			int value) {
		if (key == null)
			return;

		String stringValue = Integer.toString(value);
		if (stringValue == null)
			return;

		String ciphertext = encrypt(resolver, key, stringValue);
		if (ciphertext != null) {
			Settings.System.putString(resolver, key, ciphertext);
		}
	}

	public static void putPreferenceInt(Context context, ContentResolver resolver,
			String key, int value) {
		if (key == null)
			return;

		String stringValue = Integer.toString(value);
		if (stringValue == null)
			return;

		String ciphertext = encrypt(resolver, key, stringValue);
		if (ciphertext != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"config", Context.MODE_PRIVATE).edit();

			editor.putString(key, ciphertext);
			editor.commit();
		}

	}

	public static void putPreferenceString(Context context, ContentResolver resolver,
			String key, String value) {
		if (key == null || value == null)
			return;

		String ciphertext = encrypt(resolver, key, value);
		if (ciphertext != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"config", Context.MODE_PRIVATE).edit();

			editor.putString(key, ciphertext);
			editor.commit();
		}
	}

	/**
	 * Returns 16 bytes, the AES block size. For keys starting with videoplayer_, the first min(id
	 * length, 16) bytes are copied from the ANDROID_ID string. Other keys, or a failure reading
	 * the id, keep the initial array, and a null key or resolver gives null.
	 */
	private static byte[] buildIv(ContentResolver resolver, String key) {

		if (key == null || resolver == null)
			return null;

		byte iv2[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		if (key.startsWith("videoplayer_")) {
			try {
				String androidId = Settings.Secure.getString(
						resolver, Settings.Secure.ANDROID_ID);
				byte[] bytes = androidId.getBytes();
				System.arraycopy(bytes, 0, iv2, 0,
						(bytes.length < iv2.length) ? bytes.length : iv2.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iv2;
	}

	/**
	 * Returns 0 for a null key or a missing entry. If decryption fails, Integer.parseInt receives
	 * null and throws NumberFormatException to the caller.
	 */
	public static int getInt(Context context, ContentResolver resolver,
			String key) {
		if (key == null)
			return 0;

		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String encrypted = pref.getString(key, null);
		if (encrypted != null) {
			String str = decrypt(resolver, key, encrypted);
			return Integer.parseInt(str);
		}
		return 0;
	}

	private static String decrypt(ContentResolver resolver, String key,
			String encrypted) {
		byte[] iv = buildIv(resolver, key);
		return decryptWithIv(resolver, encrypted, iv);
	}

	private static String decryptWithIv(ContentResolver resolver,
			String encrypted, byte[] iv) {
		if (sAndroidId == null)
			sAndroidId = ""
					+ Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);

		if (sAndroidId != null) {
			byte[] sha256 = sha256(sAndroidId);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec keySpec = new SecretKeySpec(sha256, "AES");

			try {
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				// A wrong key, IV or padding makes doFinal throw; the exception is printed and
				// null is returned.
				byte[] e = Base64.decode(encrypted, Base64.NO_WRAP);
				byte[] x = c.doFinal(e);
				// Both directions convert with the platform default charset.
				String s = new String(x);
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static byte[] sha256(String value) {
		MessageDigest digest;
		byte[] algorithm = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			algorithm = digest.digest(value.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return algorithm;
	}
}
