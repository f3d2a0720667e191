/*
 * Keeps one shared registry of content sources keyed by name and routes reload, release and named
 * actions to them. Sources are added with register() after getInstance(), and the static helpers
 * look them up in that shared instance. The static value maps feed the saved last update time and
 * active flag read when a source is created.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public class ContentManager {

	private static ContentManager instance;
	
	private static HashMap<String, Long> longValues; 
	private static HashMap<String, Boolean> booleanValues;
	
	private HashMap<String, ContentSource> sources = new HashMap<String, ContentSource>();
	
	private ContentManager(){}
	
	public static ContentManager getInstance(){
		if(instance == null){
			instance = new ContentManager();			
		}

		// Every call empties the registry, so getInstance() must come before registering the
		// sources of a new configuration.
		instance.sources.clear();			
		
		return instance;
	}
	
	
	/**
	 * Releases each registered source, then empties the registry; does nothing when getInstance()
	 * has never run.
	 */
	public static void releaseAll(){
		if(instance == null || instance.sources == null)
			return;
		
		Iterator<ContentSource> it = instance.sources.values().iterator();
		
		while(it.hasNext()){
			ContentSource source = it.next();
			source.release();
		}
		
		instance.sources.clear();
	}
	

	
	/**
	 * Returns 0 unless the name is non-empty and present in the map.
	 */
	public static long getLong(String name){
		return (StringUtils2.isNotEmpty(name) && 
				longValues != null && longValues.containsKey(name) ? longValues.get(name) : 0);  		
	}
	
	
	public static boolean getBoolean(String name){
		return (StringUtils2.isNotEmpty(name) && 
				booleanValues != null && booleanValues.containsKey(name) ? booleanValues.get(name) : false);  
	}
	
	public void register(ContentSource source){
		this.sources.put(source.getName(), source);
	}	
	
	public void reloadAll(){
		Iterator<ContentSource> it = this.sources.values().iterator();
		
		while(it.hasNext()){
			ContentSource source = it.next();
			
			if(source != null)
				source.reload();
		}
	}
	
	
	/**
	 * Does nothing when there is no instance or no source by that name; "update" must match
	 * exactly, while "query" ignores case.
	 */
	public static void dispatchAction(String name, String action){
		if(instance != null){			
			ContentSource source = instance.sources.get(name);
			if(source != null){
				if(action.equals("update")){
					source.update2();
				}
				else if(action.equalsIgnoreCase("query")){
					source.query();
				}
			}		
		}		
	}
}
