package unnamed;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;

/*
 * Content variable that reads its value from a cursor column
 * at the row given by the "row" expression and stores it in the value store.
 */

public class CursorVariable extends ContentVariable {
	
	/**
	 * Returns null when the cursor is null, the row is negative, the column is missing, the row
	 * cannot be reached or reading throws.
	 */
	@Override
    protected String extractValue(Object self)
	{
		String subsValue = null;
		Cursor cursor = null;
		cursor = (Cursor) self;
		Object value = null;
		
		// Evaluated on every call, so the row expression may change between fetches.
		row = (int) rowExpr.evaluate();
		if (cursor != null && row >= 0) {						 
			try {
			
				int index = cursor.getColumnIndex(this.column);
	            Log.v(ContentSource.logTag, this.name+" get value:"+this.column);
	            
	            // move to the row specified by the content variable
	            if (index > -1 && cursor.moveToPosition(row)) {    			    			
					switch (type){
					case 0:
						int intValue = cursor.getInt(index);
						value = intValue;
						ParameterContainer.setNumber(configSource, this.name, intValue);
						break;
					case 1:
						float doubleValue = cursor.getFloat(index);
						value = doubleValue;
						ParameterContainer.setNumber(configSource,this.name,doubleValue);
						break;
					case 2:
						String sValue = cursor.getString(index);
						value = sValue;
						ParameterContainer.setString(configSource, this.name, sValue);
						break;
					case 3:
						String tmp = cursor.getString(index);
						// Expects the column to hold epoch milliseconds; any other text throws and
						// is ignored.
						Date dateValue = new Date(Long.parseLong(tmp)); //format to Date
						value = dateValue;
						ParameterContainer.setString(configSource, this.name, dateValue.toLocaleString());
						break;
					// Types 4 and 5 are read as raw strings.
					default: {
						String dataValue = cursor.getString(index);
						value = dataValue;
						ParameterContainer.setString(configSource, this.name, dataValue);
						break;	
					}						
	    		}
	    	}				 
			}
			catch(Exception e){
			}
		}
		
		Log.v(ContentSource.logTag, this.name+": "+this.column+"="+value);			
		
		subsValue = value == null ? null : value.toString();		
		return subsValue;
	}
}
