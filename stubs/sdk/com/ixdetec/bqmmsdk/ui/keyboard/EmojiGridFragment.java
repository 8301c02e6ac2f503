// Stand-in for the sticker SDK's default package page (not in the tree); it tells the page
// callback its position when shown.
package com.ixdetec.bqmmsdk.ui.keyboard;

public class EmojiGridFragment extends EmojiPageBase {

    public enum InitState {
        inited, uninited
    }

    private InitState initState = InitState.uninited;
    private PageCallback pageCallback;

    public EmojiGridFragment() {
    }

    public EmojiGridFragment(int position, InitState state) {
        this.position = position;
        this.initState = state;
    }

    public InitState getInitState() {
        return initState;
    }

    public void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageCallback != null) {
            pageCallback.onPageChanged(position);
        }
    }
}
