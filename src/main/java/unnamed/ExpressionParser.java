/*
 * Tokenizes an expression string into a flat list of Token objects in one left-to-right character
 * scan; no tree or postfix form is built here. The character at the scan position chooses a
 * branch. Numbers become type-1 tokens and operators come from the shared Operator registry.
 * Parentheses and commas become type-6 tokens, and $-prefixed names become MathFunction2 tokens.
 * #-prefixed or bare names become parameter tokens. As side effects, parameter names not replaced
 * by a system value are added to the caller's names set, and parameter objects are registered in
 * ParameterContainer under group. A stack tracks open parentheses so that unbalanced input throws
 * ExpressionSyntaxException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

public class ExpressionParser {

	/**
	 * 将表达式字符串解析成表达式符号列表
	 * 
	 * @param exp	表达式字符串
	 * @param names	设置参数名列表
	 * @param group	参数所属集合名
	 * @return 表达式符号列表，表达式为空时返回 null
	 * @throws ExpressionSyntaxException
	 */
	public ArrayList<Token> parse(String exp, HashSet<String> names, String group) throws ExpressionSyntaxException {
		// Null or empty input returns null rather than an empty list, while whitespace-only input
		// such as "  " returns an empty list, so callers must handle both.
		if (exp != null && !"".equals(exp)) {
			// Only "(" is ever pushed, so the stack size is the current nesting depth.
			Stack<String> parenthesis = new Stack<>();
			// lastToken is the most recently emitted token; the minus branch reads it to tell
			// negation from subtraction.
			Token lastToken = null, token;

			ArrayList<Token> list = new ArrayList<>();

			// 逐字符解析
			int i = 0, length = exp.length();
			while (i < length) {
				char a = exp.charAt(i);
				// 若为空白字符，则直接跳过
				if (" \r\n\t".indexOf(a) >= 0) {
					i++;
					continue;
				}
				// 若为数字字符
				if ("01234567890.".indexOf(a) >= 0) {
					// Consumes the longest run of digits and dots, e.g. "3.14" from "3.14+x", and
					// leaves i on the '+' for the next outer pass.
					StringBuffer sb = new StringBuffer();
					sb.append(a);
					i++;
					while (i < length) {
						char b = exp.charAt(i);
						// 若为结束字符，则包入数字对象
						if ("01234567890.".indexOf(b) == -1) {
							// A second dot, as in "1.2.3", throws before any token is made.
							checkDecimalPoints(sb);
							token = new Token(1, sb.toString());
							list.add(token);
							lastToken = token;
							break;
						}
						sb.append(b);
						i++;
					}
					// 若检查到结尾，则直接包入数字对象
					if (i == length) {
						checkDecimalPoints(sb);
						token = new Token(1, sb.toString());
						list.add(token);
						lastToken = token;
					}
					continue;
				}
				// 若为运算符
				if ("+-*/%^".indexOf(a) >= 0) {
					// 若为结尾，表明表达式错误
					if (i == length - 1) throw new ExpressionSyntaxException("表达式错误");

					// 尝试判定是否为取负数
					String operatorText = Character.toString(a);
					// A trailing operator such as "2+" has already thrown. lookup returns the
					// registered Operator instance rather than a new object, so one instance can
					// appear several times in the list.
					token = Operator.lookup(operatorText);
					// A minus is unary after nothing, after another operator, after "(" or ",". So
					// "-2", "3*-2" and "$min(2,-3)" all use the negate operator.
					if ('-' == a) {
						// Every Operator constant has token type 4, so a minus right after any
						// operator is read as negation.
						if (lastToken == null || lastToken.getType() == 4
								|| "(".equals(lastToken.getText()) || ",".equals(lastToken.getText())) {
							// The "'" key is the text of Operator.NEGATE.
							token = Operator.lookup("'");
						}
					}

					list.add(token);
					lastToken = token;
					i++;
					continue;
				}
				// 若为标点类，包括括号
				if ("(),".indexOf(a) >= 0) {
					// 若为结尾，表明表达式错误
					if (i == length - 1 && '(' == a)
						throw new ExpressionSyntaxException("表达式错误");

					// Only a trailing '(' throws; a trailing ')' or ',' is allowed, so "(1+2)"
					// ends cleanly.
					String p = Character.toString(a);
					if (p.equals("(")) {
						parenthesis.push("(");
					} else if (p.equals(")")) {
						// A ')' with no open '(' fails here at once, e.g. "1)"; unclosed '(' are
						// caught after the loop.
						if (parenthesis.isEmpty() || !parenthesis.peek().equals("(")) {
							throw new ExpressionSyntaxException("括号匹配出错");
						}
						parenthesis.pop();
					}

					// Parentheses and commas share type 6 and differ only by their text.
					token = new Token(6, p);
					list.add(token);
					lastToken = token;
					i++;
					continue;
				}
				// 若为$符号，表明表达式为数学函数
				if (a == '$') {
					// 若为结尾，表明表达式错误
					if (i == length - 1) throw new ExpressionSyntaxException("表达式错误");

					// Collects the name with its '$', skipping whitespace, so "$ max(" gives
					// "$max". The '(' is not consumed, so the next pass emits it as a type-6 token
					// and pushes it on the stack.
					StringBuffer sb = new StringBuffer();
					sb.append(a);
					i++;
					while (i < length) {
						char b = exp.charAt(i);
						if (" \r\n\t".indexOf(b) >= 0) {
							// 跳过空白字符
						} else {
							// 若为函数名结尾
							if (b == '(') {
								token = new MathFunction2(5, sb.toString());
								list.add(token);
								lastToken = token;
								break;
							}
							sb.append(b);
						}
						i++;
					}
					continue;
				}
				// 若为#符号，表明表达式为系统参数
				if (a == '#') {
					// 若为结尾，表明表达式错误
					if (i == length - 1) throw new ExpressionSyntaxException("表达式错误");

					// Names keep their leading '#' and end at an operator, '$', punctuation or
					// whitespace; a '.' is kept as part of the name, and the terminator is left
					// for the next pass.
					StringBuffer sb = new StringBuffer();
					sb.append(a);
					i++;
					while (i < length) {
						char b = exp.charAt(i);
						// 若为结束字符，则包入参数对象
						if ("+-*/%^$(), \r\n\t".indexOf(b) >= 0) {
							String name = sb.toString();
							token = new Token(3, name);
							// A name with a known system value becomes a type-1 constant token and
							// is not added to names; otherwise it stays type 3 and a
							// SystemParameter is registered under group.
							Double value = ParameterContainer.getSystemValue(name);
							if (value != null) {
								token.setTypeAndValue(1, value.doubleValue());
							} else {
								names.add(name);

								SystemParameter p = new SystemParameter(name);
								ParameterContainer.putNumberParam(group, name, p);
							}

							list.add(token);
							lastToken = token;
							break;
						}
						sb.append(b);
						i++;
					}
					// 若检查到结尾，则直接包入参数对象
					if (i == length) {
						String name = sb.toString();
						token = new Token(3, name);
						Double value = ParameterContainer.getSystemValue(name);
						if (value != null) {
							token.setTypeAndValue(1, value.doubleValue());
						} else {
							names.add(name);

							SystemParameter p = new SystemParameter(name);
							ParameterContainer.putNumberParam(group, name, p);
						}

						list.add(token);
						lastToken = token;
					}
					continue;
				}
				
				// 若为一般字符（一个字符的名字也可以在结尾）
				StringBuffer sb = new StringBuffer();
				sb.append(a);
				i++;
				while (i < length) {
					char b = exp.charAt(i);
					// 若为结束字符，则包入参数对象
					if ("+-*/%^$(), \r\n\t".indexOf(b) >= 0) {
						String name = sb.toString();
						names.add(name);

						// A name that splits into exactly two parts, e.g. "a.b", registers a
						// ContainerParameter from those parts; "a.b.c" splits into three and
						// registers none.
						if (name.contains(".")) {
							String[] names2 = name.split("\\.");
							if (names2.length == 2) {
								ContainerParameter p = new ContainerParameter(names2[0], names2[1], group);
								ParameterContainer.putNumberParam(group, name, p);
							}
						} else {
							// An undotted name registers a SettingParameter bound to group under
							// its own text.
							SettingParameter p = new SettingParameter(name, group);
							ParameterContainer.putNumberParam(group, name, p);
						}
						token = new Token(2, name);
						list.add(token);
						lastToken = token;
						break;
					}
					sb.append(b);
					i++;
				}
				// 若检查到结尾，则直接包入参数对象
				if (i == length) {
					String name = sb.toString();
					names.add(name);

					if (name.contains(".")) {
						String[] names2 = name.split("\\.");
						if (names2.length == 2) {
							ContainerParameter p = new ContainerParameter(names2[0], names2[1], group);
							ParameterContainer.putNumberParam(group, name, p);
						}
					} else {
						SettingParameter p = new SettingParameter(name, group);
						ParameterContainer.putNumberParam(group, name, p);
					}
					token = new Token(2, name);
					list.add(token);
					lastToken = token;
				}
				continue;
			}

			// 检查括号是否配对
			if (!parenthesis.isEmpty()) {
				// Unclosed parentheses, e.g. "(1+2", are reported after the scan.
				throw new ExpressionSyntaxException("括号匹配出错");
			}
			
			return list;
		}
		return null;
	}

	/**
	 * 检查小数点数量
	 * 
	 * @param sb
	 * @throws ExpressionSyntaxException
	 */
	public static void checkDecimalPoints(StringBuffer sb) throws ExpressionSyntaxException {
        // The two indices differ only when there are two or more dots; with no dot both are -1 and
        // with one dot they are equal, so "12" and "1.5" pass.
        if (sb.indexOf(".") != sb.lastIndexOf(".")) {
            throw new ExpressionSyntaxException("数字最多只能有一个小数点");
        }
    }
}
