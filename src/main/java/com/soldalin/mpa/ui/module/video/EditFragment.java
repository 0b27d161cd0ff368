/*
 * Shows how many source photos LayersManager holds and its subtitle text, and writes an edited
 * subtitle back to LayersManager. refresh rereads both from the shared LayersManager singleton and
 * can be called before the view exists. The needReload flag is set from outside and cleared by
 * refresh once layers exist.
 */
package com.soldalin.mpa.ui.module.video;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.ui.base.BaseFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The edit tab of the preview: how many photos the video holds and its subtitle text.
 */
@RequiresPresenter(EditPresent.class)
public class EditFragment extends BaseFragment<EditPresent> implements RefreshableFragment {
    private TextView imagesView;
    private EditText subtitleView;
    /**
     * Set when the photos change; cleared by refresh only when LayersManager has layers.
     */
    private boolean needReload;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_tab;
    }

    @Override
    protected void initView(View view) {
        imagesView = view.findViewById(R.id.tv_edit_images);
        subtitleView = view.findViewById(R.id.et_edit_subtitle);
        view.findViewById(R.id.btn_edit_apply).setOnClickListener(v -> applySubtitle());
        // Fills the views at once, because any refresh that came before they existed did nothing.
        refresh();
    }

    private void applySubtitle() {
        // When the host is a PreviewActivity whose checkTemplateLoaded returns true, the subtitle
        // is not applied.
        if (getActivity() instanceof PreviewActivity && ((PreviewActivity) getActivity()).checkTemplateLoaded()) {
            return;
        }
        // Only the subtitle is passed; the first name argument is null.
        LayersManager.getInstance().setNames(null, subtitleView.getText().toString().trim());
    }

    /** The photos changed: the tab shows them again on its next refresh. */
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    @Override
    public void refresh() {
        // Null until initView runs, so an early refresh does nothing.
        if (imagesView == null) {
            return;
        }
        List<String> paths = LayersManager.getInstance().getSourcePaths();
        // A null path list counts as 0 photos.
        imagesView.setText(getString(R.string.edit_tab_images, paths == null ? 0 : paths.size()));
        subtitleView.setText(LayersManager.getInstance().getSubtitleText());
        if (LayersManager.getInstance().getLayers() != null) {
            needReload = false;
        }
    }
}
