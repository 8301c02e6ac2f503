/*
 * Binder that looks up five required child views by id in the inflated micseat layout, casts each
 * to its field's type and stores it on the target MicSeatView, then returns an unbinder that nulls
 * the same fields.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;
import com.ixsaza.candy.ui.common.widget.RippleCircleImageView;

public class MicSeatView$$ViewBinder<T extends MicSeatView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws when an id is missing, and the quoted field name goes into that
        // error and into any cast error.
        target.mMicseatAvater = (RippleCircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.micseat_avater, "field 'mMicseatAvater'"), R.id.micseat_avater, "field 'mMicseatAvater'");
        target.mMicseatName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.micseat_name, "field 'mMicseatName'"), R.id.micseat_name, "field 'mMicseatName'");
        target.mMicseatForbitMic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.micseat_forbit_mic, "field 'mMicseatForbitMic'"), R.id.micseat_forbit_mic, "field 'mMicseatForbitMic'");
        target.emotion = (EmotionImageView) finder.castView((View) finder.findRequiredView(source, R.id.emotion, "field 'emotion'"), R.id.emotion, "field 'emotion'");
        target.micseatGameState = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.micseat_game_state, "field 'micseatGameState'"), R.id.micseat_game_state, "field 'micseatGameState'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can return its own unbinder, for example one that clears
     * extra fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends MicSeatView> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        /**
         * A second unbind throws because target is set to null after the first one; clearFields
         * runs before that reset.
         */
        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.mMicseatAvater = null;
            target.mMicseatName = null;
            target.mMicseatForbitMic = null;
            target.emotion = null;
            target.micseatGameState = null;
        }
    }
}
