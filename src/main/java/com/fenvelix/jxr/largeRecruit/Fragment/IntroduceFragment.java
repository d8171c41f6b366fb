/*
 * Shows a job fair's introduction in a web view. The fair id comes in as an argument, and onCreate
 * loads the matching fair record. onCreateView then wraps the record's content in HTML through
 * UIHelper and loads it.
 */
package com.fenvelix.jxr.largeRecruit.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.FairM;
import com.fenvelix.jxr.util.UIHelper;

import java.util.List;

public class IntroduceFragment extends Fragment {


    public static IntroduceFragment create(int fairId) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putInt("fairId", fairId);
        fragment.setArguments(args);
        return fragment;
    }

    private Integer fairId;
    private WebView wv_detail;
    FairM fairM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fairId = getArguments().getInt("fairId");

        // Same query as the company list tab. When no fair matches, fairM is left null.
        List<FairM> fairML = FairM.find(FairM.class, "FAIR_ID = ?", "" + fairId);
        if (fairML == null || fairML.size() == 0)
            return;
        fairM = fairML.get(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.introduce_fragment, container, false);

        wv_detail = (WebView) rootView.findViewById(R.id.wv_introduce);
        // The web view is set up before any content is loaded, so its settings apply to this page.
        UIHelper.initWebView(wv_detail, getActivity());

        final String webViewHTML = UIHelper.initHtml(fairM.getContent(), getActivity());
        // Because a base URL is given, relative links and images in the content resolve against
        // that host. The history URL is null.
        wv_detail.loadDataWithBaseURL("http://jobs.example", webViewHTML,
                "text/html", "UTF-8", null);

        return rootView;
    }
}
