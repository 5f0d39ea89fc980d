/*
 * Looks up the comments list, the comment input and the post button in source and stores them in
 * the fragment; no click is bound here, so unbind() only nulls the three fields.
 */
package com.sybetra.playsnapp.ui.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

/**
 * Assigns the fragment's bound fields from source; unbind() clears them again.
 */
public class CommentsFragment_ViewBinding<T extends CommentsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CommentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming its field if the id is missing or the view has
    // another type, so a layout mismatch shows up as soon as the screen is bound.
    target.commentsList = Utils.findRequiredViewAsType(source, R.id.comments_list,
        "field 'commentsList'", ListView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment_text,
        "field 'commentText'", EditText.class);
    target.postComment = Utils.findRequiredViewAsType(source, R.id.post_comment,
        "field 'postComment'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentsList = null;
    target.commentText = null;
    target.postComment = null;

    this.target = null;
  }
}
