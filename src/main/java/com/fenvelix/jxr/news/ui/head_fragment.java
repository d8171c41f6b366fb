/*
 * Shows one header picture. onCreateView starts a thread that runs loadImage with the imageUrl
 * argument and this fragment's handler. The handler puts the bitmap it receives under "img" into
 * the ImageView.
 */
package com.fenvelix.jxr.news.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.remote.loadImage;

/**
 * One fair picture of the header pager, loaded from its imageUrl argument.
 */
public class head_fragment extends Fragment {
    private ImageView imageView;

    /**
     * Made together with the fragment, so it runs messages on the thread that created it. The
     * bitmap is therefore set there, not on the loading thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = msg.getData().getParcelable("img");
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.head_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.head_img);
        new Thread(new loadImage(getActivity(), getArguments().getString("imageUrl"), handler)).start();
        return view;
    }
}
