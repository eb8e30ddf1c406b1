/*
 * Lays out a row of equal-width text tabs built from a ToggleData source, highlighting the tab at
 * the source's active position. setToggleData rebuilds the tabs. Each tap first recolours the tabs
 * and then tells the source which position became active. The highlight color comes from the
 * current user's planet in the global config and is read once at construction. In the layout
 * preview a placeholder source with no tabs is installed.
 */
package com.fennenex.view.toggletab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.commit451.foregroundviews.ForegroundTextView;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;

public class ToggleTab extends LinearLayout {

    //Default colors
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFF323232;
    private static final int DEFAULT_BACKGROUND_STROKE = 0xFF181818;

    //ToggleData
    private int activedColor;
    /**
     * Null until setToggleData is called, except in the layout preview; while it is null,
     * loadButtons leaves the view empty.
     */
    private ToggleData toggleData;

    public ToggleTab(Context context) {
        super(context);
        initialize();
    }

    public ToggleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ToggleTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // isInEditMode is true only in the layout preview. The placeholder reports size 0, so no
        // tabs are drawn there.
        if(isInEditMode()) {
            //Dump ToggleData
            toggleData = new ToggleData<DumpToggleData>() {
                @Override
                public DumpToggleData get(int index) {
                    return new DumpToggleData(index);
                }

                @Override
                public String getTitle(int index) {
                    return new DumpToggleData(index).getTitle();
                }

                @Override
                public DumpToggleData getActivedTab() {
                    return new DumpToggleData(0);
                }

                @Override
                public int getActivedTabPosition() {
                    return 0;
                }

                @Override
                public void onActivedTab(int position) { }

                @Override
                public int size() {
                    return 0;
                }

                @Override
                public void updateUserPosition(int position){}
            };
        }

        //Active tab color comes from the user's planet
        activedColor = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();

        loadButtons();
    }

    private void loadButtons() {
        // Old tabs are removed first, so a later call through setToggleData replaces them instead
        // of appending.
        removeAllViews();

        //Return when ToggleData is null
        if(toggleData == null) {
            return;
        }

        // -2 dip gives a negative pixel count, for example -4 px at density 2. It is used below as
        // a left margin, so each tab overlaps the previous one by exactly the 2 dip stroke that
        // createButtonDrawable draws.
        float borderWidth   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, getResources().getDisplayMetrics());
        int textPadding     = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        for(int i = 0;i < toggleData.size();i++) {
            String title    = toggleData.getTitle(i);

            boolean isFirst = i == 0;
            boolean isLast  = i == toggleData.size() - 1;

            final ForegroundTextView textView  = new ForegroundTextView(getContext());
            // The tab index is used as the view id, so ids 0 to size-1 repeat in every ToggleTab
            // instance.
            textView.setId(i);
            // Zero width plus weight 1 gives every tab an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);

            //Negative margin so adjacent tabs share their border
            params.weight = 1;
            if(i > 0) {
                params.leftMargin = (int) borderWidth;//-2
            }

            textView.setLayoutParams(params);
            textView.setPadding(0, textPadding, 0, textPadding);
            textView.setText(title);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setAllCaps(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);

            // The background must stay a GradientDrawable, because setActivedTab casts it back to
            // one to recolour it.
            textView.setBackground(createButtonDrawable(isFirst, isLast));
            setTextViewForeground(textView);

            // Copied into a final local because the loop variable cannot be captured by the
            // lambda; each listener keeps its own tab's index.
            final int position = i;
            textView.setOnClickListener(v -> {
                // The tab is highlighted before the source is notified, so the new highlight is
                // already applied when onActivedTab runs.
                setActivedTab(position);
                toggleData.onActivedTab(position);
            });

            addView(textView);
        }

        // A position outside 0 to size-1 matches no child, so every tab stays unhighlighted.
        setActivedTab(toggleData.getActivedTabPosition());
    }

    private void setTextViewForeground(ForegroundTextView textView) {
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable item background and sets it as the foreground, so
        // touches show press feedback on top of the coloured background without replacing it.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setForeground(ResourcesCompat.getDrawable(getResources(), outValue.resourceId, null));
    }

    /**
     * Recolours every child: the active tab gets the planet color fill with text in the default
     * background color, and all others get the default fill and white text.
     */
    private void setActivedTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean isActived = (position == i);
            ForegroundTextView tab = (ForegroundTextView) getChildAt(i);
            // mutate gives this tab a drawable state of its own, so changing its color does not
            // change other drawables that share the same constant state.
            GradientDrawable gradientDrawable = (GradientDrawable) tab.getBackground().mutate();
            gradientDrawable.setColor(isActived ? activedColor : DEFAULT_BACKGROUND_COLOR);
            tab.setBackgroundDrawable(gradientDrawable);
            tab.setTextColor(isActived ? DEFAULT_BACKGROUND_COLOR : Color.WHITE);
        }
    }

    private GradientDrawable createButtonDrawable(boolean isFirst, boolean isLast) {

        // Stroke width and corner radius are both 2 dip; the stroke width matches the 2 dip
        // overlap set in loadButtons.
        float borderWidth   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float radius        = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        GradientDrawable gradientDrawable;
        float[] outerRadii;

        gradientDrawable = new GradientDrawable();

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(DEFAULT_BACKGROUND_COLOR);
        gradientDrawable.setStroke((int) borderWidth, DEFAULT_BACKGROUND_STROKE);

        // Corner radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the outer corners of the row are rounded. A single tab is rounded on all four
        // corners, the first tab on its left side, the last on its right, and middle tabs on none.
        if(isFirst) {
            if(isLast) {
                outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            } else {
                outerRadii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            }
        } else if(isLast) {
            outerRadii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        } else {
            outerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }

        gradientDrawable.setCornerRadii(outerRadii);

        return gradientDrawable;
    }

    /**
     * Passing null clears all tabs; otherwise the new source's active position is highlighted at
     * once.
     */
    public void setToggleData(ToggleData toggleData) {
        this.toggleData = toggleData;
        loadButtons();
    }

    /**
     * Generic interface to ToggleTab info
     *
     * @see ToggleTab#setToggleData(ToggleData)
     */
    public interface ToggleData<T> {
        /**
         * ToggleTab itself calls only getTitle, size, getActivedTabPosition and onActivedTab.
         */
        T get(int tabNumber);
        String getTitle(int tabNumber);
        int size();
        T getActivedTab();
        int getActivedTabPosition();
        void onActivedTab(int newActivedTab);
        void updateUserPosition(int flavor);
    }

    /**
     * Dump tab
     *
     * @see #initialize()
     */
    private final class DumpToggleData {

        private int type;
        DumpToggleData(int type) {
            this.type = type;
        }

        /**
         * Gives placeholder titles such as "Dump #2" for index 2.
         */
        public String getTitle() {
            return String.format("Dump #%s", this.type);
        }
    }
}
