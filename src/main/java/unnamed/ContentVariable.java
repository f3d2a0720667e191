/*
 * Parses one <variable> element of a content source and registers a typed value for it in
 * ParameterContainer, under the variable name in the registry's namespace. The element's type
 * attribute is mapped to a number code that picks an int, float or string setting. getValue()
 * hands the raw source object to extractValue(), which subclasses override to read and store the
 * actual value.
 */
package unnamed;

import android.util.Log;

import org.w3c.dom.Element;

/**
 * Content variable of a content source, declared as
 *  <variable name="var" column="column" row="row_value" index="index_value" type="type"/>
 * Its value is registered in the value store under the variable name.
 */

public class ContentVariable {
	protected String name;
	protected String column;
	protected int row;
	protected String configSource;
	protected boolean nullable = false;
	/**
	 * Type codes: 0 int, 1 float, 2 string, 3 date, 4 string array, 5 int array; 2 is used when
	 * nothing matches.
	 */
	protected int type = 2;
	
	protected Expression rowExpr,indexExpr;
	
	public void parse(LockLayerRegistry context, Element element) throws EvaluationException
	{
		if(element == null){
			throw new EvaluationException("content variable element is null!");
		}				
		this.name = element.getAttribute("name");
		this.rowExpr = new Expression(element.getAttribute("row"),0.0);
		this.column = element.getAttribute("column");
		this.indexExpr = new Expression(element.getAttribute("index"),0.0);
		setType(element.getAttribute("type"));
		
		this.configSource = context.toString();
		
		// setType() must run first, because register() chooses the setting kind from the type
		// code.
		register(context);
		// Row is still its initial 0 here; it is only evaluated from rowExpr when a value is read.
		Log.v(ContentSource.logTag, "  ContentVariable: name is "+this.name+", type is "+this.type+", row is "+this.row
					+", column is "+this.column);
	}	
	
	private void register(LockLayerRegistry context)
	{
		String cvsource = context.toString();
		
		// Codes 0 and 5 share an int setting, and 2, 3 and 4 share a string setting, so dates and
		// arrays are stored as text.
		switch (this.type){
		case 0:
		case 5:
			IntSetting intValue = new IntSetting();
			intValue.setName(this.name);
			intValue.setMaxValue(Integer.MAX_VALUE);
			intValue.setMinValue(Integer.MIN_VALUE);
			intValue.setRawValue(0);
			// Persistence follows nullable, which is false unless a subclass changes it.
			intValue.setPersistent(this.nullable);
			ParameterContainer.putObservable(cvsource, this.name, intValue);
			ParameterContainer.putNumberParam(cvsource, this.name, new SettingParameter(this.name, cvsource));
			break;
		case 1:
			FloatSetting doubleValue = new FloatSetting();
			doubleValue.setName(this.name);
			doubleValue.setMaxValue(Float.MAX_VALUE);
			doubleValue.setValue(0.0f);
			doubleValue.setPersistent(this.nullable);
			ParameterContainer.putObservable(cvsource, this.name, doubleValue);
			ParameterContainer.putNumberParam(cvsource, this.name, new SettingParameter(this.name, cvsource));
			break;
		case 2:
		case 3:
		case 4:
			StringSetting substValue = new StringSetting();
			substValue.setName(this.name);
			substValue.setPersistent(this.nullable);
			ParameterContainer.putObservable(cvsource, this.name, substValue);
			ParameterContainer.putStringParam(cvsource, this.name, new StringParameter(this.name, cvsource));
			break;			
		}			
	}
	
	/**
	 * Matching is case-sensitive, so "Int" or an empty attribute gives type 2.
	 */
	public void setType(String type)
	{
		this.type = 2;
		if ( type.equals("int") ){
			this.type = 0;
		}
		else if ( type.equals("float") ){
			this.type = 1;
		}
		else  if ( type.equals("date") ){
			this.type = 3;
		}
		else if ( type.equals("array_string") ) {
			this.type = 4;
		}
		else if ( type.equals("array_int") )  {
			this.type = 5;
		}		 
	}
	
	/**
	 * The base version always returns null; a subclass must override it to read anything.
	 */
	protected String extractValue(Object self){
		String subsValue = null;
		
		return subsValue;
	}
	
	public String getValue(Object self){
		return extractValue(self);
	}

}
