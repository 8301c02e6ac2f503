/*
 * Binds one music grid cell. It looks up the icon and name views by id inside the item view, casts
 * them to the holder's field types and assigns them. It then returns an unbinder that nulls both
 * fields. The unbinder holds the holder until unbind clears the fields and drops its own
 * reference.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;

public class CRMusicComponent$MusicPageItemAdapter$ViewHolder$$ViewBinder<T extends CRMusicComponent.MusicPageItemAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before the lookups and is tied to the same holder that receives
        // the views.
        Unbinder unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.emotion_icon, "field 'emotionIcon'");
        target.emotionIcon = (EmotionImageView) finder.castView(view, R.id.emotion_icon, "field 'emotionIcon'");
        view = (View) finder.findRequiredView(source, R.id.emotion_name, "field 'emotionName'");
        target.emotionName = (TextView) finder.castView(view, R.id.emotion_name, "field 'emotionName'");
        return unbinder;
    }

    protected HolderUnbinder<T> createUnbinder(T target) {
        return new HolderUnbinder(target);
    }

    protected static class HolderUnbinder<T extends CRMusicComponent.MusicPageItemAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected HolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds the reference already cleared and throws rather than running
            // releaseViews twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(this.target);
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.emotionIcon = null;
            target.emotionName = null;
        }
    }
}
