/*
 * A minimal byte source, with a presence check and a stream opener.
 */
package unnamed;

import java.io.InputStream;

public abstract interface StreamSource
{
    public abstract boolean exists();

    public abstract InputStream openStream();
}
