/*
 * A filter picker bar that puts a FilterAdapter over the FilterManager list and applies the chosen
 * filter to the project. When a filter is picked, every child of the target material's parent
 * loses its plain filter materials and gets one new MyFilterMaterial. filterName remembers the
 * last applied filter so picking it again is ignored. isChange records an edit so that release
 * asks for a draft save. The target is the material passed in, or the project's video layer when
 * that is null.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyFilterMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.FilterManager;

import com.google.android.material.tabs.TabLayout;

import camera.SkinSmoothMaterial;
import track.MediaClip;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.WBRes;

public class FilterView extends FrameLayout {

    private List<String> tabList;

    private FilterManager filterManager;
    private FilterAdapter adapter;
    private MyProjectX projectX;

    private LinearLayoutManager lockLinearLayoutManager;
    private String filterName;
    private Material nowAddPart;
    private boolean isChange = false;

    private Material materialPart;

    private RecyclerView filterList;
    private TabLayout filter_tab;

    /**
     * Looks for the resource whose "group_name" matches case-insensitively. If none matches, pos
     * stays 0 and the first item is marked. An empty string leaves the selection alone.
     */
    private void iniPos(String filterString) {
        if (!TextUtils.isEmpty(filterString)) {
            int pos = 0;
            for (int i = 0; i < filterManager.getCount(); i++) {
                FilterRes filterRes = (FilterRes) filterManager.getRes(i);
                String filterName = filterRes.getGroupName() + "_" + filterRes.getName();
                if (filterString.equalsIgnoreCase(filterName)) {
                    pos = i;
                    break;
                }
            }
            adapter.IniSelectedPos(pos);
        }

    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_filter_bar, this, true);
        filterList = (RecyclerView) findViewById(R.id.filter_list);
        lockLinearLayoutManager = new LinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(lockLinearLayoutManager);
        filterManager = FilterManager.getInstance(getContext());
        adapter = new FilterAdapter(getContext(), filterManager);
        adapter.setListener((filterRes) -> onFilterSelected(filterRes));
        filterList.setAdapter(adapter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    private void onFilterSelected(WBRes filterRes) {
        FilterRes filterModel = (FilterRes) filterRes;

        // The key is the lowercased group plus "_" plus the name; group "Film" with name "f1"
        // gives "film_f1". Choosing the current filter again returns before any material is
        // touched.
        if (!TextUtils.isEmpty(filterName)) {
            String filter = filterModel.getGroupName().toLowerCase() + "_" + filterModel.getName();
            if (filterName.equals(filter)) {
                return;
            }
        }
        // The filter is applied to every sibling under the target's parent, not only to the
        // target. If the parent is null, nothing is replaced and filterName stays as it was, but
        // the change event below is still sent.
        Material parent = materialPart.getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getChildSize(); i++) {
                Material tmpMaterial = parent.getChild(i);
                // Matches are collected first and deleted afterwards, because deleting inside the
                // index loop would shift later entries and skip some of them.
                ArrayList<Material> delList = new ArrayList();
                for (int j = 0; j < tmpMaterial.getMaterialSize(); j++) {
                    Material material = tmpMaterial.getMaterial(j);
                    if (isFilter(material)) {
                        delList.add(material);
                    }
                }
                for (Material material : delList) {
                    tmpMaterial.delMaterial(material);
                }
                // A new material is built for each child, so every sibling gets its own instance
                // pointing at the same local file, with the online URL kept as well.
                MyFilterMaterial filterPart = new MyFilterMaterial();
                filterPart.setInfinite(true);
                MediaPath filterMediaPath = new MediaPath(filterModel.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
                filterMediaPath.setOnlineUri(filterModel.getUrl());
                filterPart.setMediaPart(new MediaClip(filterMediaPath));
                // This is set inside the loop, so it only updates when the parent has at least one
                // child.
                filterName = filterModel.getGroupName().toLowerCase() + "_" + filterModel.getName();
                filterPart.setFilterType(filterModel.getGpuFilterType());
                tmpMaterial.addMaterial(filterPart);
            }
        }
        ProjectEvent event = ProjectEvent.MATERIAL_CHANGE;
        // Tags the MATERIAL_CHANGE event with the "cancel_save_to_draft" label before the project
        // is notified.
        event.label = "cancel_save_to_draft";
        projectX.notifyProjectEvent(event);
        isChange = true;
    }

    /**
     * Adjustment and skin-smoothing materials are also FilterMaterial subtypes. They are excluded
     * so those settings survive a filter swap.
     */
    public boolean isFilter(Material material) {
        return material instanceof FilterMaterial
                && !(material instanceof AdjustFilterMaterial) && !(material instanceof SkinSmoothMaterial);
    }

    public FilterView(@NonNull Context context, MyProjectX projectX, Material materialPart) {
        super(context);
        this.projectX = projectX;
        this.materialPart = materialPart;
        iniView();
        // The fallback runs after iniView, which does not read materialPart, so the order is
        // harmless. Filter selection, though, needs a non-null materialPart.
        if (this.materialPart == null) {
            this.materialPart = projectX.getVideoLayer();
        }
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public Material getNowAddPart() {
        return nowAddPart;
    }

    /**
     * Releases the adapter's holders first. It then sends SAVE_TO_DRAFT only if a filter was
     * applied during this view's life and a project is present.
     */
    public void release() {
        adapter.release();
        if (projectX == null) {
            return;
        }
        if (isChange) {
            projectX.notifyProjectEvent(ProjectEvent.SAVE_TO_DRAFT);
        }
    }
}
