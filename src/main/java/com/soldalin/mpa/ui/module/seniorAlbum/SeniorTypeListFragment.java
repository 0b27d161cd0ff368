/*
 * Paged three-column grid of music themes for the category chosen in `SeniorThemeTypeActivity`,
 * which calls `selectType` whenever it binds the selected tab. Tapping a theme posts a
 * `SeniorThemeEvent` with its id on the default EventBus and closes the host activity. A footer
 * row after the themes asks the presenter to load the app config and open the config album list.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.model.event.SeniorThemeEvent;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(SeniorTypeListPresent.class)
public class SeniorTypeListFragment extends BaseListFragment<MusicTheme, SeniorTypeListPresent> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void onViewInflated(View contentView) {
    }



    @Override
    protected void onLoadFinished() {
    }

    @Override
    public int getContainerId(ListConfig groupItem) {
        // Fragment content goes into the same `flContent` container the host activity uses.
        return R.id.flContent;
    }

    @Override
    public void setupLayoutManager(RecyclerView list) {
        // Three columns with 18 px of horizontal padding on each side.
        list.setLayoutManager(new GridLayoutManager(getContext(),3));
        list.setPadding(18,0,18,0);
    }


    @Override
    protected void onRestoreState(Bundle savedState) {

    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView list, List<MusicTheme> dataSet) {
        CommonAdapter adapter = new CommonAdapter<MusicTheme>(getContext(), R.layout.item_music_theme, dataSet) {
            @Override
            protected void convert(ViewHolder holder, MusicTheme data,int position) {
                ImageLoader.loadImage(context, ((ImageView) holder.getView(R.id.ivCover)), data.cover);
                holder.setText(R.id.tvName, data.name);
                holder.itemView.setOnClickListener(v -> {
                    // The event is posted before finishing so subscribers receive the chosen theme
                    // id.
                    EventBus.getDefault().post(new SeniorThemeEvent(data.id));
                    getActivity().finish();
                });

            }
        };

        // Inflated against the list for correct layout params, but not attached here; the wrapper
        // adds it.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_feedback, list, false);

        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        footerView.setOnClickListener(v -> {
            showLoadingDialog();
            // Passes 20 on as the page size for the opened list; the presenter's callbacks dismiss
            // the dialog.
            getPresenter().submitSelection(20);
        });
        headerAndFooterWrapper.addFootView(footerView);
        // The list uses the wrapper, so the footer always follows the theme items.
        return headerAndFooterWrapper;
    }

    public void selectType(ThemeType type) {
        // Sets the category on the presenter first, so the refresh fetches that category's themes.
        getPresenter().setSelectedType(type);
        refresh(true);
    }

}
