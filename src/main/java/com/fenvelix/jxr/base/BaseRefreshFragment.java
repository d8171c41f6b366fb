/*
 * Refresh list fragment whose initView adds nothing to the layout.
 */
package com.fenvelix.jxr.base;

import android.view.ViewGroup;

public abstract class BaseRefreshFragment extends BaseRefreshDataFragment{

	@Override
	protected void initView(ViewGroup rootView){
		
	}
}
