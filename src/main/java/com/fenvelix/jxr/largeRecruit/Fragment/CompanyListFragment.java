/*
 * Shows one job fair: its date, start and end times, place and title at the top, and below them
 * the companies that applied. The fair id comes in as a fragment argument. onCreate loads the
 * matching fair record, onCreateView fills the header from it, and then fillList loads the fair's
 * applications and binds them. Tapping a company opens the recruit detail screen for that
 * application.
 */
package com.fenvelix.jxr.largeRecruit.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.largeRecruit.Adapter.CompanyListAdapter;
import com.fenvelix.jxr.model.FairApplicationM;
import com.fenvelix.jxr.model.FairM;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyListFragment extends Fragment {

    /**
     * The fair id goes into the argument bundle, so onCreate can read it again whenever the system
     * recreates the fragment.
     */
    public static CompanyListFragment create(int fairId) {
        CompanyListFragment fragment = new CompanyListFragment();
        Bundle args = new Bundle();
        args.putInt("fairId", fairId);
        fragment.setArguments(args);
        return fragment;
    }

    private Integer fairId;
    private FairM fairM;

    private List<FairApplicationM> fairApplicationMs;
    private TextView tv_place, tv_date, tv_title, tv_start, tv_end;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fairId = getArguments().getInt("fairId");

        // Looks up the stored fair whose FAIR_ID column equals the argument, with the id bound as
        // a string parameter. If no row matches, fairM stays null.
        List<FairM> fairML = FairM.find(FairM.class, "FAIR_ID = ?", "" + fairId);
        if (fairML == null || fairML.size() == 0)
            return;
        fairM = fairML.get(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.company_list_detail, container, false);
        listView = (ListView) rootView.findViewById(R.id.company_list);

        tv_end = (TextView) rootView.findViewById(R.id.recruit_end_time);
        tv_start = (TextView) rootView.findViewById(R.id.recruit_start_time);
        tv_place = (TextView) rootView.findViewById(R.id.recruit_place);
        tv_title = (TextView) rootView.findViewById(R.id.recruit_title);
        tv_date = (TextView) rootView.findViewById(R.id.recruit_date);
        // The date and the start time both come from the same start-time value, which TimeUtil
        // formats once as a date and once as a time of day.
        tv_date.setText(TimeUtil.getDateFromSec(fairM.getStartTime()));
        tv_end.setText(TimeUtil.getTimeFromSec(fairM.getEndTime()));
        tv_start.setText(TimeUtil.getTimeFromSec(fairM.getStartTime()));

        // Concatenating with an empty string turns the stored value into text for setText.
        tv_place.setText("" + fairM.getPosition());
        tv_title.setText("" + fairM.getTitle());
        fillList();
        return rootView;
    }

    void fillList() {

        // fairApplicationMs is reloaded each time the view is built. The click listener indexes it
        // by position, which lines up with the adapter because arpl is an in-order copy of it.
        fairApplicationMs = FairApplicationM.find(FairApplicationM.class, "FAIR_ID = ?", "" + fairId);
        ArrayList<FairApplicationM> arpl = new ArrayList<FairApplicationM>(fairApplicationMs);
        // With no applications the list view gets neither an adapter nor a click listener, so it
        // stays empty.
        if (arpl.size() != 0) {
            CompanyListAdapter companyListAdapter = new CompanyListAdapter(getActivity(), arpl);
            listView.setAdapter(companyListAdapter);

            listView.setOnItemClickListener(ItemClickListener);
        }

    }

    /**
     * Kept in a field so that fillList can attach the same listener each time the view is rebuilt.
     */
    AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The detail screen gets the application's cid under the key did and its caid under
            // caid, with type set to the byte 2.
            bundle.putInt("did", fairApplicationMs.get(position).getCid());
            bundle.putInt("caid", fairApplicationMs.get(position).getCaid());
            bundle.putByte("type", (byte) 2);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), RecruitDetailActivity.class);
            getActivity().startActivity(intent);
        }
    };
}
