package net.youmi.android;

import android.app.Activity;
import android.widget.TextView;

/**
 * Stand-in for the outside banner-ad SDK's AdView (not the real SDK): a plain bar in the given
 * background and text colours, the background at the given alpha (0-255).
 */
public class AdView extends TextView
{
	public AdView(Activity activity, int backgroundColor, int textColor, int backgroundAlpha)
	{
		super(activity);
		setBackgroundColor(backgroundColor);
		getBackground().setAlpha(backgroundAlpha);
		setTextColor(textColor);
		setMinHeight(48);
		setText("Ad");
	}
}
