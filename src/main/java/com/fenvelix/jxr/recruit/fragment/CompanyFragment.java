/*
 * Shows the stored detail of one recruitment entry, chosen by the company id given to create.
 * onCreate reads that id back from the arguments and keeps the first RecruitInfoM row whose cid
 * matches. onCreateView looks up every row view and the web view, then fills them through updateUI
 * only when a row was found. The row is read once per instance, so later changes to the store
 * appear only after onCreate runs again.
 */
package com.fenvelix.jxr.recruit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.RecruitInfoM;
import com.fenvelix.jxr.util.TimeUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.List;

public class CompanyFragment extends Fragment {
    WebView webView;
    /**
     * Replaced in onCreate by the value stored under "companyId".
     */
    int companyId=0;
    private TextView tv_title;
    private TextView tv_cName;
    private TextView tv_from;
    private TextView tv_date;
    private TextView tv_tel;
    private TextView tv_place;
    private TextView tv_held_date;
    private TextView tv_email;
    /**
     * Stays null when no stored row has this cid; the layout is then shown without any text set.
     */
    private RecruitInfoM  recruitInfoM;
    private LinearLayout txt_email,txt_tel,txt_place,txt_held_date;


    /**
     * Use this factory rather than the constructor: onCreate calls getInt on getArguments() with
     * no null check. The system keeps the bundle when it recreates the fragment, so the id
     * survives that.
     */
    public static CompanyFragment create(int companyId) {
        CompanyFragment companyFragment = new CompanyFragment();
        Bundle args = new Bundle();
        args.putInt("companyId", companyId);
        companyFragment.setArguments(args);
        return companyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyId = getArguments().getInt("companyId");

        // The id is bound as a string parameter. When several rows share the cid, no order is
        // given, so the row taken first is whichever the query returns first.
        List<RecruitInfoM> rml= RecruitInfoM.find(RecruitInfoM.class,"cid = ?",""+companyId);
        if(rml!=null&&rml.size()!=0){
            recruitInfoM = rml.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.company_detail, container, false);
        webView = (WebView) contentView.findViewById(R.id.company_webView);
        // SINGLE_COLUMN fits the loaded HTML into one column the width of the view.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tv_title = (TextView) contentView.findViewById(R.id.company_detail_title);
        tv_date = (TextView) contentView.findViewById(R.id.company_detail_date);
        tv_from = (TextView) contentView.findViewById(R.id.company_detail_from);
        tv_tel = (TextView) contentView.findViewById(R.id.com_phone);
        tv_held_date = (TextView) contentView.findViewById(R.id.held_time);
        tv_place = (TextView) contentView.findViewById(R.id.held_place);
        tv_email = (TextView) contentView.findViewById(R.id.com_email);
        txt_email = (LinearLayout) contentView.findViewById(R.id.address_text);
        txt_tel = (LinearLayout) contentView.findViewById(R.id.phone_text);
        txt_place = (LinearLayout) contentView.findViewById(R.id.held_place_text);
        txt_held_date = (LinearLayout) contentView.findViewById(R.id.held_time_text);
        tv_cName = (TextView) contentView.findViewById(R.id.canme);
        // Every view above must be looked up before this call, since updateUI writes into all of
        // them. A tab brought back after its entry was cleared from the store stays empty.
        if (recruitInfoM != null) {
            updateUI(recruitInfoM);
        }
        return contentView;
    }

    /**
     * Email, phone, place and held date are optional: a null value hides the whole row instead of setting
     * text. Each else covers only the single statement after it.
     */
    private void updateUI(RecruitInfoM Company) {

        // The boxed update date is unboxed with longValue, so it must be set on any row shown
        // here. The "" prefix makes a null title or employer show as the text "null" rather than
        // fail.
        tv_date.setText(""+ TimeUtil.getDateFromSec(Company.getUpdateDate().longValue()));
        tv_title.setText(""+Company.getTitle());
        tv_from.setText(""+Company.getEmployerName());
        // Unlike the lines around it, the value is passed without the "" prefix.
        tv_cName.setText(Company.getCaName());
        if(Company.getEmail()==null){
            txt_email.setVisibility(View.GONE);

        }else
        tv_email.setText(""+Company.getEmail());
        if(Company.getPhone()==null){
            txt_tel.setVisibility(View.GONE);
        }else
        tv_tel.setText(""+Company.getPhone());
        if(Company.getHoldPlace()==null){
            txt_place.setVisibility(View.GONE);
        }else
        tv_place.setText(""+Company.getHoldPlace());
        if(Company.getHoldDate()==null){
            txt_held_date.setVisibility(View.GONE);

        }else
        tv_held_date.setText(TimeUtil.getDateTimeFromSec(Company.getHoldDate().longValue()));
        // The web view is set up before the content is loaded into it. The body is wrapped by
        // UIHelper.initHtml and loaded with a null base URL.
        UIHelper.initWebView(webView, getActivity());
        webView.loadDataWithBaseURL(null, UIHelper.initHtml(Company.getContent(), getActivity()), "text/html", "UTF-8", null);

    }



}
