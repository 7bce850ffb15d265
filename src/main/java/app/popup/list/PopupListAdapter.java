/*
 * Adapts a list of PopupItem rows for a popup ListView, putting a divider between each pair of
 * items, so n items give 2n-1 positions. Even positions are items and odd ones are dividers. An
 * odd position just before an item listed in groupPositions becomes a full-width group divider
 * instead of an inset one. Item rows are inflated once with an ItemHolder in their tag, holding
 * the child views and the TouchFeedback press animation that PopupDismissListener later resets.
 * Sizes, colors and the font scale are read once in the constructor and reused on every bind.
 */
package app.popup.list;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import app.touch.FeedbackAnimEndListener;
import app.touch.FeedbackResetListener;
import app.touch.FeedbackUpdateListener;
import app.touch.TouchFeedback;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.support.appcompat.R;

import app.util.CompatUtils;

import color.ColorResolver;

import graphics.DrawableCompatHelper;

import java.util.List;

public final class PopupListAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; getViewTypeCount reports 3, so the list recycles
     * views only within the same type.
     */
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_GROUP_DIVIDER = 2;
    public int selectedTextColor;
    public Context context;
    public PopupAccessibilityDelegate accessibilityDelegate;
    public ColorStateList textColor;
    /**
     * Item indices that begin a new group; a group divider is drawn at position 2i-1 for each
     * index i, so index 0 yields no divider.
     */
    public int[] groupPositions;
    public int marginHorizontal;
    public List<PopupItem> items;
    public int itemPaddingVertical;
    public int paddingVertical;
    public int checkboxMinWidth;
    public int titleMarginStart;
    public float titleTextSize;
    public int itemMinHeight;
    public int dividerHeight;
    public int groupDividerHeight;
    /**
     * Captured at construction, so font scale changes made later are not seen by this adapter.
     */
    public float fontScale;
    /**
     * When true, titles use a fixed 16dip size instead of the scaled dimen.
     */
    public boolean fixedTextSize = false;

    public PopupListAdapter(Context context, List<PopupItem> list) {
        this.context = context;
        this.items = list;
        Resources resources = context.getResources();
        this.paddingVertical = resources.getDimensionPixelSize(R.dimen.coui_popup_list_padding_vertical);
        this.itemPaddingVertical = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_padding_top_and_bottom);
        this.itemMinHeight = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_min_height);
        this.checkboxMinWidth = resources.getDimensionPixelOffset(R.dimen.coui_popup_list_window_content_min_width_with_checkbox);
        this.titleMarginStart = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_margin_left);
        this.titleTextSize = (float) context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_text_size);
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_divider_height);
        this.groupDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_group_divider_height);
        this.marginHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.coui_popup_list_window_margin_horizontal);
        this.fontScale = context.getResources().getConfiguration().fontScale;
        this.accessibilityDelegate = new PopupAccessibilityDelegate();
        // selectedTextColor comes from the theme's primary-text-on-popup attribute, falling back
        // to a color resource when the theme lacks it; the array is recycled right after.
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.couiPopupListWindowTextColor, R.attr.couiColorPrimaryTextOnPopup});
        // The normal title color list is fixed to a light-theme color resource rather than read
        // from a theme attribute.
        this.textColor = context.getColorStateList(R.color.coui_popup_list_window_text_color_light);
        this.selectedTextColor = array.getColor(1, context.getResources().getColor(R.color.coui_popup_list_selected_text_color));
        array.recycle();
    }

    /**
     * Builds a divider as a LinearLayout holding one colored child of the given height and start
     * and end margins; a recycled view is returned as it is, keeping the height and margins it was
     * first built with.
     */
    public final View createDivider(View view, int height, int marginStart, int marginEnd) {
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this.context);
            view = linearLayout;
            View view2 = new View(this.context);
            // Opting out of force dark keeps the divider color exactly as resolved from the theme.
            view2.setForceDarkAllowed(false);
            int color = ColorResolver.resolve(this.context, R.attr.couiColorDivider, 0);
            view2.setBackgroundColor(color);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
            layoutParams.setMarginStart(marginStart);
            layoutParams.setMarginEnd(marginEnd);
            linearLayout.addView(view2, layoutParams);
        }
        return view;
    }

    // A group divider sits right before the first item of each group.
    public final boolean isGroupDivider(int position) {
        boolean result = false;
        if (this.groupPositions != null) {
            for (int element : this.groupPositions) {
                // Example: groupPositions {2} puts the group divider at position 3, between items
                // 1 and 2.
                int dividerPosition = element * 2 - 1;
                if (dividerPosition == position) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // Even positions hold items, odd positions hold dividers.
    public static final boolean isItemPosition(int position) {
        return position % 2 == 0;
    }

    @Override
    public final int getCount() {
        // Each item but the last is followed by a divider, so 3 items give 5 positions.
        return items.size() * 2 - 1;
    }

    @Override
    public final Object getItem(int position) {
        // For a divider position this returns the item just before it, e.g. position 3 gives item
        // 1.
        return items.get(position / 2);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isItemPosition(position)) {
            return TYPE_ITEM;
        }
        // The group check is made before falling back to the plain divider, so a group boundary
        // never gets an inset divider.
        if (groupPositions != null && isGroupDivider(position)) {
            return TYPE_GROUP_DIVIDER;
        }
        return TYPE_DIVIDER;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    /**
     * Binds or builds the row for one position. Items get padding, red dot, icon, title and
     * checkbox state, and dividers get margins aligned to the preceding item's title.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int itemViewType = this.getItemViewType(position);
        boolean enabled;
        View convertView;
        switch (itemViewType) {
            case TYPE_ITEM:
                int realItemIndex = position / 2;
                ItemHolder holder;
                // A new row is inflated only when no recycled view is supplied; otherwise the
                // holder is taken back from the view's tag.
                if (view == null) {
                    holder = new ItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.coui_popup_list_window_item, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.popup_list_window_item_icon);
                    holder.title = (TextView) convertView.findViewById(R.id.popup_list_window_item_title);
                    convertView.setClickable(true);
                    int[] location = new int[2];
                    holder.title.getLocationInWindow(location);
                    LinearLayout content = (LinearLayout) convertView.findViewById(R.id.content);
                    holder.redDot = (COUIHintRedDot) convertView.findViewById(R.id.red_dot);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    // The checkbox gets the delegate that changes its reported class name, and its
                    // background is removed.
                    if (holder.checkBox != null) {
                        holder.checkBox.setAccessibilityDelegate(this.accessibilityDelegate);
                        holder.checkBox.setBackground((Drawable) null);
                    }
                    // Press feedback: animates the item's background color on touch.
                    holder.pressAnimator = new TouchFeedback();
                    TouchFeedback feedback = holder.pressAnimator;
                    // Duration 0 is later given to the release animator, so releasing snaps back
                    // to the normal color while pressing fades in over 150 ms.
                    feedback.duration = 0;
                    int pressedColor = ColorResolver.resolve(convertView.getContext(), R.attr.couiColorPressBackground, 0);
                    feedback.initialized = true;
                    feedback.feedbackView = convertView;
                    feedback.pressedColor = pressedColor;
                    feedback.normalColor = 0;
                    ValueAnimator pressAnim = feedback.pressAnimator;
                    if (pressAnim != null && pressAnim.isRunning()) {
                        feedback.pressAnimator.end();
                        feedback.pressAnimator = null;
                    }
                    ValueAnimator releaseAnim = feedback.releaseAnimator;
                    if (releaseAnim != null && releaseAnim.isRunning()) {
                        feedback.releaseAnimator.end();
                        feedback.releaseAnimator = null;
                    }
                    // Both animators drive the view's backgroundColor property: press goes from
                    // transparent (0) to the pressed color and release goes the other way.
                    // ArgbEvaluator blends each color channel instead of interpolating the raw
                    // int.
                    feedback.pressAnimator = ObjectAnimator.ofInt(convertView, "backgroundColor", new int[]{0, pressedColor});
                    feedback.releaseAnimator = ObjectAnimator.ofInt(convertView, "backgroundColor", new int[]{pressedColor, 0});
                    feedback.pressAnimator.setDuration(150L);
                    feedback.pressAnimator.setInterpolator(feedback.pressInterpolator);
                    feedback.pressAnimator.setEvaluator(new ArgbEvaluator());
                    feedback.pressAnimator.addListener(new FeedbackAnimEndListener(feedback));
                    feedback.releaseAnimator.setDuration(feedback.duration);
                    feedback.releaseAnimator.setInterpolator(feedback.releaseInterpolator);
                    feedback.releaseAnimator.setEvaluator(new ArgbEvaluator());
                    feedback.releaseAnimator.addUpdateListener(new FeedbackUpdateListener(feedback));
                    feedback.releaseAnimator.addListener(new FeedbackResetListener(feedback));
                    TouchFeedback attached = holder.pressAnimator;
                    View feedbackView = attached.feedbackView;
                    // feedbackView was set above, which this check requires before the touch
                    // listener can be attached to it.
                    if (feedbackView == null) {
                        throw new IllegalArgumentException("Must be called after the init method");
                    }
                    feedbackView.setOnTouchListener(attached.touchListener);
                    holder.pressAnimator.resumeOnCancel = false;
                    // The tag lets recycled views recover their holder and lets
                    // PopupDismissListener reach pressAnimator.
                    convertView.setTag(holder);
                } else {
                    Object object = view.getTag();
                    holder = (ItemHolder) object;
                    convertView = view;
                }
                // The list's outer padding goes only on its outer edges. With paddingVertical 8,
                // itemPaddingVertical 10 and itemMinHeight 48, a single item gets 18 top and
                // bottom and min height 64. The first item gets 18 top, 10 bottom and 56, the last
                // item the mirror of that, and middle items 10, 10 and 48.
                if (items.size() == 1) {
                    convertView.setMinimumHeight(this.itemMinHeight + this.paddingVertical * 2);
                    convertView.setPadding(convertView.getPaddingStart(), this.itemPaddingVertical + this.paddingVertical, convertView.getPaddingEnd(), this.itemPaddingVertical + this.paddingVertical);
                } else if (realItemIndex == 0) {
                    convertView.setMinimumHeight(this.itemMinHeight + this.paddingVertical);
                    convertView.setPadding(convertView.getPaddingStart(), this.itemPaddingVertical + this.paddingVertical, convertView.getPaddingEnd(), this.itemPaddingVertical);
                } else if (realItemIndex == this.items.size() - 1) {
                    convertView.setMinimumHeight(this.itemMinHeight + this.paddingVertical);
                    convertView.setPadding(convertView.getPaddingStart(), this.itemPaddingVertical, convertView.getPaddingEnd(), this.itemPaddingVertical + this.paddingVertical);
                } else {
                    convertView.setMinimumHeight(this.itemMinHeight);
                    convertView.setPadding(convertView.getPaddingStart(), this.itemPaddingVertical, convertView.getPaddingEnd(), this.itemPaddingVertical);
                }

                // Red-dot state is written only for enabled items. Non-empty pointText wins and is
                // shown in mode 2. Otherwise pointNumber -1 gives mode 0, 0 gives mode 1, and any
                // other number gives mode 2.
                enabled = this.items.get(realItemIndex).enabled;
                convertView.setEnabled(enabled);
                if (enabled) {
                    PopupItem item = this.items.get(realItemIndex);
                    COUIHintRedDot redDot = holder.redDot;
                    if (!TextUtils.isEmpty(item.pointText)) {
                        redDot.setPointMode(2);
                        redDot.setVisibility(View.VISIBLE);
                        redDot.setPointText(item.pointText);
                    } else {
                        redDot.setPointNumber(item.pointNumber);
                        int pointNumber = item.pointNumber;
                        if (pointNumber != -1) {
                            if (pointNumber != 0) {
                                redDot.setPointMode(2);
                                redDot.setVisibility(View.VISIBLE);
                            } else {
                                redDot.setPointMode(1);
                                redDot.setVisibility(View.VISIBLE);
                            }
                        } else {
                            redDot.setPointMode(0);
                        }
                    }
                }

                ImageView icon = holder.icon;
                TextView title = holder.title;
                PopupItem item = this.items.get(realItemIndex);
                ViewGroup.MarginLayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
                // With no icon, the icon view is hidden and the title margin is left as it was; an
                // icon adds titleMarginStart before the title.
                if (item.icon == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    lp.setMarginStart(this.titleMarginStart);
                    Drawable iconDrawable = item.icon;
                    if (iconDrawable == null) {
                        iconDrawable = context.getResources().getDrawable(0);
                    }
                    icon.setImageDrawable(iconDrawable);
                }
                title.setLayoutParams(lp);

                title = holder.title;
                item = this.items.get(realItemIndex);
                title.setEnabled(enabled);
                // setTextAppearance can set color and size from the style, so the explicit color
                // and size below must come after it.
                title.setTextAppearance(R.style.couiTextAppearanceBodyL);
                title.setText(item.title);

                // Color precedence: titleColor unless it is -1 or the item is checked, else the
                // default list, replaced by overrideTextColor unless it is -1; checked items get
                // selectedTextColor further down.
                if (item.titleColor != -1 && !item.checked) {
                    title.setTextColor(item.titleColor);
                } else {
                    title.setTextColor(this.textColor);
                    if (item.overrideTextColor != -1) {
                        title.setTextColor(item.overrideTextColor);
                    }
                }
                // Otherwise the size comes from CompatUtils.roundFontSize applied to the pixel
                // dimen and the font scale captured at construction, and it is set in raw pixels.
                if (this.fixedTextSize) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                } else {
                    float finalSize = CompatUtils.roundFontSize(this.titleTextSize, this.fontScale, 5);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize);
                }

                convertView = (LinearLayout) convertView;
                CheckBox checkBox = holder.checkBox;
                ImageView arrow = holder.arrow;
                TextView title2 = holder.title;
                PopupItem checkItem = this.items.get(realItemIndex);
                boolean hasChildren = checkItem.hasChildren();
                // Checkable rows widen to checkboxMinWidth; a row with children shows the arrow in
                // place of the checkbox.
                if (checkItem.checkable) {
                    int minimumWidth = convertView.getMinimumWidth();
                    if (minimumWidth != this.checkboxMinWidth) {
                        convertView.setMinimumWidth(this.checkboxMinWidth);
                    }
                    if (hasChildren) {
                        arrow.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.GONE);
                    } else {
                        arrow.setVisibility(View.GONE);
                        // An unchecked item hides the checkbox entirely rather than showing an
                        // empty box.
                        int visibility = checkItem.checked ? View.VISIBLE : View.GONE;
                        checkBox.setVisibility(visibility);
                        Drawable drawable = checkItem.checkDrawable;
                        if (drawable != null) {
                            checkBox.setButtonDrawable(drawable);
                        }
                        checkBox.setChecked(checkItem.checked);
                        checkBox.setEnabled(enabled);
                        // A checked item replaces the title color chosen above with
                        // selectedTextColor and tints its checkbox to match; mutate() keeps that
                        // tint off other drawables sharing the same state.
                        if (checkItem.checked) {
                            title2.setTextColor(this.selectedTextColor);
                            drawable = CompoundButtonCompat.getButtonDrawable(checkBox);
                            ColorStateList colorStateList = ColorStateList.valueOf(this.selectedTextColor);
                            DrawableCompatHelper.DrawableTintHelper.setTintList(drawable.mutate(), colorStateList);
                        }
                    }
                } else {
                    // The width is reset only when it equals checkboxMinWidth, which undoes an
                    // earlier checkable binding on a recycled row and leaves other widths alone.
                    int minimumWidth = convertView.getMinimumWidth();
                    if (minimumWidth == this.checkboxMinWidth) {
                        convertView.setMinimumWidth(0);
                    }
                    checkBox.setVisibility(View.GONE);
                    int visibility = hasChildren ? View.VISIBLE : View.GONE;
                    arrow.setVisibility(visibility);
                }
                return convertView;
            case TYPE_DIVIDER:
                boolean noIcon = false;
                // A divider at odd position p follows item (p-1)/2, so position 3 follows item 1.
                PopupItem dividerItem = this.items.get((position - 1) / 2);
                if (dividerItem.icon == null) {
                    noIcon = true;
                }
                // The start margin lines the divider up with the title text. It is
                // marginHorizontal alone, plus titleMarginStart and the icon's intrinsic width
                // when the preceding item has an icon. For example, 16 + 8 + 24 gives 48.
                int startMargin = this.marginHorizontal;
                if (!noIcon) {
                    startMargin += this.titleMarginStart + dividerItem.icon.getIntrinsicWidth();
                }
                int endMargin = this.marginHorizontal;
                convertView = this.createDivider(view, this.dividerHeight, startMargin, endMargin);
                break;
            case TYPE_GROUP_DIVIDER:
                // Group dividers span the full width, with no margins, at groupDividerHeight.
                convertView = this.createDivider(view, this.groupDividerHeight, 0, 0);
                break;
            default:
                convertView = null;
                Log.e("DefaultAdapter", "viewType error");
                break;
        }
        return convertView;
    }

    /**
     * Holds the child views of an item row plus its press feedback, kept in the row's tag so
     * rebinding skips findViewById.
     */
    public static final class ItemHolder {
        public ImageView icon;
        public TextView title;
        public CheckBox checkBox;
        public ImageView arrow;
        public COUIHintRedDot redDot;
        public TouchFeedback pressAnimator;
    }
}
