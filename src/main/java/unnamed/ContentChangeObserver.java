/*
 * Forwards every change notification from the content resolver to its owning provider source,
 * which rebuilds its uri and queries again straight away.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver{
	final ProviderContentSource owner;
	
	public ContentChangeObserver(ProviderContentSource owner,Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		this.owner.update2();
	}
}
