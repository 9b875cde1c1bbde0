/*
 * Hosts the three-page home screen (friends, main, mine), drives a bottom bar that mirrors the
 * current page, and starts background services. initData adjusts the window for display cutouts,
 * starts SilentMusicService, starts LocationService if it is not already running, builds the pager
 * and tab layout, opens the middle page, then fires an asynchronous update check whose result is
 * posted back through handler to show UpdateDialog. Tab changes and taps on the bottom buttons
 * both end in one of the three select methods, which restyle all three buttons at once. The back
 * key sends the user to the home screen instead of closing the activity, and onDestroy stops
 * LocationService only if this activity started it.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IPresenter;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.UrlBuilder;
import com.fensarel.lbsguard.app.net.bean.UpdateBean;
import com.fensarel.lbsguard.app.service.LocationService;
import com.fensarel.lbsguard.app.service.SilentMusicService;
import com.fensarel.lbsguard.mvp.presenter.NewMainPresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.UpdateDialog;
import com.fensarel.lbsguard.mvp.ui.fragment.FriendListFragment;
import com.fensarel.lbsguard.mvp.ui.fragment.MainFragment;
import com.fensarel.lbsguard.mvp.ui.fragment.MineFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//新版本主页
public class NewMainActivity extends BaseActivity<NewMainPresenter> implements View.OnClickListener, IView {
    /**
     * Created with the activity on the main thread, so anything posted through it runs there; the
     * update callback relies on this to show its dialog.
     */
    private Handler handler = new Handler();
    /**
     * Set only when initData starts LocationService itself; null means it was already running, and
     * onDestroy then leaves it alone.
     */
    private Intent locationIntent;
    /**
     * Looked up by id in initData rather than bound, so this and tabLayout are null until initData
     * runs.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Package-private so NewMainActivity_ViewBinding can assign it.
     */
    @BindView(R.id.jn)
    ImageView main_button;//主页底部按钮
    @BindView(R.id.gd)
    TextView friend_button;//好友列表底部按钮
    @BindView(R.id.ko)
    TextView mine_button;//我的底部按钮


    /**
     * 未选择的标签图片
     */
    private int[] unselectedIcons = {
            R.drawable.e2,
            R.drawable.em,
            R.drawable.eo
    };

    /**
     * 选中的标签图片
     */
    private int[] selectedIcons = {
            R.drawable.e3,
            R.drawable.en,
            R.drawable.ep
    };

    /**
     * 标签名字
     */
    private String[] tabTitles = {
            "好友",
            "",
            "我的"
    };

    /**
     * A null context is ignored; no intent flags are added, so the caller's task rules apply.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // Posts an empty JSON body and handles the reply on OkHttp's background thread. A non-200
        // code, a missing body, no "data" object or a parse error all end silently, and only a
        // parsed UpdateBean reaches the UI. A new OkHttpClient is built on each call.
        try {
            OkHttpClient client = new OkHttpClient();
            final String url = UrlBuilder.buildUrl("https://api.host.example/locating/config/Update");
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    "");
            Request request = new Request.Builder()
                    .url(url).post(body).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.code() != 200) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String content = response.body().string();
                        JSONObject jObject = JSON.parseObject(content);
                        if (jObject.containsKey("data")) {
                            JSONObject jData = jObject.getJSONObject("data");
                            if (jData == null) {
                                return ;
                            }
                            // The data object is serialized back to text and parsed again to map
                            // it onto UpdateBean.
                            final UpdateBean updateBean = JSON.parseObject(jData.toJSONString(),
                                    UpdateBean.class);
                            if (updateBean != null) {
                                // UpdateDialog has to be built on the main thread, so the bean is
                                // handed to handler rather than shown from this callback thread.
                                handler.post(() -> showUpdateDialog(updateBean));
                            }
                        }
                    } catch (Throwable e) {
                        // JSON and mapping errors end here and are only printed.
                        e.printStackTrace();
                    }
                }

                private void showUpdateDialog(final UpdateBean updateBean) {
                    UpdateDialog dialog = new UpdateDialog(NewMainActivity.this,
                            updateBean, true );
                    dialog.show();
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Keeps the bottom bar in step with the tab layout: index 0 is friends, 1 main and 2 mine,
     * matching MainPagerAdapter.getItem. The loop compares the selected tab with each tab by
     * identity, moves the pager to that index and applies the matching style; for example,
     * selecting the third tab gives i == 2 and runs selectMineTab.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < tabTitles.length; i++) {
                    if (tab == tabLayout.getTabAt(i)) {
                        viewPager.setCurrentItem(i);
                        if (i==0){
                            selectFriendTab();
                        }
                        else if (i==1){
                            selectMainTab();
                        }
                        else {
                            selectMineTab();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.p;
    }

    @Override
    @Nullable
    public IPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.log(msg);
    }

    @Override
    public void showMessage(@NonNull String s) {
        Logger.log(s);
        ToastUtils.show(s);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // 刘海屏适配
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On API 28 and later the window is kept out of the display cutout area; older versions
        // keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        getWindow().setAttributes(lp);
        //启动静音音频播放服务
        startService(new Intent(this,
                SilentMusicService.class));

        // isServiceRunning checks by class name, so a LocationService that is already running is
        // not started twice, and locationIntent stays null.
        if (!DeviceInfo.isServiceRunning(this,
                LocationService.class.getName())) {
            locationIntent = new Intent(this,
                    LocationService.class);
            // From API 26 the service is started with startForegroundService, after which the
            // service has to call startForeground within the system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(locationIntent);
            } else {
                startService(locationIntent);
            }
        }

        main_button.setOnClickListener(this);
        friend_button.setOnClickListener(this);
        mine_button.setOnClickListener(this);
        // These two views are looked up directly by id, after the bound fields are already set.
        viewPager = findViewById(R.id.rw);
        tabLayout = findViewById(R.id.ps);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // Must follow setAdapter: setupWithViewPager builds one tab per page from getPageTitle, so
        // the middle tab has no text.
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the middle page, which is MainFragment.
        viewPager.setCurrentItem(1);
        // With only three pages, a limit of 3 keeps every page alive on either side of the current
        // one, so no page is torn down when switching.
        viewPager.setOffscreenPageLimit(3);
        // Added after setCurrentItem(1), so the initial selection of the middle page does not pass
        // through this listener.
        setupTabListener();
        // Runs last and does not block; initData returns before any reply arrives.
        checkUpdate();


    }

    @Override
    public void hideLoading() {

    }

    @Nullable
    public NewMainPresenter buildPresenter() {
        return new NewMainPresenter(ToastUtils.obtainAppComponent(this));
    }

    /**
     * Maps page positions to new fragments, and FragmentPagerAdapter calls getItem only when it
     * has no fragment for a position yet. Position 1 gives MainFragment, 2 gives MineFragment, and
     * 0 or any other value gives FriendListFragment.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // 动态返回对应位置的Fragment
            if (position==1){
                return new MainFragment();
            }
            else if (position==2){
                return new MineFragment();
            }
            else {
                return new FriendListFragment();
            }
        }

        @Override
        public int getCount() {
            // The page count follows tabTitles, so a new page needs both a title and a branch in
            // getItem.
            return tabTitles.length;
        }

        // 确定每个tab的名称
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Not calling super leaves a fragment attached when its page leaves the offscreen window;
         * with three pages and a limit of 3, no page ever leaves it.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container,int position,@NonNull Object object){

        }

    }
    /**
     * Each select method sets all three buttons so that only one looks active: the active one gets
     * #4AC0F8 and its selected drawable, and the others get #999999 and their plain drawables. The
     * drawable ids pair by index with unselectedIcons and selectedIcons; for example, friends uses
     * e2 when plain and e3 when active.
     */
    public void selectFriendTab(){
        main_button.setImageResource(R.drawable.em);
        friend_button.setTextColor(Color.parseColor("#4AC0F8"));
        Drawable drawable_friend = getDrawable(R.drawable.e3);
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so the
        // bounds are set to its minimum size first; otherwise the icon would not show.
        drawable_friend.setBounds(0, 0, drawable_friend.getMinimumWidth(), drawable_friend.getMinimumHeight());
        friend_button.setCompoundDrawables(null,drawable_friend,null,null);

        mine_button.setTextColor(Color.parseColor("#999999"));
        Drawable drawable_mine = getDrawable(R.drawable.eo);
        drawable_mine.setBounds(0, 0, drawable_mine.getMinimumWidth(), drawable_mine.getMinimumHeight());
        mine_button.setCompoundDrawables(null,drawable_mine,null,null);
    }

    public void selectMainTab(){
        // The main button is an ImageView, so only its image changes; en is its active icon.
        main_button.setImageResource(R.drawable.en);
        friend_button.setTextColor(Color.parseColor("#999999"));
        Drawable drawable_friend = getDrawable(R.drawable.e2);
        drawable_friend.setBounds(0, 0, drawable_friend.getMinimumWidth(), drawable_friend.getMinimumHeight());
        friend_button.setCompoundDrawables(null,drawable_friend,null,null);

        mine_button.setTextColor(Color.parseColor("#999999"));
        Drawable drawable_mine = getDrawable(R.drawable.eo);
        drawable_mine.setBounds(0, 0, drawable_mine.getMinimumWidth(), drawable_mine.getMinimumHeight());
        mine_button.setCompoundDrawables(null,drawable_mine,null,null);
    }

    public void selectMineTab(){
        main_button.setImageResource(R.drawable.em);
        friend_button.setTextColor(Color.parseColor("#999999"));
        Drawable drawable_friend = getDrawable(R.drawable.e2);
        drawable_friend.setBounds(0, 0, drawable_friend.getMinimumWidth(), drawable_friend.getMinimumHeight());
        friend_button.setCompoundDrawables(null,drawable_friend,null,null);

        // Only the mine button turns active here, while main gets em and friends gets e2.
        mine_button.setTextColor(Color.parseColor("#4AC0F8"));
        Drawable drawable_mine = getDrawable(R.drawable.ep);
        drawable_mine.setBounds(0, 0, drawable_mine.getMinimumWidth(), drawable_mine.getMinimumHeight());
        mine_button.setCompoundDrawables(null,drawable_mine,null,null);

    }

    @Override
    public void onClick(View v) {
        // Each case restyles first and then moves the pager; when the page actually changes, the
        // tab layout selects the matching tab and setupTabListener runs the same select method
        // again.
        int id = v.getId();
        switch (id) {
            case R.id.gd:
                selectFriendTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.jn:
                selectMainTab();
                viewPager.setCurrentItem(1);
                break;
            case R.id.ko:
                selectMineTab();
                viewPager.setCurrentItem(2);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only a LocationService that this activity started; one found already running stays
        // up.
        if (locationIntent != null)
            stopService(locationIntent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控/拦截/屏蔽返回键
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back launches the home screen with CATEGORY_HOME and returns true, so the activity
            // is not finished and stays in its task; all other keys get the default handling.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
    @Override
    public void killMyself() {
    }

}
