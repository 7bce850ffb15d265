/*
 * Builds an AlertDialog through the support builder and records which parts were set: title,
 * message, list, buttons and custom layout. After showing the dialog it restyles the inflated
 * views to match those parts. Style attributes read in the constructor supply the gravity,
 * animation, size caps and layout flags. a() builds the dialog, keeps it in the dialog field and
 * applies the window gravity for the current configuration. showDialog() calls a(), shows the
 * dialog, then adjusts paddings, minimum and maximum heights, list placement and the button bar
 * from the has* flags. The config callback re-applies gravity when the screen size moves the
 * dialog into or out of forced centering.
 */
package app.dialog.window;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.garberex.appcompat.buttonBar.COUIButtonBarLayout;
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxScrollView;
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.garberex.component.responsiveui.unit.Dp;
import com.garberex.component.responsiveui.window.WindowTotalSizeClass;
import com.garberex.component.responsiveui.window.WindowWidthSizeClass;
import com.oplus.content.OplusFeatureConfigManager;
import com.support.appcompat.R;

import java.util.Objects;

import adapter.DialogListAdapter;
import util.ScreenSizeFlags;

/**
 * Dialog builder that applies COUI styles to the dialog it creates and shows.
 */
public final class CouiAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * dialog style
     */
    public static final int ALERT_DIALOG_STYLE = androidx.appcompat.R.attr.alertDialogStyle;

    /**
     * 默认样式资源
     */
    public static final int BUILDER_STYLE = R.style.AlertDialogBuildStyle;

    /**
     * 默认窗口动画
     */
    public static final int WINDOW_ANIM_STYLE = R.style.Animation_COUI_Dialog_Alpha;

    /**
     * Set by setTitleResource/setTitleText only when the title text is non-empty; showDialog uses
     * it to pick paddings and a() uses it to set the adapter flags.
     */
    public boolean hasTitle = false;

    /**
     * Set by the message setters when the text is non-empty; besides padding choices, it is
     * required for the list to be moved into listPanel in showDialog.
     */
    public boolean hasMessage = false;

    /**
     * Set by setAdapter; in showDialog it allows the content scroll view to be capped to the
     * with-adapter maximum height.
     */
    public boolean hasAdapter = false;

    /**
     * Read from the style; together with tinyDialog it switches showDialog away from the normal
     * title and message spacing.
     */
    public boolean hasLoading = false;
    /**
     * When true, a message shown with a title gets no top padding, and the message minimum height
     * is left unset.
     */
    public boolean assignmentLayout = false;
    /**
     * 支持定制设计
     */
    public DialogListAdapter adapter = null;

    /**
     * Whether updateWindowForConfig last forced the window to the center; the config callback
     * compares against it to skip updates that would change nothing.
     */
    public boolean centered;

    /**
     * 是否使用定制layout
     */
    public boolean hasCustomLayout = false;

    /**
     * 窗口类型
     */
    public int windowType = 0;

    /**
     * Set by either button setter, even if the button text resolves to empty.
     */
    public boolean hasButtons = false;

    /**
     * 已创建的对话框
     */
    public AlertDialog dialog;

    /**
     * Window gravity from the style (default Gravity.CENTER), used whenever forced centering does
     * not apply.
     */
    public int gravity;
    /**
     * Animation style from the style attribute, used with gravity when the dialog is not forced to
     * the center.
     */
    public int windowAnimStyle;
    /**
     * Layout resource id from the style; a non-zero value makes a() switch the dialog to that
     * custom content layout.
     */
    public int customContentLayout;
    /**
     * When true and the list is placed in listPanel under a message, the message and the list
     * share the remaining height by weight.
     */
    public boolean adaptMessageAndList;
    /**
     * Passed to the button bar at the end of showDialog.
     */
    public boolean dynamicLayout = true;
    /**
     * Read from the style; selects the tiny-dialog paddings in showDialog.
     */
    public boolean tinyDialog = false;

    /**
     * 弹框最大宽度 （单位px，默认无限制）
     */
    public int maxWidth;

    /**
     * 弹框最大高度 （单位px，默认无限制）
     */
    public int maxHeight;

    /**
     * configuration发生变化时，是否消费。默认消费。
     */
    public boolean listenConfigChange = true;

    /**
     * Only when true and the screen counts as expanded does the window get centered regardless of
     * gravity.
     */
    public boolean forceCenterInLargeScreen = false;

    /**
     * Passed to the button bar; -1 unless a caller sets it.
     */
    public int recommendButtonId = -1;

    /**
     * Last configuration received while listening; a() prefers it over the resource configuration
     * when it is set.
     */
    public Configuration configuration;


    /**
     * Registered nowhere in this class; it only acts after a() has stored a dialog, and does
     * nothing on low memory.
     */
    public ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // With listenConfigChange false, the new configuration is neither stored nor applied.
            if (listenConfigChange) {
                configuration = newConfig;
                // Example: centered is false, the new config is expanded and
                // forceCenterInLargeScreen is true, so the target is true; the values differ and
                // the window is updated. Matching values skip the update.
                if (dialog != null
                        && centered
                        != (isExpandedScreen(newConfig) && forceCenterInLargeScreen)) {
                    //目标状态与当前状态不一致
                    updateWindowForConfig(newConfig);
                }
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    /**
     * The outer theme is wrapped first and windowBackgroundStyle last, so attributes defined in
     * windowBackgroundStyle take precedence over the outer theme.
     */
    public CouiAlertDialogBuilder(Context context, int windowBackgroundStyle) {
        // 2131886950: 外层主题资源id
        super(new ContextThemeWrapper(
                new ContextThemeWrapper(context, 2131886950), windowBackgroundStyle));

        // Resolved against the builder's themed context; attributes missing from the theme fall
        // back to the ALERT_DIALOG_STYLE attribute, then to BUILDER_STYLE.
        TypedArray dialogAtt = a_5.a.obtainStyledAttributes(null,
                R.styleable.COUIAlertDialogBuilder,
                ALERT_DIALOG_STYLE,
                BUILDER_STYLE);

        gravity = dialogAtt.getInt(R.styleable.COUIAlertDialogBuilder_android_gravity, Gravity.CENTER);
        windowAnimStyle = dialogAtt.getResourceId(R.styleable.COUIAlertDialogBuilder_windowAnimStyle,
                WINDOW_ANIM_STYLE);
        // A value of 0 means no cap, because showDialog applies maxWidth and maxHeight only when
        // they are greater than 0.
        maxWidth = dialogAtt.getDimensionPixelOffset(R.styleable.COUIAlertDialogBuilder_contentMaxWidth, 0);
        maxHeight = dialogAtt.getDimensionPixelOffset(R.styleable.COUIAlertDialogBuilder_contentMaxHeight, 0);
        customContentLayout = dialogAtt.getResourceId(R.styleable.COUIAlertDialogBuilder_customContentLayout, 0);
        adaptMessageAndList = dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_isNeedToAdaptMessageAndList, false);
        tinyDialog = dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_isTinyDialog, false);
        hasLoading = dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_hasLoading, false);
        assignmentLayout = dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_isAssignMentLayout, false);
        forceCenterInLargeScreen = dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_isForceCenterStyleInLargeScreen, false);
        // isCustomStyle 当前读取后不使用
        dialogAtt.getBoolean(R.styleable.COUIAlertDialogBuilder_isCustomStyle, false);
        // The TypedArray must be recycled after the last read and must not be used afterwards.
        dialogAtt.recycle();
    }

    @Override
    public final AlertDialog a() {
        // Runs once: setting hasCustomLayout stops a later a() call from reapplying the layout,
        // and a caller that already set hasCustomLayout keeps its own layout.
        if (!hasCustomLayout && customContentLayout != 0) {
            hasCustomLayout = true;
            AlertController.AlertParams p = this.a_5;
            // Throws NullPointerException if the params object is missing.
            Objects.requireNonNull(p);
            p.p = customContentLayout;
        }
        // These flags must be set before super.a() builds the dialog, because the list adapter is
        // handed over during that build.
        if (adapter != null) {
            adapter.noTitleAndMessage = (!hasTitle && !hasMessage);
            adapter.noCustomLayoutAndButtons = !hasCustomLayout && !hasButtons;
        }
        final AlertDialog dialog = super.a();
        // Must be assigned before updateWindowForConfig, which reads this field and would throw on
        // null.
        CouiAlertDialogBuilder.this.dialog = dialog;
        final Window window = dialog.getWindow();
        Configuration config = configuration;
        // No callback has fired yet, so the window context's current configuration is used.
        if (config == null) {
            config = window.getContext().getResources().getConfiguration();
        }
        updateWindowForConfig(config);
        // The decor view gets its attach listener and touch listener on every a() call, so each
        // built dialog carries its own pair.
        window.getDecorView().addOnAttachStateChangeListener(new WindowAttachListener(this, window));
        window.getDecorView().setOnTouchListener(new OutsideTouchListener(dialog));

        WindowManager.LayoutParams params = window.getAttributes();
        // A windowType of 0 or less leaves the platform's window type unchanged.
        if (windowType > 0) {
            params.type = windowType;
        }
        // Only the width is forced to MATCH_PARENT; the visible width is then limited by the
        // panel's maxWidth in showDialog.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        return dialog;
    }

    /**
     * Separates touches inside the dialog panel from touches around it, forwarding only the
     * outside ones to the dialog.
     */
    public static final class OutsideTouchListener implements View.OnTouchListener {
        public final Dialog dialog;

        public OutsideTouchListener(Dialog dialog) {
            this.dialog = dialog;
            ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Looked up from the decor view on each touch, because the panel only exists once the
            // dialog content is set up.
            View parent = v.findViewById(R.id.parentPanel);
            if (parent == null) {
                // Without a panel there is no inside area, so the raw event goes to the dialog
                // unchanged.
                return dialog.onTouchEvent(event);
            }
            // The bounds are the panel's position within its parent, shrunk by its padding, so a
            // touch on the panel padding counts as outside.
            float left = parent.getLeft() + parent.getPaddingLeft();
            float top = parent.getTop() + parent.getPaddingTop();
            float right = parent.getRight() - parent.getPaddingRight();
            float bottom = parent.getBottom() - parent.getPaddingBottom();

            if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
                // Returning false leaves the event unconsumed, so normal dispatch delivers inside
                // touches to the panel's views.
                return false;
            }

            // A copy is changed instead of the original, so the event continuing through the view
            // system keeps its real action.
            MotionEvent newEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the lift is relabelled; down and move events pass through as they are, so
                // the dialog sees one outside action per gesture.
                newEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            v.performClick();
            boolean handled = dialog.onTouchEvent(newEvent);
            // The obtained copy must be recycled here, because it is not used after the dialog
            // handles it.
            newEvent.recycle();
            return handled;
        }
    }

    /**
     * 判定是否展开屏幕尺寸
     */
    public final boolean isExpandedScreen(Configuration configuration) {
        // The result is true when the total size class is Expanded, or when the height, judged as
        // a width class, is Expanded while the width is Medium.
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;
        boolean screenFlag = ScreenSizeFlags.enabled;
        boolean isPadLandScape = WindowTotalSizeClass.Companion.fromWidthAndHeight(new Dp(screenWidthDp), new Dp(screenHeightDp)) == WindowTotalSizeClass.Expanded;
        boolean isTabLandScape = WindowWidthSizeClass.Companion.fromWidth(new Dp(screenHeightDp)) == WindowWidthSizeClass.Expanded &&
                WindowWidthSizeClass.Companion.fromWidth(new Dp(screenWidthDp)) == WindowWidthSizeClass.Medium;
        return isPadLandScape || isTabLandScape;
    }

    /**
     * The adapter must be a DialogListAdapter, or the cast throws ClassCastException; a null
     * adapter passes the cast and leaves the adapter field null.
     */
    public CouiAlertDialogBuilder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        hasAdapter = true;
        this.adapter = (DialogListAdapter) adapter;
        AlertController.AlertParams p = this.a_5;
        // The adapter and the click listener are stored in the params for super.a() to use when it
        // builds the list.
        p.n = adapter;
        p.o = listener;
        return this;
    }

    /**
     * 设置内容
     *
     * @param resId 内容string资源id
     * @return 当前Builder
     */
    public CouiAlertDialogBuilder setMessageResource(final int resId) {
        // Emptiness is judged on the plain string, while the styled text from getText is what gets
        // displayed.
        hasMessage = !TextUtils.isEmpty(a_5.a.getString(resId));
        AlertController.AlertParams p = this.a_5;
        p.f = p.a.getText(resId);
        return this;
    }

    public CouiAlertDialogBuilder setMessageText(CharSequence text) {
        // A null or empty text sets hasMessage to false but is still stored as the message.
        hasMessage = !TextUtils.isEmpty(text);
        this.a_5.f = text;
        return this;
    }

    /**
     * 设置按钮显示
     *
     * @param resId    按钮string资源id
     * @param listener 按钮点击回调
     * @return 当前Builder
     */
    public CouiAlertDialogBuilder setPositiveButton(final int resId,
                                                            final DialogInterface.OnClickListener listener) {
        AlertController.AlertParams p = this.a_5;
        p.i = p.a.getText(resId);
        this.a_5.j = listener;
        // Marks buttons present for the adapter flags in a() whatever text the resource holds.
        hasButtons = true;
        return this;
    }

    /**
     * 设置按钮显示
     *
     * @param resId    按钮string资源id
     * @param listener 按钮点击回调
     * @return 当前Builder
     */
    public CouiAlertDialogBuilder setNegativeButton(final int resId,
                                                            final DialogInterface.OnClickListener listener) {
        AlertController.AlertParams p = this.a_5;
        p.g = p.a.getText(resId);
        this.a_5.h = listener;
        // Marks buttons present for the adapter flags in a(), as for the positive button.
        hasButtons = true;
        return this;
    }

    /**
     * 设置标题内容显示
     *
     * @param resId 标题string资源id
     * @return 当前Builder
     */
    public CouiAlertDialogBuilder setTitleResource(final int resId) {
        // Emptiness is judged on the plain string, and the styled text is what gets stored as the
        // title.
        hasTitle = !TextUtils.isEmpty(a_5.a.getString(resId));
        AlertController.AlertParams p = this.a_5;
        p.d = p.a.getText(resId);
        return this;
    }

    public CouiAlertDialogBuilder setTitleText(CharSequence text) {
        // A null or empty text leaves hasTitle false, which later selects the no-title paddings.
        hasTitle = !TextUtils.isEmpty(text);
        this.a_5.d = text;
        return this;
    }

    /**
     * Example: two sibling views each get height 0 and weight 1, so a LinearLayout splits its
     * leftover height 50/50 between them. Views without LinearLayout params are left unchanged.
     */
    public final void fillWeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        layoutParams.height = 0;
        ((LinearLayout.LayoutParams) layoutParams).weight = 1;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Dialog显示，集中处理dialog显示后的样式
     */
    public final AlertDialog showDialog() {
        // a() also stores the dialog in the field that the later steps read through
        // CouiAlertDialogBuilder.this.dialog.
        AlertDialog dialog = a();
        // Must come before any findViewById, because the dialog's content views are set up on the
        // first show.
        dialog.show();

        COUIMaxHeightScrollView scrollView = (COUIMaxHeightScrollView) dialog.findViewById(R.id.alert_title_scroll_view);
        if (scrollView != null) {
            // Queued with post, so it runs on the UI thread after show has finished setting up the
            // views.
            scrollView.post(new ScrollViewLayoutRunnable(scrollView));
        }
        if (CouiAlertDialogBuilder.this.dialog != null) {
            Window window = CouiAlertDialogBuilder.this.dialog.getWindow();
            // The title spacing and the scroll height limits below apply only to normal dialogs,
            // not to tiny or loading ones.
            if (!tinyDialog && !hasLoading) {
                View titleTemplate = window.findViewById(R.id.title_template);
                if (titleTemplate != null) {
                    if (titleTemplate instanceof LinearLayout) {
                        LinearLayout.LayoutParams linearlayoutParams = (LinearLayout.LayoutParams) titleTemplate.getLayoutParams();
                        linearlayoutParams.topMargin = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top);
                        linearlayoutParams.bottomMargin = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                        titleTemplate.setLayoutParams(linearlayoutParams);
                        // 设置dialog_parent_panel部分高度
                        View titleScroll = window.findViewById(R.id.alert_title_scroll_view);
                        if (titleScroll != null && titleScroll instanceof COUIMaxHeightScrollView) {
                            // Both title margins are subtracted so that scroll height plus margins
                            // stays within the dimension. Example: a max of 200 with margins 24
                            // and 16 gives a scroll max of 160.
                            final int heightWithTitle = window.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_title_scroll_max_height_normal)
                                    - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                                    - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                            final int heightMinWithTitle = window.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_title_scroll_min_height)
                                    - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                                    - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                            COUIMaxHeightScrollView scroll = (COUIMaxHeightScrollView) titleScroll;
                            scroll.setMaxHeight(heightWithTitle);
                            scroll.setMinHeight(heightMinWithTitle);
                            // Fill-viewport stretches the title content to the scroll view's
                            // minimum height set just above.
                            scroll.setFillViewport(true);
                            View parentPanel = window.findViewById(R.id.parentPanel);
                            if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                                COUIAlertDialogMaxLinearLayout parent = (COUIAlertDialogMaxLinearLayout) parentPanel;
                                parent.setScrollMinHeight(a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_title_scroll_min_height_no_message)
                                        - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_top)
                                        - a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_no_message_alert_dialog_title_margin_bottom));
                                parent.setNeedMinHeight(window.getContext().getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_parent_panel_min_height_normal));
                                // Gives the parent panel its own scroll minimum and panel minimum,
                                // and names the title scroll view as the child to measure again.
                                parent.setNeedReMeasureLayoutId(scroll.getId());
                            }
                        }
                        View alertTitle = window.findViewById(R.id.alertTitle);
                        if (alertTitle != null) {
                            ViewGroup.LayoutParams layoutParams = alertTitle.getLayoutParams();
                            // -1 is MATCH_PARENT, so the title fills the viewport the scroll view
                            // fills.
                            layoutParams.height = -1;
                            alertTitle.setLayoutParams(layoutParams);
                        }
                    }
                }
            }

            if (dialog != null) {
                View scrollView2 = dialog.findViewById(R.id.scrollView);
                // Without a title, tiny dialogs get extra top padding and loading dialogs get
                // extra bottom padding; tiny wins if both flags are set.
                if (!hasTitle && scrollView2 != null) {
                    if (tinyDialog || hasLoading) {
                        if (tinyDialog) {
                            scrollView2.setPadding(scrollView2.getPaddingLeft(), a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_tiny_dialog_scroll_padding_top_without_title), scrollView2.getPaddingRight(), scrollView2.getPaddingBottom());
                        } else if (hasLoading) {
                            scrollView2.setPadding(scrollView2.getPaddingLeft(), scrollView2.getPaddingTop(), scrollView2.getPaddingRight(), a_5.a.getResources().getDimensionPixelOffset(R.dimen.center_dialog_scroll_padding_bottom_withouttitle));
                        }

                    }
                }
                if (!tinyDialog && !hasLoading) {
                    // The message paddings apply only when a message exists and the scroll view is
                    // present; messageView is assumed present whenever the scroll view is.
                    if (hasMessage && scrollView2 != null) {
                        TextView messageView = (TextView) CouiAlertDialogBuilder.this.dialog.findViewById(android.R.id.message);
                        final int marginTop = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_top_message);
                        final int marginBottom = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message);
                        final int marginTopNoTitle = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_top_message_no_title);
                        final int marginBottomNoTitle = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message_no_title);
                        int msgMinHeight = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_message_min_height);
                        if (hasTitle) {
                            //assignment类型的布局去掉顶部padding
                            final int marginTopHasTitleInAssignment = 0;
                            final int marginBottomHasTitleInAssignment = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_scroll_padding_bottom_message_has_title_in_assignment);
                            // With a title, assignment layouts drop the top padding entirely and
                            // use their own bottom padding.
                            scrollView2.setPadding(scrollView2.getPaddingLeft(), assignmentLayout ? marginTopHasTitleInAssignment : marginTop, scrollView2.getPaddingRight(), assignmentLayout ? marginBottomHasTitleInAssignment : marginBottom);
                        } else {
                            scrollView2.setPadding(scrollView2.getPaddingLeft(), marginTopNoTitle, scrollView2.getPaddingRight(), marginBottomNoTitle);
                            // Keeps message height plus both paddings equal to the titled case.
                            // Example: min 100, top 20→30, bottom 10→14 gives 100 - 10 + (-4) =
                            // 86, and 86 + 30 + 14 = 100 + 20 + 10.
                            msgMinHeight = msgMinHeight - (marginTopNoTitle - marginTop) + (marginBottom - marginBottomNoTitle);
                        }
                        // Assignment layouts keep their natural message height.
                        if (!assignmentLayout) {
                            messageView.setMinimumHeight(msgMinHeight);
                        }
                    }

                }
            }

            window = CouiAlertDialogBuilder.this.dialog.getWindow();
            // The custom panels are made visible explicitly rather than left to the dialog's own
            // visibility choice.
            if (hasCustomLayout) {
                ViewGroup customPanel = window.findViewById(R.id.customPanel);
                if (customPanel != null) {
                    customPanel.setVisibility(View.VISIBLE);
                }

                ViewGroup custom = window.findViewById(R.id.custom);
                if (custom != null) {
                    custom.setVisibility(View.VISIBLE);
                }
                // Loading dialogs keep their layout padding even without a title.
                if (custom != null && !hasTitle && !hasLoading) {
                    int paddingTop = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_customstyle_padding_top_withouttitle);
                    custom.setPaddingRelative(custom.getPaddingStart(), paddingTop, custom.getPaddingEnd(), custom.getPaddingBottom());
                }
            }

            window = CouiAlertDialogBuilder.this.dialog.getWindow();
            ViewGroup listPanel = (ViewGroup) window.findViewById(R.id.listPanel);
            // The list view comes from the dialog's controller and is null for dialogs without a
            // list.
            View listContent = CouiAlertDialogBuilder.this.dialog != null ? CouiAlertDialogBuilder.this.dialog.controller.listView : null;
            if (listContent != null) {
                // Passing 0 removes all scroll indicators from the list.
                listContent.setScrollIndicators(0);
            }

            // The list moves into listPanel only when a message is also shown; otherwise it stays
            // where the dialog placed it.
            boolean inListPanel = hasMessage && listPanel != null && listContent != null;
            if (inListPanel) {
                // A view may have only one parent, so addView would throw IllegalStateException if
                // the list were not detached first.
                if (listContent.getParent() != null && listContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) listContent.getParent()).removeView(listContent);
                }
                listPanel.addView(listContent, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            ViewGroup scrollView3 = (ViewGroup) window.findViewById(R.id.scrollView);
            if (scrollView3 != null) {
                scrollView3.setScrollIndicators(0);
                // Weights are shared only when the list really moved; otherwise the scroll view
                // keeps its own height.
                if (adaptMessageAndList) {
                    // 消息与列表同时显示时，两者按权重分配剩余高度
                    if (inListPanel) {
                        fillWeight(scrollView3);
                        fillWeight(listPanel);
                    }
                }
                if (scrollView3 instanceof COUIMaxHeightNestedScrollView) {
                    Context context = a_5.a;
                    boolean hasFoldFeature;
                    if (context != null) {
                        try {
                            // Any failure in the feature lookup, including Error, is logged and
                            // treated as no fold feature.
                            hasFoldFeature = OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold");
                        } catch (Exception | Error e) {
                            Log.d("AppFeatureUtil", "Load feature_fold failed : " + e.getMessage());
                            hasFoldFeature = false;
                        }
                    } else {
                        hasFoldFeature = false;
                    }
                    // 折叠屏设备且folding_mode为0时不限制内容最大高度
                    boolean isFoldState = false;
                    // The setting defaults to 0, so on a fold device with the setting absent the
                    // content height is left uncapped.
                    if (hasFoldFeature && Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", 0) == 0) {
                        isFoldState = true;
                    }
                    // The with-adapter cap applies only to list dialogs outside the fold state.
                    if (hasAdapter && !isFoldState) {
                        ((COUIMaxHeightNestedScrollView) scrollView3).setMaxHeight(a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_content_max_height_with_adapter));
                    }

                    int gravity = window.getAttributes().gravity;
                    // The container listener is attached only to bottom-anchored tiny or loading
                    // dialogs that show a message.
                    if (gravity == Gravity.BOTTOM && hasMessage && (hasLoading || tinyDialog)) {
                        ((COUIMaxHeightNestedScrollView) scrollView3).setConfigChangeListener(new ContainerScrollListener(CouiAlertDialogBuilder.this, scrollView3));
                    }
                }
            }

            window = CouiAlertDialogBuilder.this.dialog.getWindow();
            // Only the two max-size panel types take the cap; any other parentPanel type ignores
            // maxWidth.
            if (maxWidth > 0) {
                View parentPanel = window.findViewById(R.id.parentPanel);
                if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                    ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxWidth(maxWidth);
                } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
                    ((COUIAlertDialogMaxScrollView) parentPanel).setMaxWidth(maxWidth);

                }
            }

            window = CouiAlertDialogBuilder.this.dialog.getWindow();
            // Same rule as the width cap: a positive maxHeight applies only to the two known panel
            // types.
            if (maxHeight > 0) {
                View parentPanel = window.findViewById(R.id.parentPanel);
                if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                    ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxHeight(maxHeight);
                } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
                    ((COUIAlertDialogMaxScrollView) parentPanel).setMaxHeight(maxHeight);

                }
            }
            window = CouiAlertDialogBuilder.this.dialog.getWindow();
            View buttonPanel = window.findViewById(R.id.buttonPanel);
            // Counts any of title, message, custom layout or list as content, ignoring buttons and
            // loading.
            boolean hasContentUsual = hasTitle || hasMessage || hasCustomLayout || hasAdapter;
            if (tinyDialog) {
                if (buttonPanel != null) {
                    // A tiny dialog with nothing but buttons gets vertical top padding on the
                    // button bar; its other paddings are kept.
                    if (!hasContentUsual) {
                        int paddingVertical = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_tiny_dialog_btn_bar_padding_vertical);
                        buttonPanel.setPadding(buttonPanel.getPaddingLeft(), paddingVertical, buttonPanel.getPaddingRight(), buttonPanel.getPaddingBottom());
                    }
                }
            } else {
                // Hidden (GONE) button bars and non-COUI bars are left unstyled.
                if (buttonPanel instanceof COUIButtonBarLayout && buttonPanel.getVisibility() != View.GONE) {
                    int buttonPanelGravity = window.getAttributes().gravity;
                    COUIButtonBarLayout buttonBarLayout = (COUIButtonBarLayout) buttonPanel;
                    // The button count decides the single-button case and whether the scroll
                    // wrapper gets a minimum height.
                    int mCurrentActionType = buttonBarLayout.getButtonCount();

                    buttonBarLayout.setRecommendButtonId(recommendButtonId);

                    boolean singleButton = mCurrentActionType == 1;
                    ViewGroup listPanelDialog = (ViewGroup) window.findViewById(R.id.listPanel);
                    AlertController.RecycleListView listContentDialog = CouiAlertDialogBuilder.this.dialog != null ?
                            CouiAlertDialogBuilder.this.dialog.controller.listView : null;
                    boolean hasContentListDialog = listPanelDialog != null && listContentDialog != null;
                    // The minimum heights apply only when the bar sits in a NestedScrollView and
                    // at least one button exists.
                    if (buttonBarLayout.getParent() instanceof NestedScrollView && mCurrentActionType >= 1) {
                        if (!tinyDialog && !hasLoading) {
                            // Normal dialogs give both the wrapper and the bar the same
                            // horizontal-layout minimum height, while tiny or loading dialogs set
                            // it on the wrapper only.
                            final int minHeight = a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_with_button_min_height_hor);
                            ((NestedScrollView) buttonBarLayout.getParent()).setMinimumHeight(minHeight);
                            buttonBarLayout.setMinimumHeight(minHeight);
                        } else {
                            ((NestedScrollView) buttonBarLayout.getParent()).setMinimumHeight(a_5.a.getResources().getDimensionPixelOffset(R.dimen.coui_alert_dialog_builder_with_button_min_height));
                        }

                        // With a list present, the wrapper loses its weight and wraps its content,
                        // so the list keeps the remaining height.
                        if (hasContentListDialog && ((NestedScrollView) buttonBarLayout.getParent()).getLayoutParams() instanceof LinearLayoutCompat.LayoutParams) {
                            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) ((NestedScrollView) buttonBarLayout
                                    .getParent()).getLayoutParams();
                            layoutParams.weight = 0;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ((NestedScrollView) buttonBarLayout.getParent()).setLayoutParams(layoutParams);
                            ((NestedScrollView) buttonBarLayout.getParent()).requestLayout();
                        }
                    }

                    // Only a lone button with no other content in a tiny or loading dialog gets
                    // the free single-button vertical padding.
                    if (singleButton && !hasContentUsual && (tinyDialog || hasLoading)) {
                        int mVerticalMargin = a_5.a.getResources()
                                .getDimensionPixelOffset(R.dimen.coui_free_alert_dialog_single_btn_padding_vertical);

                        buttonBarLayout.setVerButVerPadding(mVerticalMargin);
                        buttonBarLayout.setVerButPaddingOffset(0);
                    }
                    // Runs for every visible COUI button bar, after the other button settings.
                    buttonBarLayout.setDynamicLayout(this.dynamicLayout);
                }
            }
        }

        // The same dialog a() built and show displayed, now restyled.
        return dialog;
    }

    /**
     * Requires the dialog field to be set; a() assigns it before calling here, and the config
     * callback checks it for null.
     */
    public final void updateWindowForConfig(Configuration configuration) {
        // Example: an expanded screen with forceCenterInLargeScreen true centers the window and
        // uses WINDOW_ANIM_STYLE; any other combination restores the styled gravity and animation.
        boolean target = isExpandedScreen(configuration) && forceCenterInLargeScreen;
        if (target) {
            centered = true;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(WINDOW_ANIM_STYLE);

        } else {
            centered = false;
            dialog.getWindow().setGravity(gravity);
            dialog.getWindow().setWindowAnimations(windowAnimStyle);

        }
    }
}
