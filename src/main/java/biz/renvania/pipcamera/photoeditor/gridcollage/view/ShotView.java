/*
 * Hosts a horizontal RecyclerView of media thumbnails backed by ShotAdapter. The constructor
 * inflates the layout and builds the adapter, and addShotMediaPath forwards each new path to it.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import mobi.alriro.systextlib.HorizontalItemDecoration;

public class ShotView extends FrameLayout {

    private RecyclerView recyclerView;

    private ShotAdapter adapter;

    public ShotView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Depends on initView having created adapter; the only constructor runs initView first.
     */
    public void addShotMediaPath(String path){
        adapter.addShotMediaPath(path);
    }



    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true this FrameLayout becomes the parent, so findViewById on
        // this view reaches recycler_magazine.
        inflater.inflate(R.layout.shot_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_magazine);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds spacing between items, with both spacing values set to 8.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(8,8,getContext()));
        adapter = new ShotAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

}
