package unnamed;

public enum SourceType{			
	/**
	 * Also used when the "type" attribute is empty.
	 */
	SYSTEM_PROVIDER,			//default when type is neither "json" nor "xml"
	JSON, 						//<content type="json">
	XML,						//<content type="xml">
	NONE	
}
