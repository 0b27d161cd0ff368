/*
 * Lists composition templates fetched from the server and lets the user start one. onCreate sets
 * up a RecyclerView whose adapter reads the activity's data field, then getList requests the list
 * and, on a valid response, swaps in the parsed list and refreshes. Each row's play button either
 * opens the item's web page or, when the item has no url, calls onPlay, which switches an open
 * MainActivity into its local mode and closes this screen.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.CompositionDataModel;
import com.soldalin.mpa.util.Config;
import com.soldalin.mpa.util.GsonUtil;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：静态照片合成的List界面
 */
public class CompositionListActivity extends Activity {

    public static void open(Context context) {
        Intent intent = new Intent(context, CompositionListActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private PretendAdapter adapter;
    /**
     * Replaced as a whole by getList; the adapter reads this field on every call, so it sees the
     * new list after notifyDataSetChanged.
     */
    private List<CompositionDataModel> data = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompositionListActivity.this.finish();
            }
        });

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.plugin_camera_no_pictures)
                .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnFail(R.drawable.plugin_camera_no_pictures)
                .cacheOnDisk(true).build();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PretendAdapter();
        recyclerView.setAdapter(adapter);

        getList();
    }

    /**
     * Sends an asynchronous request through NetworkUtil with the app-wide timeout; only the String
     * onSuccess variant updates the list, while the JSONObject variant and failures just print.
     */
    public void getList() {
        String url = Globle.DynamicUrl + "/Index/Api/getPretendBeListInfo";

        Interface.GetDataFromServer getDataFromServer = new Interface.GetDataFromServer() {

            @Override
            public void onSuccess(String jsonInfo) {
                String status = null;
                try {
                    // Expects an object with a status string and a data array; the array is taken
                    // as a string and parsed into model objects.
                    JSONObject js = new JSONObject(jsonInfo);
                    String info = js.optString("data");
                    status = js.optString("status");
                    data = GsonUtil.fromJsonArrayStr(info, CompositionDataModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Refreshes only when status is ok and at least one item came back; if the JSON
                // could not be parsed, status is still null and nothing is refreshed.
                if ("ok".equals(status) && data.size() > 0) {

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonInfo) {
                System.out.println("error");
            }

            @Override
            public void onFail(Throwable throwable) {
                System.out.println("error");
            }
        };
        NetworkUtil.getToServerByAllUrl(url, getDataFromServer, null, Globle.TimteOut);
    }

    /**
     * Looks through the application's list of open activities for one whose toString contains
     * MainActivity, then switches its views and the application flags to local mode and finishes
     * this screen. If no such activity is open, nothing happens.
     */
    public void onPlay() {
        for (int i = 0; i < MPAApplication.activities.size(); i++) {
            if (MPAApplication.activities.get(i).toString().contains("MainActivity")) {
                Config.IsBackEmploy = true;
                ((MainActivity) MPAApplication.activities.get(i)).getBottomLayout().setVisibility(View.VISIBLE);
                ((MainActivity) MPAApplication.activities.get(i)).getContentFrame().setVisibility(View.GONE);
                ((MainActivity) MPAApplication.activities.get(i)).getContentLayout().setVisibility(View.VISIBLE);
                ((MainActivity) MPAApplication.activities.get(i)).slidingPermit();
                MPAApplication.isEmployToLocal = true;
                MPAApplication.isSecond = true;
                ((MainActivity) MPAApplication.activities.get(i)).getMakeText().setVisibility(View.GONE);
                ((MainActivity) MPAApplication.activities.get(i)).getDeleteText().setVisibility(View.GONE);
                ((MainActivity) MPAApplication.activities.get(i)).getConfirmText().setVisibility(View.VISIBLE);
                MPAApplication.isShowAlarm = true;
                this.finish();
            }
        }
    }

    /**
     * Back starts a new MainActivity; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here, and super is not called for it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        return false;
    }

    class PretendAdapter extends RecyclerView.Adapter<PretendAdapter.PretendViewHolder> {

        @Override
        public int getItemCount() {
            // Zero for a null or empty list.
            return data != null && data.size() > 0 ? data.size() : 0;
        }

        @Override
        public void onBindViewHolder(PretendViewHolder ViewHolder, final int position) {
            final CompositionDataModel item = data.get(position);

            ViewHolder.tv_title.setText(item.title);
            ViewHolder.tv_description.setText(item.description);

            // thumb_url is appended to Globle.Url to form the full image address.
            String imgUrl = Globle.Url + item.thumb_url;
            imageLoader.displayImage(imgUrl, ViewHolder.iv_image, options);

            // Backgrounds cycle every four rows: position 0 gives (0+1)%4 = 1, pink; position 1 is
            // orange; position 2 is blue; position 3 gives 0, green; position 4 starts again at
            // pink.
            switch ((position + 1) % 4) {
                case 1:
                    ViewHolder.ly_bg.setBackgroundResource(R.drawable.bg_pink);
                    break;
                case 2:
                    ViewHolder.ly_bg.setBackgroundResource(R.drawable.bg_orange);
                    break;
                case 3:
                    ViewHolder.ly_bg.setBackgroundResource(R.drawable.bg_blue);
                    break;
                case 0:
                    ViewHolder.ly_bg.setBackgroundResource(R.drawable.bg_green);
                    break;
            }

            // is_new wins over is_hot when both are 1. The else branch hides the tag, which
            // matters because holders are reused and may still show an earlier row's tag.
            if ("1".equals(item.is_new)) {
                ViewHolder.iv_tag.setVisibility(View.VISIBLE);
                ViewHolder.iv_tag.setBackgroundResource(R.drawable.icon_new);
            } else if ("1".equals(item.is_hot)) {
                ViewHolder.iv_tag.setVisibility(View.VISIBLE);
                ViewHolder.iv_tag.setBackgroundResource(R.drawable.icon_hot);
            } else {
                ViewHolder.iv_tag.setVisibility(View.GONE);
            }

            ViewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with a url opens that page, prefixed with Globle.Url, in
                    // CompositionWebActivity; a row without one goes to onPlay instead.
                    if (item.url != null) {
                        String url = Globle.Url + item.url;
                        CompositionWebActivity.open(CompositionListActivity.this, url);
                    } else {

                        onPlay();
                    }
                }
            });
        }

        @Override
        public PretendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the row view itself.
            View view = getLayoutInflater().inflate(R.layout.item_composition, parent, false);
            return new PretendViewHolder(view);
        }

        class PretendViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ly_bg;
            private ImageView iv_tag;
            private ImageView iv_image;
            private TextView tv_title;
            private TextView tv_description;
            private TextView btn_play;

            /**
             * Looks up the row's views once so that binding does not repeat findViewById.
             */
            public PretendViewHolder(View view) {
                super(view);

                ly_bg = (LinearLayout) view.findViewById(R.id.ly_bg);
                iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_description = (TextView) view.findViewById(R.id.tv_description);
                btn_play = (TextView) view.findViewById(R.id.btn_play);
            }
        }
    }
}
