/*
 * Empty interface extending BaseColumns, implemented by the applications and favorites contracts.
 */
package unnamed;

import android.provider.BaseColumns;

public interface ApplicationsColumns extends BaseColumns {
}
