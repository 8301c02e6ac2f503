/*
 * Lets a component accept a click listener from its owner through one setter.
 */
package com.ixsaza.candy.ui.common;

import android.view.View;

public interface ClickListenerSetter {
	void setClickListener(View.OnClickListener clickListener);
}
