/*
 * Hosts the chat fragment for the peer returned by the VLoveApi current-peer call, and finishes at
 * once when there is none. On first creation it adds a new fragment to the container. After
 * recreation it takes back the fragment the manager restored, so no second copy is added.
 */
package com.ixsaza.candy.ui.message.im;

import android.os.Bundle;

import app.di.CoreManager;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.model.vl.VLovePeer;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.framework.utils.CollectionUtils;

public class VLChatActivity extends BaseActivity {

    private BaseChatFragment chatFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLovePeer vLovePeer = CoreManager.get(VLoveApi.class).getCurrentPeer();
        // A peer counted as empty ends the activity before any fragment is added.
        if (CollectionUtils.isEmpty(vLovePeer)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            chatFragment = VLChatFragment.newInstance(vLovePeer.getPeerUserId());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        } else {
            // The fragment manager has already restored the fragment, so only the reference is
            // recovered for onBackPressed.
            chatFragment = (BaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back is handed to the fragment, which dismisses its extended input menu; otherwise it
        // leaves the screen.
        if (!chatFragment.isBackInterceptEnabled()) {
            super.onBackPressed();
        }
    }
}
