package unnamed;

import java.io.Serializable;

/**
 * Base of the account models read from the account server's JSON (GeneralInfo, ThemeUserInfo,
 * Token), kept Serializable so they can travel in intents.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
