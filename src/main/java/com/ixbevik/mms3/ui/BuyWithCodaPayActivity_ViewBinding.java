/*
 * Fills BuyWithCodaPayActivity's annotated fields from a source view. It also wires the redeem and
 * cancel buttons to onRedeem and onCancle through debouncing click listeners. The one-argument
 * constructor uses the window's decor view as the source. unbind nulls every field and listener
 * and may run only once.
 */
package com.ixbevik.mms3.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;

public class BuyWithCodaPayActivity_ViewBinding implements Unbinder {
  private BuyWithCodaPayActivity target;

  /**
   * The two button views are kept so that unbind can detach their click listeners.
   */
  private View btnRedeemView;
  private View btnCancelView;

  public BuyWithCodaPayActivity_ViewBinding(BuyWithCodaPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyWithCodaPayActivity_ViewBinding(final BuyWithCodaPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or has another type, and the quoted text
    // names the field in that error.
    target.radOoredoo = Utils.findRequiredViewAsType(source, R.id.radOoredoo, "field 'radOoredoo'", RadioButton.class);
    target.radGroupOperator = Utils.findRequiredViewAsType(source, R.id.radGroupOperator, "field 'radGroupOperator'", RadioGroup.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.edPhone, "field 'edPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnRedeem, "field 'btnRedeem' and method 'onRedeem'");
    target.btnRedeem = Utils.castView(view, R.id.btnRedeem, "field 'btnRedeem'", Button.class);
    btnRedeemView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not post twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedeem();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancle'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancle();
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyWithCodaPayActivity target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radOoredoo = null;
    target.radGroupOperator = null;
    target.edPhone = null;
    target.btnRedeem = null;
    target.btnCancel = null;
    target.radioGroup = null;
    target.title = null;
    target.title1 = null;

    btnRedeemView.setOnClickListener(null);
    btnRedeemView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
