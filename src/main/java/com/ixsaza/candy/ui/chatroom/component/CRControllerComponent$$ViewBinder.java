/*
 * Binds the controller bar's views to its component. bind looks up each required view by id and
 * casts it into the target's field. For the speaker, microphone and chat buttons it also installs
 * a debouncing click listener that forwards to target.onClick. Those three views are kept in a
 * BindingHolder, which bind returns as the Unbinder. Its unbind removes the three listeners and
 * nulls every bound field on the target, and it may run only once per holder.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRControllerComponent$$ViewBinder<T extends CRControllerComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CRControllerComponent$$ViewBinder.BindingHolder bindingHolder = createHolder(target);
    View view;
    // findRequiredView throws when the id is not in the source. The description string names the
    // field and the method so that failure message can point at them. The single view local is
    // reused for every id, so the holder fields are what keep the clicked views for unbinding.
    view = finder.findRequiredView(source, R.id.chatroom_ctroller_speaker_or_headset, "field 'mChatroomCtrollerSpeakerOrHeadset' and method 'onClick'");
    target.mChatroomCtrollerSpeakerOrHeadset = finder.castView(view, R.id.chatroom_ctroller_speaker_or_headset, "field 'mChatroomCtrollerSpeakerOrHeadset'");
    bindingHolder.speakerView = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap on a toggle does not flip
    // it twice. The clicked view is passed on so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chatroom_ctroller_microphone_off_on, "field 'mChatroomCtrollerMicrophoneOffOn' and method 'onClick'");
    target.mChatroomCtrollerMicrophoneOffOn = finder.castView(view, R.id.chatroom_ctroller_microphone_off_on, "field 'mChatroomCtrollerMicrophoneOffOn'");
    bindingHolder.microphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chatroom_ctroller_chat, "field 'mChatroomCtrollerChat' and method 'onClick'");
    target.mChatroomCtrollerChat = finder.castView(view, R.id.chatroom_ctroller_chat, "field 'mChatroomCtrollerChat'");
    bindingHolder.chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining five views only get fields and no listener, so the holder does not track them
    // and unbind just nulls their fields.
    view = finder.findRequiredView(source, R.id.control_parent, "field 'controlParent'");
    target.controlParent = finder.castView(view, R.id.control_parent, "field 'controlParent'");
    view = finder.findRequiredView(source, R.id.extend_content, "field 'extendContent'");
    target.extendContent = finder.castView(view, R.id.extend_content, "field 'extendContent'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.cr_ctroller_emotion, "field 'crCtrollerEmotion'");
    target.crCtrollerEmotion = finder.castView(view, R.id.cr_ctroller_emotion, "field 'crCtrollerEmotion'");
    view = finder.findRequiredView(source, R.id.cr_ctroller_music, "field 'crCtrollerMusic'");
    target.crCtrollerMusic = finder.castView(view, R.id.cr_ctroller_music, "field 'crCtrollerMusic'");
    return bindingHolder;
  }

  /**
   * Kept separate and protected so an overriding binder can return a BindingHolder subclass whose
   * unbindViews adds steps.
   */
  protected CRControllerComponent$$ViewBinder.BindingHolder createHolder(T target) {
    return new CRControllerComponent$$ViewBinder.BindingHolder(target);
  }

  /**
   * Holds the target until unbind, plus the three views whose click listeners must be removed
   * then.
   */
  protected static class BindingHolder<T extends CRControllerComponent> implements Unbinder {
    private T target;

    View speakerView;

    View microphoneView;

    View chatView;

    protected BindingHolder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call fails here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Listeners are removed through the holder's own view references, because the target's
     * matching fields are nulled in the same pass.
     */
    protected void unbindViews(T target) {
      speakerView.setOnClickListener(null);
      target.mChatroomCtrollerSpeakerOrHeadset = null;
      microphoneView.setOnClickListener(null);
      target.mChatroomCtrollerMicrophoneOffOn = null;
      chatView.setOnClickListener(null);
      target.mChatroomCtrollerChat = null;
      target.controlParent = null;
      target.extendContent = null;
      target.parent = null;
      target.crCtrollerEmotion = null;
      target.crCtrollerMusic = null;
    }
  }
}
