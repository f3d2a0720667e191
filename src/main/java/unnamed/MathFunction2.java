/*
 * Token subtype for a named math function. The constructor looks up its text, '$' included, in a
 * static table to get a MathFunction constant and its argument count. evaluate then computes a
 * double from already evaluated argument values. Comparison and logic functions return 1 for true
 * and 0 for false, and any nonzero input counts as true. The table is filled once in the static
 * initializer and shared by every instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

/**
 * 数学函数
 */
public class MathFunction2 extends Token {

	/**
	 * Keys carry the '$' prefix because ExpressionParser builds tokens from the '$' onward; lookup
	 * is case-sensitive.
	 */
	private static HashMap<String, FunctionCall> functions = new HashMap<>();
    
    /**
     * 初始化函数字典
     * 初始化时，将全部特殊函数放入字典
     */
    static {
    	// These counts are what getArgCount reports; evaluate reads args by position and never
    	// compares against them.
    	functions.put("$sin", new FunctionCall(MathFunction.SIN, 1));
    	functions.put("$cos", new FunctionCall(MathFunction.COS, 1));
    	functions.put("$tan", new FunctionCall(MathFunction.TAN, 1));
    	functions.put("$asin", new FunctionCall(MathFunction.ASIN, 1));
    	functions.put("$acos", new FunctionCall(MathFunction.ACOS, 1));
    	functions.put("$atan", new FunctionCall(MathFunction.ATAN, 1));
    	functions.put("$atan2", new FunctionCall(MathFunction.ATAN2, 2));
    	functions.put("$sinh", new FunctionCall(MathFunction.SINH, 1));
    	functions.put("$cosh", new FunctionCall(MathFunction.COSH, 1));
		functions.put("$toRad", new FunctionCall(MathFunction.TORAD, 1));
		functions.put("$toDegree", new FunctionCall(MathFunction.TODEGREE, 1));
		functions.put("$sqrt", new FunctionCall(MathFunction.SQRT, 1));
		functions.put("$abs", new FunctionCall(MathFunction.ABS, 1));
		functions.put("$round", new FunctionCall(MathFunction.ROUND, 1));
		functions.put("$log", new FunctionCall(MathFunction.LOG, 1));
		functions.put("$log10", new FunctionCall(MathFunction.LOG10, 1));
		functions.put("$exp", new FunctionCall(MathFunction.EXP, 1));
		functions.put("$rand", new FunctionCall(MathFunction.RAND, 1));
		// Argument order is scale, seed, then draw count.
		functions.put("$randseed", new FunctionCall(MathFunction.RANDSEED, 3));
    	functions.put("$neg", new FunctionCall(MathFunction.NEG, 1));
    	functions.put("$min", new FunctionCall(MathFunction.MIN, 2));
    	functions.put("$max", new FunctionCall(MathFunction.MAX, 2));
    	functions.put("$pow", new FunctionCall(MathFunction.POW, 2));
    	functions.put("$eq", new FunctionCall(MathFunction.EQ, 2));
    	functions.put("$neq", new FunctionCall(MathFunction.NEQ, 2));
    	functions.put("$not", new FunctionCall(MathFunction.NOT, 1));
    	functions.put("$ge", new FunctionCall(MathFunction.GE, 2));
    	functions.put("$gt", new FunctionCall(MathFunction.GT, 2));
    	functions.put("$le", new FunctionCall(MathFunction.LE, 2));
    	functions.put("$lt", new FunctionCall(MathFunction.LT, 2));
    	// Argument order is condition, value if nonzero, value if zero.
    	functions.put("$ifelse", new FunctionCall(MathFunction.IFELSE, 3));
    	functions.put("$and", new FunctionCall(MathFunction.AND, 2));
    	functions.put("$or", new FunctionCall(MathFunction.OR, 2));
    	functions.put("$xor", new FunctionCall(MathFunction.XOR, 2));
    }

    /**
     * Null when the constructor's text has no table entry.
     */
    private MathFunction op;
    
    /**
     * 0 when the constructor's text has no table entry.
     */
    private int argCount;

    public MathFunction2(int type, String text) {
        super(type, text);
        
        FunctionCall fc = functions.get(text);
        if (fc != null) {
        	this.op = fc.function;
        	this.argCount = fc.argCount;
        }
    }
    
    public int getArgCount() {
    	return argCount;
    }

    public double evaluate(double... args) {
    	// An empty argument array returns -1000 before args[0] is read.
    	if (args.length == 0) return -1000d;
    	
    	double a = args[0];
    	// Only RANDSEED assigns b, where it holds the last random draw.
    	double b = 0d;
    	
        switch (op) {
		case SIN:
			return Math.sin(a);
		case COS:
			return Math.cos(a);
		case TAN:
			return Math.tan(a);
		case ASIN:
			return Math.asin(a);
		case ACOS:
			return Math.acos(a);
		case ATAN:
			return Math.atan(a);
		case ATAN2:
			return Math.atan2(a, args[1]);
		case SINH:
			return Math.sinh(a);
		case COSH:
			return Math.cosh(a);
		case TORAD:
			return Math.toRadians(a);
		case TODEGREE:
			return Math.toDegrees(a);
		case SQRT:
            return Math.sqrt(a);
		case ABS:
			return Math.abs(a);
		case ROUND:
			// Math.round returns a long, widened back to double; halves round up, so 2.5 gives 3.0
			// and -2.5 gives -2.0.
			return Math.round(a);
		case NEG:
			return 0d - a;
		case LOG:
			return Math.log(a);
		case LOG10:
			return Math.log10(a);
		case EXP:
			return Math.exp(a);
		case RAND:
			// Math.random lies in [0, 1), so for positive a the result lies in [0, a).
			return Math.random() * a;
		case RANDSEED:
			// The seed is truncated to long, so the same seed and count always give the same
			// value. The loop keeps the last of ceil(n) draws: n = 2.5 runs i = 0, 1 and 2, three
			// draws. If n is 0 or less there is no draw, b stays 0 and the result is 0.
			long seed = (long)args[1];
			double n = args[2];
			Random r1 = new Random(seed);
			for (int i=0; i<n; i++) {
				b = r1.nextDouble();
			}
			return b * a;
        case POW:
            return Math.pow(a, args[1]);
		case MIN:
			// From here down, each two-argument case returns -1000 when fewer than two values are
			// passed.
			if (args.length < 2) return -1000d;
			return Math.min(a, args[1]);
		case MAX:
			if (args.length < 2) return -1000d;
			return Math.max(a, args[1]);
		case EQ:
			if (args.length < 2) return -1000d;
			// Exact double comparison: $eq(0.1+0.2, 0.3) gives 0, and NaN never equals itself.
			return a == args[1] ? 1d : 0d;
		case NEQ:
			if (args.length < 2) return -1000d;
			return a != args[1] ? 1d : 0d;
		case NOT:
			// 0 gives 1; any other value, NaN included, gives 0.
			return a != 0d ? 0d : 1d;
		case GE:
			if (args.length < 2) return -1000d;
			return a >= args[1] ? 1d : 0d;
		case GT:
			if (args.length < 2) return -1000d;
			return a > args[1] ? 1d : 0d;
		case LE:
			if (args.length < 2) return -1000d;
			return a <= args[1] ? 1d : 0d;
		case LT:
			if (args.length < 2) return -1000d;
			return a < args[1] ? 1d : 0d;
		case IFELSE:
			if (args.length < 3) return -1000d;
			// Any nonzero condition picks the second argument, e.g. $ifelse(-1, 5, 7) gives 5.
			return a != 0d ? args[1] : args[2];
		case AND:
			if (args.length < 2) return -1000d;
			return (a != 0d && args[1] != 0d) ? 1d : 0d;
		case OR:
			if (args.length < 2) return -1000d;
			return (a != 0d || args[1] != 0d) ? 1d : 0d;
		case XOR:
			if (args.length < 2) return -1000d;
			// 1 when exactly one operand is nonzero: (2, 0) gives 1, (2, 3) gives 0.
			return ((a != 0d) != (args[1] != 0d)) ? 1d : 0d;
        default:
        	// Any MathFunction constant without a case above yields 0.
        	return 0d;
        }
    }
}
