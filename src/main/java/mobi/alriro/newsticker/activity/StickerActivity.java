/*
 * Shows the stickers of one type in a grid backed by StickerMenuGridAdapter. The type and index
 * come from the launching Intent. Grid taps and the two buttons go to the sticker listener
 * classes. The ad frame stays hidden once a "STICKER" preference under the type's prefKey is true.
 * On destroy, sticker history is saved and the grid icons are passed on for recycling.
 */
package mobi.alriro.newsticker.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import app.sticker.StickerHistory;
import app.sticker2.StickerItemClickListener;
import app.sticker2.StickerOnClickListener;
import app.sticker3.GridItemHolder;
import app.sticker3.StickerMenuGridAdapter;

import category.StickerType;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;

public class StickerActivity extends FragmentActivityTemplate {

    public FrameLayout adLayout;
    public int stickerIndex;

    /**
     * onCreate overwrites this with the "StickerTypeEnum" extra, which is null when the extra is
     * absent.
     */
    public StickerType stickerType = StickerType.POPULAR;

    public StickerMenuGridAdapter adapter;
    public final ArrayList selectedItems = new ArrayList();
    public final ArrayMap cache = new ArrayMap();

    public String language;
    public TextView selectedNumberText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityManager mActivityManager;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sicker);

        stickerType = (StickerType) getIntent().getSerializableExtra("StickerTypeEnum");
        // Defaults to 0 when the launching Intent carries no "stickerIndex".
        stickerIndex = getIntent().getIntExtra("stickerIndex", 0);

        mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        mActivityManager.getMemoryClass();
        language = Locale.getDefault().getLanguage();

        adLayout = (FrameLayout)findViewById(R.id.ad_video_layout);
        LinearLayout videoAd = (LinearLayout) findViewById(R.id.video_ad);
        GridView sticker_grid = (GridView) findViewById(R.id.sticker_grid);
        FrameLayout btnback = (FrameLayout) findViewById(R.id.btn_back_menu);
        FrameLayout btnselected = (FrameLayout) findViewById(R.id.btn_selected);
        selectedNumberText = (TextView) findViewById(R.id.txt_selected_number);

        final GridView gridView = sticker_grid;
        adapter = new StickerMenuGridAdapter(this, stickerType);
        adLayout.setOnClickListener(null);

        gridView.setAdapter(adapter);
        // Uses variant 0 of the shared item listener, while StickerMenuActivity passes 1 for its
        // grid.
        gridView.setOnItemClickListener(new StickerItemClickListener(this, 0));
        btnselected.setOnClickListener(new StickerOnClickListener(this, 0));
        btnback.setOnClickListener(new StickerOnClickListener(this, 1));

        // For Chinese locales only, the ad text's left margin is set from DisplayUtil.dip2px(this, 10.0F).
        if ("zh".equals(language)) {
            TextView textView = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = DisplayUtil.dip2px(this, 10.0F);
            textView.setLayoutParams(layoutParams);
        }

        if (stickerType != null) {
            // The sticker type with ordinal 34 keeps the grey background and default columns
            if (stickerType.ordinal() != 34) {
                findViewById(R.id.contentPanel)
                        .setBackgroundColor(Color.parseColor("#f4f4f4"));
                gridView.setNumColumns(4);
            } else {
                findViewById(R.id.contentPanel)
                        .setBackgroundColor(Color.parseColor("#c7c7c7"));
            }
        }

        String prefKey = stickerType.prefKey;
        // Mode 0 is MODE_PRIVATE. A missing key reads as false, so the ad frame shows until the
        // flag for this prefKey is stored as true.
        boolean haveBuy = getSharedPreferences("STICKER", 0).getBoolean(prefKey, false);
        if (haveBuy) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super is not called, so this activity itself reacts only to
        // back, by finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUI();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // History is saved on every destroy, before and apart from the adapter check.
        StickerHistory mStickerHistory = StickerHistory.getInstance(getApplicationContext());
        mStickerHistory.save();
        // Each holder's icon is passed to DisplayUtil.recycleImage before the adapter is dropped. The null check
        // skips this on a repeated destroy.
        if (adapter != null) {
            ArrayList list = adapter.holders;

            Iterator it = list.iterator();
            while (it.hasNext()) {
                GridItemHolder holder = (GridItemHolder) it.next();
                DisplayUtil.recycleImage(holder.icon);
            }
            adapter = null;
        }
    }
}
