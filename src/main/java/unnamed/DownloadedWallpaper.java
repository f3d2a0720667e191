/*
 * Represents a wallpaper image in a download directory, stored either as a loose png or jpg with
 * its info under "infos", or as its own folder with a "data" subfolder and an info.json. The
 * constructor resolves the image path and then reads optional JSON metadata, trying a
 * locale-suffixed file first. listDownloaded scans DOWNLOAD_DIR to build the list, and it removes
 * incomplete folders on a background thread. Deletion goes through confirmDelete, whose dialog
 * listener calls delete on a positive click. The decode and stream methods all read the same
 * filePath.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.melmeren.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallpaper downloaded to local storage.
 *
 */
public class DownloadedWallpaper extends Wallpaper {
    /**
     * Ends with a slash, so a name can be appended directly to form a path.
     */
    public static final String DOWNLOAD_DIR = ApkNameResolver.getDir("wallpaper")
            + "/download/";

    private String name;
    private String filePath;
    private boolean folderBased;
    /**
     * Stays 0 unless an info file is found and the image file exists.
     */
    private long lastModified = 0;

    protected String baseDir;

    public DownloadedWallpaper(Context context, String basePath, String name,
            boolean folderBased) {
        // The ID passed up is the name with the "downloaded-" prefix, e.g. "sea" becomes
        // "downloaded-sea".
        super(context, toDownloadedId(name), null, null, 0);
        this.name = name;
        this.folderBased = folderBased;

        // Folder layout: the default image is <base><name>/data/workspace_bg.png. If the data
        // folder lists any files, the first entry returned by listFiles replaces that default. A
        // null result (unreadable folder) keeps the default.
        if (this.folderBased) {
            this.baseDir = basePath + name;
            this.filePath = this.baseDir + "/data/workspace_bg.png";
            File dataFolder = new File(this.baseDir, "data");
            if (dataFolder.isDirectory()) {
                final File[] files = dataFolder.listFiles();
                if (files != null && files.length != 0) {
                    this.filePath = files[0].getPath();
                }
            }
        } else {
            // Flat layout: png is tried first and jpg is the fallback, and the jpg path is kept
            // even if it does not exist. For example "sea" gives <base>sea.png, or else
            // <base>sea.jpg.
            this.baseDir = basePath;
            this.filePath = this.baseDir + name + "." + "png";
            if (!new File(this.filePath).exists()) {
                this.filePath = this.baseDir + name + "." + "jpg";
            }
        }

        String infoPath = this.folderBased ? "info.json"
                : "infos/" + name + ".info.json";
        // A failed info read is only logged, so the object is still built with whatever the
        // superclass set.
        try {
            loadInfo(infoPath);
        } catch (Exception e) {
            Log.e("Launcher.Wallpaper", "Failed to get the info for the "
                    + "downloaded wallpaper: " + name, e);
        }
    }

    public DownloadedWallpaper(Context context, String name, boolean folderBased) {
        this(context, DOWNLOAD_DIR, name, folderBased);
    }

    /**
     * Prefers "<info>.<localeTag>" and otherwise uses the plain file. If neither exists, nothing
     * is parsed and lastModified stays 0. The timestamp is taken from the image file, not from the
     * info file.
     */
    private void loadInfo(String infoPath) throws IOException, JSONException {
        File infoFile = new File(this.baseDir, infoPath + "."
                + PackageUtils.getLocaleTag(context));
        if (infoFile.exists()) {
            parseInfo(FileUtils2.readText(infoFile));
            updateLastModified(this.filePath);
            return;
        }
        infoFile = new File(this.baseDir, infoPath);
        if (infoFile.exists()) {
            parseInfo(FileUtils2.readText(infoFile));
            updateLastModified(this.filePath);
        }
    }

    private void updateLastModified(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            this.lastModified = file.lastModified();
        }
    }

    /**
     * Maps JSON keys onto inherited fields: name to title, author to path, size to label, and
     * single to checked. optString yields "" for a missing key, and single defaults to false.
     */
    protected void parseInfo(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        this.title = jsonObject.optString("name");
        this.path = jsonObject.optString("author");
        this.label = jsonObject.optString("size");
        this.checked = jsonObject.optBoolean("single", false);
    }

    @Override
    public boolean isDeletable() {
        // The wallpaper currently in use can never be deleted.
        return !isApplied();
    }

    @Override
    public void confirmDelete(WallpaperDeletionListener listener) {
        // One listener serves both buttons; it deletes only on the positive button.
        WallpaperDeleteListener onClick = new WallpaperDeleteListener(this, listener);
        DialogUtils.showConfirmDialog(context, context.getString(R.string.wallpaper_del_confirm_title),
                context.getString(R.string.wallpaper_del_confirm_message), context.getString(R.string.ok), onClick,
                context.getString(R.string.cancel), onClick);
    }

    /**
     * Actually begin the wallpaper deletion
     */
    public void delete() {
        // A folder wallpaper is removed as a whole. For a loose file, the image goes first, then
        // every info file named "<name>.…". For example, "sea." matches sea.info.json but not
        // seaside.info.json.
        if (this.folderBased) {
            FileUtils2.delete(new File(this.baseDir));
        } else {
            FileUtils2.delete(new File(this.filePath));
            File[] files = new File(this.baseDir, "infos").listFiles();
            // Even when the infos folder can't be listed, removeIfUnused still runs before
            // returning.
            if (files == null) {
                removeIfUnused();
                return;
            }
            for (File file : files) {
                if (file.getName().startsWith(name + ".")) {
                    FileUtils2.delete(file);
                }
            }
        }
        removeIfUnused();
    }

    @Override
    public boolean isApplied() {
        // Applied when the stored current wallpaper ID equals this entry's key.
        return getCurrent(context).equals(key);
    }

    @Override
    public boolean exists2() {
        // For a folder wallpaper, existence is judged by the folder, not by the image inside it.
        return this.folderBased ? new File(this.baseDir).exists()
                : new File(this.filePath).exists();
    }

    @Override
    public InputStream openStream() {
        // Returns null when the image file is missing, and the caller closes any stream it gets.
        InputStream stream = null;
        try {
            stream = new FileInputStream(this.filePath);
        } catch (FileNotFoundException e) {
        }
        return stream;
    }

    @Override
    public Bitmap decodeBitmap() {
        return BitmapUtils.decodeFile(this.filePath, true);
    }

    @Override
    public Bitmap decodeLarge() {
        // A wallpaper whose info marks it as single (the checked field) is decoded at half width;
        // others at full width.
        return BitmapUtils.decodeFileForWidth(context, this.filePath,
                this.checked ? 0.5f : 1.0f, true);
    }

    @Override
    public Bitmap decodeSmall() {
        // Thumbnails are decoded at 0.3 of the width factor.
        return BitmapUtils.decodeFileForWidth(context, this.filePath, 0.3f, true);
    }

    /**
     * @return A list of downloaded wallpapers
     */
    public static List<Wallpaper> listDownloaded(Context context) {
        // Each subdirectory other than "infos" becomes a folder entry, but only if it is complete.
        // Each file whose extension is exactly "jpg" or "png" becomes a loose entry, and the match
        // is case-sensitive.
        List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
        File downloadFolder = new File(DOWNLOAD_DIR);

        if (downloadFolder.isDirectory()) {
            for (File f : downloadFolder.listFiles()) {
                if (f.isDirectory()) {
                    String folderName = f.getName();
                    if (!folderName.equals("infos")) {
                        if (ensureExtracted(DOWNLOAD_DIR, f.getPath())) {
                            wallpapers.add(new DownloadedWallpaper(context,
                                    folderName, true));
                        }
                    }
                } else {
                    String filExtension = FileNameUtils.getExtension(
                            f.getName());
                    if ("jpg".equals(filExtension)
                            || "png".equals(filExtension)) {
                        // The base name without its extension becomes the wallpaper name, and the
                        // constructor then rediscovers the extension.
                        String wallpaperName = FileNameUtils
                                .getBaseName(f.getName());
                        wallpapers.add(new DownloadedWallpaper(context,
                                wallpaperName, false));
                    }
                }
            }
        } else {
            // When a non-directory sits at DOWNLOAD_DIR, it is deleted and a directory is made in
            // its place. When nothing exists there, nothing is created and the list is empty.
            if (downloadFolder.exists()) {
                FileUtils2.delete(downloadFolder);
                downloadFolder.mkdirs();
            }
        }
        return wallpapers;
    }

    /**
     * Rebuilds the folder path as baseDir plus the folder's name. Only data/workspace_bg.png
     * counts as complete, unlike the constructor, which accepts any file in data. An incomplete
     * folder is deleted on a new thread and skipped by returning false.
     */
    private static boolean ensureExtracted(String baseDir,
            String workspaceBgPath) {
        File workspaceBg = new File(workspaceBgPath);
        String wallpaperDirPath = baseDir + workspaceBg.getName();
        // Make sure the extracted wallpaper is complete
        String expectedFileName = "workspace_bg.png";
        if (new File(wallpaperDirPath + "/data/"
                + expectedFileName).exists()) {
            return true;
        }
        // Delete the corrupted wallpaper
        new Thread(new FileDeleteTask(workspaceBg)).start();
        return false;
    }

    @Override
    public long getLastModified() {
        return this.lastModified;
    }

    /**
     * Prepends the downloaded wallpaper file ID with a prefix
     */
    public static String toDownloadedId(String id) {
        // For example, "sea" becomes "downloaded-sea".
        return "downloaded" + '-' + id;
    }
}
