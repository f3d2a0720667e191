/*
 * Compiles an infix expression string into a postfix token array, folding constant sub-expressions
 * on the way, then evaluates that array on a value stack. Variable values come from
 * ParameterContainer under the owning item's name or the scene group, and the result is multiplied
 * by an X, Y or unit scale picked from axisCode. Empty, numeric, unparsable or fully folded
 * sources become a fixed constantValue and skip the token array. After parse, registerObservers
 * subscribes to every collected variable name, and update() then marks the expression dirty and
 * pushes a value to the owning LockItem or to the listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

// 记号类型：1 数字，2/3 变量，4 运算符，5 函数，6 括号或逗号
public class Expression implements Observer {
    private String source;

    /**
     * Returned, times the scale, whenever invalid is set or a variable lookup fails; only an empty
     * source replaces it with the constructor's defaultValue, so a parse failure or an empty token
     * list keeps -1000.
     */
    private double constantValue = -1000;

    private LockItem params;

    /** Group key and scale of the scene being built, for expressions that belong to no item. */
    private static String sceneGroup;
    private static float sceneScaleX = 1, sceneScaleY = 1;
    /**
     * Captured once, when the instance is created, so a later setScene call does not move an
     * existing expression to another group.
     */
    private final String group = sceneGroup;

    /**
     * Static state read by every expression created afterwards; call it before building
     * expressions that have no LockItem, or they pick up the previous scene's group.
     */
    public static void setScene(String group, float scaleX, float scaleY) {
        sceneGroup = group;
        sceneScaleX = scaleX;
        sceneScaleY = scaleY;
    }

    /**
     * Lookup group for variables: the owning item's name when there is one, otherwise the group
     * captured at construction.
     */
    private String groupName() {
        return params != null ? params.getItemName() : group;
    }

    public boolean active = true;

    /**
     * 0: 无变量，不需要刷新 1: 依赖系统时间（#time/#real_time） 2: 依赖其他变量
     */
    private int refreshMode = 0;

    /**
     * Set when the value is fixed or parsing failed; evaluate then returns constantValue times the
     * scale without touching tokens.
     */
    private boolean invalid = false;

    private Token[] tokens;

    private HashSet<String> variables = new HashSet<String>();

    /**
     * Chooses the scale factor in evaluate and is the slot id passed to the item's setValue and
     * setValueAt.
     */
    private int axisCode;

    /**
     * Starts true so that the first full evaluation writes its result to the item; update sets it
     * again after each change notification.
     */
    private boolean dirty = true;

    private ValueListener2 listener;

    /**
     * The listener is used only by update, and only when the expression has no owning item.
     */
    public void setListener(ValueListener2 v) {
        listener = v;
    }

    public Expression(String expr, LockItem expression,
            int axisCode) {
        this(expr, -1000, expression, axisCode);
    }

    public Expression(String expr, double defaultValue,
            LockItem expression, int axisCode) {
        source = expr;
        params = expression;
        this.axisCode = axisCode;
        if (source == null || "".equals(source)) {
            Logger.logError("renren-Expression", "表达式为空");
            constantValue = defaultValue;
            invalid = true;
        } else if (StringUtils2.isNumeric(expr)) {
            constantValue = Double.valueOf(expr);
            invalid = true;
        } else {
            try {
                parse();
            } catch (ExpressionSyntaxException e) {
                invalid = true;
                Logger.logError("renren-Expression", "表达式异常:"
                        + source);
            }
        }

    }

    public Expression(String source) {
        this(source, -1000, null, -1);
    }

    public Expression(String source,
            ScaleAxis axis) {
        // Delegates with axisCode -1 and no item, so parse has already run under the scene group
        // before the axis code is overridden.
        this(source, -1000, null, -1);
        if (axis == ScaleAxis.SCALE_X) {
            // Marks the X axis so evaluate() scales by the scene's X scale; 0xbcde does the same
            // for Y.
            this.axisCode = 0xabcd;
        } else if (axis == ScaleAxis.SCALE_Y) {
            this.axisCode = 0xbcde;
        }
    }

    public Expression(String source,
            double defaultValue, ScaleAxis axis) {
        this(source, defaultValue, null, -1);
        if (axis == ScaleAxis.SCALE_X) {
            this.axisCode = 0xabcd;
        } else if (axis == ScaleAxis.SCALE_Y) {
            this.axisCode = 0xbcde;
        }
    }

    public Expression(String source, double defaultValue) {
        this(source, defaultValue, null, -1);
    }

    /**
     * This is a shunting-yard conversion. Tokens of types 1 to 3 go straight to out. An incoming
     * operator first emits stacked operators whose precedence is at least its own. A function
     * waits for its '(' and is then pushed above it, so the matching ')' emits it. tokenPos always
     * equals out.size(), because emitToken may remove or keep tokens instead of adding them.
     */
    public void parse() throws ExpressionSyntaxException {
        if (source == null || "".equals(source)) {
            return;
        }

        ExpressionParser tokenizer = new ExpressionParser();
        // The variables set is handed to the tokenizer; refreshMode and registerObservers read it
        // afterwards.
        ArrayList<Token> in = tokenizer.parse(source, variables,
                groupName());

        // 中缀转后缀
        ArrayList<Token> out = new ArrayList<Token>();
        Stack<Token> stack = new Stack<Token>();
        Token lastFunction = null;
        int tokenPos = 0;
        for (int i = 0, len = in.size(); i < len; i++) {
            Token t = in.get(i);
            if (1 == t.getType()) {
                out.add(t);
                tokenPos++;
            } else if (2 == t.getType()) {
                out.add(t);
                tokenPos++;
            } else if (3 == t.getType()) {
                out.add(t);
                tokenPos++;
            } else if (4 == t.getType()) {
                if (stack.isEmpty()) {
                    stack.push(t);
                } else {
                    boolean notPush = true;
                    while (!stack.empty() && notPush) {
                        Token t2 = (Token) stack.peek();
                        if (5 == t2.getType()) {
                            stack.push(t);
                            notPush = false;
                        } else if (6 == t2.getType()
                                && "(".equals(t2.getText())) {
                            stack.push(t);
                            notPush = false;
                        } else if (4 == t2.getType()) {
                            // Because the comparison is strict, equal precedence pops first, which
                            // makes the operators left-associative. For example, a-b-c becomes a b
                            // - c -.
                            if (((Operator) t).getPrecedence() > ((Operator) t2)
                                    .getPrecedence()) {
                                stack.push(t);
                                notPush = false;
                            } else {
                                stack.pop();
                                tokenPos = emitToken(out, tokenPos, t2);
                            }
                        }
                    }
                    // If the loop popped every stacked operator without pushing, the incoming
                    // operator still has to go on the stack.
                    if (notPush && stack.empty()) {
                        stack.push(t);
                    }
                }
            } else if (5 == t.getType()) {
                // A function token is only remembered here; it reaches the stack once its '('
                // arrives.
                lastFunction = t;
            } else if (6 == t.getType()) {
                if ("(".equals(t.getText())) {
                    // For a function call, the '(' is copied to out and a ')' is copied later as
                    // well. evaluate ignores type-6 tokens, but they sit between the arguments and
                    // the function in out.
                    if (lastFunction != null) {
                        out.add(t);
                        tokenPos++;
                        stack.push(t);
                        stack.push(lastFunction);
                        lastFunction = null;
                    } else {
                        stack.push(t);
                    }
                } else if (")".equals(t.getText())) {
                    // Operators flushed by ')' are added directly rather than through emitToken,
                    // so a bracketed constant such as (2+3) stays as 2 3 + instead of folding.
                    // When a function is popped, ')' is written before it, and the loop ends at
                    // the first '('.
                    boolean b = true;
                    while (b) {
                        // An unmatched ')' simply stops flushing once the stack is empty.
                        if (stack.empty()) break;
                        Token tmp = stack.pop();
                        if (4 == tmp.getType()) {
                            out.add(tmp);
                            tokenPos++;
                        } else if (5 == tmp.getType()) {
                            out.add(t);
                            tokenPos++;
                            out.add(tmp);
                            tokenPos++;
                        } else if ("(".equals(tmp.getText())) {
                            b = false;
                        }
                    }
                } else if (",".equals(t.getText())) {
                    // A comma flushes every pending operator above the enclosing function.
                    if (stack.empty()) {
                        continue;
                    } else {
                        while (!stack.empty() && 4 == stack.peek().getType()) {
                            Token tmp = stack.pop();
                            out.add(tmp);
                            tokenPos++;
                        }
                    }
                }
            }
        }
        // Leftover operators still go through emitToken, but unmatched '(' and function tokens
        // left on the stack are dropped.
        while (!stack.empty()) {
            Token tmp = stack.pop();
            if (4 == tmp.getType()) {
                tokenPos = emitToken(out, tokenPos, tmp);
            }
        }
        // 如果表达式的值可以直接计算出来，不需要每次evaluate计算
        if (out.size() == 1) {
            Token t = out.get(0);
            // For "2*3", emitToken has folded 2 and 3 into one type-1 token holding 6, so
            // constantValue becomes 6 and tokens stays null.
            if (1 == t.getType()) {
                constantValue = t.getNumericValue();
                invalid = true;
                return;
            }
        } else if (out.size() == 0) {
            // Nothing survived conversion, so constantValue keeps its current value, -1000.
            invalid = true;
            return;
        }

        if (variables != null && variables.size() > 0) {
            // A time variable takes priority: "#time + x" still gives mode 1, not 2.
            if (variables.contains("#time") || variables.contains("#real_time"))
                refreshMode = 1;
            else
                 refreshMode = 2;
        }

        // tokens is assigned only on this path, which is why evaluate also checks it for null.
        tokens = out.toArray(new Token[0]);
    }

    // 输出运算符，两侧均为常数时直接折叠计算
    private int emitToken(ArrayList<Token> o, int tokenPos, Token t) {
        boolean combine = false;
        if ( Operator.NEGATE!= (Operator) t) {
            if (tokenPos > 1) {
                Token t2 = o.get(tokenPos - 1);
                Token t1 = o.get(tokenPos - 2);
                if (1 == t1.getType()
                        && 1 == t2.getType()) {
                    t1.setTypeAndValue(1, ((Operator) t).apply(
                            t1.getNumericValue(), t2.getNumericValue()));
                    o.remove(tokenPos - 1);
                    combine = true;
                    tokenPos--;
                }
            }
        } else {
            if (tokenPos > 0) {
                Token t2 = o.get(tokenPos - 1);
                if (1 == t2.getType()) {
                    t2.setTypeAndValue(1,
                            -t2.getNumericValue());
                    combine = true;
                }
            }
        }

        if (!combine) {
            o.add(t);
            tokenPos++;
        }

        return tokenPos;
    }

    /**
     * 根据对应page设置和字符串表达式求值
     */
    public double evaluate() {
        // 根据轴选择缩放系数
        float scale;
        // The item's own scale wins over the scene scale. With sceneScaleX 1.5 and axis code
        // 0xabcd, a value of 100 returns 150. Any code not listed uses 1.
        switch (axisCode) {
            case 0:
            case 2:
            case 4:
            case 10:
            case 0xabcd: {
                scale = params != null ? params.getScaleX() : sceneScaleX;
            }
                break;

            case 1:
            case 3:
            case 5:
            case 11:
            case 0xbcde: {
                scale = params != null ? params.getScaleY() : sceneScaleY;
            }
                break;
            default:
                scale = 1;
        }

        // This constant path never writes to the item and never clears dirty.
        if (invalid || tokens == null) {
            return constantValue * scale;
        }
        double val = 0;
        Stack<Double> s = new Stack<Double>();
        // Type-6 tokens have no branch, so the parentheses kept in tokens are skipped here.
        for (int i = 0, len = tokens.length; i < len; i++) {
            Token t = tokens[i];
            int type = t.getType();
            if (1 == type) {
                s.push(t.getNumericValue());
            } else if (2 == type
                    || 3 == type) {
                try {
                    if (t.getText().equals("txt_date.height")) {
                        Logger.logError("renren-Expression", "取变量的值:"
                                + t.getText());
                    }
                    s.push(ParameterContainer.getNumber(groupName(), t.getText()));
                } catch (VariableNotFoundException e) {
                    Logger.logError("renren-Expression",
                            "无法取到变量的值:" + t.getText());
                    e.printStackTrace();
                    // One missing variable abandons the whole evaluation and returns the constant
                    // fallback instead of a partial result.
                    return constantValue * scale;
                }
            } else if (4 == type) {
                Operator op = (Operator) t;
                if (op == Operator.NEGATE) {
                    // Unary minus consumes one value and computes it as apply(0, x).
                    s.push(op.apply(0, s.pop()));
                } else {
                    // 操作数
                    double v1 = s.pop();
                    // v1 was popped first, so it is the right operand: tokens 5 3 '-' push
                    // apply(5, 3).
                    s.push(op.apply(s.pop(), v1));
                }
            } else if (5 == type) {
                MathFunction2 fun = (MathFunction2) t;
                final int numParams = fun.getArgCount();
                // Arguments are popped in reverse so that v1 is the first argument. A function
                // with any other argument count pushes nothing and leaves its arguments on the
                // stack.
                if (numParams == 1) {
                    double v1 = s.pop();
                    s.push(fun.evaluate(v1));
                } else if (numParams == 2) {
                    double v2 = s.pop();
                    double v1 = s.pop();
                    s.push(fun.evaluate(v1, v2));
                } else if (numParams == 3) {
                    double v3 = s.pop();
                    double v2 = s.pop();
                    double v1 = s.pop();
                    s.push(fun.evaluate(v1, v2, v3));
                }
            }
        }
        // Only the top value is used; any values left below it are ignored.
        val = s.pop() * scale;

        // 重新计算后把结果写回组件参数
        if (params != null && dirty) {
            // The result is written to the item once per change notification; later evaluations
            // skip the write until update sets dirty again.
            params.setValue(axisCode, (float) val);
            dirty = false;
        }

        return val;
    }

    public int getRefreshMode() {
        return refreshMode;
    }

    /**
     * Call after parse and after the referenced items and settings are registered. The name forms
     * are "item.param" (another item's parameter, indexed through ParameterTable.paramIndexMap),
     * "#name" (a system variable notifier) and plain names (a Setting in this group). A missing
     * item or setting ends the loop, so any names the HashSet yields afterwards stay unsubscribed.
     */
    public void registerObservers() {
        if (variables.size() == 0) return;
        for (String name : variables) {
            if (name.contains(".")) {
                // 其他表达式的变量
                String[] params = name.split("\\.");
                LockItem expr = ParameterContainer
                        .getExpression(groupName(),
                                params[0]);
                if (expr != null) {
                    Integer paramId = ParameterTable.paramIndexMap
                            .get(params[1]);
                    // A property name missing from paramIndexMap gives a null Integer, and the
                    // unboxing throws NullPointerException.
                    expr.observeValue(paramId.intValue(), this);
                } else {
                    break;
                }
            } else if ('#' == name.charAt(0)) {
                // 系统参数
                Integer index = ParameterContainer.systemParamIds
                        .get(name);
                // An unknown system name is only logged and the loop continues, unlike the other
                // two branches.
                if (index != null) {
                    ParameterContainer.addVariableObserver(index.intValue(),
                            this);
                } else {
                    Logger.logError("Expression", "can not find system parameter:"
                            + name);
                }
            } else {
                // 锁上的其他参数
                Setting o = ParameterContainer
                        .getObservable(groupName(), name);
                if (o != null) {
                    o.addObserver(this);
                } else {
                    break;
                }
            }
        }
    }

    public String toString() {
        return source;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data's text must parse as an int or Integer.valueOf throws; ValueObservable
        // notifications pass 0. With an item, the value is forwarded without evaluating; only the
        // listener path re-evaluates.
        dirty = true;
        if (this.params != null) {
            // 通知更新参数列表的值
            params.setValueAt(axisCode, Integer.valueOf(data.toString()));
        } else if (this.listener != null) {
            listener.onValueChanged(this, evaluate());
        }
    }

    public boolean isDirty() {
        return dirty;
    }
}
