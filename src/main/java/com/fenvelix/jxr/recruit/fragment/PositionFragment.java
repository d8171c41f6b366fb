/*
 * Lists the stored positions of one company, whose id comes through create and is read back in
 * onCreate. onCreateView inflates the list and fills it at once from the RecPositionM rows whose
 * companyid matches.
 */
package com.fenvelix.jxr.recruit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.RecPositionM;
import com.fenvelix.jxr.model.RecruitInfoM;
import com.fenvelix.jxr.recruit.Adapter.PositionAdapter;

import java.util.ArrayList;
import java.util.List;

public class PositionFragment extends Fragment {
    ListView listView;
    int companyId=0;
    /**
     * onCreate reads "companyId" from the arguments with no null check, so the fragment must be
     * made through this factory.
     */
    public static PositionFragment create(int companyId) {
        PositionFragment positionFragment = new PositionFragment();
        Bundle args = new Bundle();
        args.putInt("companyId", companyId);
        positionFragment.setArguments(args);
        return positionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyId = getArguments().getInt("companyId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.position_detail, container, false);
        listView = (ListView) contentView.findViewById(R.id.position_list);
       fillList();
        return contentView;
    }

    void fillList(){
        // The call goes through RecruitInfoM, but the RecPositionM class passed in picks the table
        // that is searched.
        List<RecPositionM> rpm=RecruitInfoM.find(RecPositionM.class,"companyid = ?",""+companyId);
        ArrayList<RecPositionM> arpl= new ArrayList<>(rpm);
        // With no matching rows, no adapter is set and the list stays empty.
        if(arpl.size()!=0){
        PositionAdapter positionAdapter=new PositionAdapter(getActivity(),arpl);
            listView.setAdapter(positionAdapter);
        }
    }

}
