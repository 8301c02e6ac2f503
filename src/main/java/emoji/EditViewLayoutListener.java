/*
 * Watches layout changes and cancels the manager's pending tasks when the edit view sits within 40
 * of the bottom of the screen.
 */
package emoji;

import android.view.View;

import util.DensityUtil;

import com.ixdetec.bqmmsdk.widget.BQMMEditView;

class EditViewLayoutListener implements View.OnLayoutChangeListener {
	
	final EmojiManager owner;
	final BQMMEditView editView;
	
	EditViewLayoutListener(EmojiManager manager,BQMMEditView view)
	{
		owner=manager;
		editView=view;
	}
	
    @Override
    public void onLayoutChange(View v,int left,int top,int right,int bottom,int oldLeft,int oldTop,int oldRight,int oldBottom) {
        if (owner.getEditView() != null) {
            int[] location = new int[2];
            editView.getLocationOnScreen(location);
            int y = location[1];
            // The gap is screen height minus the view's top and its measured height. For example,
            // screen 1920, top 1800 and height 100 leave 20, which is below 40, so tasks are
            // cancelled.
            if (DensityUtil.getScreenHeight(owner.context) - y - editView.getMeasuredHeight() < 40) {
                EmojiManager.getInstance().cancelTasks(owner.getEditView().getContext());
            }
        }
    }

}
