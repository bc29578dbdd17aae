package syvovio.cuppy.framework;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.security.SecureRandom;

/**
 * Code module with string helpers.
 */
public class cfstringutility {
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/** length letters and digits, new each call. */
	public static String _generaterandomstring(BA ba, int length) throws Exception {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return sb.toString();
	}

	/** The parts of text between each literal separator (not a pattern). */
	public static List _split(BA ba, String text, String separator) throws Exception {
		List parts = new List();
		parts.Initialize();
		int start = 0;
		for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
			parts.Add(text.substring(start, at));
		}
		parts.Add(text.substring(start));
		return parts;
	}
}
