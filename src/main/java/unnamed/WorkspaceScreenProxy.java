/*
 * Wraps a Workspace so callers use screen indices that skip a leading screen present in edit mode.
 * Each method that takes an index adds the offset from getScreenOffset before calling the
 * workspace, and each method that returns an index subtracts it. The offset is read on every call,
 * so an index saved before edit mode changes can point one screen off afterwards.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;

import java.util.List;

/**
 * 主页screens的集合
 */
public class WorkspaceScreenProxy {
	/** 主屏的实例 */
    private Workspace workspace;
	
	public WorkspaceScreenProxy(Workspace workspace){
		this.workspace = workspace;
	}
	
	/**获取screen的数量*/
	public int getScreenCount(){
		return workspace.getScreenCount() - getScreenOffset();
	}
	
	/**获取具体的View*/
	public View getScreenView(int index){
		return workspace.getChildAt(getScreenOffset() + index);
	}
	
	/**设置当前主页*/
	public void setCurrentScreen(int index){
		workspace.setCurrentScreen(getScreenOffset() + index);
	}
	
    public boolean postDelayed(Runnable action, long delayMillis){
       return workspace.postDelayed(action, delayMillis);
    }
    
    public void invalidate(){
    	workspace.invalidate();
    }

    /**
     * Shifts itemInfo.screen in place before adding, so the caller's object ends up holding the
     * workspace index; passing the same object twice shifts it twice.
     */
    public boolean addItem(HomeShortcutInfo target,CellInfo itemInfo){
    	itemInfo.screen += getScreenOffset();
    	return workspace.addItemInScreen(target, itemInfo);
    }
    
    /**
     * Getter for the list of items belonging to the given screen.
     * @param screenIndex
     */
    public List<ItemInfo> getScreenItems(int screenIndex){
    	return workspace.getItemsInScreen(getScreenOffset() + screenIndex);
    }
	
    public void setDefaultScreen(int index)
    {
    	workspace.setDefaultScreen(getScreenOffset() + index);
    }
    
    public int getChildCount()
    {
    	return workspace.getChildCount() - getScreenOffset();
    }
    
    public void refreshLayout(){
    	workspace.refreshLayout();
    }
    
    public int getLastScreenIndex(){
    	return workspace.getLastScreen() - getScreenOffset();
    }
    
    public boolean isScreenAvailable(int screen){
    	return workspace.isScreenAvailable(getScreenOffset() + screen);
    }
    
    public void removeScreen(int screen)
    {
    	workspace.removeScreen(getScreenOffset() + screen);
    }
    
    public void moveScreen(int oldPos,int newPos)
    {
    	workspace.moveScreen(getScreenOffset() + oldPos, getScreenOffset() + newPos);
    }
    
    /**
     * Reports whether the workspace is currently scrolling.
     */
    public boolean isScrollable()
    {
    	return workspace.isScrolling();
    }
    
    public int getDefaultScreen()
    {
    	return workspace.getDefaultScreen() - getScreenOffset();
    }

    public boolean hasItems(int screen)
    {
    	return !getScreenItems(screen).isEmpty();
    }

    /**
     * Adds through the workspace without any offset, because no index is given.
     */
    public void addScreen()
    {
    	workspace.addEmptyScreen();
    }

    public int getCurrentScreenIndex()
    {
    	return workspace.getCurrentScreen() - getScreenOffset();
    }
    
    public int toWorkspaceIndex(int index){
    	return (getScreenOffset() + index);
    }
    
    // 编辑模式下存在额外首屏时，索引需加1
  	@SuppressWarnings("static-access")
  	private int getScreenOffset() {
  		// With edit mode on and a leading screen, proxy index 0 is workspace child 1, and 5
  		// workspace screens count as 4; otherwise indices pass through unchanged.
  		return ((workspace.editMode) && workspace.hasLeadingScreen()) ? 1 : 0;
  	}
}
