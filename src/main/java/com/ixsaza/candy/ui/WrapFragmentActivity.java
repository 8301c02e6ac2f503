/*
 * Activity that hosts one BaseFragment chosen at run time: the caller puts a WrapFragmentProxy,
 * holding the fragment's class as a ComponentName plus an optional argument Bundle, into the
 * intent extra, and onCreate builds the fragment from it by reflection and adds it to the
 * container view. On recreation the fragment already restored by the FragmentManager is reused
 * instead of building a new one. Back presses and the chatroom-window check are routed to the
 * hosted fragment.
 */
package com.ixsaza.candy.ui;

import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import log.Logger;

public class WrapFragmentActivity extends BaseActivity {
    public static final String EXTRA_WRAP_FRAGMENT = "wrap_fragment";

    private BaseFragment fragment;

    /**
     * Parcelable description of the fragment to host, so it can travel inside an intent.
     */
    public static class WrapFragmentProxy implements Parcelable {
        Bundle params;
        ComponentName componentName;

        public WrapFragmentProxy(ComponentName componentName) {
            Preconditions.checkNotNull(componentName, "componentName must be not null");
            this.componentName = componentName;
        }

        public WrapFragmentProxy(ComponentName componentName, Bundle params) {
            Preconditions.checkNotNull(componentName, "componentName must be not null");
            this.params = params;
            this.componentName = componentName;
        }

        /**
         * Instantiates the named class through its no-argument constructor and attaches params as
         * arguments; any failure while loading, constructing or checking the class is logged and
         * yields null, which makes onCreate finish the activity.
         */
        public BaseFragment genWrapFragment() {
            BaseFragment fragment = null;
            try {
                Logger.d("WrapFragmentActivity", "componentName.getClassName():" + componentName.getClassName());
                Object instance = Class.forName(componentName.getClassName()).newInstance();
                Preconditions.checkInstanceOf(BaseFragment.class, instance);
                fragment = AppUtils.castIfInstance(BaseFragment.class, instance);

                if (fragment != null && params != null) {
                    fragment.setArguments(params);
                }

            } catch (Exception e) {
                Logger.e("WrapFragmentActivity", e.getMessage());
                fragment = null;
            }
            return fragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, bundle then component, must match the order in which the Parcel
            // constructor reads them back.
            dest.writeBundle(this.params);
            dest.writeParcelable(this.componentName, flags);
        }

        protected WrapFragmentProxy(Parcel in) {
            this.params = in.readBundle();
            this.componentName = in.readParcelable(ComponentName.class.getClassLoader());
        }

        public static final Creator<WrapFragmentProxy> CREATOR = new Creator<WrapFragmentProxy>() {
            @Override
            public WrapFragmentProxy createFromParcel(Parcel source) {
                return new WrapFragmentProxy(source);
            }

            @Override
            public WrapFragmentProxy[] newArray(int size) {
                return new WrapFragmentProxy[size];
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WrapFragmentProxy proxy = getIntent().getParcelableExtra(EXTRA_WRAP_FRAGMENT);
        // Without a usable proxy there is nothing to show, so the activity closes at once.
        if (CollectionUtils.isEmpty(proxy)) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // After a configuration change the FragmentManager has already restored the fragment into
        // the container; adding a new one here would stack a second copy over it.
        if (savedInstanceState != null) {
            fragment = AppUtils.castIfInstance(BaseFragment.class,
                    getSupportFragmentManager().findFragmentById(R.id.container));
            if (fragment != null) {
                return;
            }
        }

        fragment = proxy.genWrapFragment();
        if (!CollectionUtils.isEmpty(fragment)) {
            getSupportFragmentManager().
                    beginTransaction().
                    add(R.id.container, fragment).
                    commit();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrapfragment;
    }

    @Override
    protected boolean usesStatusBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fragment gets the press first; when it has used it, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean canShowChatroomWindow() {
        // The chatroom window is allowed only while the hosted fragment reports it is in a room;
        // with no fragment it stays hidden.
        return fragment != null ? fragment.isInRoom() : false;
    }
}
