/*
 * Connects an EveryDayTaskActivity to the views of its layout, and later disconnects them. The
 * constructor looks up each required view under a root view, casts it to the field's type and
 * stores it on the activity. For the back icon, the right icon and the five day rows, it also
 * installs a click listener that forwards to the activity's single onViewClicked handler. Those
 * seven clickable views are also kept in this object's own fields, so unbind can detach their
 * listeners after the activity's fields are cleared. Bind once after the layout is inflated and
 * unbind at most once; a second unbind throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class EveryDayTaskActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which also marks the binding as
   * already released.
   */
  public EveryDayTaskActivity target;

  /**
   * Kept so unbind can remove the back icon's click listener even after the activity's ivBack
   * field has been nulled.
   */
  public View ivBackView;

  /**
   * Same role as ivBackView, for the right-hand icon.
   */
  public View ivRightView;

  /**
   * ll1View through ll21View hold the five day rows, so unbind can remove their listeners in the
   * same way.
   */
  public View ll1View;

  public View ll3View;

  public View ll7View;

  public View ll15View;

  public View ll21View;

  /**
   * Searches from the window's decor view, so any view in the activity's content can be found.
   * Call this only after the content view is set, or the required lookups fail.
   */
  @UiThread
  public EveryDayTaskActivity_ViewBinding(EveryDayTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Every lookup is required: if an id is absent under
   * source, or its view has a different type, the library throws with the quoted field
   * description. So a layout change that drops or retypes one of these ids breaks the screen when
   * it is created.
   */
  @UiThread
  public EveryDayTaskActivity_ViewBinding(final EveryDayTaskActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // view is reused for each clickable id. It is found untyped first, so the same instance can be
    // cast into the activity field and also remembered for listener removal.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession. All seven
    // clickable views share onViewClicked, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTitleView = Utils.findRequiredViewAsType(source, R.id.ll_title_view, "field 'llTitleView'", LinearLayout.class);
    target.itemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'itemAvatar'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvTomorrow = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow, "field 'tvTomorrow'", TextView.class);
    target.itemReasonBg = Utils.findRequiredViewAsType(source, R.id.item_reason_bg, "field 'itemReasonBg'", ImageView.class);
    target.itemAvatarView = Utils.findRequiredViewAsType(source, R.id.item_avatar_view, "field 'itemAvatarView'", RelativeLayout.class);
    target.tvFeverAllNum = Utils.findRequiredViewAsType(source, R.id.tv_fever_all_num, "field 'tvFeverAllNum'", TextView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tvCardNum'", TextView.class);
    target.tvDay1 = Utils.findRequiredViewAsType(source, R.id.tv_day_1, "field 'tvDay1'", TextView.class);
    target.ivFever1 = Utils.findRequiredViewAsType(source, R.id.iv_fever_1, "field 'ivFever1'", ImageView.class);
    target.tvNum1 = Utils.findRequiredViewAsType(source, R.id.tv_num_1, "field 'tvNum1'", TextView.class);
    // Rows 1, 3, 7, 15 and 21 follow one pattern: label, icon and number fields, then the
    // clickable container row that gets a listener.
    view = Utils.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onViewClicked'");
    target.ll1 = Utils.castView(view, R.id.ll_1, "field 'll1'", LinearLayout.class);
    ll1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDay3 = Utils.findRequiredViewAsType(source, R.id.tv_day_3, "field 'tvDay3'", TextView.class);
    target.ivFever3 = Utils.findRequiredViewAsType(source, R.id.iv_fever_3, "field 'ivFever3'", ImageView.class);
    target.tvNum3 = Utils.findRequiredViewAsType(source, R.id.tv_num_3, "field 'tvNum3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onViewClicked'");
    target.ll3 = Utils.castView(view, R.id.ll_3, "field 'll3'", LinearLayout.class);
    ll3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDay7 = Utils.findRequiredViewAsType(source, R.id.tv_day_7, "field 'tvDay7'", TextView.class);
    target.ivFever7 = Utils.findRequiredViewAsType(source, R.id.iv_fever_7, "field 'ivFever7'", ImageView.class);
    target.tvNum7 = Utils.findRequiredViewAsType(source, R.id.tv_num_7, "field 'tvNum7'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_7, "field 'll7' and method 'onViewClicked'");
    target.ll7 = Utils.castView(view, R.id.ll_7, "field 'll7'", LinearLayout.class);
    ll7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDay15 = Utils.findRequiredViewAsType(source, R.id.tv_day_15, "field 'tvDay15'", TextView.class);
    target.ivFever15 = Utils.findRequiredViewAsType(source, R.id.iv_fever_15, "field 'ivFever15'", ImageView.class);
    target.tvNum15 = Utils.findRequiredViewAsType(source, R.id.tv_num_15, "field 'tvNum15'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_15, "field 'll15' and method 'onViewClicked'");
    target.ll15 = Utils.castView(view, R.id.ll_15, "field 'll15'", LinearLayout.class);
    ll15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDay21 = Utils.findRequiredViewAsType(source, R.id.tv_day_21, "field 'tvDay21'", TextView.class);
    target.tvNum21 = Utils.findRequiredViewAsType(source, R.id.tv_num_21, "field 'tvNum21'", TextView.class);
    target.ivFever21 = Utils.findRequiredViewAsType(source, R.id.iv_fever_21, "field 'ivFever21'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_21, "field 'll21' and method 'onViewClicked'");
    target.ll21 = Utils.castView(view, R.id.ll_21, "field 'll21'", LinearLayout.class);
    ll21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlCard = Utils.findRequiredViewAsType(source, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
    target.tvEveryday = Utils.findRequiredViewAsType(source, R.id.tv_everyday, "field 'tvEveryday'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // Inner and outer background images for each day row. Row 21 alone also has a middle image.
    target.ivBgSmallFeverIn1 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_in_1, "field 'ivBgSmallFeverIn1'", ImageView.class);
    target.ivBgSmallFeverOut1 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_out_1, "field 'ivBgSmallFeverOut1'", ImageView.class);
    target.ivBgSmallFeverIn3 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_in_3, "field 'ivBgSmallFeverIn3'", ImageView.class);
    target.ivBgSmallFeverOut3 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_out_3, "field 'ivBgSmallFeverOut3'", ImageView.class);
    target.ivBgSmallFeverIn7 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_in_7, "field 'ivBgSmallFeverIn7'", ImageView.class);
    target.ivBgSmallFeverOut7 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_out_7, "field 'ivBgSmallFeverOut7'", ImageView.class);
    target.ivBgSmallFeverIn15 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_in_15, "field 'ivBgSmallFeverIn15'", ImageView.class);
    target.ivBgSmallFeverOut15 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_out_15, "field 'ivBgSmallFeverOut15'", ImageView.class);
    target.ivBgSmallFeverIn21 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_in_21, "field 'ivBgSmallFeverIn21'", ImageView.class);
    target.ivBgSmallFeverMid21 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_mid_21, "field 'ivBgSmallFeverMid21'", ImageView.class);
    target.ivBgSmallFeverOut21 = Utils.findRequiredViewAsType(source, R.id.iv_bg_small_fever_out_21, "field 'ivBgSmallFeverOut21'", ImageView.class);
    target.tvCompleteNum = Utils.findRequiredViewAsType(source, R.id.tv_complete_num, "field 'tvCompleteNum'", TextView.class);
  }

  /**
   * Nulls every view field on the activity so it no longer holds views from this layout, then
   * detaches the seven click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    EveryDayTaskActivity target = this.target;
    // The null target acts as the unbound flag, so a second call throws here instead of failing
    // later on listener references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are wiped, so the binding counts as released from this point on.
    this.target = null;

    target.scrollView = null;
    target.refreshLayout = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.llTitleView = null;
    target.itemAvatar = null;
    target.tvNickName = null;
    target.tvTomorrow = null;
    target.itemReasonBg = null;
    target.itemAvatarView = null;
    target.tvFeverAllNum = null;
    target.llHead = null;
    target.tvCardNum = null;
    target.tvDay1 = null;
    target.ivFever1 = null;
    target.tvNum1 = null;
    target.ll1 = null;
    target.tvDay3 = null;
    target.ivFever3 = null;
    target.tvNum3 = null;
    target.ll3 = null;
    target.tvDay7 = null;
    target.ivFever7 = null;
    target.tvNum7 = null;
    target.ll7 = null;
    target.tvDay15 = null;
    target.ivFever15 = null;
    target.tvNum15 = null;
    target.ll15 = null;
    target.tvDay21 = null;
    target.tvNum21 = null;
    target.ivFever21 = null;
    target.ll21 = null;
    target.rlCard = null;
    target.tvEveryday = null;
    target.recyclerview = null;
    target.ivBgSmallFeverIn1 = null;
    target.ivBgSmallFeverOut1 = null;
    target.ivBgSmallFeverIn3 = null;
    target.ivBgSmallFeverOut3 = null;
    target.ivBgSmallFeverIn7 = null;
    target.ivBgSmallFeverOut7 = null;
    target.ivBgSmallFeverIn15 = null;
    target.ivBgSmallFeverOut15 = null;
    target.ivBgSmallFeverIn21 = null;
    target.ivBgSmallFeverMid21 = null;
    target.ivBgSmallFeverOut21 = null;
    target.tvCompleteNum = null;

    // Listeners are removed through this object's own references, because the matching activity
    // fields were nulled just above. Each reference is then dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ll1View.setOnClickListener(null);
    ll1View = null;
    ll3View.setOnClickListener(null);
    ll3View = null;
    ll7View.setOnClickListener(null);
    ll7View = null;
    ll15View.setOnClickListener(null);
    ll15View = null;
    ll21View.setOnClickListener(null);
    ll21View = null;
  }
}
