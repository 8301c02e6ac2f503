/*
 * Renders the chat room's message list inside the room component, using the base chat fragment's
 * adapter hooks. Text messages get an IMViewHolder that shows the sender's nickname and rich
 * content. Gifts get a GiftViewHolder bound with sender and receiver info looked up from the
 * adapter. initViews seeds the adapter from the chat items ChatroomService already holds, and
 * input-menu requests go to the chat activity's chat fragment.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.GiftChatItem;
import com.ixsaza.candy.model.chatroom.data.TextChatItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.chatroom.CRBaseChatFragment;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.ChatroomService;
import app.di.CoreManager;
import decoration.DividerItemDecoration;

import java.util.List;

public class CRChatComponent extends CRBaseChatFragment {
    private static final String TAG = CRChatComponent.class.getSimpleName();

    /**
     * item is set on every bind, so the click handlers act on the message this recycled row
     * currently shows.
     */
    class IMViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextChatItem item;
        @BindView(R.id.content)
        BQMMTextView content;
        @BindView(R.id.nickname)
        TextView nickname;

        public IMViewHolder(View view) {
            super(view);
            // Views must be bound before listeners are attached, since nickname stays null until
            // ButterKnife fills it.
            ButterKnife.bind(this, view);
            this.nickname.setOnClickListener(this);
            this.nickname.setOnLongClickListener(this);
        }

        public void bind(TextChatItem textChatItem, int i, UserInfo userInfo) {
            this.item = textChatItem;
            // With no user info the nickname is cleared so the recycled view shows no stale text.
            if (userInfo != null) {
                // The nickname is shortened with a limit of 5 and an ellipsis suffix, then
                // formatted through the chat_nickname string resource.
                this.nickname.setText(CRChatComponent.this.getString(R.string.chat_nickname, StringUtils.truncate(userInfo.getNickName(), 5, "...")));
            } else {
                this.nickname.setText("");
            }
            this.content.setBQMMText(textChatItem.getContent());
        }

        @Override
        public void onClick(View view) {
            // Tapping the nickname opens the sender's profile using the bound item's user id.
            if (view == this.nickname) {
                CRChatComponent.this.showUserInfo(this.item.getUserId());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (view != this.nickname) {
                return false;
            }
            // Returning true consumes the long press, so Android does not also deliver a click
            // that would open the profile.
            CRChatComponent.this.mentionUser(this.item.getUserId());
            return true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_cr_chat_inner, viewGroup, false);
        // The RecyclerView is stored in the inherited field that initViews later configures and
        // fills.
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        return inflate;
    }

    @Override
    protected RecyclerView.ViewHolder createGiftViewHolder(ViewGroup viewGroup) {
        return new GiftViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cr_chat_gift_inner, viewGroup, false));
    }

    @Override
    protected RecyclerView.ViewHolder createIMViewHolder(ViewGroup viewGroup) {
        return new IMViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cr_chat_inner, viewGroup, false));
    }

    /**
     * The sender's UserInfo comes from the adapter; when it is absent, null is passed and
     * IMViewHolder.bind clears the nickname.
     */
    @Override
    protected void bindIMItem(RecyclerView.ViewHolder viewHolder, int i, CRChatItem cRChatItem) {
        ((IMViewHolder) viewHolder).bind((TextChatItem) cRChatItem, i, this.adapter.getUserInfo(((TextChatItem) cRChatItem).getUserId()));
    }

    @Override
    protected void bindGiftItem(RecyclerView.ViewHolder viewHolder, int i, CRChatItem cRChatItem) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;
        GiftChatItem giftChatItem = (GiftChatItem) cRChatItem;
        // Gift rows show both sides, so sender and receiver info are looked up separately by their
        // user ids.
        giftViewHolder.bind(giftChatItem, i, this.adapter.getUserInfo(giftChatItem.getFromUserId()), this.adapter.getUserInfo(giftChatItem.getToUserId()));
    }

    @Override
    protected void initViews() {
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, ViewUtils.dpToPx(getContext(), 2), 0));
        List chatItems = CoreManager.get(ChatroomService.class).getChatItems();
        // The adapter is built on the service's chat items placed in a list that rejects
        // duplicates. When there are no items, it starts from a new empty list.
        this.adapter = new ChatAdapter(CollectionUtils.isEmpty(chatItems) ? new NoDuplicatesArrayList<>() : new NoDuplicatesArrayList<>(chatItems), true, false);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The input menu belongs to the chat activity's chat fragment, so show and hide requests are
     * forwarded there with the same arguments.
     */
    @Override
    public void showInputMenu(String str, boolean z) {
        getChatActivity().getChatFragment().showInputMenu(str, z);
    }

    @Override
    public void hideInputMenu() {
        getChatActivity().getChatFragment().hideInputMenu();
    }

    @Override
    protected void sendMessage(List<Object> list, boolean z) {
        super.sendMessage(list, z);
        // The input menu is hidden after each send, once the base class has sent the message.
        hideInputMenu();
    }
}
