/*
 * Connects SplashScreen's layout views to its fields and routes clicks on the activate button and
 * both text fields to its handler methods. The constructor looks up each view by id and fails if a
 * required view is missing; unbind nulls every field and detaches the three click listeners. The
 * three clickable views are kept in their own fields so unbind can remove their listeners after
 * the target's fields are cleared.
 */
package com.britetro.sawaiptv.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britetro.sawaiptv.R;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  private View activateButtonView;

  private View usernameView;

  private View passwordView;

  /**
   * DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on activate
   * does not start two logins.
   */
  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the view is missing or of the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.activate_btn, "field 'activateButton' and method 'startActivate'");
    target.activateButton = Utils.castView(view, R.id.activate_btn, "field 'activateButton'", Button.class);
    activateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivate();
      }
    });
    view = Utils.findRequiredView(source, R.id.username_editText, "field 'usernameEditBox' and method 'onUsernameClicked'");
    target.usernameEditBox = Utils.castView(view, R.id.username_editText, "field 'usernameEditBox'", EditText.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsernameClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_editText, "field 'passwordEditBox' and method 'onPasswordClicked'");
    target.passwordEditBox = Utils.castView(view, R.id.password_editText, "field 'passwordEditBox'", EditText.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordClicked(p0);
      }
    });
    target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_macAddress, "field 'tvMacAddress'", TextView.class);
    target.messageTxtView = Utils.findRequiredViewAsType(source, R.id.activation_message, "field 'messageTxtView'", TextView.class);
    target.act_layout = Utils.findRequiredViewAsType(source, R.id.activation_layout, "field 'act_layout'", ConstraintLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.showPassword = Utils.findRequiredViewAsType(source, R.id.showPassword, "field 'showPassword'", CheckBox.class);
    target.activationTypeGroup = Utils.findRequiredViewAsType(source, R.id.activation_types, "field 'activationTypeGroup'", RadioGroup.class);
  }

  /**
   * Can run only once per binding: the target is cleared first, so a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SplashScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateButton = null;
    target.usernameEditBox = null;
    target.passwordEditBox = null;
    target.tvMacAddress = null;
    target.messageTxtView = null;
    target.act_layout = null;
    target.mLoading = null;
    target.showPassword = null;
    target.activationTypeGroup = null;

    // Removing listeners stops later clicks from calling into an activity whose fields are already
    // null.
    activateButtonView.setOnClickListener(null);
    activateButtonView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
  }
}
