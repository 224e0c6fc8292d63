/*
 * Expands printf-style format strings one specifier at a time instead of passing the whole format
 * to String.format. getFormatProcessedString scans with SPECIFIER, copies the literal text, and
 * picks the argument for each specifier. The argument is the next one in order, an explicit n$
 * index, or the previous one for the < flag. formatParameter then coerces that argument to a type
 * the conversion accepts. Every piece goes through format(), which falls back to the original
 * specifier text on IllegalFormatException, so one bad specifier does not spoil the rest.
 */
package fenrolio.process.ex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * printf, sprintf, fprintf の書式処理を行います。
 * <p>
 * 書式は java.util.Formatter（C言語の printf とほぼ同じ）に従いますが、各パラメータは変換の種類に合わせて変換してから埋め込みます。
 * 例えば %d に小数を渡すと切り捨てた整数を、数値の文字列を渡すとその値を、%f に整数を渡すとその値を小数として出力します。
 * null のパラメータは "null" と出力します。変換できないパラメータは文字列として出力し、解釈できない書式指定はそのまま出力するため、
 * スクリプトに例外が返ることはありません。
 * </p>
 */
public class DynamicPrintProcessorWrapper {

	/** 書式指定： %[引数番号$][フラグ][幅][.精度][t]変換 */
	private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?([-#+ 0,(<]*)(\\d+)?(\\.\\d+)?([tT]?[a-zA-Z%])");

	/**
	 * 初期化します（保持する状態はありません）。
	 */
	public void initialize() {
	}

	/**
	 * パラメータを書式に埋め込んだ文字列を返します。
	 * @param format 書式
	 * @param params パラメータ（要素は Long, Double, Boolean, String または null）
	 * @return 書式処理された文字列（書式指定がなければ format そのもの）
	 */
	public String getFormatProcessedString(String format, Object[] params) {
		// Fast path: a format with no percent sign is returned unchanged, even when params is not
		// empty.
		if (format.indexOf('%') < 0) return format;
		StringBuilder result = new StringBuilder();
		Matcher m = SPECIFIER.matcher(format);
		int position = 0;
		// ordinary counts specifiers that have no index. last remembers the previous specifier's
		// argument for the < flag and is -1 before any.
		int ordinary = 0;
		int last = -1;
		while (m.find()) {
			result.append(format, position, m.start());
			position = m.end();
			String flags = m.group(2);
			String conversion = m.group(5);
			// Rebuilds the specifier without the argument index and the < flag, because the single
			// value is always passed as the first argument to String.format.
			String spec = "%" + flags.replace("<", "") + (m.group(3) == null ? "" : m.group(3))
					+ (m.group(4) == null ? "" : m.group(4)) + conversion;
			// %% and %n take no argument, so they neither consume an argument nor change the
			// counters.
			if (conversion.equals("%") || conversion.equals("n")) {
				result.append(format(spec, null, m.group()));
				continue;
			}
			int argIndex;
			// Example: in "%2$s %<s %s", the first specifier uses index 1 and the second reuses 1.
			// The third takes index 0, because explicit indexes do not advance ordinary.
			if (flags.contains("<")) argIndex = last;
			else if (m.group(1) != null) argIndex = Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1;
			else argIndex = ordinary++;
			last = argIndex;
			// Out-of-range indexes, including -1 from a leading < specifier, give null, which is
			// printed as "null".
			Object param = (0 <= argIndex && argIndex < params.length) ? params[argIndex] : null;
			result.append(formatParameter(spec, flags, m.group(3), conversion, param, m.group()));
		}
		result.append(format.substring(position));
		return result.toString();
	}

	/**
	 * 1つの書式指定で1つのパラメータを、変換の種類に合わせて変換してから書式処理します。
	 */
	private String formatParameter(String spec, String flags, String width, String conversion, Object param, String original) {
		// The fallback specifier keeps only width and left-justification, so values that cannot be
		// coerced still line up. For example, %-8.2f becomes %-8s.
		String asString = "%" + (flags.contains("-") && width != null ? "-" : "") + (width == null ? "" : width) + "s";
		if (param == null) return format(asString, "null", original);
		// Only the final letter decides the conversion. It is lower-cased so that %X and %x share
		// a branch.
		char c = Character.toLowerCase(conversion.charAt(conversion.length() - 1));
		Object value = param;
		// Two-letter conversions are the t/T date-time forms, and they are given an integer value.
		if (conversion.length() == 2) {
			value = toInteger(param);
		} else if (c == 'd' || c == 'o' || c == 'x') {
			value = toInteger(param);
		} else if (c == 'e' || c == 'f' || c == 'g' || c == 'a') {
			value = toDecimal(param);
			// %a does not accept BigDecimal, so decimal values are narrowed to double.
			if (value != null && c == 'a') value = ((Number) value).doubleValue();
		} else if (c == 's') {
			value = String.valueOf(param);
		} else if (c == 'c') {
			value = toCharacter(param);
		}
		// A null from a converter means the value could not be coerced, so its string form is
		// printed instead.
		if (value == null) return format(asString, String.valueOf(param), original);
		return format(spec, value, original);
	}

	/**
	 * 1つの書式指定を処理します。書式が不正な場合は、書かれていた書式指定をそのまま返します。
	 */
	private String format(String spec, Object value, String original) {
		try {
			// The null value passed for %% and %n is ignored by those conversions.
			return String.format(spec, value);
		} catch (IllegalFormatException e) {
			return original;
		}
	}

	/**
	 * 整数の変換（%d %o %x）用の値（Long または BigInteger）を返します。変換できない場合は null を返します。
	 */
	private Object toInteger(Object param) {
		if (param instanceof Long || param instanceof BigInteger) return param;
		if (param instanceof BigDecimal) return ((BigDecimal) param).toBigInteger();
		if (param instanceof Number) {
			double d = ((Number) param).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) return null;
			// The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3. NaN and
			// infinity were rejected above because they have no integer.
			return (long) d;
		}
		if (param instanceof Boolean) return ((Boolean) param) ? 1L : 0L;
		if (param instanceof Character) return (long) (Character) param;
		if (param instanceof String) {
			String s = ((String) param).trim();
			try {
				// Strings try long first, then BigDecimal for forms such as "12.7" or values
				// beyond the long range. For example, "12.7" gives 12.
				return Long.parseLong(s);
			} catch (NumberFormatException e) {
				try {
					return new BigDecimal(s).toBigInteger();
				} catch (NumberFormatException e2) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 小数の変換（%e %f %g %a）用の値（Double または BigDecimal）を返します。変換できない場合は null を返します。
	 */
	private Object toDecimal(Object param) {
		if (param instanceof Double || param instanceof BigDecimal) return param;
		if (param instanceof BigInteger) return new BigDecimal((BigInteger) param);
		// Other Number types, such as Integer or Float, are widened to double.
		if (param instanceof Number) return ((Number) param).doubleValue();
		if (param instanceof Boolean) return ((Boolean) param) ? 1.0 : 0.0;
		if (param instanceof String) {
			try {
				return Double.parseDouble(((String) param).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 文字の変換（%c）用の値（Integer のコードポイント）を返します。変換できない場合は null を返します。
	 */
	private Object toCharacter(Object param) {
		if (param instanceof Character) return param;
		if (param instanceof String) {
			String s = (String) param;
			// An empty string has no character, so it falls back to text output. Otherwise the
			// first code point is used.
			return s.isEmpty() ? null : s.codePointAt(0);
		}
		Object value = toInteger(param);
		// Only Long results inside the valid code point range are used. A BigInteger, or a value
		// such as 1114112, is printed as text.
		if (value instanceof Long && Character.isValidCodePoint((int) (long) (Long) value)) return (int) (long) (Long) value;
		return null;
	}
}
