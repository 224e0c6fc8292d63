package fenrolio.process.decode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenrolio.process.unit.ProcessUnit;

/**
 * コードを、ルートコード（トップレベルの文）と、関数・マクロ・構造体の定義に分割します。
 * ルートコードでは、定義の部分を空白に置き換え（改行は残し）、行番号が変わらないようにします。
 */
public class ProcessCodeFunctionModeler {

	private static final String ACCESS = "(?:(public|private|protected)\\s+)?";
	private static final Pattern STRUCT = Pattern.compile("\\s*" + ACCESS + "struct\\s+([A-Za-z_]\\w*)\\s*", Pattern.DOTALL);
	private static final Pattern MACRO = Pattern.compile("\\s*" + ACCESS + "macro\\s+([A-Za-z_]\\w*)\\s*\\((.*)\\)\\s*", Pattern.DOTALL);
	private static final Pattern FUNCTION = Pattern.compile("\\s*" + ACCESS + "([A-Za-z_]\\w*)\\s*((?:\\[\\s*\\]\\s*)*)\\s([A-Za-z_]\\w*)\\s*\\((.*)\\)\\s*", Pattern.DOTALL);
	private static final String KEYWORDS = ";if;else;while;for;return;new;";

	/**
	 * コードを分割した形式を返します。要素 0 はルートコードです。{ } の対応が取れない場合は null を返します。
	 */
	public ProcessCodeScopeForm[] getForm(String code) {
		List<ProcessCodeScopeForm> forms = new ArrayList<ProcessCodeScopeForm>();
		char[] root = code.toCharArray();
		int depth = 0;
		int parenthesis = 0;
		int statementStart = 0;
		int length = code.length();
		for (int i = 0; i < length; i++) {
			char c = code.charAt(i);
			if (c == '"') {
				i = skipString(code, i);
			} else if (c == '(') {
				parenthesis++;
			} else if (c == ')') {
				parenthesis--;
			} else if (c == ';' && depth == 0 && parenthesis == 0) {
				statementStart = i + 1;
			} else if (c == '}') {
				depth--;
				if (depth < 0) return null;
				if (depth == 0) statementStart = i + 1;
			} else if (c == '{') {
				if (depth == 0) {
					ProcessCodeScopeForm form = getHeaderForm(code.substring(statementStart, i));
					if (form != null) {
						int end = findClose(code, i);
						if (end < 0) return null;
						form.code = code.substring(i + 1, end);
						form.line = countLine(code, i);
						forms.add(form);
						for (int j = statementStart; j <= end; j++) {
							if (root[j] != '\n') root[j] = ' ';
						}
						i = end;
						statementStart = end + 1;
						continue;
					}
				}
				depth++;
			}
		}
		if (depth != 0) return null;
		ProcessCodeScopeForm rootForm = new ProcessCodeScopeForm();
		rootForm.type = "root";
		rootForm.name = "";
		rootForm.code = new String(root);
		rootForm.line = 1;
		forms.add(0, rootForm);
		return forms.toArray(new ProcessCodeScopeForm[0]);
	}

	/**
	 * { の直前の記述が関数・マクロ・構造体の定義であれば、その形式を返します。
	 */
	private ProcessCodeScopeForm getHeaderForm(String header) {
		ProcessCodeScopeForm form = new ProcessCodeScopeForm();
		Matcher m;
		if ((m = STRUCT.matcher(header)).matches()) {
			form.type = "struct";
			form.name = m.group(2);
		} else if ((m = MACRO.matcher(header)).matches()) {
			form.type = "macro";
			form.name = m.group(2);
			form.argument = m.group(3);
		} else if ((m = FUNCTION.matcher(header)).matches()
				&& !KEYWORDS.contains(";" + m.group(2) + ";") && !KEYWORDS.contains(";" + m.group(4) + ";")) {
			form.type = m.group(2);
			form.dimension = m.group(3).replaceAll("[^\\[]", "").length();
			form.name = m.group(4);
			form.argument = m.group(5);
		} else {
			return null;
		}
		if (m.group(1) != null) {
			form.setAccessPermission(m.group(1).equals("private") ? ProcessUnit.PRIVATE
					: m.group(1).equals("protected") ? ProcessUnit.PROTECTED : ProcessUnit.PUBLIC);
		}
		return form;
	}

	private static int skipString(String code, int start) {
		int i = start + 1;
		while (i < code.length() && code.charAt(i) != '"') {
			if (code.charAt(i) == '\\') i++;
			i++;
		}
		return i;
	}

	private static int findClose(String code, int open) {
		int depth = 0;
		for (int i = open; i < code.length(); i++) {
			char c = code.charAt(i);
			if (c == '"') i = skipString(code, i);
			else if (c == '{') depth++;
			else if (c == '}' && --depth == 0) return i;
		}
		return -1;
	}

	private static int countLine(String code, int index) {
		int line = 1;
		for (int i = 0; i < index; i++) {
			if (code.charAt(i) == '\n') line++;
		}
		return line;
	}
}
