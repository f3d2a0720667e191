/*
 * One lexical token: an int type code, its text, and for constants (type 1) the parsed double.
 * setTypeAndValue lets constant folding overwrite the type and value in place.
 */
package unnamed;

public class Token {
	private int type;

	private String text;
	
	private double numericValue= -1000.0;

	public Token(int type, String text) {
		this.type = type;
		this.text = text;
		// 如果解析结果为常数（类型 1）保存值
		if (1 == this.type) {
			// Constant text must parse as a double, or NumberFormatException is thrown; other
			// types keep -1000.
			numericValue = Double.parseDouble(this.text);
		}
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public double getNumericValue() {
		return numericValue;
	}

	public void setTypeAndValue(int type, double value) {
		this.type = type;
		this.numericValue = value;
	}
}
