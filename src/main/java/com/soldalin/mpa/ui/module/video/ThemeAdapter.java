/*
 * Binds the template list and starts theme loading on taps; the subclass supplies the loading and
 * the page, preview and detail hooks through the abstract methods. Each row shows the state of its
 * default theme, read from two of the theme's fields: downloadPercent, which is -1 when idle and a
 * percent while loading, and isSelect. applyTemplate sets the percent to 0 and calls
 * applyThemeSelection with a ProgressCallback. That callback updates the percent and rebinds the
 * row through loadPageAt until onComplete sets the percent back to -1.
 */
package com.soldalin.mpa.ui.module.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * The template strip of the preview: a tap downloads and applies the template's default theme.
 * VIP-locked and ad-locked templates open their detail screen (where they are unlocked); a template
 * this version cannot play asks for the update.
 */
public abstract class ThemeAdapter extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    /**
     * The list is kept as it was given, not copied, and changeToTemplate may insert into it.
     */
    protected final List<VideoTemplate> templates;

    public ThemeAdapter(Context context, List<VideoTemplate> templates) {
        this.context = context;
        this.templates = templates;
    }

    public abstract void applyThemeSelection(VideoTheme theme, VideoTheme oldSelectTheme, ProgressCallback progressCallback);

    public abstract boolean isThemeChanged();

    public abstract void openDetail(VideoTemplate template);

    public abstract void loadPageAt(int position);

    public abstract void setPreviewLoading(boolean isShow);

    public abstract void selectTemplate(VideoTemplate template);

    public abstract void onUpdateClick();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(context, parent, R.layout.item_theme_video);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoTemplate template = templates.get(position);
        holder.setText(R.id.tv_theme_name, template.name);
        ImageView cover = holder.getView(R.id.iv_theme_cover);
        if (template.cover != null) {
            Glide.with(context).load(template.cover).into(cover);
        }
        String flag = null;
        // Only one flag shows: the need for an update comes before VIP, and VIP comes before the
        // ad.
        if (!template.isSupportVersion()) {
            flag = context.getString(R.string.theme_flag_update);
        } else if (template.isLock()) {
            flag = context.getString(R.string.theme_flag_vip);
        } else if (template.videoAdView()) {
            flag = context.getString(R.string.theme_flag_ad);
        }
        holder.setText(R.id.tv_theme_flag, flag);
        holder.setVisible(R.id.tv_theme_flag, flag != null);
        VideoTheme theme = defaultTheme(template);
        // Any value of 0 or more counts as loading; applyTemplate starts it at 0 and onComplete
        // sets it to -1.
        boolean downloading = theme != null && theme.downloadPercent >= 0;
        holder.setVisible(R.id.tv_theme_progress, downloading);
        if (downloading) {
            holder.setText(R.id.tv_theme_progress, context.getString(R.string.theme_progress_format, theme.downloadPercent));
        }
        holder.setVisible(R.id.v_theme_selected, theme != null && theme.isSelect);
        // The position is read when the row is tapped, not when it is bound, because rows can move
        // after binding.
        holder.getConvertView().setOnClickListener(v -> onItemClick(template, holder.getAdapterPosition()));
        // The theme the list preselects is applied once it shows (loading clears the flag).
        if (theme != null && theme.isDefaultSelect && !downloading) {
            // Setting the percent marks the theme as loading before the posted apply runs, so a
            // rebind in the meantime does not post it a second time.
            theme.downloadPercent = 0;
            holder.getConvertView().post(() -> applyTemplate(template, position, true));
        }
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    private static VideoTheme defaultTheme(VideoTemplate template) {
        // A template with no themes has no default theme, and its row gets no progress or
        // selection mark.
        return template.videoThemes == null || template.videoThemes.isEmpty() ? null : template.getDefVideoTheme();
    }

    private void onItemClick(VideoTemplate template, int position) {
        // getAdapterPosition is negative when the row is no longer bound; taps on such a row are
        // ignored.
        if (position < 0) {
            return;
        }
        if (!template.isSupportVersion()) {
            onUpdateClick();
        } else if (template.isLock() || template.videoAdHandle()) {
            openDetail(template);
        } else {
            applyTemplate(template, position, true);
        }
    }

    /** The theme selected now, or null. */
    private VideoTheme findSelectedTheme() {
        // Returns the first selected theme in list order.
        for (VideoTemplate template : templates) {
            VideoTheme theme = defaultTheme(template);
            if (theme != null && theme.isSelect) {
                return theme;
            }
        }
        return null;
    }

    private void applyTemplate(VideoTemplate template, int position, boolean isNextAction) {
        VideoTheme theme = defaultTheme(template);
        if (theme == null) {
            return;
        }
        VideoTheme old = findSelectedTheme();
        theme.jumpRightNow = isNextAction;
        theme.downloadPercent = 0;
        loadPageAt(position);
        setPreviewLoading(true);
        // Re-applying the theme that is already selected passes null as the old theme.
        applyThemeSelection(theme, old == theme ? null : old, new ProgressCallback() {
            @Override
            public void onProgress(int progress, String id) {
                theme.downloadPercent = progress;
                loadPageAt(position);
            }

            @Override
            public void onComplete(String themeId) {
                theme.downloadPercent = -1;
                setPreviewLoading(false);
                loadPageAt(position);
                // selectTemplate runs only for a requested next action, and only when the subclass
                // reports that the theme changed.
                if (isNextAction && isThemeChanged()) {
                    selectTemplate(template);
                }
            }
        });
    }

    /**
     * Puts the template in the list (first, when it is not there) and applies it; returns its
     * position.
     */
    public int changeToTemplate(VideoTemplate template, boolean isNextAction) {
        int index = templates.indexOf(template);
        // Templates are found by equals; one that is not found goes to the top, which moves every
        // other row down by one.
        if (index < 0) {
            templates.add(0, template);
            index = 0;
        }
        VideoTemplate target = templates.get(index);
        // Locked, ad-locked or unplayable templates are placed in the list but not applied; the
        // caller still gets their position.
        if (target.isSupportVersion() && !target.isLock() && !target.videoAdHandle()) {
            applyTemplate(target, index, isNextAction);
        }
        return index;
    }
}
