/*
 * Holds the disk locations of two native font libraries under FontTheme's font directory. It
 * checks whether both are present and starts the typeface activity with the font id, data path and
 * apply settings as intent extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.theme.model.TinyTypefaceActivity;

import java.io.File;

public class FontLibraries {

    public static final String LIBS_DIR = FontTheme.FONT_DIR + "/libs/";
    public static final String FT2_LIB_PATH = LIBS_DIR
            + "libft2_mini_nodep.android.so";
    public static final String FTF_LIB_PATH = LIBS_DIR + "libftfToTtf.android.so";
    /**
     * The _ALT constants build exactly the same strings as the primary paths.
     */
    public static final String FT2_LIB_PATH_ALT = LIBS_DIR + "libft2_mini_nodep.android.so";
    public static final String FTF_LIB_PATH_ALT = LIBS_DIR + "libftfToTtf.android.so";
  
    public static boolean librariesExist() {
        // Both files must exist; TypefaceMessageHandler uses this to choose between reporting the
        // result and offering a download.
        return new File(FontLibraries.FT2_LIB_PATH).exists() && new File(FontLibraries.FTF_LIB_PATH).exists();
    }

    public static void launch(Context paramContext, String paramString1,
                                 String paramString2, boolean paramBoolean, int paramInt) {
        Intent localIntent = new Intent(paramContext, TinyTypefaceActivity.class);
        localIntent.putExtra("font_id", paramString1);
        localIntent.putExtra("apply_imm", paramBoolean);
        localIntent.putExtra("apply_type", paramInt);
        localIntent.putExtra("data_path", paramString2);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramContext.startActivity(localIntent);
    }
}
