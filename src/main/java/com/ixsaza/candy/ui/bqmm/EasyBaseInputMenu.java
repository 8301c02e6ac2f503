/*
 * A chat input bar that combines a BQMM edit field, an emoji keyboard panel and an extend-menu
 * grid inside one shared container. The subclass assigns the view fields in initViews;
 * setupListeners then wires clicks and registers the views with the EmojiManager singleton.
 * Soft-keyboard state is inferred by polling: each layout schedules LayoutChangeChecker 200ms
 * later, and that schedules KeyboardVisibilityChecker 100ms after that. A click on the emoji icon
 * stores a pending panel refresh and runs it only once the window frame shows the keyboard gone.
 * User actions and keyboard changes are forwarded to the InputMenuCallback.
 */
package com.ixsaza.candy.ui.bqmm;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import emoji.EmojiInputListener;
import emoji.EmojiManager;
import log.Logger;

public abstract class EasyBaseInputMenu extends FrameLayout implements EmojiInputListener,
    InputMenu {
  /**
   * Backing list shared with menuAdapter, so additions need only a notifyDataSetChanged.
   */
  private List<MenuItemData> menuItems = new ArrayList<>();

  protected View rootView;

  protected View primaryMenu;

  protected BQMMEditView editText;

  protected ImageView emojiIcon;

  protected ImageView moreIcon;

  protected BQMMSendButton sendButton;

  protected BQMMKeyboard keyboard;

  protected View extendContainer;

  protected EaseChatExtendMenu extendMenu;

  private InputMenuCallback callback;

  private MenuItemAdapter menuAdapter;

  //keyboard visible state
  private boolean keyboardShown;

  /**
   * Last visible display frame seen; a difference from it is what triggers onWindowFrameChanged.
   */
  private Rect lastWindowFrame = new Rect();

  /**
   * Scratch rect that both checkers fill before comparing or measuring.
   */
  private Rect currentWindowFrame = new Rect();

  //emoji panel
  private boolean emojiPanelShown = false;

  //more menu
  private boolean extendMenuShown = false;

  /**
   * When false, the send button replaces the more icon even for empty text.
   */
  private boolean moreIconEnabled = true;

  /**
   * Panel refresh held back while the keyboard is open, so the panel does not appear until the
   * keyboard has closed.
   */
  private Runnable pendingLayoutRunnable;

  /**
   * Set from the frame measurement; it chooses which coordinate KeyboardVisibilityChecker tests
   * and whether an emoji click runs at once.
   */
  private boolean keyboardOpening;

  /**
   * Created lazily and reused, so removeCallbacks can cancel the pending run before it is
   * reposted.
   */
  private LayoutChangeChecker layoutChecker;

  private KeyboardVisibilityChecker keyboardChecker;

  public EasyBaseInputMenu(Context context) {
    super(context);
    init(context);
  }

  public EasyBaseInputMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public EasyBaseInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public EasyBaseInputMenu(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Views must exist before listeners are attached, so the order matters.
   */
  private void init(Context context) {
    initViews();
    setupListeners();
  }

  /**
   * Subclasses must assign the view fields here. setupListeners dereferences editText, emojiIcon,
   * moreIcon and extendMenu right afterwards.
   */
  protected void initViews() {
    //do nothing
  }

  protected void setupListeners() {
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text always shows send. Empty text shows the more icon only when it is
        // enabled.
        if (!TextUtils.isEmpty(s)) {
          ViewUtils.setVisibility(moreIcon, View.GONE);
          ViewUtils.setVisibility(sendButton, View.VISIBLE);
        } else {
          if (moreIconEnabled) {
            ViewUtils.setVisibility(moreIcon, View.VISIBLE);
            ViewUtils.setVisibility(sendButton, View.GONE);
          } else {
            ViewUtils.setVisibility(moreIcon, View.GONE);
            ViewUtils.setVisibility(sendButton, View.VISIBLE);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    emojiIcon.setOnClickListener(this::onEmojiIconClick);
    editText.setOnClickListener(this::onEditTextClick);
    editText.setOnFocusChangeListener(this::onEditTextFocusChange);
    moreIcon.setOnClickListener(this::onMoreIconClick);

    if (!moreIconEnabled) {
      ViewUtils.setVisibility(moreIcon, View.GONE);
      ViewUtils.setVisibility(sendButton, View.VISIBLE);
    }

    // Registers with EmojiManager before the adapter exists, so addMenuItem calls made later find
    // a non-null menuAdapter.
    initBQMM();
    menuAdapter = new MenuItemAdapter(getContext(), menuItems);
    extendMenu.setAdapter(menuAdapter);
  }

  /**
   * If the keyboard is open, the refresh waits for onWindowFrameChanged to see it hidden. A second
   * click before then replaces the stored runnable.
   */
  private void onEmojiIconClick(View view) {
    hideKeyboard();
    //refresh panel view
    pendingLayoutRunnable = () -> refreshPanels();
    if (!keyboardOpening) {
      runPendingLayout();
    }
  }

  /**
   * hideExtendMenu sets the container GONE first; showEmojiPanel then makes it visible again with
   * only the emoji keyboard.
   */
  final void refreshPanels() {
    hideExtendMenu();
    toggleEmojiPanel();
  }

  private void onEditTextClick(View view) {
    hideEmojiPanel();
    hideExtendMenu();
    showKeyboard();
  }

  /**
   * Reacts only while a panel is open, switching the user from the panel to the soft keyboard.
   */
  private void onEditTextFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      if (isExtendContainerVisible()) {
        hideEmojiPanel();
        hideExtendMenu();
        showKeyboard();
      }
    }
  }

  private void onMoreIconClick(View view) {
    hideKeyboard();
    hideEmojiPanel();
    toggleExtendMenu();
  }

  public InputMenuCallback getCallback() {
    return callback;
  }

  public void setCallback(InputMenuCallback callback) {
    this.callback = callback;
  }

  @Override
  public boolean isExtendContainerVisible() {
    return extendContainer.getVisibility() == VISIBLE;
  }

  @Override
  public boolean isKeyboardShown() {
    return keyboardShown;
  }

  @Override
  public void hideAllPanels() {
    ViewUtils.setVisibility(extendContainer, View.GONE);
    hideExtendMenu();
    hideEmojiPanel();
  }

  @Override
  public EaseChatExtendMenu getExtendMenu() {
    return extendMenu;
  }

  @Override
  public View getView() {
    return rootView;
  }

  @Override
  public BQMMEditView getBQMMEditView() {
    return editText;
  }

  @Override
  public BQMMKeyboard getBQMMKeyboard() {
    return keyboard;
  }

  @Override
  public ImageView getEmojIconView() {
    return emojiIcon;
  }

  @Override
  public ImageView getMoreIconView() {
    return moreIcon;
  }

  @Override
  public BQMMSendButton getBQMMSendButton() {
    return sendButton;
  }

  @Override
  public View getExtendContainer() {
    return extendContainer;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (layoutChecker == null) {
      layoutChecker = new LayoutChangeChecker();
    } else {
      removeCallbacks(layoutChecker);
    }

    postDelayed(layoutChecker, 200);
  }

  /**
   * A visible frame ending above 80% of screen height counts as the keyboard being open. Example:
   * screen 2000, bottom 1200 < 1600, so opened with height 800; bottom 2000 counts as hidden and
   * runs the pending refresh.
   */
  private void onWindowFrameChanged(Rect rect) {
    Point point = ViewUtils.getScreenSize(getContext());

    if (rect.bottom < point.y * 0.8f) {
      onKeyboardOpened(point.y - rect.bottom);
    } else {
      onKeyboardHidden();
      runPendingLayout();
    }

    // Every frame change is followed by a visibility check 100ms later.
    if (keyboardChecker == null) {
      keyboardChecker = new KeyboardVisibilityChecker();
    } else {
      removeCallbacks(keyboardChecker);
    }

    postDelayed(keyboardChecker, 100);
  }

  /**
   * postAtFrontOfQueue runs the refresh before other queued messages; clearing the field makes it
   * run once.
   */
  private void runPendingLayout() {
    if (pendingLayoutRunnable != null) {
      getHandler().postAtFrontOfQueue(pendingLayoutRunnable);
      pendingLayoutRunnable = null;
    }
  }

  protected void onKeyboardOpened(int height) {
    keyboardOpening = true;
    if (callback != null) {
      callback.onKeyboardVisibilityChanged(true, height);
    }
  }

  protected void onKeyboardHidden() {
    keyboardOpening = false;
    if (callback != null) {
      callback.onKeyboardVisibilityChanged(false, 0);
    }
  }

  protected void dispatchKeyboardStateChanged(boolean shown) {
    if (callback != null) {
      callback.onKeyboardStateChanged(shown);
    }
  }

  /**
   * add chat menu item
   */
  @Override
  public void addMenuItem(int titleRes, int iconResId, int action) {
    // The title string is resolved now, so the adapter holds plain text.
    MenuItemData data = new MenuItemData();
    data.title = getResources().getString(titleRes);
    data.iconRes = iconResId;
    data.action = action;

    menuItems.add(data);
    if (menuAdapter != null) {
      menuAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void setMoreIconEnabled(boolean enabled) {
    // Stored even when views are missing, so the text watcher applies it later.
    moreIconEnabled = enabled;
    if (moreIcon == null || sendButton == null) {
      return;
    }

    if (editText.getText().length() > 0) {
      ViewUtils.setVisibility(sendButton, View.VISIBLE);
      ViewUtils.setVisibility(moreIcon, View.GONE);
    } else {
      ViewUtils.setVisibility(moreIcon, enabled ? View.VISIBLE : View.GONE);
      ViewUtils.setVisibility(sendButton, enabled ? View.GONE : View.VISIBLE);
    }
  }

  private void toggleEmojiPanel() {
    if (emojiPanelShown) {
      hideEmojiPanel();
    } else {
      showEmojiPanel();
    }
  }

  /**
   * Hiding the shared container also hides the extend grid visually, although extendMenuShown
   * stays as it was.
   */
  private void hideEmojiPanel() {
    setExtendContainerVisible(false);
    setKeyboardVisible(false);
    emojiPanelShown = false;
    setEmojiIconActive(emojiPanelShown);

    hideKeyboard();
  }

  private void showEmojiPanel() {
    hideKeyboard();

    setExtendContainerVisible(true);
    setKeyboardVisible(true);
    emojiPanelShown = true;
    setEmojiIconActive(emojiPanelShown);
  }

  private void toggleExtendMenu() {
    if (extendMenuShown) {
      hideExtendMenu();
    } else {
      showExtendMenu();
    }
  }

  /**
   * Does not hide the BQMM keyboard view itself; onMoreIconClick calls hideEmojiPanel first.
   */
  private void showExtendMenu() {
    hideKeyboard();
    setExtendContainerVisible(true);
    setExtendMenuVisible(true);
    extendMenuShown = true;
  }

  private void hideExtendMenu() {
    setExtendContainerVisible(false);
    setExtendMenuVisible(false);
    extendMenuShown = false;
    hideKeyboard();
  }

  @Override
  public void hideKeyboard() {
    KeyboardUtils.hideSoftInput(getContext(), editText);
  }

  @Override
  public void showKeyboard() {
    KeyboardUtils.showSoftInput(getContext(), editText);
  }

  protected void setEmojiIconActive(boolean active) {
    if (active) {
      emojiIcon.setImageResource(R.drawable.icon_im_emoji_pressed);
    } else {
      emojiIcon.setImageResource(R.drawable.icon_im_emoji_normal);
    }
  }

  protected void setExtendContainerVisible(boolean visible) {
    ViewUtils.setVisibility(extendContainer, visible ? View.VISIBLE : View.GONE);
  }

  protected void setKeyboardVisible(boolean visible) {
    ViewUtils.setVisibility(keyboard, visible ? View.VISIBLE : View.GONE);
  }

  protected void setExtendMenuVisible(boolean visible) {
    ViewUtils.setVisibility(extendMenu, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * init BQMM
   */
  @Override
  public void initBQMM() {
    Logger.e("KEVIN", "initBQMM");
    EmojiManager easyEmojiManager = EmojiManager.getInstance();
    easyEmojiManager.setEditView(editText);
    easyEmojiManager.setKeyboard(keyboard);
    easyEmojiManager.setSendButton(sendButton);
    easyEmojiManager.attachViews();

    easyEmojiManager.setInputListener(this);
  }

  @Override
  public void releaseBQMM() {
    Logger.e("KEVIN", "release");
    EmojiManager easyEmojiManager = EmojiManager.getInstance();
    easyEmojiManager.setEditView(null);
    easyEmojiManager.setKeyboard(null);
    easyEmojiManager.setSendButton(null);
    easyEmojiManager.setInputListener(null);
    easyEmojiManager.clearKeyboard();
  }

  @Override
  public void onEmojiSelected(Emoji emoji) {
    if (callback != null) {
      callback.onEmojiSelected(emoji);
    }
  }

  private void onMenuItemSelected(MenuItemData data) {
    if (callback != null) {
      callback.onMenuItemClick(data.action);
    }
  }

  @Override
  public void onContentChanged(List<Object> list, boolean b) {
    if (callback != null) {
      callback.onSend(list, b);
    }
  }

  /**
   * A frame change goes through onWindowFrameChanged, which schedules the visibility check itself;
   * an unchanged frame schedules it here. Either way, a check follows each run.
   */
  private class LayoutChangeChecker implements Runnable {
    @Override
    public void run() {
      getWindowVisibleDisplayFrame(currentWindowFrame);

      if (!lastWindowFrame.equals(currentWindowFrame)) {
        lastWindowFrame.set(currentWindowFrame);

        onWindowFrameChanged(lastWindowFrame);
      } else {
        if (keyboardChecker == null) {
          keyboardChecker = new KeyboardVisibilityChecker();
        } else {
          removeCallbacks(keyboardChecker);
        }
        postDelayed(keyboardChecker, 100);
      }
    }
  }

  /**
   * Skipped until primaryMenu is set.
   */
  private class KeyboardVisibilityChecker implements Runnable {

    @Override
    public void run() {
      if (primaryMenu != null) {
        getWindowVisibleDisplayFrame(currentWindowFrame);

        int[] location = new int[2];
        getLocationInWindow(location);

        // While keyboardOpening it tests the frame bottom, otherwise this view's top in the
        // window; the result is true when that value is at least 80% of screen height. Example:
        // screen 2000, not opening, top 1850, so shown is true.
        boolean shown = !((keyboardOpening ? currentWindowFrame.bottom : location[1])
            < ViewUtils.getScreenSize(getContext()).y * 0.8);

        // Dispatches only on a change, so repeated checks stay silent.
        if (keyboardShown != shown) {
          keyboardShown = shown;

          dispatchKeyboardStateChanged(keyboardShown);
        }
      }
    }
  }

  private class MenuItemData {
    String title;
    int iconRes;
    int action;
  }

  /**
   * getView builds ChatMenuItem views itself, so the layout id passed to super is not used for
   * grid cells.
   */
  private class MenuItemAdapter extends ArrayAdapter<MenuItemData> {
    private Context context;

    public MenuItemAdapter(Context context, List<MenuItemData> datas) {
      super(context, 1, datas);
      this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = new ChatMenuItem(context);
      }

      ChatMenuItem item = (ChatMenuItem) convertView;
      item.setIconResource(getItem(position).iconRes);
      item.setTitle(getItem(position).title);
      // The listener is rebound on every bind, so a recycled view reports its current position.
      convertView.setOnClickListener(view -> {
        onItemClick(position, view);
      });
      return convertView;
    }

    final void onItemClick(int position, View view) {
      onMenuItemSelected(getItem(position));
    }
  }

  private class ChatMenuItem extends LinearLayout {
    private ImageView iconView;

    private TextView titleView;

    public ChatMenuItem(Context context, AttributeSet attrs, int defStyle) {
      this(context, attrs);
    }

    public ChatMenuItem(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context, attrs);
    }

    public ChatMenuItem(Context context) {
      super(context);
      initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
      LayoutInflater.from(context).inflate(R.layout.ease_chat_menu_item, this);
      iconView = (ImageView) findViewById(R.id.imageItem);
      titleView = (TextView) findViewById(R.id.text);
    }

    public void setIconResource(int resid) {
      // The icon is set as the background rather than the image source.
      iconView.setBackgroundResource(resid);
    }

    public void setTitleResource(int resid) {
      titleView.setText(resid);
    }

    public void setTitle(String title) {
      titleView.setText(title);
    }
  }

  /**
   * onKeyboardVisibilityChanged comes from frame changes, with height 0 when hidden;
   * onKeyboardStateChanged comes from the visibility checker.
   */
  public interface InputMenuCallback {
    void onMenuItemClick(int action);

    void onEmojiSelected(Emoji emoji);

    void onSend(List<Object> list, boolean b);

    void onKeyboardStateChanged(boolean shown);

    void onKeyboardVisibilityChanged(boolean shown, int height);
  }
}
