/*
 * Extends the APK theme for com.-prefixed packages whose content is reached through a ThemeLoader
 * instead of fixed drawable names. Info comes from the loader's loadInfo, while version, density,
 * margins and readiness come from a manifest loaded lazily into themeInfo2 and shared by those
 * getters. unzipResources lists every asset by reading the APK file itself as a zip, renames each
 * through NAME_MAPPING, opens it through the loader and copies it under CURRENT_DIR, then writes
 * the same info file as the parent.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.PackageUtils;
import unnamed.IconBackground;
import unnamed.ModelUpdateEvent;
import unnamed.ThemeInfo;
import unnamed.AttachedThemeController;
import unnamed.AttachedApkWallpaper;
import unnamed.DownloadedApkThemeV2Creator;
import unnamed.SignatureVerifier;
import unnamed.Wallpaper;
import unnamed.StreamSourceAdapter;
import unnamed.ThemeLoader;
import unnamed.ThemeManifest;
import unnamed.XmlThemeManifest;
import unnamed.BitmapUtils;
import unnamed.FileUtils2;
import unnamed.IoUtils;

public class DownloadedApkThemeV2 extends DownloadedApkTheme {

	public static final Parcelable.Creator<DownloadedApkThemeV2> CREATOR = new DownloadedApkThemeV2Creator();
	
	/**
	 * Set only by the Context constructor; the providers and every asset copy go through it.
	 */
	private ThemeLoader themeLoader;
	/**
	 * Manifest cache for the getters below. Each getter loads it on first use; if loadManifest
	 * returns null, the load is retried on the next call and the getter's fallback value is
	 * returned meanwhile.
	 */
	private ThemeManifest themeInfo2 = null;
	
	public DownloadedApkThemeV2(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		super(context, packageName);
		themeLoader = new ThemeLoader(context, packageName);
	}

	@Override
	public Bitmap getOverviewImage() {
        try {
            // Unlike the parent, which looks for preview/overview, this uses the first preview
            // image as the overview.
            return BitmapUtils.loadImageWithExtensions(context,
                    themeName, "preview/preview1", CELL_WIDTH, CELL_HEIGHT);
        } catch (Exception e) {
        }
        return null;
	}
	
	@Override
	public Wallpaper getIconProvider() {
        Context themeContext;
        try {
            themeContext = context.createPackageContext(themeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        
        // Returns a provider whenever the package resolves, since the wallpaper stream comes from
        // the loader rather than from a looked-up drawable id.
        return new AttachedApkWallpaper(context, themeContext, this, 
        	  new StreamSourceAdapter(themeLoader));
	}
	
	@Override
	public IconBackground getWallpaperProvider() {
        Context themeContext;
        try {
            themeContext = context.createPackageContext(themeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    

        // Only themes whose loader reports an icon override get an icon background provider.
        if (themeLoader.hasIconOverride()) {
            return new AttachedThemeController(context, themeContext, this,
                    new ModelUpdateEvent(themeLoader));
        } else {
            return null;
        }
	}
	
	@Override
	public ThemeInfo getThemeInfo() {
        if (!loaded) {
        	loaded = true;
        	themeInfo = themeLoader.loadInfo();
        }
        return themeInfo;
	}
	
	@Override
	public int getVersionCode() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		return (themeInfo2 != null) ? themeInfo2.getVersionCode(): 0;
	}
	
    @Override
    public int getDensityValue() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		// Without a manifest the density falls back to 320, not the parent's 240.
		return (themeInfo2 != null) ? themeInfo2.getDensity(): 320;
    }

    @Override
    public int getMarginLeft() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		// Margins are read by casting the manifest to XmlThemeManifest; no manifest gives 0.
		return (themeInfo2 != null) ? 
				((XmlThemeManifest)themeInfo2).getMargins().left: 0;
    }

    @Override
    public int getMarginTop() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		return (themeInfo2 != null) ? 
				((XmlThemeManifest)themeInfo2).getMargins().top: 0;
    }

    @Override
    public int getMarginRight() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		return (themeInfo2 != null) ? 
				((XmlThemeManifest)themeInfo2).getMargins().right: 0;
    }

    @Override
    public boolean isReady() {
		if (themeInfo2 == null)
			themeInfo2 = themeLoader.loadManifest();
		
		// With no manifest the theme counts as ready.
		return (themeInfo2 != null) ? 
				((XmlThemeManifest)themeInfo2).isReady(): true;
    }
    
    @Override
    public boolean hasFontFile() {
    	return SignatureVerifier.hasValidSignature(context, themeName);
    }
    
    public DownloadedApkThemeV2(Parcel src) {
        super(src);
    }
    
    @Override
    public boolean unzipResources() {
		try {
			AssetManager assets = PackageUtils.getPackageAssets(context, themeName);
			List<String> assetList = listAssets(assets);
			
			File outputDir = new File(CURRENT_DIR, getThemeName());
			
	        int filesCount = 0;
	        // For each asset the first key that prefixes it wins. With key K mapped to V, K +
	        // "x.png" becomes V + "x.png"; a key mapped to null drops the asset, and an asset
	        // matching no key keeps its own name. Among overlapping prefixes, the key set's
	        // iteration order decides which key wins.
	        Set<String> mappingKeys = NAME_MAPPING.keySet();
            for (String item : assetList) {
            	boolean isMapped = false;
            	String fileName = null;
				for(String mapFrom: mappingKeys) {
	                if (!item.startsWith(mapFrom))
	                    continue;
	                
	                isMapped = true;
	                String mapTo = NAME_MAPPING.get(mapFrom);
	
	                if (mapTo != null) {
	                    fileName = mapTo + item.substring(mapFrom.length());
	                }
	                break;
				}
				if (!isMapped) {
	                fileName = item;
				}
				
                if (fileName == null) {
                    continue;
                }

                File outputFile = new File(outputDir, fileName);
                // Skips any name whose canonical path falls outside outputDir, for example one
                // containing .. segments.
                if (!isInsideDir(outputDir, outputFile)) {
                    continue;
                }

                // Counted before the copy, so an asset whose open or copy fails still counts; the
                // copy error is swallowed and the loop moves on.
                filesCount++;
                try {
                    InputStream is = null;
                    is = themeLoader.openAsset(item);
                    if (is != null) {
                        IoUtils.copyToFile(is, outputFile);
                    }
                } catch (Throwable e) {
                	continue;
                }
            }
            
            // An APK with no copyable assets under assets/ is reported as a failure, and no info
            // file is written.
            if (filesCount == 0) {
            	Log.e("Launcher.Theme", "No resources files for this theme");
            	return false;
            }
            FileUtils2.writeText(new File(outputDir, "info"), 
            		"version:" + this.getVersionCode() + "\ndensity:" + this.getDensityValue());
            return true;
		} catch (Throwable e) {
			Log.e("Launcher.Theme", "Failed to unzip the theme apk.", e);
			return false;
		}
    }
    
    /**
     * The separator suffix matters: with base /t/a, the path /t/ab is rejected, and so is /t/a
     * itself.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base + File.separator);
    }

    private List<String> listAssets(AssetManager am) throws IOException {
    	List<String> outAssets = new ArrayList<String>();

        ZipInputStream archiveStream = null;
        try {
        	// Reads the APK at the path from getThemeInfo directly as a zip. Entries under assets/
        	// are listed with that prefix stripped, so assets/preview/preview1.jpg becomes
        	// preview/preview1.jpg, and directory entries are skipped.
        	archiveStream = new ZipInputStream(new FileInputStream(getThemeInfo().path));
        	while (true) {
        		ZipEntry entry = archiveStream.getNextEntry();
        		if (entry == null)
        			break;
        		String entryName = entry.getName();
        		if (entryName.startsWith("assets/")) {
        			String assetName = entryName.substring("assets/".length());
        			if (!entry.isDirectory())
        				outAssets.add(assetName);
        		}
        	}
        } finally {
        	if (archiveStream != null)
        		IoUtils.closeQuietly(archiveStream);
        }
    	
    	return outAssets;
    }
}
