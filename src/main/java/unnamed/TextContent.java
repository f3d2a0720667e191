package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Text built from a template with %s, %d and %% markers filled from ';'-separated parameters,
 * notifying observers when inputs change.
 */
public class TextContent extends Observable implements ValueListener2, Observer {
	private ArrayList<ContentPart> parts;
	private String template;
	private String params;
	/**
	 * Becomes 1 when any %d expression reports itself active.
	 */
	private int active;
	
	public TextContent(String template, String params)
	{
		this.active = 0;
		this.parts = new ArrayList<ContentPart>();
		this.template = template;
		this.params = params;
	}
	
	public void parse(String bundleName)
	{
		ArrayList<String> segments = new ArrayList<String>();
		
		// split the template before every '%', keeping "%%" as its own segment
		int start = 0;
		for(int i=0; i<template.length(); i++)
		{
			if (template.charAt(i) == '%')
			{
				// Skips a '%' already consumed as the second half of "%%".
				if (start>i)
				{
					continue;
				}
				
				segments.add(template.substring(start, i));
				
				// A trailing '%' is kept as plain text.
				if (i+1 < template.length() && template.charAt(i+1) == '%')
				{
					segments.add(template.substring(i, i+2));
					start = i+2;
				}
				else
				{
					start = i;
				}
			}
		}
		
		// The tail after the last marker is always added, possibly empty.
		segments.add(template.substring(start, template.length()));
		
		// Example: params "@date_yyyy;a.b" give the first %s a date and the second a setting.
		String[] pms = params.split("\\;");
		int parameterCount = pms.length;
		
		int j = 0;
		for(int i=0; i<segments.size(); i++)
		{
			String segment = segments.get(i);
			
			// A marker without a remaining parameter falls through and is kept as plain text.
			if (segment.startsWith("%s") && parameterCount>j)
			{
				String param = pms[j];
				if (param.startsWith("@date_"))
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd EEEE");
					
					String format = param.substring("@date_".length());
					if (format != null) {
						dateFormat = new SimpleDateFormat(format);
					}
					ContentPart part = new ContentPart(this, segment, 1);
					part.setDateFormat(dateFormat);
					parts.add(part);
					
					// Date parts observe the sensor state only when the date is the first
					// parameter.
					if (j==0)
					{
						ParameterContainer.sensorState.addObserver(this);
					}
				}
				else
				{				
					ContentPart part = new ContentPart(this, segment, 4);
					
					Setting setting = ParameterContainer.getObservable(bundleName, param);
					if (setting!=null)
					{
						setting.addObserver(part);
						part.setSource(setting);
					}
					
					parts.add(part);
				}
				j++;
			}
			else if (segment.startsWith("%d") && parameterCount>j)
			{
				ContentPart part = new ContentPart(this, segment, 2);
				
				Expression exp = new Expression(pms[j]);
				if (exp.active) {
					Log.v("cotent", "content " + template + " " + params + " is active!");
					this.active = 1;
				}
				exp.registerObservers();
				exp.setListener(this);
				part.setDynamic(exp);
				
				parts.add(part);
				j++;
			}
			else if (segment.startsWith("%%"))
			{
				ContentPart part = new ContentPart(this, segment, 3);
				parts.add(part);
			}
			else
			{
				ContentPart part = new ContentPart(this, segment, 0);
				parts.add(part);
			}
		}
	}
	
	public int isActive() {
		return active;
	}
	
	public String render()
	{
		int size = parts.size();
		
		StringBuffer buff = new StringBuffer();
		
		for(int i=0; i<size; i++)
		{
			ContentPart part = parts.get(i);
			buff.append(part.render());
		}
		
		return buff.toString();
	}
	
	public String renderWith(String encoding)
	{
		int size = parts.size();
		
		StringBuffer buff = new StringBuffer();
		for(int i=0; i<size; i++)
		{
			ContentPart part = parts.get(i);
			buff.append(part.renderEncoded(encoding));
		}
		
		return buff.toString();
	}

	@Override
	public void onValueChanged(Object source, double newValue) {
		setChanged();
		notifyObservers();
	}
	
	public Date currentDate() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		return date;
	}

	@Override
	public void update(Observable observable, Object data) {
		this.onValueChanged(observable, 0);
	}
}
