/*
 * Sticker browser that pairs a vertical RecyclerView menu (StickerMenuAdapter) with a sticker grid
 * (StickerMenuGridAdapter). The type, index and "remove" flag come from the launching Intent. Two
 * one-time flags in the "menu" preferences apply: "hdiy", checked in onCreate, and "first",
 * checked in onResume, which posts two drawer runnables on the shared handler. For the DIY type,
 * onStart shows the add and delete buttons. A picked image (request 9) opens CutoutActivity with
 * request 4098, and its result is passed on to this screen's own caller with the type and index.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import app.sticker.StickerHistory;
import app.sticker2.StickerDrawerListener;
import app.sticker2.StickerDrawerRunnable;
import app.sticker2.StickerItemClickListener;
import app.sticker2.StickerMenuClickListener;
import app.sticker2.StickerMenuHolder;
import app.sticker2.StickerMenuScrollListener;
import app.sticker3.GridItemHolder;
import app.sticker3.MenuItemHolder;
import app.sticker3.StickerMenuGridAdapter;

import category.StickerType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerMenuAdapter;

public class StickerMenuActivity extends FragmentActivityTemplate {
    public DrawerLayout drawerLayout;
    public int stickerIndex;
    public GridView stickerGrid;
    public RecyclerView menuList;
    public FrameLayout openMenuButton;
    public FrameLayout deleteButton;
    public FrameLayout addDiyButton;

    public StickerType stickerType;

    public StickerMenuAdapter menuAdapter;
    public StickerMenuGridAdapter stickerAdapter;
    public final ArrayList selectedItems = new ArrayList();
    public final ArrayMap cache = new ArrayMap();
    /**
     * Carries the first-use drawer runnables; onDestroy clears it so they cannot run after the
     * screen is gone.
     */
    public final Handler handler = new Handler();
    /**
     * onCreate replaces this with the "remove" extra, which defaults to false.
     */
    public boolean removeMode = true;
    public String language;
    public TextView selectedNumberText;
    public FrameLayout topButton;
    public FrameLayout adLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_menu);
        StickerHistory.getInstance(StickerMenuActivity.this);

        stickerType = (StickerType) getIntent().getSerializableExtra("StickerTypeEnum");
        stickerIndex = getIntent().getIntExtra("stickerIndex", 0);
        removeMode = getIntent().getBooleanExtra("remove", false);


        language = Locale.getDefault().getLanguage();
        boolean isFirstUse = false;
        // The "hdiy" key is stored once, so only the very first creation can force index 1, and
        // only when remove mode is on.
        String status = getSharedPreferences("menu", MODE_PRIVATE).getString("hdiy", null);
        if (!"1".equals(status)) {
            isFirstUse = true;
            SharedPreferences.Editor editor = getSharedPreferences("menu", MODE_PRIVATE).edit();
            editor.putString("hdiy", "1");
            editor.apply();
        }
        if (isFirstUse) {
            if (removeMode) stickerIndex = 1;
        }

        topButton = (FrameLayout) findViewById(R.id.btn_top);
        adLayout = (FrameLayout) findViewById(R.id.ad_video_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.contentDrawer);
        stickerGrid = (GridView) findViewById(R.id.sticker_grid);
        FrameLayout btnback = (FrameLayout)findViewById(R.id.btn_back_menu);
        FrameLayout btnselected = (FrameLayout)findViewById(R.id.btn_selected);
        selectedNumberText = (TextView)findViewById(R.id.txt_selected_number);
        menuList = (RecyclerView) findViewById(R.id.menu_list);
        openMenuButton = (FrameLayout) findViewById(R.id.btn_open_menu);
        addDiyButton = (FrameLayout) findViewById(R.id.btn_add_diy);
        deleteButton = (FrameLayout) findViewById(R.id.btn_delete);

        // Both branches set four columns, so only the background colour depends on the type.
        if (stickerType != null) {
            // The sticker type with ordinal 34 gets the grey background
            if (stickerType.ordinal() != 34) {
                findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));

                stickerGrid.setNumColumns(4);
            } else {
                findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
                stickerGrid.setNumColumns(4);
            }
        }
        adLayout.setOnClickListener(null);

        StickerMenuGridAdapter host =
                this.stickerAdapter = new StickerMenuGridAdapter(this, stickerType);

        stickerGrid.setAdapter(host);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);

        menuAdapter = new StickerMenuAdapter(this, removeMode);
        // -1 skips preselection and the scroll. Both the old and the new position are notified so
        // both rows rebind; for example, old 0 and index 3 refresh rows 0 and 3.
        if (stickerIndex != -1) {
            int oldIndex = menuAdapter.selectedPosition;
            menuAdapter.selectedPosition = stickerIndex;
            menuAdapter.notifyItemChanged(oldIndex);
            menuAdapter.notifyItemChanged(menuAdapter.selectedPosition);
        }

        menuList.setAdapter(menuAdapter);

        if (stickerIndex != -1) {
            // Scrolls the preselected row into view once the adapter is attached.
            menuList.smoothScrollToPosition(stickerIndex);
        }
        menuList.addOnScrollListener(new StickerMenuScrollListener(this));

        StickerMenuClickListener listener = new StickerMenuClickListener(this, 3);
        topButton.setOnClickListener(listener);

        StickerMenuHolder menuHolder = new StickerMenuHolder(this);
        // The menu adapter and, further down, the grid adapter each get their own
        // StickerMenuHolder as host.
        this.menuAdapter.host = menuHolder;

        openMenuButton.setOnClickListener(new StickerMenuClickListener(this, 4));
        drawerLayout.addDrawerListener(new StickerDrawerListener(this));
        stickerGrid.setOnItemClickListener(new StickerItemClickListener(this, 1));

        addDiyButton.setOnClickListener(
                new StickerMenuClickListener(this, 5));

        this.stickerAdapter.host = new StickerMenuHolder(this);

        deleteButton.setOnClickListener(new StickerMenuClickListener(this, 0));
        btnselected.setOnClickListener(new StickerMenuClickListener(this, 1));
        btnback.setOnClickListener(new StickerMenuClickListener(this, 2));

        if ("zh".equals(language)) {
            TextView textView = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = DisplayUtil.dip2px(this, 10.0F);
            textView.setLayoutParams(layoutParams);
        }

        String prefKey = stickerType.prefKey;
        // Same rule as in StickerActivity: the ad frame is hidden only when the stored flag for
        // this prefKey is true.
        boolean haveBuy = getSharedPreferences("STICKER", 0).getBoolean(prefKey, false);
        if (haveBuy) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including drawer runnables not yet run.
        handler.removeCallbacksAndMessages(null);

        // Icons of both adapters go to DisplayUtil.recycleImage before the adapters are dropped. History is saved
        // last.
        if (this.stickerAdapter != null) {
            ArrayList list = this.stickerAdapter.holders;

            Iterator it = list.iterator();
            while (it.hasNext()) {
                GridItemHolder holder = (GridItemHolder) it.next();
                DisplayUtil.recycleImage(holder.icon);
            }
            this.stickerAdapter = null;
        }

        if (this.menuAdapter != null) {
            ArrayList list = this.menuAdapter.holders;

            Iterator it = list.iterator();
            while (it.hasNext()) {
                MenuItemHolder holder = (MenuItemHolder) it.next();
                DisplayUtil.recycleImage(holder.icon);
            }
            this.menuAdapter = null;
        }

        // Saved after both adapters' icons have been recycled.
        StickerHistory.getInstance(this).save();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // The picked image's Uri travels to CutoutActivity as a string in the "uri" extra.
                Uri imagePath = data.getData();
                if (imagePath != null) {
                    Intent intent = new Intent(this, CutoutActivity.class);
                    intent.putExtra("uri", imagePath.toString());
                    startActivityForResult(intent, 4098);
                } else {
                    Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (data != null) {
            if (requestCode == 4098) {
                Intent menu_intent = new Intent();
                menu_intent.putExtra("StickerTypeEnum", stickerType);
                menu_intent.putExtra("stickerIndex", stickerIndex);
                setResult(4098, menu_intent);
                finish();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so this screen itself handles only
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        // Runs on every start, but stickerType is set only in onCreate, so the visibility stays
        // the same for the life of the activity.
        if ( stickerType == StickerType.DIY) {
            addDiyButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addDiyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUI();

        boolean isFirstUse = false;
        // This key is separate from "hdiy" in the same file. The runnables fire 600 ms and 1600 ms
        // after the first resume ever, unless onDestroy clears them first.
        String status = getSharedPreferences("menu", MODE_PRIVATE).getString("first", null);
        if (!"1".equals(status)) {
            isFirstUse = true;
            SharedPreferences.Editor editor = getSharedPreferences("menu", MODE_PRIVATE).edit();
            editor.putString("first", "1");
            editor.apply();
        }

        if(isFirstUse ){
            handler.postDelayed(new StickerDrawerRunnable(this,0),600);
            handler.postDelayed(new StickerDrawerRunnable(this,1),1600);
        }
    }
}
