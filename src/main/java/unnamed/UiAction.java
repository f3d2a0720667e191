/*
 * Turns an XML action element into a configured action and carries it out on an Android context.
 * load reads the attributes, picks a type, and prepares what execute needs for it: a URI template
 * for intents, a kind and publish template for standard actions, a SelfAction for self actions,
 * and split extra lists for intents and broadcasts. execute switches on the type: standard kinds
 * go to DeviceController and other managers, intents are built and started with a class-name
 * fallback, and broadcasts are sent. runSelf and sendToHandler do the work that execute leaves to
 * its default branch.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.w3c.dom.Element;

public class UiAction {
	private ActionType type;
	private ActionKind kind;
	private String intent;
	private String extra;
	private String uri;
	private String uriParams;
	/**
	 * Built only for intent actions. When it is null, execute uses the raw uri text.
	 */
	private TextContent uriData;
	private String encode;
	private String packageName;
	private String className;
	private String flag;
	private String intentType;
	private String category;
	private Context context;	
	private String url = null;
	private String appName = null;
	private String hint = null;	
	private SelfAction selfAction;
	private String photoSrc;
	/**
	 * Built only for standard actions that have publish_content. When it is null, PUBLISH_PHOTO
	 * uses an empty description and PUBLISH_STATUS does nothing.
	 */
	private TextContent publishData;
	private boolean viaUi;
	private boolean customApp;
	
	/**
	 * The extra arrays are used only when keys and values have the same count. The types apply
	 * only when their count matches too; otherwise every value is sent as a string.
	 */
	private String[] extraTypes;
	private String[] extraKeys;
	private String[] extraValues;

	/**
	 * Defaults to true. When false, a successful intent launch skips afterLaunch.
	 */
	private boolean finish = true;

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so after load most string
	 * fields are empty rather than null. parseType must run before the type checks below.
	 */
	public void load(LockLayerRegistry registry, Element element) throws EvaluationException {
		if(element == null){
			throw new EvaluationException("action element is null!");
		}

		// Unknown type text leaves type null, and execute then returns without doing anything.
		parseType(element.getAttribute("type"));
		intent = element.getAttribute("intent");
		extra = element.getAttribute("extra");
		uri = element.getAttribute("uri");
		uriParams = element.getAttribute("uri_paras");

		if(type == ActionType.INTENT){
			uriData = new TextContent(uri, uriParams);
			uriData.parse(registry.toString());
		}

		encode = element.getAttribute("encode");
		packageName = element.getAttribute("package");
		className = element.getAttribute("classname");
		flag = element.getAttribute("flag");
		intentType = element.getAttribute("intent_type");
		category = element.getAttribute("category");
		
		url = element.getAttribute("url");
		appName = element.getAttribute("appname");
		hint = element.getAttribute("hint");

		String finishStr = element.getAttribute("finish");
		if (StringUtils2.isNotEmpty(finishStr)) {
			// Boolean.valueOf is true only for "true" in any case, so any other non-empty text
			// turns finish off.
			finish = Boolean.valueOf(finishStr);			
		}
		photoSrc = element.getAttribute("photo_src");
		String publishText = element.getAttribute("publish_content");
		String publishParam = element.getAttribute("publish_paras");		
		if(type == ActionType.STANDARD && StringUtils2.isNotEmpty(publishText)){
			publishData = new TextContent(publishText, publishParam);
			publishData.parse(registry.toString());
		}		
		
		String viaUiStr = element.getAttribute("via_ui");
		if("true".equalsIgnoreCase(viaUiStr)){
			viaUi = true;
		}
		
		// Kept for the INTENT branch of execute, which asks this context's package manager for a
		// launch intent. The other branches use the ctx passed to execute.
		this.context = registry.getContext();

		if (type == ActionType.STANDARD){
			// For standard actions the intent attribute holds the kind name, such as "toast". For
			// self actions it holds the assignment list.
			parseKind(intent, element);
		}else if(type == ActionType.SELF){
			selfAction = new SelfAction();
			selfAction.load(intent, registry.toString());
		}
		
		if(type == ActionType.INTENT || type == ActionType.BROADCAST){
			String eTypes = element.getAttribute("extra_type");
			if(StringUtils2.isNotEmpty(eTypes)){
				// Only the types are trimmed before splitting. execute trims each key and value
				// itself, so "a; b" gives the keys "a" and "b".
				extraTypes = eTypes.trim().split(";");
			}			
			
			String eKeys = element.getAttribute("extra_key");
			if(StringUtils2.isNotEmpty(eKeys)){
				extraKeys = eKeys.split(";");
			}
			
			String eValues = element.getAttribute("extra_value");
			if(StringUtils2.isNotEmpty(eValues)){
				extraValues = eValues.split(";");
			}
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "Intent" or an unknown word leaves type unchanged.
	 */
	private void parseType(String typeText) {
		if ("standard".equals(typeText)) {
			this.type = ActionType.STANDARD;
		} else if ("intent".equals(typeText)) {
			this.type = ActionType.INTENT;
		}else if("self".equals(typeText)){
			this.type = ActionType.SELF;
		}else if("broadcast".equals(typeText)){
			this.type = ActionType.BROADCAST;
		}else if("sendmsg".equals(typeText)){
			this.type = ActionType.SENDMSG;
		}
	}

	public ActionType getType() {
		return type;
	}

	/**
	 * With custom_app="true" the package is resolved first, whatever the kind. launch_app resolves
	 * it again. Unmatched text leaves kind null, and execute then logs an error and returns.
	 */
	private void parseKind(String text, Element element) {
		String customStr = element.getAttribute("custom_app");
		if("true".equals(customStr)){
			customApp = true;
			resolvePackage(element.getAttribute("package"));
		}
		if ("unlock".equals(text)) {
			this.kind = ActionKind.UNLOCK;
		} else if("call_friend".equals(text)){
			this.kind = ActionKind.CALL_FRIEND;
		} else if("sms_friend".equals(text)){			
			this.kind = ActionKind.SMS_FRIEND;
		} else if("chat_friend".equals(text)){			
			this.kind = ActionKind.CHAT_FRIEND;
		} else if("feed_friend".equals(text)){
			this.kind = ActionKind.GO_FEED;
		} else if("setting".equals(text)){			
			this.kind = ActionKind.SETTING;
		} else if("switch_friend".equals(text)){			
			this.kind = ActionKind.SWITCH_FRIEND;
		} else if("sharephoto".equals(text)){			
			this.kind = ActionKind.SHAREPHOTO;
		} else if("ringer_silent".equals(text)){
			this.kind = ActionKind.RINGER_SILENT;
		} else if("ringer_vibrate".equals(text)){
			this.kind = ActionKind.RINGER_VIBRATE;
		} else if("ringer_normal".equals(text)){
			this.kind = ActionKind.RINGER_NORMAL;
		} else if("toast".equals(text)){
			this.kind = ActionKind.TOAST;
		} else if("launch_browser".equals(text)){
			this.kind = ActionKind.LAUNCH_BROWSER;
		} else if("launch_camera".equals(text)){
			this.kind = ActionKind.LAUNCH_CAMERA;
		}  else if("dial".equals(text)){
			this.kind = ActionKind.DIAL;
		} else if("view_sms".equals(text)){
			this.kind = ActionKind.VIEW_SMS;
		} else if("myfeed".equals(text)){
			this.kind = ActionKind.MYFEED;
		} else if("view_missed_call".equals(text)){
			this.kind = ActionKind.VIEW_MISSED_CALL;
		} else if("toggle_music".equals(text)){
			this.kind = ActionKind.PLAY_PAUSE_MUSIC;
		}else if("play_next_music".equals(text)){
			this.kind = ActionKind.PLAY_NEXT_MUSIC;
		}else if("play_previous_music".equals(text)){
			this.kind = ActionKind.PLAY_PREVIOUS_MUSIC;
		}else if("stop_music".equals(text)){
			this.kind = ActionKind.STOP_MUSIC;
		}else if("content".equals(text)){
			this.kind = ActionKind.CONTENT;
		}else if("play_sound".equals(text)){
			this.kind = ActionKind.PLAY_SOUND;
		}else if("publish_photo".equals(text)){
			this.kind = ActionKind.PUBLISH_PHOTO;
		}else if("publish_status".equals(text)){
			this.kind = ActionKind.PUBLISH_STATUS;
		}else if("trigger".equals(text)){
			this.kind = ActionKind.TRIGGER;
		}else if("locate".equals(text)){
			this.kind = ActionKind.LOCATE;
		}else if("launch_app".equals(text)){
			this.kind = ActionKind.LAUNCH_APP;
			resolvePackage(element.getAttribute("package"));
		}
	}

	/**
	 * A value containing a dot is used as the package name as it is; any other value is a key
	 * looked up in ParameterDb. The first launcher activity found for that package becomes
	 * className, which overrides the classname attribute read earlier in load.
	 */
	private void resolvePackage(String pkgStr){
		if(StringUtils2.isNotEmpty(pkgStr)){
			if(pkgStr.contains(".")){
				this.packageName = pkgStr;//directly use package name
			}else{
				this.packageName = ParameterDb.getValue(pkgStr);
			}
			// A failed ParameterDb lookup leaves packageName null, so both execute paths that
			// launch by package and class skip the launch.
			if(this.packageName == null) return;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageName);//set specific package
			PackageManager pm = AppContext.context.getPackageManager();
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
			// If no launcher activity is found, packageName stays set but className keeps the
			// classname attribute value.
			if(apps == null || apps.size() <= 0) return;
			ResolveInfo info = apps.get(0);
			className = info.activityInfo.name;
		}
	}
	
	public void execute(Context ctx, boolean inLockScreen) {
		if (type == null) {
			return;
		}
		switch (type) {
			case STANDARD:
				if(kind == null){
					Logger.logError("Action", "Action is null.");
					return;
				}
				// A custom app launch that succeeds ends the action. If it cannot be tried or
				// fails, the kind's own handling below still runs.
				if(customApp){
					if(packageName != null && className != null && DeviceController.getInstance(ctx).launchApp(packageName, className, true)){
						return;
					}
				}
				switch (kind){
					case LAUNCH_BROWSER:
						DeviceController.getInstance(ctx).openBrowser();
						break;
					case LAUNCH_CAMERA:
						DeviceController.getInstance(ctx).openCamera();
						break;
					case TOAST:
						Toast.makeText(ctx, extra, Toast.LENGTH_LONG).show();
						break;
					case UNLOCK:
						DeviceController.getInstance(ctx).afterLaunch();
						break;
					case CHAT_FRIEND:
						break;
					case DIAL:
						Intent dialIntent = new Intent(Intent.ACTION_DIAL);// dial
						// Starting an activity from a context that is not an Activity requires
						// FLAG_ACTIVITY_NEW_TASK.
						dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							ctx.startActivity(dialIntent);
						} catch (ActivityNotFoundException ae) {
							Log.v("activity", "dial Exception:"+ae.toString());
						}
						break;
					case GO_FEED:
						break;
					case MYFEED:
						break;
					case RINGER_NORMAL:
						DeviceController.getInstance(ctx).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						break;
					case RINGER_SILENT:
						DeviceController.getInstance(ctx).setRingerMode(AudioManager.RINGER_MODE_SILENT);
						break;
					case RINGER_VIBRATE:
						DeviceController.getInstance(ctx).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						break;
					case SETTING:
						break;
					case SHAREPHOTO:
						break;
					case CALL_FRIEND:
						break;
					case SMS_FRIEND:
						break;
					case SWITCH_FRIEND:
						break;
					case VIEW_MISSED_CALL:
						DeviceController.getInstance(ctx).openCallLog();
						break;
					case VIEW_SMS: 
						DeviceController.getInstance(ctx).openMessages();
						break;
					case CONTENT:
						// extra must be exactly "name.action". For example, "weather.refresh"
						// splits into two parts and is dispatched, while "a.b.c" or "ab" is
						// ignored without any message.
						if(StringUtils2.isNotEmpty(extra)){
							String[] parts = extra.split("\\.");
							if(parts.length == 2){
								ContentManager.dispatchAction(parts[0], parts[1]);
							}
						}
						break;
					case TRIGGER:
						// Same two-part rule as CONTENT, routed to TimeTriggerManager instead.
						if(StringUtils2.isNotEmpty(extra)){
							String[] parts = extra.split("\\.");
							if(parts.length == 2){
								TimeTriggerManager.controlTrigger(parts[0], parts[1]);
							}
						}
						break;
					case PLAY_PAUSE_MUSIC:
						DeviceController.getInstance(ctx).playPause();
						break;
					case PLAY_NEXT_MUSIC:
						DeviceController.getInstance(ctx).nextTrack();
						break;
					case PLAY_PREVIOUS_MUSIC:
						DeviceController.getInstance(ctx).previousTrack();
						break;
					case STOP_MUSIC:
						DeviceController.getInstance(ctx).stopMedia();
						break;
					case PLAY_SOUND:
						if(StringUtils2.isNotEmpty(extra)){
							DeviceController.getInstance(ctx).playAudio(extra);
						}
						break;
					case PUBLISH_PHOTO:
						if(StringUtils2.isNotEmpty(photoSrc)){
							// The rendered publish text becomes the photo's description, or an
							// empty string when no publish_content was given.
							String desc = (publishData != null ? publishData.render() : "");
							DeviceController.getInstance(ctx).fetchPhoto(photoSrc, desc);
						}
						break;
					case PUBLISH_STATUS:
						if(publishData != null){
							DeviceController.getInstance(ctx).shareText(publishData.render());
						}
						break;
					case LOCATE:
						DeviceController.getInstance(ctx).locateOnce();
						break;
					case LAUNCH_APP:
						// Both come from resolvePackage or from the package and classname
						// attributes, and a missing one skips the launch.
						if(packageName == null || className == null) break;
						DeviceController.getInstance(ctx).launchApp(packageName, className, true);
						break;
				}
				break;
			case INTENT:
				// Starts from the package's launch intent when there is one, so its component is
				// kept. The lookup returns null for a package with no launcher activity, and any
				// exception is swallowed; in both cases a blank intent is used.
				Intent intent = null;
				if(StringUtils2.isNotEmpty(packageName)){
					try{
						intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					}catch(Exception e){
					}
				}

				if (intent == null) {
					intent = new Intent();
				}

				if(StringUtils2.isNotEmpty(this.intent))
					intent.setAction(this.intent);

				if(StringUtils2.isNotEmpty(this.uri)){
					// With a template, the rendered URI replaces the raw attribute text, rendered
					// with the encode value when one is given.
					String uriString = this.uri;
					if(uriData != null){
						if(StringUtils2.isNotEmpty(encode)){
							uriString = uriData.renderWith(encode);
						}else{
							uriString = uriData.render();
						}
					}
					Log.v("activity", "intent setDate to " + uriString);
					intent.setData(Uri.parse(uriString));
				}

				if(StringUtils2.isNotEmpty(flag))
					intent.addFlags(Integer.valueOf(flag));

				if(StringUtils2.isNotEmpty(intentType))
					intent.setType(intentType);

				if(StringUtils2.isNotEmpty(category))
					intent.addCategory(category);

				// Example: keys "id;on", values "7;true" and types "int;bool" give putExtra("id",
				// 7) and putExtra("on", true). With types "int" alone, the counts differ and both
				// values go as strings. An "int" value that is not a number throws from parseInt.
				if(extraKeys != null && extraValues != null){
					int len = extraKeys.length;

					if(len == extraValues.length){
						boolean hasType = extraTypes != null && extraTypes.length == len;
						for(int i = 0; i < len; i++){
							String key = extraKeys[i].trim();
							String value = extraValues[i].trim();
							String type = hasType ? extraTypes[i].trim().toLowerCase() : "string";
							if(StringUtils2.isNotEmpty(key)){
								if(type.equals("int")){
									intent.putExtra(key, Integer.parseInt(value));
								}else if(type.equals("bool")){
									intent.putExtra(key, Boolean.parseBoolean(value));
								}else{
									intent.putExtra(key, value);
								}
							}							
						}
					}
				}

				boolean launchFailed = false;
				// With a class name, the first target package is packageName, or, when that is
				// empty, the class name minus its last segment. After ActivityNotFoundException
				// the candidate loses one dot-segment per retry. For example, "com.ex.app.ui.Main"
				// with no package tries "com.ex.app.ui", "com.ex.app", "com.ex", then "com".
				if(StringUtils2.isNotEmpty(className)){
					String mClassName = className;
					int dot = className.lastIndexOf(".");
					if(StringUtils2.isEmpty(packageName)){//no package name
						if(dot >= 0) mClassName = className.substring(0, dot);
					}
					boolean aex = false;
					try{//the package name in intent may be wrong
						intent.setClassName(StringUtils2.isEmpty(packageName) ? mClassName : packageName, className);
						ctx.startActivity(intent);
					} catch (ActivityNotFoundException ae) {
						boolean doLoop = true;
						while(doLoop){
							dot = mClassName.lastIndexOf(".");
							if(dot >= 0){
								mClassName = mClassName.substring(0, dot);
								intent.setClassName(mClassName, className);
								try{
									ctx.startActivity(intent);
									doLoop = false;
								} catch (ActivityNotFoundException ae1) {
									Log.v("activity", "aee Exception:"+ae1.toString());
									aex = true;
								} catch(Exception e) {
									Log.v("activity", "other Exception:"+e.toString());
								}
							}else{
								// launchFailed becomes true only if some retry raised
								// ActivityNotFoundException. A first failure with no dot left to
								// strip therefore counts as not failed.
								launchFailed = aex;
								break;
							}
						}
					}catch(Exception e){
						Log.v("activity", "other Exception:"+e.toString());
					}
				} else {
					try {
						ctx.startActivity(intent);
					} catch (ActivityNotFoundException ae) {
						launchFailed = true;
					}catch(Exception e) {
						Log.v("activity", "e Exception:"+e.toString());
					}
				}
								
				// skipped when a launch with a known target failed
				if(!(launchFailed && (StringUtils2.isNotEmpty(packageName) || StringUtils2.isNotEmpty(appName) 
						|| StringUtils2.isNotEmpty(this.url)))){
					// With finish left at its default of true, afterLaunch runs here, the same
					// call the UNLOCK kind makes.
					if(finish){	
						DeviceController.getInstance(ctx).afterLaunch();
					}
				}
				break;
			case BROADCAST:
				// Uses the same action, flag, type, category and extras rules as INTENT, but
				// passes the raw uri without template rendering and targets no package or class.
				intent = new Intent();

				if (StringUtils2.isNotEmpty(this.intent)) {
					intent.setAction(this.intent);
				}

				if (StringUtils2.isNotEmpty(this.uri))
					intent.setData(Uri.parse(this.uri));

				if (StringUtils2.isNotEmpty(flag))
					intent.addFlags(Integer.valueOf(flag));

				if (StringUtils2.isNotEmpty(intentType))
					intent.setType(intentType);

				if (StringUtils2.isNotEmpty(category))
					intent.addCategory(category);

				if(extraKeys != null && extraValues != null){
					int len = extraKeys.length;

					if(len == extraValues.length){
						boolean hasType = extraTypes != null && extraTypes.length == len;
						for(int i = 0; i < len; i++){
							String key = extraKeys[i].trim();
							String value = extraValues[i].trim();
							String type = hasType ? extraTypes[i].trim().toLowerCase() : "string";
							if(StringUtils2.isNotEmpty(key)){
								if(type.equals("int")){
									intent.putExtra(key, Integer.parseInt(value));
								}else if(type.equals("bool")){
									intent.putExtra(key, Boolean.parseBoolean(value));
								}else{
									intent.putExtra(key, value);
								}
							}							
						}
					}
				}

				ctx.sendBroadcast(intent);	
				Log.e("GNM673","send broadcast intent="+intent.getAction());
				break;
			// SELF and SENDMSG reach this branch and do nothing here; runSelf and sendToHandler
			// cover them.
			default: break;
		}
	}

	/**
	 * Posts a message with what 3 that carries the intent attribute under "msg". It does not check
	 * the type, and does nothing when the handler is null.
	 */
	public void sendToHandler(Handler mainHandler) {
		if (mainHandler != null) {
			Message handlerMsg = mainHandler.obtainMessage();
			handlerMsg.what = 3;
			Bundle data = new Bundle();
			data.putString("msg", intent);
			handlerMsg.setData(data);
			mainHandler.sendMessage(handlerMsg);
		}
	}

	/**
	 * Only self actions create a SelfAction, so for any other type this does nothing.
	 */
	public void runSelf() {
		if(selfAction != null){
			selfAction.run();
		}
	}
}
