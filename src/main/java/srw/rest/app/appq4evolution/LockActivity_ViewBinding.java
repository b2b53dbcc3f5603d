package srw.rest.app.appq4evolution;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires LockActivity's keypad buttons and PIN dots to the layout. Each click listener forwards to
 * a method on the target; unbind releases the references so the activity is not held after use.
 */
public class LockActivity_ViewBinding implements Unbinder {
  private LockActivity target;

  private View view7f090092;

  private View view7f09006a;

  private View view7f09006b;

  private View view7f09006c;

  private View view7f09006d;

  private View view7f09006e;

  private View view7f09006f;

  private View view7f090070;

  private View view7f090071;

  private View view7f090072;

  private View view7f090073;

  public LockActivity_ViewBinding(LockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockActivity_ViewBinding(final LockActivity target, View source) {
    this.target = target;

    View view;
    // Debounced listeners drop a second click that arrives before the first has been handled, so a
    // double tap cannot enter a digit twice.
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'onClear'");
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn0, "method 'onClick'");
    view7f09006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a Button before passing it on; a non-Button
        // view with this id raises an exception naming onClick.
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    view7f09006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "method 'onClick'");
    view7f09006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "method 'onClick'");
    view7f09006d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "method 'onClick'");
    view7f09006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5, "method 'onClick'");
    view7f09006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6, "method 'onClick'");
    view7f090070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn7, "method 'onClick'");
    view7f090071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn8, "method 'onClick'");
    view7f090072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn9, "method 'onClick'");
    view7f090073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(Utils.castParam(v, "doClick", 0, "onClick", 0, Button.class));
      }
    });
    // The list order is btn0 to btn9, then btn_clear, so index n is digit n and index 10 is clear.
    // btn_clear is in this list but its click goes to onClear, not onClick.
    target.btnNumPads = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.btn0, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn1, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn2, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn3, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn4, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn5, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn6, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn7, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn8, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn9, "field 'btnNumPads'"), 
        Utils.findRequiredView(source, R.id.btn_clear, "field 'btnNumPads'"));
    // Eight dots in order dot_1 to dot_8; code indexing dots by entered length relies on this
    // order.
    target.dots = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.dot_1, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_2, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_3, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_4, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_5, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_6, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_7, "field 'dots'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dot_8, "field 'dots'", ImageView.class));
  }

  @Override
  public void unbind() {
    LockActivity target = this.target;
    // A second unbind fails fast rather than clearing already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNumPads = null;
    target.dots = null;

    // Listeners are removed before the fields are nulled, so the views no longer reference the
    // target through their click handlers.
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
    view7f09006b.setOnClickListener(null);
    view7f09006b = null;
    view7f09006c.setOnClickListener(null);
    view7f09006c = null;
    view7f09006d.setOnClickListener(null);
    view7f09006d = null;
    view7f09006e.setOnClickListener(null);
    view7f09006e = null;
    view7f09006f.setOnClickListener(null);
    view7f09006f = null;
    view7f090070.setOnClickListener(null);
    view7f090070 = null;
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f090073.setOnClickListener(null);
    view7f090073 = null;
  }
}
