/*
 * Runs in the background on integer parameters: when the first is -1 it reads the new status from
 * the third, otherwise the old status from the second, and returns no result.
 */
package com.fenvelix.jxr.base;

import android.os.AsyncTask;

public class ChangeStatusAsyncTask extends AsyncTask<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... params) {
        if (params[0] == -1){
            //新的状态
            int newstatus = params[2];
        } else {
            //旧的状态
            int oldstatus = params[1];
        }

        return null;
    }
}
