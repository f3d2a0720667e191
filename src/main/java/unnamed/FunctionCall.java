/*
 * Pairs a MathFunction with an argument count in two package-visible fields and adds no behaviour.
 */
package unnamed;

/**
 * 函数调用
 * 
 */
public class FunctionCall {
	/**
	 * 函数
	 */
	MathFunction function;
	
	/**
	 * 参数个数
	 */
	int argCount;
	
	public FunctionCall(MathFunction function, int argCount) {
		this.function = function;
		this.argCount = argCount;
	}
}
