/*
 * Base activity that switches between a loading view, a failure view and neither, and offers a
 * network error listener that shows the failure view.
 */
package com.fenvelix.jxr.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvelix.jxr.R;

public class LoadActivity extends BaseActivity {
    protected LinearLayout loadLayout;
    protected LinearLayout loadFaillayout;

    protected final int Loading = 0;
    protected final int LoadFail = 1;
    protected final int LoadSucc = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up right after the base onCreate, so the layout set by then must contain both
        // views; otherwise these fields stay null and showLoad fails.
        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
    }

    /**
     * Type is one of Loading, LoadFail or LoadSucc; any other value leaves both views as they are.
     */
    protected void showLoad(int Type) {
        switch (Type) {
            case Loading:
                loadLayout.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                break;
            case LoadFail:
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.VISIBLE);
                break;
            case LoadSucc:
                loadLayout.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                break;
        }
    }
    protected Response.ErrorListener NetErrorListener =new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error ends the loading state with the failure view and logs the error.
            showLoad(LoadFail);
            Log.e("TAG", error.getMessage(), error);
        }
    };
}
