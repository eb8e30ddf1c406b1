/*
 * Hosts the VIP management screen: it inflates the layout, creates its presenter, and shows the
 * level texts and a spinner of who can see the user's VIP status. The spinner lists visibility
 * types in reverse, so this class converts between spinner positions and types in both directions,
 * and the presenter only ever sees types. The order in onActivityCreated matters: the presenter
 * fills the spinner and sets its selection before the selection listener is attached.
 */
package com.fennenex.core.vip.vipmanagement;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.vip.vipmanagement.presenter.VipManagementFragmentPresenter;
import com.fennenex.core.vip.vipmanagement.presenter.VipManagementFragmentPresenterImpl;
import com.fennenex.core.vip.vipmanagement.presenter.VipManagementFragmentView;
import com.fennenex.nbamanager15.R;

import java.util.List;

public class VipManagementFragment extends CommonFragment implements VipManagementFragmentView {
    private VipManagementFragmentPresenter presenter;
    private VipManagementFragmentViewHolder viewHolder;
    private ArrayAdapter adapter;

    public static VipManagementFragment newInstance(){
        return new VipManagementFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.vip_management, container, false);
        viewHolder = new VipManagementFragmentViewHolder(itemView);
        return itemView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist and hold this view before initialize, which calls back into the
        // setters below.
        initializeFragment();
        presenter.initialize();

        // Attached after initialize, so the selection set there is already in place; the presenter
        // still ignores the first selection event it receives.
        hookListeners();
    }

    
    
    private void hookListeners() {
        viewHolder.ivClose.setOnClickListener(v -> presenter.onCloseButtonClick());
        viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Spinner items are listed in reverse order of visibility type
                int selection = adapter.getCount() - position - 1;
                // With the four items the presenter supplies, position 0 maps to type 3 and
                // position 3 maps to type 0.
                presenter.onVisibilityChanged(selection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    
    
    private void initializeFragment() {
        presenter = new VipManagementFragmentPresenterImpl();
        presenter.setView(this);
    }



    @Override
    public void closeFragment() {
        // Closing is delegated to the host interface inherited from CommonFragment.
        miInterfaz.finishFragment();
    }

    @Override
    public void setLevelTitleText(String text) {
        viewHolder.tvLevelTitle.setText(text);
    }

    @Override
    public void setLevelSubtitleText(String text) {
        viewHolder.tvLevelSubtitle.setText(text);
    }

    @Override
    public void setLuckyText(String text) {
        viewHolder.tvLucky.setText(text);
    }

    @Override
    public void setWhoSeesText(String text) {
        viewHolder.tvWhoSees.setText(text);
    }
    
    @Override
    public void loadVisibilityTexts(List<String> texts) {
        // Replaces any earlier adapter; setVisibility and the selection listener both read its
        // count, so this must run before them.
        adapter = new ArrayAdapter(getContext(), R.layout.vip_spinner_item, texts);
        adapter.setDropDownViewResource(R.layout.vip_spinner_dropdown_item);

        viewHolder.spinner.setAdapter(adapter);
        // Tints the spinner's background drawable white, painting white over its non-transparent
        // pixels (SRC_ATOP).
        viewHolder.spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setVisibility(int index) {
        // Reverses a type back to a position: type 1 with four items gives position 2. An
        // out-of-range type falls back to position 0, the type-3 entry; for example, 5 gives -2
        // and -1 gives 4.
        int position = adapter.getCount() - index - 1;
        if (position < 0 || position >= adapter.getCount())
            position = 0;

        viewHolder.spinner.setSelection(position);
    }

    @Override
    public boolean hasTransparencies() {
        return true;
    }

    @Override
    public boolean isFullScreenFragment() {
        return true;
    }
}
