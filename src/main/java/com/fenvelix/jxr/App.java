/*
 * Application subclass that keeps process-wide static state: login and first-run flags, the cached
 * fair list, a picture height and a large category number. onCreate stores the application context
 * and starts Sugar ORM. The toast helpers read that context, so they work only after onCreate has
 * run.
 */
package com.fenvelix.jxr;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.orm.SugarContext;
import com.fenvelix.jxr.model.FairItemM;

import java.util.List;

public class App extends Application {

public static boolean isLogin=false;

public static boolean isFirst=true;

	public static List<FairItemM> fairList=null;

	public static int pic_height=180;
	
	/***
	* 大类编号
	*/
	public static int LargeCaid=0;
	
	private static Context sContext;
	private static Toast toast;

	public static Context getContext() {
		return sContext;
	}

	public static void showToastShort(int resId) {
		// One Toast is kept and given new text, so repeated calls reuse it.
		if (toast == null) {
			toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	public static void showToastShort(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
		
	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		SugarContext.init(this);
	}
}
