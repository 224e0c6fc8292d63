package fenrolio.process.decode;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.kernel.AssignmentKernel;
import fenrolio.process.kernel.ControlKernel;
import fenrolio.process.kernel.ExpressionKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.IfKernel;
import fenrolio.process.kernel.LoopKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.kernel.VariableDeclarationKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ArrayAccessUnit;
import fenrolio.process.unit.ArrayInitializerUnit;
import fenrolio.process.unit.BinaryOperatorUnit;
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.LogicalOperatorUnit;
import fenrolio.process.unit.MemberAccessUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.UnaryOperatorUnit;
import fenrolio.process.unit.ValueUnit;

/**
 * ルートコードや関数の本体を構文解析し、カーネル（文）と、ユニットの木（式）に変換します。
 * 変数名は解析時に、ローカル変数、プログラムのグローバル変数、他のプログラムの public なグローバル変数の順に解決します。
 */
public class ProcessCodeScopeConstructor {

	private static final String RESERVED = ";int;long;float;double;string;bool;boolean;varint;varfloat;complex;varcomplex;void;"
			+ "if;else;for;while;return;break;const;struct;macro;true;false;free;alloc;import;include;connect;public;private;protected;";

	private static final String ASSIGNMENT = ";=;+=;-=;*=;/=;%=;";

	/** 構文解析を中断するための例外 */
	private static class ParseException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private ProcessEngine engine;
	private ProcessProgram program;
	private Map<String, ValueUnit> globalMap = new LinkedHashMap<String, ValueUnit>();
	private Deque<Map<String, ValueUnit>> scopes = new ArrayDeque<Map<String, ValueUnit>>();
	private FunctionCallKernel function;
	private List<ProcessCodeToken> tokens;
	private int position;
	private ProcessKernel lineKernel;

	public ProcessCodeScopeConstructor(ProcessEngine engine, ProcessProgram program) {
		this.engine = engine;
		this.program = program;
	}

	public void disposeResource() {
		tokens = null;
		scopes.clear();
	}

	/**
	 * スコープ（ルートコード）をカーネルに変換します。
	 */
	public ScopeCallKernel constructScope(ProcessCodeScopeForm form) {
		ScopeCallKernel scope = new ScopeCallKernel();
		place(scope, form.line);
		function = null;
		scopes.clear();
		try {
			tokens = ProcessCodeToken.tokenize(form.code, form.line);
			position = 0;
			List<ProcessKernel> kernels = new ArrayList<ProcessKernel>();
			while (peek().kind != ProcessCodeToken.END) {
				kernels.addAll(parseStatement(true));
			}
			scope.getProcessScope().processKernel = kernels.toArray(new ProcessKernel[0]);
			// 構造体のメンバは、グローバル変数が判明した後に解析します。
			for (ProcessStruct struct : program.getStructList()) struct.prepare(this);
		} catch (ParseException e) {
			// エラーは報告済み
		}
		return scope;
	}

	/**
	 * 関数（またはマクロ）の定義をカーネルに変換します。
	 */
	public FunctionCallKernel constructFunction(ProcessCodeScopeForm form) {
		FunctionCallKernel kernel = new FunctionCallKernel();
		place(kernel, form.line);
		kernel.name = form.name;
		kernel.macro = form.type.equals("macro");
		kernel.returnType = kernel.macro || form.type.equals("void") ? ProcessUnit.UNKNOWN_TYPE : getType(form.type, form.line);
		kernel.returnDimension = form.dimension;
		if (kernel.returnType == ProcessUnit.STRUCT_TYPE) kernel.returnStruct = findStruct(form.type, form.line);
		if (form.getAccessPermission() != null) kernel.accessPermission = form.getAccessPermission();
		function = kernel;
		scopes.clear();
		scopes.push(new HashMap<String, ValueUnit>());
		try {
			tokens = ProcessCodeToken.tokenize(form.argument, form.line);
			position = 0;
			lineKernel = place(new ProcessKernel(), form.line);
			List<ValueUnit> parameters = new ArrayList<ValueUnit>();
			while (peek().kind != ProcessCodeToken.END && !(peek().is("void") && tokens.size() == 2)) {
				if (peek().is("const")) next();
				String typeName = next().text;
				int dimension = skipBrackets();
				String name = parseName();
				dimension += skipBrackets();
				ValueUnit unit = declare(newVariable(typeName, dimension, form.line), name, false);
				parameters.add(unit);
				if (!peek().is(",")) break;
				next();
			}
			if (peek().is("void")) next();
			if (peek().kind != ProcessCodeToken.END) fail(ProcessSyntaxException.INVALID_EXPRESSION, peek().line);
			kernel.parameterUnit = parameters.toArray(new ValueUnit[0]);
			tokens = ProcessCodeToken.tokenize(form.code, form.line);
			position = 0;
			List<ProcessKernel> kernels = new ArrayList<ProcessKernel>();
			while (peek().kind != ProcessCodeToken.END) {
				kernels.addAll(parseStatement(false));
			}
			kernel.body.getProcessScope().processKernel = kernels.toArray(new ProcessKernel[0]);
			place(kernel.body, form.line);
		} catch (ParseException e) {
			// エラーは報告済み
		}
		function = null;
		return kernel;
	}

	/**
	 * 構造体の定義のメンバ宣言を解析し、メンバの宣言文のカーネルを返します。
	 */
	public ProcessKernel[] constructStruct(ProcessCodeScopeForm form) {
		List<ProcessKernel> member = new ArrayList<ProcessKernel>();
		scopes.clear();
		scopes.push(new HashMap<String, ValueUnit>());
		try {
			tokens = ProcessCodeToken.tokenize(form.code, form.line);
			position = 0;
			while (peek().kind != ProcessCodeToken.END) {
				int line = peek().line;
				lineKernel = place(new ProcessKernel(), line);
				if (!isDeclaration()) fail(ProcessSyntaxException.USING_STATEMENT_AT_DECLARATION_AREA, line);
				for (int i = position; !tokens.get(i).is(";") && tokens.get(i).kind != ProcessCodeToken.END; i++) {
					if (tokens.get(i).is("const")) fail(ProcessSyntaxException.DECLARING_MEMBER_OF_STRUCT_TO_BE_CONST, line);
				}
				for (ProcessKernel kernel : parseDeclaration(false, ";")) {
					ProcessUnit initializer = ((VariableDeclarationKernel) kernel).initializer;
					if (initializer != null && !isConstant(initializer)) {
						fail(ProcessSyntaxException.INITIALIZING_MEMBER_OF_STRUCT_BY_NON_CONST, line);
					}
					member.add(kernel);
				}
			}
		} catch (ParseException e) {
			// エラーは報告済み
		}
		return member.toArray(new ProcessKernel[0]);
	}

	// ------------------------------------------------------------ 文

	private List<ProcessKernel> parseStatement(boolean root) {
		List<ProcessKernel> result = new ArrayList<ProcessKernel>();
		ProcessCodeToken token = peek();
		lineKernel = place(new ProcessKernel(), token.line);
		if (token.is(";")) {
			next();
		} else if (token.is("{")) {
			next();
			scopes.push(new HashMap<String, ValueUnit>());
			List<ProcessKernel> kernels = new ArrayList<ProcessKernel>();
			while (!peek().is("}")) {
				if (peek().kind == ProcessCodeToken.END) fail(ProcessSyntaxException.INVALID_EXPRESSION, token.line);
				kernels.addAll(parseStatement(false));
			}
			next();
			scopes.pop();
			ScopeCallKernel scope = place(new ScopeCallKernel(), token.line);
			scope.getProcessScope().processKernel = kernels.toArray(new ProcessKernel[0]);
			result.add(scope);
		} else if (token.is("if")) {
			next();
			IfKernel kernel = place(new IfKernel(), token.line);
			kernel.condition = parseCondition();
			kernel.thenKernel = parseBody();
			if (peek().is("else")) {
				next();
				kernel.elseKernel = parseBody();
			}
			result.add(kernel);
		} else if (token.is("while")) {
			next();
			LoopKernel kernel = place(new LoopKernel(), token.line);
			kernel.condition = parseCondition();
			kernel.bodyKernel = parseBody();
			result.add(kernel);
		} else if (token.is("for")) {
			next();
			result.add(parseFor(token));
		} else if (token.is("break")) {
			next();
			expect(";");
			ControlKernel kernel = place(new ControlKernel(), token.line);
			kernel.statement = "break";
			result.add(kernel);
		} else if (token.is("return")) {
			next();
			checkLiteral(";");
			ControlKernel kernel = place(new ControlKernel(), token.line);
			kernel.statement = "return";
			kernel.function = function;
			if (!peek().is(";")) kernel.operand = parseExpression();
			expect(";");
			result.add(kernel);
		} else if (token.is("alloc")) {
			next();
			ControlKernel kernel = place(new ControlKernel(), token.line);
			kernel.statement = "alloc";
			if (peek().is("[")) {
				next();
				kernel.lengthUnit = parseExpression();
				expect("]");
			}
			kernel.operand = parsePostfix();
			expect(";");
			result.add(kernel);
		} else if (token.is("free")) {
			next();
			ControlKernel kernel = place(new ControlKernel(), token.line);
			kernel.statement = "free";
			kernel.operand = parseExpression();
			expect(";");
			result.add(kernel);
		} else if (isDeclaration()) {
			result.addAll(parseDeclaration(root, ";"));
		} else {
			result.add(parseSimpleStatement(";"));
		}
		return result;
	}

	private ProcessUnit parseCondition() {
		expect("(");
		checkLiteral(")");
		ProcessUnit condition = parseExpression();
		expect(")");
		return condition;
	}

	private ProcessKernel parseBody() {
		scopes.push(new HashMap<String, ValueUnit>());
		List<ProcessKernel> kernels = parseStatement(false);
		scopes.pop();
		if (kernels.size() == 1) return kernels.get(0);
		ScopeCallKernel scope = place(new ScopeCallKernel(), lineKernel.line);
		scope.getProcessScope().processKernel = kernels.toArray(new ProcessKernel[0]);
		return scope;
	}

	private ProcessKernel parseFor(ProcessCodeToken token) {
		LoopKernel kernel = place(new LoopKernel(), token.line);
		scopes.push(new HashMap<String, ValueUnit>());
		expect("(");
		if (!peek().is(";")) {
			List<ProcessKernel> initialize = isDeclaration() ? parseDeclaration(false, ";") : List.of(parseSimpleStatement(";"));
			ScopeCallKernel scope = place(new ScopeCallKernel(), token.line);
			scope.getProcessScope().processKernel = initialize.toArray(new ProcessKernel[0]);
			kernel.initializeKernel = scope;
		} else {
			next();
		}
		if (!peek().is(";")) {
			checkLiteral(";");
			kernel.condition = parseExpression();
		}
		expect(";");
		if (!peek().is(")")) {
			kernel.updateKernel = parseSimpleStatement(")");
		} else {
			next();
		}
		kernel.bodyKernel = parseBody();
		scopes.pop();
		return kernel;
	}

	/**
	 * 式の文、代入文、インクリメント・デクリメントを解析します（終端の記号まで）。
	 */
	private ProcessKernel parseSimpleStatement(String terminator) {
		int line = peek().line;
		int assignments = 0;
		int depth = 0;
		for (int i = position; i < tokens.size(); i++) {
			ProcessCodeToken t = tokens.get(i);
			if (t.kind == ProcessCodeToken.END || (depth == 0 && t.is(terminator))) break;
			if (t.is("(") || t.is("[") || t.is("{")) depth++;
			if (t.is(")") || t.is("]") || t.is("}")) depth--;
			if (t.kind == ProcessCodeToken.SYMBOL && ASSIGNMENT.contains(";" + t.text + ";")) assignments++;
		}
		if (1 < assignments) fail(ProcessSyntaxException.SUBSTITUTION_OPERATOR_IS_TOO_MUCH, line);
		checkLiteral(terminator);
		ProcessKernel result;
		if (peek().is("++") || peek().is("--")) {
			AssignmentKernel kernel = place(new AssignmentKernel(), line);
			kernel.operator = next().text;
			kernel.target = checkTarget(parsePostfix(), line);
			result = kernel;
		} else {
			ProcessUnit expression = parseExpression();
			ProcessCodeToken t = peek();
			if (t.kind == ProcessCodeToken.SYMBOL && (ASSIGNMENT.contains(";" + t.text + ";") || t.is("++") || t.is("--"))) {
				next();
				AssignmentKernel kernel = place(new AssignmentKernel(), line);
				kernel.operator = t.text;
				kernel.target = checkTarget(expression, line);
				if (!t.is("++") && !t.is("--")) kernel.value = parseExpression();
				result = kernel;
			} else {
				ExpressionKernel kernel = place(new ExpressionKernel(), line);
				kernel.expression = expression;
				result = kernel;
			}
		}
		expect(terminator);
		return result;
	}

	private ProcessUnit checkTarget(ProcessUnit target, int line) {
		if (target instanceof ArrayAccessUnit || target instanceof MemberAccessUnit || (target instanceof ValueUnit && target.getName() != null && target.getClass() != FunctionCallUnit.class)) {
			return target;
		}
		fail(ProcessSyntaxException.INVALID_EXPRESSION, line);
		return null;
	}

	private boolean isDeclaration() {
		ProcessCodeToken token = peek();
		if (token.is("const") || token.is("public") || token.is("private") || token.is("protected")) return true;
		if (token.kind != ProcessCodeToken.NAME || (ProcessUnit.stringToValueType(token.text) == ProcessUnit.UNKNOWN_TYPE
				&& engine.getStructByType(token.text) == null)) return false;
		ProcessCodeToken after = tokens.get(position + 1);
		return after.kind == ProcessCodeToken.NAME || after.kind == ProcessCodeToken.NUMBER || after.is("[");
	}

	/**
	 * 変数の宣言文を解析します。カンマで区切られた変数ごとにカーネルを返します。
	 */
	private List<ProcessKernel> parseDeclaration(boolean root, String terminator) {
		int line = peek().line;
		checkLiteral(terminator);
		int access = ProcessUnit.PUBLIC;
		boolean constant = false;
		while (peek().is("const") || peek().is("public") || peek().is("private") || peek().is("protected")) {
			String word = next().text;
			if (word.equals("const")) constant = true;
			else access = word.equals("private") ? ProcessUnit.PRIVATE : word.equals("protected") ? ProcessUnit.PROTECTED : ProcessUnit.PUBLIC;
		}
		String typeName = next().text;
		int typeDimension = skipBrackets();
		List<ProcessKernel> result = new ArrayList<ProcessKernel>();
		while (true) {
			String name = parseName();
			List<ProcessUnit> length = new ArrayList<ProcessUnit>();
			while (peek().is("[")) {
				next();
				length.add(peek().is("]") ? null : parseExpression());
				expect("]");
			}
			for (int i = 0; i < typeDimension; i++) length.add(null);
			VariableDeclarationKernel kernel = place(new VariableDeclarationKernel(), line);
			kernel.constant = constant;
			kernel.lengthUnit = length.toArray(new ProcessUnit[0]);
			if (peek().is("=")) {
				next();
				kernel.initializer = parseExpression();
				if (root && constant && !isConstant(kernel.initializer)) {
					fail(ProcessSyntaxException.INITIALIZE_GLOBAL_CONST_WITH_NON_CONST, line);
				}
			}
			ValueUnit unit = declare(newVariable(typeName, length.size(), line), name, root);
			unit.setAccessPermission(access);
			unit.setConst(constant);
			kernel.setVariableProcessUnit(unit);
			result.add(kernel);
			if (!peek().is(",")) break;
			next();
		}
		expect(terminator);
		return result;
	}

	/**
	 * 変数を、グローバル変数（ルートの場合）またはローカル変数として登録します。
	 */
	private ValueUnit declare(ValueUnit unit, String name, boolean root) {
		setup(unit);
		unit.setName(name);
		if (root && scopes.isEmpty()) {
			if (!globalMap.containsKey(name)) globalMap.put(name, unit);
		} else {
			if (scopes.isEmpty()) scopes.push(new HashMap<String, ValueUnit>());
			scopes.peek().put(name, unit);
			if (function != null) function.localUnit.add(unit);
		}
		return unit;
	}

	// ------------------------------------------------------------ 式

	private ProcessUnit parseExpression() {
		return parseBinary(0);
	}

	private static final String[][] LEVELS = { { "||" }, { "&&" }, { "==", "!=" }, { "<", "<=", ">", ">=" }, { "+", "-" }, { "*", "/", "%" } };

	private ProcessUnit parseBinary(int level) {
		if (level == LEVELS.length) return parseUnary();
		ProcessUnit left = parseBinary(level + 1);
		while (true) {
			ProcessCodeToken token = peek();
			if (token.is("^")) fail(ProcessSyntaxException.USING_XOR_OPERATOR, token.line);
			String operator = null;
			for (String symbol : LEVELS[level]) {
				if (token.kind == ProcessCodeToken.SYMBOL && token.text.equals(symbol)) operator = symbol;
			}
			if (operator == null) return left;
			next();
			ProcessUnit right = parseBinary(level + 1);
			left = setup(level < 2 ? new LogicalOperatorUnit(operator, left, right) : new BinaryOperatorUnit(operator, left, right));
		}
	}

	private ProcessUnit parseUnary() {
		ProcessCodeToken token = peek();
		if (token.is("-") || token.is("!")) {
			next();
			return setup(new UnaryOperatorUnit(token.text, 0, parseUnary()));
		}
		if (token.is("+")) {
			next();
			return parseUnary();
		}
		if (token.is("(") && tokens.get(position + 1).kind == ProcessCodeToken.NAME && tokens.get(position + 2).is(")")
				&& ProcessUnit.stringToValueType(tokens.get(position + 1).text) != ProcessUnit.UNKNOWN_TYPE) {
			next();
			int type = ProcessUnit.stringToValueType(next().text);
			next();
			return setup(new UnaryOperatorUnit("cast", type, parseUnary()));
		}
		ProcessUnit base = parsePostfix();
		if (peek().is("**")) {
			next();
			return setup(new BinaryOperatorUnit("**", base, parseUnary()));
		}
		return base;
	}

	private ProcessUnit parsePostfix() {
		ProcessUnit unit = parsePrimary();
		while (peek().is("[") || peek().is(".")) {
			if (next().is(".")) {
				unit = setup(new MemberAccessUnit(unit, next().text, program));
				continue;
			}
			position--;
			List<ProcessUnit> subscript = new ArrayList<ProcessUnit>();
			while (peek().is("[")) {
				next();
				subscript.add(parseExpression());
				expect("]");
			}
			unit = setup(new ArrayAccessUnit(unit, subscript.toArray(new ProcessUnit[0])));
		}
		return unit;
	}

	private ProcessUnit parsePrimary() {
		ProcessCodeToken token = next();
		switch (token.kind) {
		case ProcessCodeToken.NUMBER:
			return parseNumber(token);
		case ProcessCodeToken.STRING: {
			ValueUnit unit = literal(ProcessUnit.STRING_TYPE);
			unit.stringValue = token.text;
			return unit;
		}
		case ProcessCodeToken.NAME:
			if (token.is("true") || token.is("false")) {
				ValueUnit unit = literal(ProcessUnit.BOOLEAN_TYPE);
				unit.booleanValue = token.is("true");
				return unit;
			}
			if (peek().is("(")) {
				return parseCall(token.text, null);
			}
			if (peek().is(".") && tokens.get(position + 1).kind == ProcessCodeToken.NAME && tokens.get(position + 2).is("(")
					&& findVariable(token.text) == null) {
				next();
				return parseCall(next().text, token.text);
			}
			ValueUnit variable = findVariable(token.text);
			if (variable == null) {
				fail("変数「 " + token.text + " 」は宣言されていません。", token.line);
			}
			return variable;
		default:
			if (token.is("(")) {
				ProcessUnit unit = parseExpression();
				expect(")");
				return unit;
			}
			if (token.is("{")) {
				return setup(new ArrayInitializerUnit(parseList("}")));
			}
			if (token.is("^")) fail(ProcessSyntaxException.USING_XOR_OPERATOR, token.line);
			fail(ProcessSyntaxException.INVALID_EXPRESSION, token.line);
			return null;
		}
	}

	private ProcessUnit parseCall(String name, String qualifier) {
		expect("(");
		return setup(new FunctionCallUnit(name, qualifier, parseList(")"), program));
	}

	/**
	 * カンマで区切られた式の並びを、閉じる記号まで解析します。
	 */
	private ProcessUnit[] parseList(String close) {
		List<ProcessUnit> element = new ArrayList<ProcessUnit>();
		while (!peek().is(close)) {
			element.add(parseExpression());
			if (!peek().is(",")) break;
			next();
		}
		expect(close);
		return element.toArray(new ProcessUnit[0]);
	}

	private ProcessUnit parseNumber(ProcessCodeToken token) {
		String text = token.text;
		String suffix = token.suffix;
		if (suffix.equals("vi")) fail(ProcessSyntaxException.USING_VI_LITERAL, token.line);
		ValueUnit unit;
		try {
			if (suffix.isEmpty()) {
				boolean decimal = !text.startsWith("0x") && !text.startsWith("0X") && (text.contains(".") || text.contains("e") || text.contains("E"));
				unit = literal(decimal ? ProcessUnit.DECIMAL_TYPE : ProcessUnit.INTEGER_TYPE);
				if (decimal) unit.decimalValue = Double.parseDouble(text);
				else unit.integerValue = text.startsWith("0x") || text.startsWith("0X") ? Long.decode(text) : Long.parseLong(text);
			} else if (suffix.equals("v")) {
				unit = literal(ProcessUnit.BIGINTEGER_TYPE);
				unit.bigIntegerValue = new BigDecimal(text).toBigInteger();
			} else if (suffix.equals("vf")) {
				unit = literal(ProcessUnit.BIGDECIMAL_TYPE);
				unit.bigDecimalValue = new BigDecimal(text);
			} else if (suffix.equals("i")) {
				unit = literal(ProcessUnit.COMPLEX_TYPE);
				unit.loadValue(new double[] { 0.0, Double.parseDouble(text) });
			} else if (suffix.equals("vci")) {
				unit = literal(ProcessUnit.BIGCOMPLEX_TYPE);
				unit.loadValue(new BigDecimal[] { BigDecimal.ZERO, new BigDecimal(text) });
			} else {
				fail(ProcessSyntaxException.USING_NAMES_BEGINNING_WITH_A_NUMBER, token.line);
				return null;
			}
		} catch (NumberFormatException e) {
			fail(ProcessSyntaxException.INVALID_EXPRESSION, token.line);
			return null;
		}
		return unit;
	}

	private ValueUnit literal(int type) {
		ValueUnit unit = setup(new ValueUnit(type));
		unit.setConst(true);
		return unit;
	}

	/**
	 * 名前から変数を探します。見つからない場合は null を返します。
	 */
	private ValueUnit findVariable(String name) {
		for (Map<String, ValueUnit> scope : scopes) {
			if (scope.containsKey(name)) return scope.get(name);
		}
		if (globalMap.containsKey(name)) return globalMap.get(name);
		for (ProcessProgram other : engine.getProgramList()) {
			if (other == program) continue;
			ProcessUnit unit = other.getVariable(name);
			if (unit instanceof ValueUnit && unit.getAccessPermission() != ProcessUnit.PRIVATE) return (ValueUnit) unit;
		}
		return null;
	}

	/**
	 * 式が定数（リテラル、定数、それらの演算）かどうかを判定します。
	 */
	private boolean isConstant(ProcessUnit unit) {
		if (unit instanceof FunctionCallUnit) return false;
		if (unit.inputUnit != null && 0 < unit.inputUnit.length) {
			for (ProcessUnit input : unit.inputUnit) {
				if (!isConstant(input)) return false;
			}
			return true;
		}
		return unit.isConst();
	}

	// ------------------------------------------------------------ 字句

	private ProcessCodeToken peek() {
		return tokens.get(position);
	}

	private ProcessCodeToken next() {
		ProcessCodeToken token = tokens.get(position);
		if (token.kind != ProcessCodeToken.END) position++;
		return token;
	}

	private void expect(String symbol) {
		ProcessCodeToken token = next();
		if (!token.is(symbol)) {
			if (token.is("^")) fail(ProcessSyntaxException.USING_XOR_OPERATOR, token.line);
			fail(ProcessSyntaxException.INVALID_EXPRESSION, token.line);
		}
	}

	private int skipBrackets() {
		int count = 0;
		while (peek().is("[") && tokens.get(position + 1).is("]")) {
			next();
			next();
			count++;
		}
		return count;
	}

	private String parseName() {
		ProcessCodeToken token = next();
		if (token.kind == ProcessCodeToken.NUMBER) fail(ProcessSyntaxException.USING_NAMES_BEGINNING_WITH_A_NUMBER, token.line);
		if (token.kind != ProcessCodeToken.NAME) fail(ProcessSyntaxException.INVALID_EXPRESSION, token.line);
		if (RESERVED.contains(";" + token.text + ";")) fail(ProcessSyntaxException.RESERVED_WORD, token.line);
		return token.text;
	}

	private int getType(String name, int line) {
		ProcessUnit typer = new ProcessUnit();
		typer.setProcessEngine(engine);
		int type = typer.stringToValueType(name, false);
		if (type == ProcessUnit.UNKNOWN_TYPE) fail("型「 " + name + " 」は存在しません。", line);
		return type;
	}

	/**
	 * 型名から構造体を取得します。他のプログラムの private / protected な構造体は使用できません。
	 */
	private ProcessStruct findStruct(String name, int line) {
		ProcessStruct struct = engine.getStructByType(name);
		if (struct.getProgram() != program && struct.getAccessPermission() == ProcessUnit.PRIVATE) {
			fail(ProcessSyntaxException.ACCESSING_PRIVATE_MEMBER, line);
		}
		if (struct.getProgram() != program && struct.getAccessPermission() == ProcessUnit.PROTECTED) {
			fail(ProcessSyntaxException.ACCESSING_PROTECTED_MEMBER, line);
		}
		return struct;
	}

	/**
	 * 型名と配列の次元数から、変数のユニットを生成します。
	 */
	private ValueUnit newVariable(String typeName, int dimension, int line) {
		int type = getType(typeName, line);
		ValueUnit unit = new ValueUnit(type, dimension);
		if (type == ProcessUnit.STRUCT_TYPE) {
			unit.struct = findStruct(typeName, line);
		}
		return unit;
	}

	/**
	 * 文の中で、varint/varfloat/varcomplex 型の数値表記と、int/float/complex 型の数値表記が混在していないかを検査します。
	 */
	private void checkLiteral(String terminator) {
		boolean var = false;
		boolean plain = false;
		int depth = 0;
		for (int i = position; i < tokens.size(); i++) {
			ProcessCodeToken t = tokens.get(i);
			if (t.kind == ProcessCodeToken.END || (depth == 0 && t.is(terminator))) break;
			if (t.is("(") || t.is("[") || t.is("{")) depth++;
			if (t.is(")") || t.is("]") || t.is("}")) depth--;
			if (t.kind == ProcessCodeToken.NUMBER) {
				if (t.suffix.equals("v") || t.suffix.equals("vf") || t.suffix.equals("vci")) var = true;
				if (t.suffix.isEmpty() || t.suffix.equals("i")) plain = true;
			}
		}
		if (var && plain) fail(ProcessSyntaxException.MIXING_FLOAT_AND_VARFLOAT, peek().line);
	}

	// ------------------------------------------------------------ 補助

	private <T extends ProcessUnit> T setup(T unit) {
		unit.setProcessEngine(engine);
		unit.setProcessKernel(lineKernel);
		return unit;
	}

	private <T extends ProcessKernel> T place(T kernel, int line) {
		kernel.engine = engine;
		kernel.program = program;
		kernel.fileName = program.getName();
		kernel.line = line;
		return kernel;
	}

	private void fail(int code, int line) {
		fail(new ProcessSyntaxException().getInfoMessage(code), line);
	}

	private void fail(String message, int line) {
		engine.setLocation(program.getName(), line);
		engine.error(message);
		throw new ParseException();
	}
}
