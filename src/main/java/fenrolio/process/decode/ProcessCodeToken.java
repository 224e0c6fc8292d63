/*
 * Splits source text into tokens in one left-to-right pass and tags each token with the line it
 * was read on. Newlines advance the line counter, while other whitespace and '#' are skipped. Each
 * remaining character starts a string, number, name or symbol token. The returned list always ends
 * with an END token, so a reader can stop on its kind instead of checking the list size.
 */
package fenrolio.process.decode;

import java.util.ArrayList;
import java.util.List;

/**
 * コードの字句（トークン）です。字句解析 tokenize も提供します。
 */
public class ProcessCodeToken {

	public static final int NAME = 0;
	public static final int NUMBER = 1;
	public static final int STRING = 2;
	public static final int SYMBOL = 3;
	public static final int END = 4;

	/**
	 * Every entry is two characters long, so at any position at most one of them can match and
	 * their order does not matter; anything else becomes a one-character symbol.
	 */
	private static final String[] SYMBOLS = { "**", "++", "--", "+=", "-=", "*=", "/=", "%=", "==", "!=", "<=", ">=", "&&", "||" };

	/** 字句の種類 */
	public int kind;

	/** 字句の文字列（文字列リテラルの場合はエスケープを解いた内容） */
	public String text;

	/** 数値リテラルの接尾辞（ v 、 vf 、 i 、 vci など） */
	public String suffix = "";

	/** 行番号 */
	public int line;

	public ProcessCodeToken(int kind, String text, int line) {
		this.kind = kind;
		this.text = text;
		this.line = line;
	}

	/**
	 * NAME tokens match as well as SYMBOL tokens, so one call checks both keywords and operators;
	 * STRING and NUMBER tokens never match.
	 */
	public boolean is(String symbol) {
		return (kind == SYMBOL || kind == NAME) && text.equals(symbol);
	}

	/**
	 * コードを字句に分割します。最後に END の字句を付けます。
	 */
	public static List<ProcessCodeToken> tokenize(String code, int firstLine) {
		List<ProcessCodeToken> tokens = new ArrayList<ProcessCodeToken>();
		int line = firstLine;
		int length = code.length();
		int i = 0;
		while (i < length) {
			char c = code.charAt(i);
			if (c == '\n') {
				line++;
				i++;
			} else if (Character.isWhitespace(c) || c == '#') {
				i++;
			} else if (c == '"') {
				StringBuilder text = new StringBuilder();
				i++;
				while (i < length && code.charAt(i) != '"') {
					char s = code.charAt(i);
					// Only n, t and r are translated; any other escaped character, such as a quote
					// or a backslash, is appended as itself.
					if (s == '\\' && i + 1 < length) {
						char e = code.charAt(++i);
						text.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
					} else {
						if (s == '\n') line++;
						text.append(s);
					}
					i++;
				}
				// Skips the closing quote; in an unterminated string this pushes i past length,
				// which still ends the outer loop. The token takes the line where the string ends,
				// because newlines inside it have already been counted.
				i++;
				tokens.add(new ProcessCodeToken(STRING, text.toString(), line));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(code.charAt(i + 1)))) {
				int start = i;
				if (c == '0' && i + 1 < length && (code.charAt(i + 1) == 'x' || code.charAt(i + 1) == 'X')) {
					i += 2;
					while (i < length && Character.digit(code.charAt(i), 16) >= 0) i++;
				} else {
					while (i < length && (Character.isDigit(code.charAt(i)) || code.charAt(i) == '.')) i++;
					// The exponent is taken only when a digit, or a sign and then a digit, follows
					// the e. For "1e5" the text is "1e5", but for "1em" the text is "1" and "em"
					// becomes the suffix.
					if (i + 1 < length && (code.charAt(i) == 'e' || code.charAt(i) == 'E')
							&& (Character.isDigit(code.charAt(i + 1)) || ((code.charAt(i + 1) == '-' || code.charAt(i + 1) == '+') && i + 2 < length && Character.isDigit(code.charAt(i + 2))))) {
						i += 2;
						while (i < length && Character.isDigit(code.charAt(i))) i++;
					}
				}
				ProcessCodeToken token = new ProcessCodeToken(NUMBER, code.substring(start, i), line);
				// Letters, digits and underscores directly after the number form the suffix, so
				// "3vf" gives text "3" and suffix "vf". In hex, the letters a to f have already
				// been taken as digits, so "0xffv" gives "0xff" and "v".
				int suffixStart = i;
				while (i < length && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '_')) i++;
				token.suffix = code.substring(suffixStart, i);
				tokens.add(token);
			} else if (Character.isJavaIdentifierStart(c)) {
				int start = i;
				while (i < length && Character.isJavaIdentifierPart(code.charAt(i))) i++;
				tokens.add(new ProcessCodeToken(NAME, code.substring(start, i), line));
			} else {
				// Falls back to a single character when no two-character symbol starts here.
				String symbol = String.valueOf(c);
				for (String s : SYMBOLS) {
					if (code.startsWith(s, i)) {
						symbol = s;
						break;
					}
				}
				i += symbol.length();
				tokens.add(new ProcessCodeToken(SYMBOL, symbol, line));
			}
		}
		tokens.add(new ProcessCodeToken(END, "", line));
		return tokens;
	}
}
