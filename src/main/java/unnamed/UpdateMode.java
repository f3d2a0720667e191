package unnamed;

public enum UpdateMode{			
	/**
	 * Set by the constructor; parsing may switch it to SELF.
	 */
	AUTO,						//default
	SELF,						//<content mode="self"/>
}
