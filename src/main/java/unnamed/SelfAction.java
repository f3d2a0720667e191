/*
 * Parses an assignment list such as "a=b*c;d=e+4" into variable names and expressions, and on run
 * evaluates each expression and stores the number under its name in the source given to load. load
 * must come first; keys and values grow together, so index i pairs a name with its expression.
 */
package unnamed;

import java.util.ArrayList;

public class SelfAction {
	protected String source;
	
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<Expression> values = new ArrayList<Expression>();

	/* variable1=var2*var3;variable2=variable3+4; */
	public void load(String text, String defaultSrc) {
		source = defaultSrc;
		
		String[] pairs = text.trim().split(";");
		for(int i = 0; i < pairs.length; i++){
			// A piece with no '=' or with an empty side is skipped, e.g. "a=" splits to just
			// ["a"]. In "a=b=c" only "b" becomes the expression.
			String[] parts = pairs[i].split("=");

			if(parts.length > 1 && StringUtils2.isNotEmpty(parts[0]) && StringUtils2.isNotEmpty(parts[1])){
				String key = parts[0].trim();
				ParameterContainer.bindVariableRef(defaultSrc, key);				
				keys.add(key);
				values.add(new Expression(parts[1]));
			}
		}
	}

	public void run() {
		int count = keys.size();
		
		for(int i = 0; i < count; i++){
			Expression e = values.get(i);
			if(e != null){
				ParameterContainer.setNumber(source, keys.get(i), e.evaluate());
			}
		}
	}
}
