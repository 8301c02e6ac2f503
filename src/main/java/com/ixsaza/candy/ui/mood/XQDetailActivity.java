/*
 * Shows one mood entry passed in the launching intent: a header with its cover image and text, a
 * comment list below it, and a bottom bar for liking and commenting. onCreate reads the entry,
 * sets up the top bar, builds the list with its header and starts the first comment fetch, then
 * shows the like state, fills the header and loads the author's name. Comments are paged by
 * msgBorder, the id of the last loaded comment: each fetch asks from msgBorder + 1, and
 * onCommentsFetched moves the border forward and drives the load-more footer. Comments are typed
 * in an EasyInputPanelFragment placed in input_panel_container while the bottom bar is hidden;
 * replyTarget decides whether a sent comment goes to a commenter or to the entry's author.
 */
package com.ixsaza.candy.ui.mood;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;
import com.ixsaza.candy.ui.bqmm.EasyInputPanelFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import adapters.HeaderAdapter;
import app.callback.ResultCallback;
import app.image.ColorUtils;
import app.di.CoreManager;
import decoration.DividerItemDecoration;
import emoji.EmojiMessageParser;
import log.Logger;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class XQDetailActivity extends BaseActivity {

    private static final String TAG = XQDetailActivity.class.getSimpleName();
    /**
     * Intent extra keys: EXTRA_XQ holds the parcelable XQEntry the screen needs;
     * EXTRA_NEED_COMMENT, when true, opens the input panel right away.
     */
    public static final String EXTRA_XQ = "xq";
    public static final String EXTRA_NEED_COMMENT = "need_comment";

    @BindView(R.id.topbar)
    DefaultTopbar mTopbar;
    @BindView(R.id.feed_detail_recyclerView)
    RecyclerView mFeedDetailRecyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.zan_icon)
    ImageView mZanIcon;
    @BindView(R.id.zan_count)
    TextView mZanCount;
    @BindView(R.id.feed_detail_zan)
    RelativeLayout mFeedDetailZan;
    @BindView(R.id.feed_detail_comment)
    RelativeLayout mFeedDetailComment;
    @BindView(R.id.feed_detail_private_msg)
    RelativeLayout mFeedDetailPrivateMsg;
    @BindView(R.id.content_root_view)
    LinearLayout mContentRootView;
    @BindView(R.id.input_panel_container)
    FrameLayout mInputPanelContainer;
    @BindView(R.id.bottom_panel)
    LinearLayout bottomPanel;

    private XQEntry xqEntry;
    private HeaderAdapter adapterWrapper;
    private XQCommentAdapter commentAdapter;
    private EasyInputPanelFragment inputPanel;
    /**
     * The comment being answered, or null when commenting on the entry itself; set by
     * replyToComment and cleared after a successful send.
     */
    private XQCommentEntry replyTarget;

    /**
     * Set once a comment is posted, so that onCommentsFetched keeps requesting pages until an
     * empty one arrives and then scrolls to the end.
     */
    boolean needRefresh = false;
    /**
     * Message id of the last comment loaded; 0 means nothing is loaded yet, so the first request
     * asks from 1.
     */
    private long msgBorder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @BindView field is used, because the setup calls below read those
        // fields.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        xqEntry = getIntent().getExtras().getParcelable(EXTRA_XQ);
        boolean needComment = getIntent().getExtras().getBoolean(EXTRA_NEED_COMMENT);
        // An entry that is missing or that CollectionUtils treats as empty closes the screen
        // before any views are set up.
        if (CollectionUtils.isEmpty(xqEntry)) {
            finish();
            return;
        }
        // Order matters: setupRecyclerView inflates the header and assigns coverImage and
        // detailText, and updateXQView writes into them.
        setupTopbar();
        setupRecyclerView();
        setupHook();
        refreshZan();
        updateXQView();
        loadUserInfo();
        if(needComment){
            // A null prefill opens an empty input panel at once, with replyTarget still null, so
            // the comment goes to the entry's author.
            showInputPanel(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_detail_main;
    }

    //头部
    ImageView coverImage;
    /**
     * Built once from the entry's image with a size argument of 2, then reused on later calls to
     * updateXQView.
     */
    private String coverUrl;
    TextView detailText;

    private void updateXQView() {
        Logger.d(TAG, "updateXQView#mXQEntry.getRichDesp().getContent():" + xqEntry.getRichDesp().getContent());

        detailText.setText(xqEntry.getRichDesp().getContent());
        // The text color comes from the style attached to the entry's rich description.
        int color = ColorUtils.parseColor(xqEntry.getRichDesp().getStyle().getColor());
        detailText.setTextColor(color);
        if (CollectionUtils.isEmpty(coverUrl)) {
            coverUrl = ServerUrls.getImageUrl(xqEntry.getImage(), 2);
            ImageLoader.getInstance().displayImage(coverUrl, coverImage);
        } else {
            ImageLoader.getInstance().displayImage(coverUrl, coverImage);
        }
    }
    //~头部

    private void loadUserInfo() {
        CoreManager.get(UserRepository.class).fetchUserInfo(xqEntry.getUserId(), false, false, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The callback can arrive after the screen is gone, so the views are only touched
                // while the activity is alive.
                if (isActivityAlive()) {
                    if (!CollectionUtils.isEmpty(data)) {
                        mTopbar.setCenterText(data.getNickName());
                        // The icon follows the entry's sex field and not the fetched user's: 1
                        // gives the boy icon, and every other value gives the girl icon.
                        if (xqEntry.getSex() == 1) {
                            mTopbar.setCenterDrawableEnd(R.drawable.sexy_boy);
                        } else {
                            mTopbar.setCenterDrawableEnd(R.drawable.sexy_girl);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (isActivityAlive()) {
                    showToast("获取用户信息失败");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupTopbar() {
        mTopbar.initLeftImage()
                .setLeftIconWithListener(R.drawable.icon_back_selector, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void setupRecyclerView() {
        // The comment adapter starts with no items, and HeaderAdapter wraps it so the header row
        // sits above the comments.
        commentAdapter = new XQCommentAdapter(null);
        adapterWrapper = new HeaderAdapter(commentAdapter);
        mFeedDetailRecyclerView.setAdapter(adapterWrapper);
        mFeedDetailRecyclerView.addItemDecoration(
                new DividerItemDecoration(this,
                        0,
                        getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                        getResources().getColor(R.color.default_divider)));
        mFeedDetailRecyclerView.setHasFixedSize(true);
        mFeedDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each comment row's click goes through this listener: comments written by the current
        // account open the copy/delete sheet, and all others start a reply.
        adapterWrapper.setOnItemClickListener(new HeaderAdapter.BindListener() {
            @Override
            public void onBind(HeaderAdapter headerAdapter, RecyclerView.ViewHolder holder, int position) {
                final XQCommentEntry entry = (XQCommentEntry) commentAdapter.getItem(position);
                if (CoreManager.get(AccountService.class).isSelf(entry.getFromUserId())) {
                    showCommentMenu(entry);
                } else {
                    replyToComment(entry);
                }
            }
        });

        // setup header
        View header = LayoutInflater.from(this)
                .inflate(R.layout.item_feed_card_header, mFeedDetailRecyclerView, false);
        // These header views are kept in fields because updateXQView writes the cover and text
        // into them later.
        coverImage = (ImageView) header.findViewById(R.id.mood_background);
        detailText = (TextView) header.findViewById(R.id.mood_detail);
        adapterWrapper.addHeaderView(header);

        // setup pull-to-refresh / push-to-load-more
        setupPtrFrame();
        // The first page is requested as soon as the list exists, with loadMore false, so an empty
        // result turns the load-more footer off.
        fetchComments(false);
    }

    private void replyToComment(XQCommentEntry entry) {
        this.replyTarget = entry;
        // replyTarget is set before the name lookup. The panel opens only if the lookup succeeds,
        // prefilled with a reply prefix and the nickname; on failure replyTarget stays set and no
        // panel opens.
        CoreManager.get(UserRepository.class).fetchUserInfo(entry.getFromUserId(), true, false, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                showInputPanel("回复 " + info.getNickName());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    private void showCommentMenu(final XQCommentEntry comment) {
        DialogButton copy = new DialogButton("复制", new DialogButton.ButtonClickListener() {
            @Override
            public void onButtonClick(int index, Object data) {
                showToast("复制");
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The comment text is trimmed of surrounding whitespace before it is copied.
                cmb.setText(comment.getCommentContent().trim());
            }
        });
        DialogButton delete = new DialogButton("删除", new DialogButton.ButtonClickListener() {
            @Override
            public void onButtonClick(int index, Object data) {
                // Deletes by entry id and comment message id; on success the row is only removed
                // locally, and msgBorder is left where it is.
                CoreManager.get(XQService.class).deleteComment(xqEntry.getXqId(), comment.getMsgId(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (isActivityAlive()) {
                            commentAdapter.removeItem(comment);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        showToast("删除评论失败");
                    }
                });
            }
        });
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(copy);
        buttons.add(delete);
        // Shows an action sheet with copy and delete plus a cancel label.
        getDialog().showActionSheet(buttons, "取消");
    }

    private void setupPtrFrame() {
        // checkCanDoRefresh always returns false, so pulling down never refreshes; the frame is
        // used only for its load-more footer.
        mPtrFrame.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                fetchComments(true);
            }
        });
    }

    private void setupHook() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fetchComments(final boolean loadMore) {
        Logger.d(TAG, "mCurrentFetchCommentMsgBorder:" + msgBorder);
        // The request starts one past msgBorder: after a page ending with id 42, the next fetch
        // asks from 43.
        CoreManager.get(XQService.class).fetchComments(xqEntry.getXqId(), msgBorder + 1,
                new ResultCallback<List<XQCommentEntry>>() {
                    @Override
                    public void onSuccess(List<XQCommentEntry> data) {
                        onCommentsFetched(loadMore, true, data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        onCommentsFetched(loadMore, false, null);
                    }
                });
    }

    /**
     * Merges a page into the list and updates the footer; both the success and failure callbacks
     * land here. A non-empty page moves the border and appends; while needRefresh is set, it then
     * requests the next page, chaining until a page comes back empty, and that empty page scrolls
     * the list to the end.
     */
    private void onCommentsFetched(boolean loadMore, boolean success, List<XQCommentEntry> comments) {
        if (success) {
            if (!CollectionUtils.isEmpty(comments)) {
                // The border becomes the id of the page's last element: a page with ids 10, 11 and
                // 12 sets it to 12, so the next request asks from 13.
                msgBorder = comments.get(comments.size() - 1).getMsgId();
                Logger.d(TAG, "mCurrentFetchCommentMsgBorder:" + msgBorder);
                if (commentAdapter.getItemCount() == 0) {
                    commentAdapter.addItems(comments);
                } else {
                    commentAdapter.addItems(comments);
                }
                if(needRefresh){
                    fetchComments(true);
                }
            } else {
                if(needRefresh){
                    mFeedDetailRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount());
                }
                if (commentAdapter.getItemCount() == 0) {
                }
            }
        }
        // The null check guards against the frame field no longer being set when this late
        // callback arrives.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
            // An empty successful page means there is nothing more. After a load-more it reports
            // no further pages, and on the first fetch it switches load-more off, so an entry with
            // no comments shows no footer.
            if (success && CollectionUtils.isEmpty(comments)) {
                if (loadMore) {
                    mPtrFrame.loadMoreComplete(false);
                } else {
                    mPtrFrame.setLoadMoreEnable(false);
                }
            } else {
                // Failures also reach this branch, so a failed load-more still passes true and
                // keeps load-more available for another try. The footer is re-enabled only once
                // the list has items.
                if (loadMore) {
                    mPtrFrame.loadMoreComplete(true);
                }
                if (commentAdapter.getItemCount() != 0) {
                    mPtrFrame.setLoadMoreEnable(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the input panel's extended menu if it is open (dismissExtendMenu
        // returns true when it closed one); only otherwise does the default back action run.
        if (inputPanel == null || !inputPanel.dismissExtendMenu()) {
            super.onBackPressed();
        }
    }

    private void setBottomPanelVisible(boolean visible) {
        Logger.e(TAG, "showBottomPanel#show:" + visible);
        // GONE takes the bar out of the layout entirely, rather than only hiding it.
        ViewUtils.setVisibility(bottomPanel, visible ? View.VISIBLE : View.GONE);
    }

    private void showInputPanel(String prefill) {
        // A new fragment is made on each call, and the replace below swaps out any panel already
        // in the container.
        inputPanel = EasyInputPanelFragment.newInstance();
        inputPanel.setCallback(new EasyBaseInputMenu.InputMenuCallback() {

            @Override
            public void onSend(List<Object> messages, boolean isBqmmMessage) {
                sendComment(messages, isBqmmMessage);
            }

            @Override
            public void onEmojiSelected(Emoji emoji) {
                // Large stickers are rejected with a toast instead of being sent.
                showToast("不支持发送大表情~");
            }

            @Override
            public void onKeyboardVisibilityChanged(boolean toVisible, int height) {

            }

            @Override
            public void onKeyboardStateChanged(boolean visible) {
                if (visible) {
                    replyTarget = null;
                    dismissInputPanel();
                }
            }

            @Override
            public void onMenuItemClick(int itemId) {
            }
        });
        inputPanel.setMoreIconEnabled(false);
        // prefill is null when opened from onCreate, empty from the comment button, and a reply
        // prefix from replyToComment.
        inputPanel.setText(prefill);

        // The delayed call runs 200 ms later, after the asynchronously committed transaction below
        // has had time to attach the panel.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideInputKeyboard();
            }
        }, 200);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.input_panel_container, inputPanel);
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved, instead of throwing.
        ft.commitAllowingStateLoss();

        // The bottom bar stays hidden while the panel is shown; dismissInputPanel brings it back.
        setBottomPanelVisible(false);
    }

    final void hideInputKeyboard() {
        inputPanel.getInputMenu().showKeyboard();
    }

    private void dismissInputPanel() {
        // With no panel showing, only the bottom bar is restored.
        if (inputPanel == null) {
            setBottomPanelVisible(true);
        } else {
            inputPanel.getInputMenu().hideKeyboard();
            getSupportFragmentManager().beginTransaction()
                    .remove(inputPanel)
                    .commitAllowingStateLoss();
            // Clearing the field makes onBackPressed and later dismiss calls see that no panel is
            // showing.
            inputPanel = null;
            setBottomPanelVisible(true);
        }
    }



    private void sendComment(List<Object> comment, boolean isBqmmMessage) {
        // The display form is used only to test for empty input. A bqmm message is sent as its
        // JSON form instead; any other message is sent as display text.
        String content = EmojiMessageParser.toDisplayText(comment);
        if (!CollectionUtils.isEmpty(content)) {
            if (isBqmmMessage) {
                content = EmojiMessageParser.toJsonMessage(comment).toString();
            }
            // A reply goes to the author of the comment being answered; otherwise it goes to the
            // entry's author, and isReply tells the service which case applies.
            long toUserId = 0L;
            if(replyTarget != null){
                toUserId = replyTarget.getFromUserId();
            }else {
                toUserId = xqEntry.getUserId();
            }
            // send
            boolean isReply = replyTarget != null;
            CoreManager.get(XQService.class).postComment(xqEntry.getXqId(), toUserId, isReply, content, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
                    // After posting, the reply state and panel are cleared and needRefresh is set.
                    // The fetch is a load-more when comments are already shown and a first-page
                    // fetch otherwise, and needRefresh then makes it chain pages until the new
                    // comment is loaded.
                    replyTarget = null;
                    dismissInputPanel();
                    needRefresh = true;
                    if (commentAdapter.getItemCount() > 0) {
                        fetchComments(true);
                    } else {
                        fetchComments(false);
                    }

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    showToast("发送评论失败");
                }
            });
        }
    }

    @OnClick({R.id.feed_detail_zan, R.id.feed_detail_comment, R.id.feed_detail_private_msg})
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the like and comment layouts are handled here; the comment layout opens an
            // empty input panel.
            case R.id.feed_detail_zan://赞
                toggleZan();
                break;
            case R.id.feed_detail_comment://评论
                showInputPanel("");
                break;
        }
    }

    /**
     * The icon depends on whether the service records this entry as liked and on the current
     * theme; the count shown is the entry's stored zanCount.
     */
    private void refreshZan() {
        if (CoreManager.get(XQService.class).hasZanned(xqEntry.getXqId())) {
            if (ThemeManager.getInstance().isGirlTheme()) {
                mZanIcon.setImageResource(R.drawable.icon_g_conform_selected);
            } else {
                mZanIcon.setImageResource(R.drawable.icon_b_conform_selected);
            }
        } else {
            mZanIcon.setImageResource(R.drawable.icon_conform);
        }
        mZanCount.setText(String.valueOf(xqEntry.getZanCount()));
    }

    private void toggleZan() {
        // The requested state is the opposite of the current one, so each tap toggles the like.
        final boolean zan = !CoreManager.get(XQService.class).hasZanned(xqEntry.getXqId());
        CoreManager.get(XQService.class).setZan(xqEntry.getXqId(), zan, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The count is read back from the displayed text, falling back to 0 if it cannot
                // be parsed. For example, "5" becomes 6 on like; unliking from "0" gives -1, which
                // is clamped to 0. The result is stored on the entry, and refreshZan redraws the
                // icon and count.
                int count = AppUtils.parseIntOrDefault(mZanCount.getText().toString(), 0);
                count = zan ? count + 1 : count - 1;
                count = count >= 0 ? count : 0;
                xqEntry.setZanCount(count);
                refreshZan();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(zan ? "点赞失败" : "取消赞失败" );
            }
        });
    }

}
