package valvavik.cocc.cocc_cdids.views.dropdownlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvavik.cocc.cocc_cdids.R;

import java.util.List;

/**
 * 下拉筛选菜单
 * A row of tabs over a content view. Tapping a tab drops its popup view down over the content,
 * with a dimmed mask below it; tapping the same tab again or the mask closes it, and tapping
 * another tab switches to that tab's popup. Picking an item does not close the menu by itself:
 * the page changes the open tab's text with setTabText, and learns through the close listener
 * when the menu has closed.
 */
public class DropDownMenu extends LinearLayout {

    public interface OnCloseLinsener {
        void OnDropdownClose();
    }

    /**
     * ARGB colour: grey with alpha 0x88 out of 0xFF, so the content shows through it.
     */
    private static final int MASK_COLOR = 0x88888888;

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Index of the open tab, -1 while the menu is closed.
     */
    private int currentTabPosition = -1;
    private int textSelectedColor;
    private int textUnselectedColor;
    private OnCloseLinsener onCloseLinsener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textSelectedColor = ContextCompat.getColor(context, R.color.blue);
        textUnselectedColor = ContextCompat.getColor(context, R.color.text383A3D);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View underLine = new View(context);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
        // This line is one pixel high on every screen density.
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        // Height 0 with weight 1 makes the container take all the height left under the tabs.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Builds the menu: one tab per text, each opening the popup view at the same index, over the
     * content view.
     *
     * @throws IllegalArgumentException when there are not as many texts as popup views
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // The check comes before anything is removed, so a mismatch leaves the current menu as it
        // was.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        // The old tabs are gone, so the menu counts as closed; the close listener is not called
        // here.
        currentTabPosition = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }

        // A FrameLayout draws later children above earlier ones. The order content, mask, popups
        // keeps the mask over the content and the popup over the mask.
        containerView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(MASK_COLOR);
        // While shown, the clickable mask takes the taps meant for the content under it.
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        for (View popupView : popupViews) {
            // Only the height the popup view already had is kept; the width always fills the menu.
            ViewGroup.LayoutParams params = popupView.getLayoutParams();
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : FrameLayout.LayoutParams.WRAP_CONTENT);
            popupView.setBackgroundColor(Color.WHITE);
            popupView.setVisibility(GONE);
            // Popup child i belongs to tab i, and switchMenu relies on this.
            popupMenuViews.addView(popupView, frameParams);
        }
    }

    private void addTab(String text, final int index) {
        TextView tab = new TextView(getContext());
        // Width 0 with weight 1 gives every tab the same width.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(dp(8), 0, dp(8), 0);
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        tabMenuView.addView(tab);
        styleTab(tab, false);
    }

    private void styleTab(TextView tab, boolean open) {
        tab.setTextColor(open ? textSelectedColor : textUnselectedColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                open ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
    }

    /**
     * Opens the tab's popup, or closes the menu when that tab is already open.
     */
    private void switchMenu(int index) {
        // Before setDropDownMenu there is nothing to open, so tab taps are ignored.
        if (popupMenuViews == null) {
            return;
        }
        if (currentTabPosition == index) {
            closeMenu();
            return;
        }
        // Tabs and popups have the same count, as setDropDownMenu requires, so index i is valid in
        // both.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            boolean open = i == index;
            styleTab((TextView) tabMenuView.getChildAt(i), open);
            popupMenuViews.getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        // Switching from one tab to another does not call the close listener; only closeMenu does.
        currentTabPosition = index;
    }

    /**
     * Sets the text of the open tab; does nothing while the menu is closed.
     */
    public void setTabText(String text) {
        if (currentTabPosition >= 0 && currentTabPosition < tabMenuView.getChildCount()) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    /**
     * Closes the open popup, if any, and then tells the close listener.
     */
    public void closeMenu() {
        // Closing a closed menu does nothing, and the listener is not called.
        if (currentTabPosition == -1) {
            return;
        }
        styleTab((TextView) tabMenuView.getChildAt(currentTabPosition), false);
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            popupMenuViews.getChildAt(i).setVisibility(GONE);
        }
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
        // The position is reset before the listener runs. The listener sees a closed menu, and
        // setTabText called from it does nothing.
        currentTabPosition = -1;
        if (onCloseLinsener != null) {
            onCloseLinsener.OnDropdownClose();
        }
    }

    public void setOnCloseLinsener(OnCloseLinsener onCloseLinsener) {
        this.onCloseLinsener = onCloseLinsener;
    }

    /**
     * For example, 44 dp at density 2.0 gives 88 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
