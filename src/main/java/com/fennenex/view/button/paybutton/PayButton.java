/*
 * Composes a pay button from the paybutton layout: a description, an amount and a currency icon
 * over an image button. Construction inflates the views into a PayButtonViewHolder, applies the
 * XML attributes and tints the left background with the team color from Functions. Later calls to
 * setAmountText switch the icon along with the amount. Clicks are routed to the inner image
 * button.
 */
package com.fennenex.view.button.paybutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class PayButton extends FrameLayout {
    public static enum CurrencyType {
        COINS (0),
        CASH (1);

        /**
         * Holds the integer the currencyType attribute uses for this constant.
         */
        final int nativeInt;

        CurrencyType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    private PayButtonViewHolder viewHolder;
    /**
     * Maps the attribute's integer to a constant by position: 0 is COINS and 1 is CASH.
     */
    private static final CurrencyType[]  sCurrencyType = {CurrencyType.COINS, CurrencyType.CASH};

    public PayButton(Context context) {
        this(context, null);
    }

    public PayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize (attrs, defStyleAttr);
    }

    private void initialize(AttributeSet attrs, int defStyleAttr) {
        // inflateViews must run first, because loadAttrs and loadFranchiseColor both read
        // viewHolder.
        this.inflateViews();
        this.loadAttrs(attrs, defStyleAttr);
        this.loadFranchiseColor();
    }

    private void loadFranchiseColor(){
        this.viewHolder.ivLeftBackground.setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.MULTIPLY);
    }

    private void loadAttrs(AttributeSet attrs, int defStyleAttr) {
        // Without attributes the icon and text sizes stay as the layout defines them.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.PayButton, defStyleAttr, 0);

        int currencyTypeIndex = typedArray.getInt(R.styleable.PayButton_currencyType, 0);
        this.setCurrencyType(sCurrencyType[currencyTypeIndex]);
        // -1 marks an absent size, so the layout's own size is kept. A present size is applied in
        // raw pixels, since getDimensionPixelSize has already converted it.
        float descriptionTextSize = typedArray.getDimensionPixelSize(R.styleable.PayButton_descriptionTextSize, -1);

        if (descriptionTextSize > -1) {
            this.viewHolder.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        }

        float amountTextSize = typedArray.getDimensionPixelSize(R.styleable.PayButton_amountTextSize, -1);

        if (amountTextSize > -1) {
            this.viewHolder.tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, amountTextSize);
        }

        typedArray.recycle();
    }

    private void setCurrencyType(CurrencyType currencyType) {
        switch (currencyType) {
            case COINS:
                this.viewHolder.ivCurrencyType.setImageResource(R.drawable.coins_icon_btn);
                break;
            case CASH:
                this.viewHolder.ivCurrencyType.setImageResource(R.drawable.icon_cash);
                break;
        }
    }

    private void inflateViews() {
        // The layout is inflated detached and then added, so the holder is built from the inflated
        // root before it joins this frame.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.paybutton, this, false);
        this.viewHolder = new PayButtonViewHolder(view);
        this.addView(view);
    }

    public void setDescriptionText(String text) {
        this.viewHolder.tvDescription.setText(text);
    }

    public void setAmountText(String text, CurrencyType currencyType) {
        this.setCurrencyType(currencyType);
        this.viewHolder.tvAmount.setText(text);
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // The listener goes to the inner ivButton, so only touches on that image trigger it.
        this.viewHolder.ivButton.setOnClickListener(onClickListener);
    }

}
