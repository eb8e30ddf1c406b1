/*
 * Shows a formatted number that can count toward a target, taking one step every 50 ms. countTo
 * picks the step size, and count reposts itself through postDelayed until the value lands on the
 * target.
 */
package com.fennenex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fennenex.lib.views.AutofitTextView;
import com.fennenex.tools.Functions;

public class CountingTextView extends AutofitTextView
{
	private float currentValue = 0;//Value being displayed
	private int countingTickTime = 50;
	private int countingTickAmount = 0;
	private float destAmount = 0;
	
	
	public CountingTextView(Context context)
	{
		super(context);
	}

	public CountingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CountingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	public void setAmount(float amount)
	{
		Functions.myLog("ANDRES", "Setting ammount : "+amount);
		currentValue = amount;
		setText(Functions.formatNumber(amount));
	}
	
	public void countTo(float destAmount, float animationTime)
	{
		Functions.myLog("ANDRES", "Count to : "+destAmount+", from:"+this.currentValue);
		this.destAmount = destAmount;
		float amountToGo = destAmount-currentValue;
		// The step per tick makes the count take about animationTime ms: going from 0 to 1000 over
		// 1000 ms gives 50/1000 × 1000 = 50 per tick, so 20 ticks. A fractional step is forced to
		// ±1 so the value still moves.
		float tickAmount = (countingTickTime/animationTime)*amountToGo;
		if(tickAmount > 0 && tickAmount<1)
			countingTickAmount = 1;
		else
			if(tickAmount < 0 && tickAmount>-1)
				countingTickAmount = -1;
			else
				countingTickAmount = (int)tickAmount;
		
		count();
	}
	
	private void count()
	{
		setAmount(currentValue+countingTickAmount);
		
		//Correct if got over/under
		if(countingTickAmount > 0)
		{
			if(currentValue > destAmount)
				currentValue = destAmount;
		}
		else
			if(currentValue < destAmount)
				currentValue = destAmount;
		
		if(currentValue != destAmount)
		{
			Functions.myLog("ANDRES", "programming tick : "+countingTickTime);
			postDelayed(CountingTextView.this::count, countingTickTime);
		}
		else
			setAmount(currentValue);
	}
}
