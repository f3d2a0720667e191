package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * One piece of a TextContent template; type selects how it renders.
 */
class ContentPart implements Observer {
	SimpleDateFormat dateFormat;
	Expression dynamic;
	Setting source;
	String text;
	int type;
	String value;
	final TextContent owner;

	public ContentPart(TextContent owner, String text, int type) {
		this.owner = owner;
		this.text = text;
		this.type = type;
	}

	public void setDynamic(Expression exp) {
		dynamic = exp;
	}

	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setSource(Setting setting) {
		source = setting;
	}
	
	public String encodeValue(String encoding) {
		// Encodes a fresh value each call, overwriting the cached value.
		fetchValue();
		try {
			value = URLEncoder.encode(value, encoding);
		} catch (UnsupportedEncodingException e) {
			Log.v("ContentParse", "encode " + source + " " + value + " to " + encoding + " error!");
		}
		return value;
	}
	
	public String fetchValue() {
		try {
			// A null value becomes an empty string so replacement never inserts "null".
			value = ParameterContainer.getString(source.getSource(), source.getName());
			if (value == null) {
				value = "";
			}
		} catch (VariableNotFoundException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	// types: 0 text, 1 date, 2 dynamic value, 3 escaped '%', 4 string parameter
	public String render() {
		String output = "";
		switch (type) {
		case 0:
			output = text;
			break;
			
		case 1:
			if (dateFormat!=null)
			{
				output = text.replace("%s", dateFormat.format(owner.currentDate()));
			}
			break;
		
		case 2:
			if (dynamic!=null)
			{
				// The expression result is truncated toward zero, 3.9 giving "3".
				output = text.replace("%d", "" + (long)dynamic.evaluate());
			}
			break;
			
		case 3:
			// Turns the escaped marker back into a single percent sign.
			output = text.replace("%%", "%");
			break;
			
		case 4:
			// Any failure, including a part with no source, renders as an empty string.
			try {
				output = text.replace("%s", fetchValue());
			} catch (Exception e) {
				Log.v("content", "get string parameter " + text + " exception:" + e.toString());
			}
			break;
			
		default:
			break;
		}

		return output;
	}
	
	/**
	 * Same as render except string parameters are URL-encoded with the given charset.
	 */
	public String renderEncoded(String encoding)
	{
		String output = "";
		switch (type) {
		case 0:
			output = text;
			break;
	
		case 1:
			if (dateFormat!=null) {
				output = text.replace("%s", dateFormat.format(owner.currentDate()));
			}
			break;
			
		case 2:
			if (dynamic!=null) {
				output = text.replace("%d", "" + (long)dynamic.evaluate());
			}
			break;

		case 3:
			output = text.replace("%%", "%");
			break;
			
		case 4:
			try {
				output = text.replace("%s", encodeValue(encoding));
			} catch (Exception e) {
				Log.v("ContentParse", "get string parameter " + text + " exception:" + e.toString());
			}
			break;
			
		default:
			break;
		}

		return output;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Forwards a setting change so the owning text notifies its observers.
		owner.onValueChanged(observable, 0);
	}
}
