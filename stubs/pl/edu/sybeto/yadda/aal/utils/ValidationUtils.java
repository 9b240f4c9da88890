// Stand-in for the address validation utilities of AAL (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells IPv4, IPv4-compatible IPv6 and IPv6 address text apart from anything else, such as a domain
 * name. IPv4 octets after the first may also be written as "*" or as a range "a-b".
 */
public final class ValidationUtils {

	/** Prefix of an IPv4-compatible IPv6 address written with a dotted IPv4 tail. */
	public static final String IPv6_IPv4_COMPAT_MARKER = "::";

	public static enum ValidationStatus {
		VALID_IPv4_ADDRESS, VALID_IPv6_ADDRESS, VALID_IPv6_v4_COMPATIBLE, INVALID_IP_ADDRESS
	}

	private ValidationUtils() {
	}

	public static ValidationStatus validateIPAddress(String s) {
		if (s == null) {
			return ValidationStatus.INVALID_IP_ADDRESS;
		}
		if (isIPv4(s)) {
			return ValidationStatus.VALID_IPv4_ADDRESS;
		}
		if (s.startsWith(IPv6_IPv4_COMPAT_MARKER) && isIPv4(s.substring(IPv6_IPv4_COMPAT_MARKER.length()))) {
			return ValidationStatus.VALID_IPv6_v4_COMPATIBLE;
		}
		return parseIPv6(s) != null ? ValidationStatus.VALID_IPv6_ADDRESS : ValidationStatus.INVALID_IP_ADDRESS;
	}

	/**
	 * Gives the full form of an IPv6 address: eight groups of four lower-case hex digits.
	 * @throws IllegalArgumentException when the text is no IPv6 address
	 */
	public static String normalizeIPv6(String s) {
		int[] groups = parseIPv6(s);
		if (groups == null) {
			throw new IllegalArgumentException("not an IPv6 address: " + s);
		}
		StringBuilder b = new StringBuilder();
		for (int g : groups) {
			b.append(b.length() > 0 ? ":" : "").append(String.format("%04x", g));
		}
		return b.toString();
	}

	private static boolean isIPv4(String s) {
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4 || octet(parts[0]) < 0) {
			return false;
		}
		for (int i = 1; i < 4; i++) {
			String p = parts[i];
			int dash = p.indexOf('-');
			boolean ok = p.equals("*") || (dash < 0 ? octet(p) >= 0
					: octet(p.substring(0, dash)) >= 0 && octet(p.substring(0, dash)) <= octet(p.substring(dash + 1)));
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/** @return the value of a decimal octet, or -1 */
	private static int octet(String p) {
		if (!p.matches("[0-9]{1,3}")) {
			return -1;
		}
		int v = Integer.parseInt(p);
		return v > 255 ? -1 : v;
	}

	/** @return the eight 16-bit groups, or null when the text is no IPv6 address */
	private static int[] parseIPv6(String s) {
		int dc = s.indexOf("::");
		if (dc >= 0 && s.indexOf("::", dc + 1) >= 0) {
			return null;
		}
		List<Integer> head = groups(dc < 0 ? s : s.substring(0, dc), dc < 0);
		List<Integer> tail = dc < 0 ? new ArrayList<Integer>() : groups(s.substring(dc + 2), true);
		if (head == null || tail == null) {
			return null;
		}
		int missing = 8 - head.size() - tail.size();
		if (dc < 0 ? missing != 0 : missing < 1) {
			return null;
		}
		int[] r = new int[8];
		for (int i = 0; i < head.size(); i++) {
			r[i] = head.get(i);
		}
		for (int i = 0; i < tail.size(); i++) {
			r[8 - tail.size() + i] = tail.get(i);
		}
		return r;
	}

	/** Reads colon-separated hex groups; a dotted IPv4 last piece counts as two groups. */
	private static List<Integer> groups(String part, boolean dottedTail) {
		List<Integer> r = new ArrayList<Integer>();
		if (part.isEmpty()) {
			return r;
		}
		String[] pieces = part.split(":", -1);
		for (int i = 0; i < pieces.length; i++) {
			String p = pieces[i];
			if (dottedTail && i == pieces.length - 1 && p.indexOf('.') >= 0) {
				String[] o = p.split("\\.", -1);
				if (o.length != 4 || octet(o[0]) < 0 || octet(o[1]) < 0 || octet(o[2]) < 0 || octet(o[3]) < 0) {
					return null;
				}
				r.add(octet(o[0]) << 8 | octet(o[1]));
				r.add(octet(o[2]) << 8 | octet(o[3]));
			} else if (p.matches("[0-9a-fA-F]{1,4}")) {
				r.add(Integer.parseInt(p, 16));
			} else {
				return null;
			}
		}
		return r;
	}
}
