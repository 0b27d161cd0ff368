/*
 * Binds headlines to one of three row layouts and handles their clicks. The delegates registered
 * in the constructor split headlines that have images by isPoster and image count. Each delegate
 * binds the title, source and images, then routes a click to onItemClick. onItemClick either opens
 * the headline in WebActivity with share data or downloads an APK, and then logs and reports the
 * click, tagged with foundType.
 */
package com.soldalin.mpa.ui.module.home;

import android.content.Context;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;
import com.soldalin.mpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.util.DownloadHelper;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.logging.Logger;

import java.util.List;

public class NewsAdapter extends MultiItemTypeAdapter<Headline>{

    /**
     * Label that leads every click report; NewsFragment passes its presenter's title here.
     */
    private String foundType;

    public NewsAdapter(Context context, List<Headline> items,String foundType) {
        super(context, items);
        this.foundType = foundType;
        addItemViewDelegate(new PosterDelegate());
        addItemViewDelegate(new MultiImageDelegate());
        addItemViewDelegate(new SingleImageDelegate());
    }

    class PosterDelegate implements ItemViewDelegate<Headline>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_news_poster;
        }

        @Override
        public boolean isForViewType(Headline item, int position) {
            // Chosen for any poster headline with at least one image, whatever the count. A
            // headline with no images matches none of the three delegates.
            return !item.images.isEmpty() && item.isPoster();
        }

        @Override
        public void convert(ViewHolder holder, Headline headline, int position) {
            holder.setText(R.id.tvTitle, headline.title);
            holder.setText(R.id.tvSource, headline.source);
            if(headline.images!=null && !headline.images.isEmpty()) {
                ImageLoader.loadImageNoPlaceholder(context, (ImageView) holder.getView(R.id.ivNews), headline.images.get(0).src);
            }
            // The listener captures the position bound here, so a click reports the position the
            // row had when it was bound.
            holder.getConvertView().setOnClickListener(v->{
                onItemClick(position,headline);
            });
        }
    }

    class MultiImageDelegate implements ItemViewDelegate<Headline>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_news_multi;
        }

        @Override
        public boolean isForViewType(Headline item, int position) {
            // Non-poster headlines with two or more images. Together with the poster check and the
            // exact-one check in SingleImageDelegate, this keeps the three delegates from
            // overlapping.
            return !item.images.isEmpty() && !item.isPoster() && item.images.size()>1;
        }

        @Override
        public void convert(ViewHolder holder, Headline headline, int position) {
            holder.setText(R.id.tvTitle, headline.title);
            holder.setText(R.id.tvSource, headline.source);

            int imageId;
            if(headline.images!=null && !headline.images.isEmpty()) {
                // Fills three fixed slots. With two images, covers 1 and 2 load and cover 3 is
                // hidden; images past the third are never shown. Hiding unused slots matters
                // because a recycled row would otherwise keep an earlier item's image.
                for (int i=0;i<3;i++){
                    if(i==0){
                        imageId = R.id.ivCover1;
                    }else if(i==1){
                        imageId = R.id.ivCover2;
                    }else {
                        imageId = R.id.ivCover3;
                    }
                    if(i<headline.images.size()) {
                        holder.setVisible(imageId,true);
                        ImageLoader.loadImageNoPlaceholder(context, (ImageView) holder.getView(imageId),headline.images.get(i).src);
                    }else {
                        holder.setVisible(imageId,false);
                    }
                }
            }

            holder.getConvertView().setOnClickListener(v->{
                onItemClick(position,headline);
            });
        }
    }

    class SingleImageDelegate implements ItemViewDelegate<Headline>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_news_single;
        }

        @Override
        public boolean isForViewType(Headline item, int position) {
            return !item.images.isEmpty() && !item.isPoster() && item.images.size()==1;
        }

        @Override
        public void convert(ViewHolder holder, Headline headline, int position) {
            holder.setText(R.id.tvTitle, headline.title);
            holder.setText(R.id.tvSource, headline.source);
            if(headline.images!=null && !headline.images.isEmpty()) {
                ImageLoader.loadImageNoPlaceholder(context, (ImageView) holder.getView(R.id.ivNews), headline.images.get(0).src);
            }
            holder.getConvertView().setOnClickListener(v->{
                onItemClick(position,headline);
            });
        }
    }

    private void onItemClick(int position, Headline headline){
        // APK headlines download straight from url under apkName. All other headlines open in
        // WebActivity without public params and with the share button shown.
        if(!headline.isDownloadApk()) {
            ShareInfo info = new ShareInfo();
            info.title = headline.title;
            // The title fills both the share title and its content text.
            info.content = headline.title;
            info.link = headline.url;

            if(headline.images !=null && (!headline.images.isEmpty())){
                info.img = headline.images.get(0).src;
            }

            IntentNavigator.startActivityWithBundle(context, WebActivity.class,
                    WebActivity.newArguments(WebData.newInstance(headline.url).setNeedPublicParams(false)
                            .setShareInfo(info).setShowShare(true)));
        }else {
            DownloadHelper.startDownload(context,headline.url,headline.apkName);
        }

        // A report is sent for both kinds of click. It joins foundType, title, nId and position
        // with hyphens: foundType Tech, title Hi, nId 42 at position 3 gives Tech-Hi-42-3.
        StringBuffer sb = new StringBuffer();
        sb.append(foundType).append("-").append(headline.title).append("-").append(headline.nId).append("-").append(position);
        Logger.info("foundItem： "+sb.toString());
        AnalyticsEvent.create("found_item_click")
                .put("foundMsg",sb.toString())
                .send();

    }
}
