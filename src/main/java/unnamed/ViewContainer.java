/*
 * Base widget that keeps a lazily created vector of ViewItem children and tracks a current item
 * and a pending item. It also lazily creates one WelcomeScreen shared by every container. The
 * visibility, focus, load, pointer and hide callbacks are empty hooks for subclasses.
 */
package unnamed;

import java.util.Vector;

public class ViewContainer extends Widget {
    private Vector children;
    public ViewItem currentItem;
    public ViewItem pendingItem;
    
    /**
     * Static, so every container gets the same instance from getWaitView.
     */
    private static WelcomeScreen sharedState;
    public TextPageView titleBar;
    
    public void onVisibility(boolean visible) {}
    
    public void onFocusChange(boolean focused) {}
    
    public void onLoad() {}
    
    public final void addChild(ViewItem item) {
        if (this.children == null) {
            this.children = new Vector(5);
        }
        this.children.size();
        this.children.addElement(item);
    }
    
    /**
     * The current item is replaced only when the new one has a different order. An item with the
     * same order as the current one leaves the existing object in place, even if it is a different
     * instance.
     */
    public final void setCurrent(ViewItem item) {
        if (item == null) return;
        if (this.currentItem == null) {
            this.currentItem = item;
        } else if (this.currentItem.order != item.order) {
            this.currentItem = item;
        }
    }
    
    /**
     * Records the destination as pending before making the source item current.
     */
    public final void switchTo(ViewItem from, ViewItem to) {
        this.pendingItem = to;
        this.setCurrent(from);
    }
    
    /**
     * ViewItem.release is final and empty, so this only drops the references. Nulling the vector
     * lets the next addChild start a new one. If a release throws, the loop stops and the list is
     * kept.
     */
    public void releaseChildren() {
        try {
            if (this.children == null || this.children.isEmpty()) return;
            for (int i = 0; i < this.children.size(); ++i) {
                ((ViewItem) this.children.elementAt(i)).release();
            }
            this.children = null;
        } catch (Exception e) {
        }
    }
    
    public void onPointer(int x, int y) {}
    
    public void onHide() {}
    
    public static WelcomeScreen getWaitView() {
        if (sharedState == null) {
            sharedState = new WelcomeScreen();
        }
        return sharedState;
    }
}
