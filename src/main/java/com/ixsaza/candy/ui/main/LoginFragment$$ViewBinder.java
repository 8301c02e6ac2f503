/*
 * Binds the login fragment's layout views to its fields and wires six of them to the fragment's
 * click handler. bind looks up each required view by id in the source, casts it to the field's
 * widget type and assigns it to the target. The six clickable views are also kept in a holder, and
 * bind returns that holder as the Unbinder. Calling unbind later clears those listeners and nulls
 * every bound field, and a second call throws.
 */
package com.ixsaza.candy.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.widget.LengthLimitEditText;
import com.ixsaza.framework.ui.widget.LengthLimitTextView;

/**
 * Bound type T must be LoginFragment or a subclass, because bind writes that fragment's
 * package-visible view fields directly.
 */
public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        final ViewBindingHolder<T> unbinder = this.createUnbinder(target);
        target.niminTitle = (TextView) ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.nimin_title, "field 'niminTitle'"), R.id.nimin_title, "field 'niminTitle'"));
        target.privacypolicy = (TextView) ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.privacypolicy, "field 'privacypolicy'"), R.id.privacypolicy, "field 'privacypolicy'"));
        target.sexParent = (LinearLayout) ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.sex_parent, "field 'sexParent'"), R.id.sex_parent, "field 'sexParent'"));
        target.nicknameEv = (LengthLimitEditText) ((LengthLimitEditText) finder.castView((View) finder.findRequiredView(source, R.id.nickname_ev, "field 'nicknameEv'"), R.id.nickname_ev, "field 'nicknameEv'"));
        target.nicknameTv = (LengthLimitTextView) ((LengthLimitTextView) finder.castView((View) finder.findRequiredView(source, R.id.nickname_tv, "field 'nicknameTv'"), R.id.nickname_tv, "field 'nicknameTv'"));
        // The raw view is kept in the holder rather than read back from the target, so unbind can
        // clear the listener even after the field is nulled.
        unbinder.randomNicknameView = (View) finder.findRequiredView(source, R.id.random_nickname, "field 'randomNickname' and method 'onClick'");
        target.randomNickname = (ImageView) ((ImageView) finder.castView(unbinder.randomNicknameView, R.id.random_nickname, "field 'randomNickname'"));
        // The debouncing listener drops clicks that arrive too quickly after the previous one,
        // then forwards the view to the fragment's single onClick, which switches on the view id.
        unbinder.randomNicknameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.sexBoyView = (View) finder.findRequiredView(source, R.id.sex_boy, "field 'sexBoy' and method 'onClick'");
        target.sexBoy = (ImageView) ((ImageView) finder.castView(unbinder.sexBoyView, R.id.sex_boy, ""));
        unbinder.sexBoyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.sexGirlView = (View) finder.findRequiredView(source, R.id.sex_girl, "field 'sexGirl' and method 'onClick'");
        target.sexGirl = (ImageView) ((ImageView) finder.castView(unbinder.sexGirlView, R.id.sex_girl, "field 'sexGirl'"));
        unbinder.sexGirlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.nmLoginBtnView = (View) finder.findRequiredView(source, R.id.nmLoginBtn, "field 'nmLoginBtn' and method 'onClick'");
        target.nmLoginBtn = (TextView) ((TextView) finder.castView(unbinder.nmLoginBtnView, R.id.nmLoginBtn, "field 'nmLoginBtn'"));
        unbinder.nmLoginBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.qqLoginBtnView = (View) finder.findRequiredView(source, R.id.qqLoginBtn, "field 'qqLoginBtn' and method 'onClick'");
        target.qqLoginBtn = (TextView) ((TextView) finder.castView(unbinder.qqLoginBtnView, R.id.qqLoginBtn, "field 'qqLoginBtn'"));
        unbinder.qqLoginBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.cleanAccountView = (View) finder.findRequiredView(source, R.id.clean_account, "field 'cleanAccount' and method 'onClick'");
        target.cleanAccount = (Button) ((Button) finder.castView(unbinder.cleanAccountView, R.id.clean_account, "field 'cleanAccount'"));
        unbinder.cleanAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        return (Unbinder) unbinder;
    }

    /**
     * Subclass binders can override this to return a holder that clears extra bindings; bind
     * always goes through it.
     */
    protected ViewBindingHolder<T> createUnbinder(T result) {
        return new ViewBindingHolder<>(result);
    }

    /**
     * Holds the target and the six clickable views between bind and unbind; the holder owns them
     * only until unbind runs.
     */
    protected static class ViewBindingHolder<T extends LoginFragment>
            implements Unbinder {
        View cleanAccountView;
        View qqLoginBtnView;
        View nmLoginBtnView;
        View sexGirlView;
        View sexBoyView;
        View randomNicknameView;
        /**
         * Null target marks a holder that has already been unbound.
         */
        private T target;

        protected ViewBindingHolder(T result) {
            this.target = result;
        }

        /**
         * Final so the guard and the clearing of the target cannot be skipped by subclasses;
         * subclasses hook into unbindViews instead.
         */
        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.unbindViews(this.target);
            this.target = null;
        }

        /**
         * Each clickable view's listener is cleared before its field is nulled, so the view no
         * longer calls back into the fragment. This needs bind to have finished, since every held
         * view is dereferenced.
         */
        protected void unbindViews(T fragment) {
            fragment.niminTitle = null;
            fragment.privacypolicy = null;
            fragment.sexParent = null;
            fragment.nicknameEv = null;
            fragment.nicknameTv = null;
            this.randomNicknameView.setOnClickListener(null);
            fragment.randomNickname = null;
            this.sexBoyView.setOnClickListener(null);
            fragment.sexBoy = null;
            this.sexGirlView.setOnClickListener(null);
            fragment.sexGirl = null;
            this.nmLoginBtnView.setOnClickListener(null);
            fragment.nmLoginBtn = null;
            this.qqLoginBtnView.setOnClickListener(null);
            fragment.qqLoginBtn = null;
            this.cleanAccountView.setOnClickListener(null);
            fragment.cleanAccount = null;
        }
    }
}
