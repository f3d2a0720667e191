/*
 * Runs a dialog-style activity that reads a font id and a font file path from its launching
 * intent, starts a background FontLookupTask, and can convert the file at that path into a
 * TrueType file through two native libraries. onCreate stores the intent extras in fields, and
 * helper classes read them back through the static accessors. The Handler built on this activity
 * carries progress messages between the helpers and the activity. Button code 0 downloads the
 * library zip through DownloadTask with FontDownloadCallback, and code 1 closes the activity.
 * reportResult runs convertFont and posts message 3 on success or 4 on failure.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.melmeren.launcher.dialog.DialogActivity;
import com.melmeren.launcher.tinytypeface.ftfToTtfJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.ApkNameResolver;
import unnamed.DownloadTask;
import unnamed.FileNameUtils;
import unnamed.FileUtils2;
import unnamed.FontDownloadCallback;
import unnamed.FontLibraries;
import unnamed.FontLookupTask;
import unnamed.FontTheme;
import unnamed.ResumeRequestFactory;
import unnamed.TypefaceMessageHandler;

public class TinyTypefaceActivity extends DialogActivity
{
    /**
     * Copied from the apply_imm extra, which defaults to false.
     */
    private boolean applyImmediately;
    /**
     * Path of the source font file that convertFont reads, taken from the data_path extra.
     */
    private String dataPath;
    private int applyType;
    /**
     * Set from outside through setConverter; while it is null, onActivityResult ignores every
     * result.
     */
    private FontTheme converter;
    private Handler handler= new TypefaceMessageHandler(this);

  public void downloadLibs(Context paramContext, Handler paramHandler)
  {
    // The zip lands in a temp folder under the directory that ApkNameResolver resolves for "font",
    // and the callback gets the same path so it can find the downloaded file.
    String str = new StringBuilder().append(ApkNameResolver.resolve("font")).append("/temp/libs.zip").toString();
    FontDownloadCallback localCallback = new FontDownloadCallback(this, paramHandler, str);
    DownloadTask localDownloadTask = new DownloadTask(paramContext, "", new File(str), "https://downloads.example/resources/font-libs.zip", null, new ResumeRequestFactory(), localCallback);
    localDownloadTask.setContentIntent(new Intent(paramContext, TinyTypefaceActivity.class));
    localDownloadTask.start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only a result whose request code matches the converter's own code is handled. If
    // handleResult returns true the activity stays open, otherwise it finishes.
    if ((this.converter != null) && (requestCode == this.converter.getResultCode()))
    {
      if (this.converter.handleResult(requestCode, this))
        return;
      finish();
    }
  }

  @Override
  protected void onButtonClick(int code)
  {
      switch (code)
      {
          case 0:
          {
              downloadLibs(this, handler);
              break;
          }
          case 1:
          {
              finish();
              break;
          }
      default:
      }
  }

  public boolean convertFont()
  {
      // Stays false unless the converted file has been moved into place, so every failure path,
      // including missing libraries, reports false.
      boolean success = false;

      if (FontLibraries.librariesExist())
      {
          PackageManager pm = getPackageManager();
          try
          {
              ApplicationInfo info = pm.getApplicationInfo(getPackageName(), 0);

              StringBuilder sb = new StringBuilder();
              // Both libraries are copied into dataDir/mylibs and then loaded from that copy, the
              // FT2 library before the converter library.
              sb.append(info.dataDir).append("/");
              sb.append("mylibs").append("/");
              String libDir = sb.toString();

              // Copy each native library into the private lib directory before loading it
              String str1 = FileNameUtils.getName(FontLibraries.FT2_LIB_PATH);
              File baseLibFile = new File(libDir, str1);
              FileUtils2.copyFile(new File(FontLibraries.FT2_LIB_PATH), baseLibFile);

              ftfToTtfJNI.loadLibrary(baseLibFile.getAbsolutePath());

              String str2 = FileNameUtils.getName(FontLibraries.FTF_LIB_PATH);
              File converterLibFile = new File(libDir, str2);
              FileUtils2.copyFile(new File(FontLibraries.FTF_LIB_PATH), converterLibFile);

              ftfToTtfJNI.loadLibrary(converterLibFile.getAbsolutePath());
          }
          catch (Throwable localThrowable1)
          {
              // Any Throwable here, such as a failed copy or a link error while loading, returns
              // false before the font file is touched.
              return success;
          }
          try
          {
              File fullTypeFile = new File(this.dataPath);
              if (fullTypeFile.exists())
              {
                  FileInputStream fis = new FileInputStream(fullTypeFile);
                  // The buffer is sized from available() and filled by a single read.
                  byte[] bytes = new byte[fis.available()];
                  fis.read(bytes);
                  fis.close();
                  byte[] trueTypeBytes = ftfToTtfJNI.fulltypeToTruetype(bytes, 0);
                  try
                  {
                      // The output goes three directories above the source. For /x/y/z/Foo.ftf
                      // that is /x, so temp.ttf is written to /x and then moved to /x/converted/
                      // under a name built from FileNameUtils.getBaseName plus _convert.ttf.
                      File sdCard = fullTypeFile.getParentFile().getParentFile().getParentFile();
                      StringBuilder tmpFileStr = new StringBuilder().append(sdCard.getPath()).append("/temp.ttf");
                      FileOutputStream fos = new FileOutputStream(tmpFileStr.toString());
                      fos.write(trueTypeBytes);
                      fos.close();
                      File trueTypeFile = new File(sdCard, "/converted/" + FileNameUtils.getBaseName(fullTypeFile.getName()) + "_convert.ttf");
                      FileUtils2.moveFile(new File(tmpFileStr.toString()), trueTypeFile);
                      // Reached only when the write and the move both finish without an exception.
                      success = true;
                  }
                  catch (Exception e)
                  {
                      // A write or move failure is logged here and leaves success false. The outer
                      // catch handles read or conversion failures.
                      Log.e("Launcher.TinyTypefaceActivity", "write file error ", e);
                  }
              }
          }
          catch (Exception e)
          {
              Log.e("Launcher.TinyTypefaceActivity", "read file error ", e);
          }
      }
      return success;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent localIntent = getIntent();
    if (localIntent == null)
    {
      finish();
      return;
    }
    String str;
    do
    {
    	// A missing or empty font_id skips the setup below and falls through to finish().
    	str = localIntent.getStringExtra("font_id");
    	if (!TextUtils.isEmpty(str))
    	{
    		this.applyImmediately = localIntent.getBooleanExtra("apply_imm", false);
    		this.dataPath = localIntent.getStringExtra("data_path");
    		this.applyType = localIntent.getIntExtra("apply_type", 0);
    		showMessage("loading");
    		// The lookup runs on its own thread and gets this activity, so it can reach the stored
    		// extras through the static accessors.
    		new Thread(new FontLookupTask(this,str)).start();
    		return;
    	}
    }
    while (0 != 0);
    finish();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * These static accessors let helper classes read and set this activity's private state and build
   * its buttons.
   */
  public static Button addButton(TinyTypefaceActivity paramTinyTypefaceActivity, int paramInt, CharSequence paramCharSequence)
  {
	  return paramTinyTypefaceActivity.createButton(paramInt, paramCharSequence);
  }

  public static void setConverter(TinyTypefaceActivity paramTinyTypefaceActivity, FontTheme paramFontConverter)
  {
    paramTinyTypefaceActivity.converter = paramFontConverter;
  }

  public static FontTheme getConverter(TinyTypefaceActivity paramTinyTypefaceActivity)
  {
    return paramTinyTypefaceActivity.converter;
  }

  public static boolean isApplyImmediately(TinyTypefaceActivity paramTinyTypefaceActivity)
  {
    return paramTinyTypefaceActivity.applyImmediately;
  }

  public static int getApplyType(TinyTypefaceActivity paramTinyTypefaceActivity)
  {
    return paramTinyTypefaceActivity.applyType;
  }

  public static Handler getHandler(TinyTypefaceActivity paramTinyTypefaceActivity)
  {
    return paramTinyTypefaceActivity.handler;
  }

  public static void reportResult(TinyTypefaceActivity paramTinyTypefaceActivity)
  {
	  // convertFont runs on whatever thread calls this, and the outcome is delivered through the
	  // handler.
	  paramTinyTypefaceActivity.sendResultMessage();
  }

  private void sendResultMessage()
  {
    boolean ok = convertFont();
    if (ok)
    {
      this.handler.sendEmptyMessage(3);
    }
    else
    {
      this.handler.sendEmptyMessage(4);
    }
  }
}
