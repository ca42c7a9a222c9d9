// Stand-in for the ad SDK's AdView: a banner-sized grey strip that loads no ad.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	public void loadAd(AdRequest request)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = (int)(50 * getResources().getDisplayMetrics().density); // a banner is 50 dp high
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}
}
