/*
 * Queries an Android content provider with the columns, filter and sort order from the <content>
 * element, and passes the cursor to each CursorVariable so that it can store its column value. The
 * result row count is written under the source name. When the update mode is AUTO, a content
 * observer on the provider uri triggers update2() on each change. update() fetches only when the
 * refresh interval has passed since the last successful fetch, and release() removes the observer.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.Observable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProviderContentSource extends ContentSource{
	/**
	 * Left null when the columns attribute is empty, which makes the provider return all columns.
	 */
	private String[] projection;
	private String selection;
	private String[] selectionArgs;
	private String sortOrder;
	private ContentChangeObserver observer;
	/**
	 * Time of the last successful fetch, kept apart from the inherited lastUpdateTime and used
	 * only by update() for interval gating.
	 */
	private long   lastUpdateTime2;
	
	public ProviderContentSource(Context context, Handler handler){
		super(context,handler);
	}

	@Override
	public void parseElement(LockLayerRegistry context, Element element) throws EvaluationException 
	{
       // Runs first so that name, updateMode and the uri template are set before the variables and
       // observer use them.
       super.parseElement(context, element);
       
       String para = "";
       
       sortOrder = element.getAttribute("order");
   	   Log.v(logTag, "  order="+sortOrder);
       
       selection = element.getAttribute("where");
       
       para = element.getAttribute("where_paras");
       
       // Split on commas without trimming, so "a, b" gives "a" and " b".
       if(StringUtils2.isNotEmpty(para))
    	   selectionArgs = para.split(",");

   	   Log.v(logTag, "  where="+selection);
   	   Log.v(logTag, "  where parameter="+para);
   	   
   	   para = element.getAttribute("columns");
   	   if(StringUtils2.isNotEmpty(para))
   		   projection = para.split(",");
   	   
   	   Log.v(logTag, "  columns="+para);
   	   
   	   // getElementsByTagName matches every descendant <variable>, nested ones included, in
   	   // document order.
   	   NodeList nodes = ((Element)element).getElementsByTagName("variable");
	   if(nodes != null){
		   int count = nodes.getLength();

		   for(int i=0;i<count;i++){
			   Element varEle = (Element) nodes.item(i);
			   CursorVariable var = new CursorVariable();
			   var.parse(context,varEle);
			   variables.add(var);
		   }		   
	   }  	   
	   
	   // register content observer
	   boolean regObserver = false;
		
	   // An explicit oburi is observed only in AUTO mode; without it, the uri attribute is
	   // observed only in AUTO mode and only when it has no parameters, so the observed uri is
	   // fixed.
	   para = element.getAttribute("oburi");
	   if(StringUtils2.isNotEmpty(para)){
		   regObserver = updateMode== UpdateMode.AUTO;
	   }
	   else if(updateMode== UpdateMode.AUTO && StringUtils2.isEmpty(element.getAttribute("uri_paras"))){
		   para = element.getAttribute("uri");
		   regObserver = true;
	   }
	   
	   if(regObserver){
		   observer = new ContentChangeObserver(this,handler);
		   // Passing true also reports changes to uris beneath the observed one.
		   this.context.getContentResolver().registerContentObserver(Uri.parse(para), true, observer);
	   }
		   
		  
	}


	@Override
	protected boolean fetchContent()
	{		
		Cursor cursor = null;
		int rows = 0;  //query result row count
		
		Log.v(logTag,"update system content provider content!"+uri);
		
		// Counts as a success, so update() still records the time even though nothing was queried.
		if(context == null || uri == null)
			return true;
			

		ContentResolver resolver = context.getContentResolver();     
		
		
	    try{
	    	cursor =  // Performs the query
	    		 resolver.query(
	    			uri,   // The content URI of the source
			        projection, // The columns to return from the query
			        selection,  // The "where" attribute
			        selectionArgs,   // The "where_paras" attribute
			        sortOrder);             // The sort order for the returned rows
	    	
	    	// Some providers return null if an error occurs, others throw an exception
	    	if (cursor != null) {
					        	  
				rows = cursor.getCount();
				// get column according to uc content variable
				for(int i=0;i<variables.size();i++){
					// Each variable moves the cursor to its own row, so the order of the variables
					// does not matter.
					variables.get(i).getValue(cursor);					
				}				
			}     		
	    }
	    catch(Exception e){
	    	Log.v(logTag,"query exception: "+
					"Uri="+uri+", Projection="+projection+", Selection="+selection+
					", SelectionParas="+selectionArgs+", Order="+this.sortOrder);
	    	Log.v(logTag,"Exception="+e.toString());
	    	// Returning false leaves lastUpdateTime2 unchanged, so the next update() call tries
	    	// again.
	    	return false;
	    }	    
	    finally{
	    	// The row count is published only when a cursor was obtained, and it stays 0 if an
	    	// exception came before getCount().
	    	if(cursor != null){
		    	if(name != null){
		    		
					ParameterContainer.setNumber(configSource, name, rows);
					Log.v(logTag, " result count is "+rows);
		    	}				
									
		    	cursor.close();
	    	}
	    }				
		
		return true;
	}


	@Override
	public void update(Observable observable, Object data) {
		long now = System.currentTimeMillis();
		
		// The elapsed time is compared in milliseconds; with the default 1,800,000 a fetch happens
		// at most once per 30 minutes.
		if(refreshInterval <= 0 || 
		   (now - lastUpdateTime2) > refreshInterval){
			
			buildUri();

			if(fetchContent()){
				lastUpdateTime2 = System.currentTimeMillis();
			}
		}		
	}
	
	@Override
	public void query(){
		// Fetches immediately, without the interval check.
		this.update2();
	}
	
	
	@Override
	public void release()
	{
	   // Only a source that registered an observer during parsing has one to remove.
	   if(this.observer != null){			   
		   context.getContentResolver().unregisterContentObserver(observer);			   
	   }		
	}
}
