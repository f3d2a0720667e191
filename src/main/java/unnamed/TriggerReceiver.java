package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a theme-named broadcast to the BroadcastTrigger registered for its action.
 */
public class TriggerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BroadcastTrigger trigger = BroadcastTrigger.triggers == null ? null
				: BroadcastTrigger.triggers.get(intent.getAction());
		if (trigger != null) {
			trigger.dispatchExtras(intent.getExtras());
		}
	}
}
