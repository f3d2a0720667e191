/*
 * Builds a content source from a <content> element, then turns its uri template into a Uri and
 * fetches content through the subclass's fetchContent(). The uri template and the interval
 * expression both notify this object, through update() and onValueChanged(). update2() always
 * fetches. reload() fetches only when the built uri differs from the one saved for this source,
 * and otherwise defers to update(). Subclasses must call parseElement() before their own parsing,
 * because it sets the name, uri template and update mode that they rely on.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

/* abstract class ContentSource: base class of a configured content source.
 *   Parses the common <content> attributes and builds the content uri.
 * */

public abstract class ContentSource implements ValueListener2, Observer{
	protected static String logTag="content";
	/**
	 * Thirty minutes in milliseconds: 1000 * 30 * 60 = 1,800,000.
	 */
	protected static int defaultInterval=1000*30*60;
	protected String        configSource;
	protected ArrayList<ContentVariable>  variables = new ArrayList<ContentVariable>();
	protected Context       context;
	protected Handler       handler;
	protected UpdateMode    updateMode;
	
	protected String     name;	
	protected Uri        uri;
	protected TextContent	contentUri;
	protected String     encode;
	private SourceType sourceType;	
	
	protected Expression interval;
	protected int         refreshInterval;
	protected  long       contentHash;
	
	protected TimeTrigger scheduler = null;
	protected long lastUpdateTime = 0;
	protected boolean active = false;

	
	public ContentSource(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		this.updateMode = UpdateMode.AUTO;					
	}
	
	/**
	 * Returns null when the type is "json" or "xml", or when parsing throws a EvaluationException, so
	 * callers must check for null.
	 */
	public static ContentSource create(LockLayerRegistry context, Element sourceEle, Context appContext, Handler handler){
		ContentSource source = null;
		
		String typestring = sourceEle.getAttribute("type");
		SourceType type = SourceType.SYSTEM_PROVIDER;

		if(StringUtils2.isNotEmpty(typestring)){
			if(typestring.equalsIgnoreCase("json")){
				type = SourceType.JSON;
			}
			else if(typestring.equalsIgnoreCase("xml")){
				type = SourceType.XML;
			}
		}
		
		// JSON and XML fall through with no source created, which is why create() can return null
		// for them.
		switch(type){
		case JSON:
		case XML:
			break;
		case SYSTEM_PROVIDER:		
			source = new ProviderContentSource(appContext, handler);
			source.sourceType = SourceType.SYSTEM_PROVIDER;			
			break;
		}		
		
		if(source != null){
			try{
				source.parseElement(context, sourceEle);
				// Restores saved state through ContentManager, which gives 0 and false when
				// nothing is stored under this name.
				source.setLastUpdateTime(ContentManager.getLong(source.getName()));
				source.setActive(ContentManager.getBoolean(source.getName()));
			}
			catch(EvaluationException e){
				Log.v(logTag, "Parse content exception:"+e.toString());
				source = null;
			}
		}
		
		return source;
	}

	
	/**
	 * Throws EvaluationException when the element, "name" or "uri" is missing; subclasses call this
	 * before reading their own attributes.
	 */
	public void parseElement(LockLayerRegistry context, Element element) throws EvaluationException{
		if (element == null) {
			throw new EvaluationException("content variable element is null!");
		}
		
		// The registry's string form is the namespace for every value this source and its
		// variables put into ParameterContainer.
		this.configSource = context.toString();
		
		this.name = element.getAttribute("name").trim();
		Log.v(logTag, "  name="+name);
		
		if(StringUtils2.isEmpty(this.name)){
			throw new EvaluationException("content element name atrribute is null!");
		}
		
		String str = element.getAttribute("uri").trim(); 
		if(StringUtils2.isEmpty(str)){
			throw new EvaluationException("content element uri atrribute is null!");			
		}	
		Log.v(logTag, "  uri format:"+str);
		
		// Combines the uri template and name so that reload() can keep a saved uri per source.
		this.contentHash = (str + this.name).hashCode(); 
		Log.v(logTag, "  content hash code:"+this.contentHash);
		
		String uriPara = element.getAttribute("uri_paras");
		Log.v(logTag, "  uri parameter:"+uriPara);
		
		this.contentUri = new TextContent(str, uriPara);
		
		this.contentUri.parse(context.toString());
		// Registering as an observer means that any later change to the uri template calls
		// update().
		this.contentUri.addObserver(this);
		
		this.encode = element.getAttribute("encode");
		
		String strMode = element.getAttribute("mode");
				
		if(StringUtils2.isNotEmpty(strMode) && strMode.toLowerCase().equals("self"))
			this.updateMode = UpdateMode.SELF;
		
		refreshInterval = defaultInterval;
		
		str = element.getAttribute("interval");
		if(StringUtils2.isNotEmpty(str)){
			interval = new Expression(str, defaultInterval);
			interval.setListener(this);

			refreshInterval = (int) interval.evaluate();					
			// Clamps the evaluated interval to at least 1, so an expression that gives 0 or less
			// yields 1.
			if(refreshInterval < 1)	refreshInterval = 1;			
		}
				
		// Name is non-empty here after the earlier check; this setting under the source name is
		// where the provider source later writes its result row count.
		if(StringUtils2.isNotEmpty(name)){
			IntSetting lastRefresh = new IntSetting();
			lastRefresh.setMinValue(0);
			lastRefresh.setMaxValue(Integer.MAX_VALUE);
			lastRefresh.setRawValue(0);
			ParameterContainer.putObservable(configSource, name, lastRefresh);
		}

	}	
	
	public String getName(){
		return this.name;		
	}
	
	protected void setLastUpdateTime(long time)
	{
		this.lastUpdateTime= time;		
	}
	
	
	protected void setActive(boolean active)
	{
		this.active = active;		
	}
	
	
	
	//Build uri path
	protected void buildUri(){
		// If rendering or parsing throws, uri keeps its previous value, which is null before the
		// first successful build.
		try{
			uri = Uri.parse(StringUtils2.isNotEmpty(encode) ?
					contentUri.renderWith(encode) : contentUri.render());
			Log.v(logTag, "  genUri="+uri);
		}
		catch(Exception e){
			Log.v(logTag, "genUri exception:"+e.toString());			
		}
	}
	
	
	
	/**
	 * Rebuilds and fetches without the interval check that update() applies.
	 */
	public void update2(){			
		buildUri();
		fetchContent();	
	}
	
	@Override
	public void onValueChanged(Object sender, double value) {
		if(sender.equals(interval)){
			if(value > 0) refreshInterval = (int) value;
			// A value of 0 or less keeps the previous interval; the countdown is the interval
			// times 60, for example 30 gives 1800.
			if(refreshInterval > 0 && scheduler != null){
				scheduler.setCountDown(refreshInterval * 60);
			}			
		}
	}
	

	public void reload(){
		
		buildUri();
		
		boolean needReload = false;
		
		// Compares against the uri saved for this source and saves the new one, so the same uri on
		// a later reload skips the fetch.
		if(uri != null && contentUri.isActive() != 1){			
			String key = "predefine_content_uri_" + contentHash;
			String oldUri = ParameterDb.getValue(key);
			needReload = !uri.toString().equals(oldUri);
			ParameterDb.saveValue(key, uri.toString());
		}
		
		// Without a changed uri, update() decides whether to fetch, which the provider source
		// limits by its refresh interval.
		if(needReload)
			fetchContent();
		else
			update(null, null);
	}
	
	protected abstract boolean fetchContent();
	@Override
	public abstract void update(Observable observable, Object data);
	public abstract void query();
	public abstract void release();
}
