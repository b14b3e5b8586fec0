/*
 * Runs the home screen: a capture button and an edit button each open CameraActivity, but only
 * after the permission set for their request code is granted, and a settings button opens
 * SettingActivity. onCreate builds both permission arrays by API level, checkPermission and
 * requestPermission read them, and when a request is needed onRequestPermissionsResult rechecks
 * and either launches the matching screen or shows a toast. A three-page image ViewPager is paired
 * with three position icons whose alpha follows the selected page. A Timer started in onStart and
 * cancelled in onStop schedules HomePageCallback against it.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

public class HomeActivity extends FragmentActivityTemplate {

    /**
     * 跳转到照片编辑Activity
     */
    private void clickEdit() {
        // This extra is the only difference from clickCam: EDIT_ACTIVITY (2) under
        // start_activity_key, while clickCam starts the same activity with no extras.
        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
        intent.putExtra("start_activity_key", EDIT_ACTIVITY);
        startActivity(intent);
    }

    /**
     * 跳转到拍摄Activity
     */
    private void clickCam() {
        startActivity(new Intent(HomeActivity.this, CameraActivity.class));
    }

    /**
     * viewpager滚动任务
     */
    Timer timer;

    /**
     * viewPager
     */
    ViewPager viewPager;

    /**
     * Created during construction, so it posts to the looper of the thread that built the
     * activity; onRequestPermissionsResult uses it to run the follow-up after the callback
     * returns.
     */
    private Handler handler = new Handler();

    /**
     * viewPager的图片资源
     */
    int[] images = new int[]{R.mipmap.img_home_play_01, R.mipmap.img_home_play_02, R.mipmap.img_home_play_03};
    /**
     * 带有位置的图标
     */
    private int[] positions = new int[]{R.id.position_1, R.id.position_2, R.id.position_3};

    public static final int CAMERA_ACTIVITY = 1;
    public static final int EDIT_ACTIVITY = 2;

    /**
     * 权限请求码
     */
    public static final int PERMISSION_EDIT_REQ_CODE = 1;
    /**
     * Request codes also pick the permission array: checkPermission and requestPermission map 2 to
     * cameraPermissions and 1 to permissions, and any other code selects nothing.
     */
    public static final int PERMISSION_CAM_REQ_CODE = 2;

    /**
     * 需要的权限
     */
    private String[] permissions;
    /**
     * Both arrays stay null until onCreate fills them, and cameraPermissions always holds every
     * entry of permissions plus two more.
     */
    private String[] cameraPermissions;

    /**
     * 新权限申请
     */
    public boolean requestPermission(int requestCode) {
        // Returns true at once when everything is already granted, so callers launch directly;
        // otherwise it starts the system request and returns false, and onRequestPermissionsResult
        // does the launch later.
        boolean granted = checkPermission(requestCode);
        if (!granted) {
            String[] permissions = null;
            if (requestCode == PERMISSION_CAM_REQ_CODE) {
                permissions = cameraPermissions;
            }
            if (requestCode == PERMISSION_EDIT_REQ_CODE) {
                permissions = this.permissions;
            }
            // checkPermission only returns false after finding a non-null array for the same code,
            // so inside this branch the array is set.
            if (permissions != null) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
        return granted;
    }

    /**
     * 检查所需权限是否有效
     *
     * @param requestCode -requestCode
     * @return 布尔
     */
    private boolean checkPermission(int requestCode) {
        // Starting as granted means a code with no array (an unknown code, or a call before
        // onCreate) counts as granted; the loop stops at the first missing permission. Example: on
        // API 33 with only READ_MEDIA_IMAGES granted, code 1 returns false at READ_MEDIA_VIDEO.
        boolean granted = true;
        String[] permissions = null;
        if (requestCode == PERMISSION_CAM_REQ_CODE) {
            permissions = cameraPermissions;
        }
        if (requestCode == PERMISSION_EDIT_REQ_CODE) {
            permissions = this.permissions;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        return granted;
    }

    /**
     * 权限回调
     *
     * @param requestCode  -requestCode
     * @param permissions  -permissions
     * @param grantResults -grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read; the whole set for this code is checked again, so a partial
        // grant still ends in the toast.
        if (checkPermission(requestCode)) {
            // Posting defers the launch until after this callback has returned.
            handler.post(() -> handlePermissionResult(requestCode));
        } else {
            handler.post(this::showPermissionToast);
        }
    }

    /**
     * 处理权限
     *
     * @param requestCode -requestCode
     */
    private void handlePermissionResult(int requestCode) {
        // Code 2 opens capture and code 1 opens edit; other codes do nothing.
        if (requestCode == PERMISSION_CAM_REQ_CODE) {
            clickCam();
        }
        if (requestCode == PERMISSION_EDIT_REQ_CODE) {
            clickEdit();
        }
    }

    /**
     * Runs the same follow-up as a successful permission result, without checking permissions
     * again.
     */
    static void callPermissionResult(HomeActivity activity, int requestCode) {
        activity.handlePermissionResult(requestCode);
    }

    /**
     * 当权限失败的时候
     */
    private void showPermissionToast() {
        Toast.makeText(this, getResources().getString(R.string.toast_add_permissions), Toast.LENGTH_LONG).show();
    }

    /**
     * activity创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //拍摄按钮的点击事件
        findViewById(R.id.start).setOnClickListener(v -> {
            // Launches now only if already granted; otherwise the permission result callback
            // launches later.
            if (requestPermission(PERMISSION_CAM_REQ_CODE)) {
                clickCam();
            }
        });

        //编辑按钮的点击事件
        findViewById(R.id.edit).setOnClickListener(v -> {
            if (requestPermission(PERMISSION_EDIT_REQ_CODE)) {
                clickEdit();
            }
        });

        //设置设置按钮的点击事件
        findViewById(R.id.layout_setting).setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
            startActivity(intent);
        });

        //根据安卓版本设置不同的权限申请
        List<String> permissionList = new ArrayList<>();
        // From API 33 (TIRAMISU) storage access is asked as the three media permissions; older
        // levels ask for the external-storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13及以上
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            // Android 12及以下
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Copies the storage list and appends camera and audio, so the sets hold 3 and 5 entries
        // on API 33 and up, 2 and 4 below it.
        List<String> permissionCamList = new ArrayList<>(permissionList);
        permissionCamList.add(Manifest.permission.CAMERA);
        permissionCamList.add(Manifest.permission.RECORD_AUDIO);

        this.permissions = permissionList.toArray(new String[0]);
        this.cameraPermissions = permissionCamList.toArray(new String[0]);

        //初始化viewPager
        viewPager = findViewById(R.id.viewPager);
        HomeActivity.ImageAdapter adapterView = new HomeActivity.ImageAdapter(HomeActivity.this, images);
        viewPager.setAdapter(adapterView);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                super.onPageSelected(pos);
                // Icon i in positions stands for page i, so the selected page's icon goes fully
                // opaque and the rest drop to 0.33; this needs one id per page, and both arrays
                // hold 3.
                for (int i = 0; i < positions.length; i++) {
                    View view = findViewById(positions[i]);
                    if (pos == i) {
                        view.setAlpha(1.0f);
                    } else {
                        view.setAlpha(0.33f);
                    }
                }
            }

        });
    }

    /**
     * 获取Activity焦点的监听
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sets the pager height to DisplayUtil.screenWidth(this) on every resume; skipped while
        // the pager has no layout params.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params != null) {
            params.height = DisplayUtil.screenWidth(this);
            viewPager.setLayoutParams(params);

        }
    }

    /**
     * ViewPager滚动控制器
     */
    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a second timer from being scheduled. The first tick comes after 1 s
        // and then every 4 s. HomePageCallback cancels the timer itself after one round.
        if (timer == null) {
            timer = new Timer();
            HomePageCallback task = new HomePageCallback(this);
            timer.schedule(task, 1000, 4000);
        }
    }

    /**
     * viewPager当前页
     */
    int currentPage = 0;

    /**
     * 关闭viewPager的滚动
     */
    @Override
    public void onStop() {
        super.onStop();
        // A cancelled java.util.Timer cannot schedule again, so it is dropped here and onStart
        // builds a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Image适配器
     */
    public class ImageAdapter extends PagerAdapter {
        private Context context;
        private int[] images;

        public ImageAdapter(Context context, int[] images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            //给LayoutInflater添加布局资源
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pager_item, container, false);
            ImageView imageView = view.findViewById(R.id.image_view);
            //设置图片
            imageView.setImageResource(images[position]);
            // Inflated with attachToRoot false, so the view is added here by hand; destroyItem
            // removes the same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    static void callPermissionToast(HomeActivity activity) {
        activity.showPermissionToast();
    }

    static void callCameraClick(HomeActivity activity, View v) {
        // Same flow as the start button listener: launches only when permission is already
        // granted.
        if (activity.requestPermission(PERMISSION_CAM_REQ_CODE)) activity.clickCam();
    }

    static void callEditClick(HomeActivity activity, View v) {
        if (activity.requestPermission(PERMISSION_EDIT_REQ_CODE)) activity.clickEdit();
    }

    static void callSettingClick(HomeActivity activity, View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public void setTitleLocation() {
        // Sets the inherited isTitleBar flag and shows the status_bar frame with top padding equal
        // to AppGlobals.statusBarHeight(this).
        isTitleBar = true;
        FrameLayout frameLayout = findViewById(R.id.status_bar);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setPadding(0, AppGlobals.statusBarHeight(this), 0, 0);
    }
}
