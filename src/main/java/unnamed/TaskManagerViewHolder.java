package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.taskmanager.DefaultContentView;

/**
 * 回收管理窗口显示内容的对象,包括View,皮肤等.
 */
public class TaskManagerViewHolder {

	/**内容显示View*/
	private DefaultContentView contentView = null;

	/**当前换肤的皮肤Id*/
	private String skinId = null;

	/**当前自定义皮肤*/
	private WidgetTheme skin = null;

	/**当前回收管理窗口的Id*/
	private long widgetViewId = -1;

	/**系统Activity*/
	private Activity activity;

	/**动画结束时接收消息的转发器*/
	private Handler handler;

	/**
	 * 构建该对象
	 *
	 * @param activity 系统Activity
	 */
	public TaskManagerViewHolder(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置回收管理窗口的ID
	 *
	 * @param widgetViewId Launcher中回收管理窗口的ID
	 */
	public void setWidgetViewId(long widgetViewId) {
		this.widgetViewId = widgetViewId;
	}

	/**
	 * 按指定的皮肤Id生成内容View并返回
	 *
	 * @param skinId 皮肤Id,为空时使用默认皮肤
	 * @return 实例化后的样式View
	 */
	public synchronized View inflateContent(String skinId) {
		// An empty or null id is replaced by the default skin id before it is saved.
		if (TextUtils.isEmpty(skinId)) {
			skinId = "TASKMANAGER_SKIN_ID_DEFAULT";
		}
		this.skinId = skinId;
		// The skin id is saved for this widget view id before inflating, so the widget id should
		// be set first; until then it is -1.
		TaskManagerSkinStore.saveSkinId(activity, widgetViewId, skinId);

		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = (DefaultContentView) inflater.inflate(R.layout.taskmanager_default_content_view, null);
		// The custom skin set with setSkin is applied together with the id; it may be null.
		contentView.applySkin(skinId, skin);

		return contentView;
	}

	/**
	 * 设置View的滚动值
	 *
	 * @param scrollOffset 指定的值
	 */
	public synchronized void setScrollOffset (int scrollOffset) {
		// The methods below need inflateContent to have run first, or contentView is null and they
		// throw; only setScrolling checks for null.
		contentView.updateSize(scrollOffset);
	}

	/**
	 * 设置View的最大滚动值.
	 *
	 * @param maxScrollOffset 指定的最大值.
	 */
	public synchronized void setMaxOffset (int maxScrollOffset) {
		contentView.setIconSize(maxScrollOffset);
	}

	/**
	 * 设置当前列表的序号.
	 *
	 * @param index 指定的序号
	 */
	public synchronized void setCurrentIndex (int index) {
		contentView.setMaxIconSize(index);
	}

	/**
	 * 开始启动动画.
	 */
	public synchronized void startAnimation() {
		contentView.beginTransition(handler);
	}

	/**
	 * 设置消息转发器.
	 *
	 * @param handler 指定的转发器.
	 */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 停止动画.
	 */
	public synchronized void stopAnimation() {
		contentView.endTransition();
	}

	/**
	 * 设置View的点击监听器.
	 *
	 * @param l 指定的监听器
	 */
	public synchronized void setClickListener(View.OnClickListener l) {
		contentView.setOnClickListener(l);
	}

	/**
	 * 设置内容中图标的显示大小.
	 *
	 * @param roundSize 指定的图标大小.
	 */
	public synchronized void setIconSize(int roundSize) {
		contentView.setTaskManagerIconSizeWithPadding(roundSize, roundSize);
	}

	/**
	 * 获取内容的皮肤Id
	 *
	 * @return 皮肤Id
	 */
	public String getSkinId() {
		return skinId;
	}

	/**
	 * 设置标识,是否在移动中.
	 *
	 * @param scrolling 是否在移动中
	 */
	public void setScrolling (boolean scrolling) {
		// Checks for null, so it can be called before the content is inflated.
		if (contentView != null) {
			contentView.updateLabel(scrolling);
		}
	}

	/**
	 * 设置指定的自定义样式.
	 *
	 * @param skin 指定的自定义皮肤.
	 */
	public void setSkin (WidgetTheme skin) {
		this.skin = skin;
	}
}
