/*
 * Shows a friend list in a RecyclerView and routes its row actions, footer button and help icon to
 * other screens. Loading starts in loadFriendsIfVisible, called from onResume and
 * setUserVisibleHint, which asks FriendListPresenter for the list and posts an empty UserEntity on
 * the default EventBus. resultData, an EventBus subscriber for List<UserEntity>, rebuilds
 * friendList and hands it to friendAdapter, so both must have been created by initData first. A
 * handleMessage with what -1 logs out and returns to the login screen, and the ConfigBean stored
 * under "sp_key_config" supplies the share text and help page address.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.lib.base.BaseFragment;
import com.app.lib.utils.AppUtils;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.Logger;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.util.DateUtils;
import com.fensarel.lbsguard.app.util.ToastUtils;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.FriendListPresenter;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionSettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.ShowFriendLocationActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;
import com.fensarel.lbsguard.mvp.ui.adapter.FriendListAdapter;
import com.fensarel.lbsguard.mvp.ui.dialog.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListFragment extends BaseFragment implements IView {

    /**
     * Created anew in initData and given the same friendList object each time it is rebuilt.
     */
    public FriendListAdapter friendAdapter;
    /**
     * Kept as one list instance: resultData clears and refills it in place rather than replacing
     * it.
     */
    public List<UserEntity> friendList;
    @BindView(R.id.ge)
    RecyclerView friendListRecycler;
    @BindView(R.id.rp)
    ImageView helpIcon;
    private boolean isDataLoaded = false;

    public int[] helpIconRes = {
            R.mipmap.bc,
            R.mipmap.bd,
            R.mipmap.be,
            R.mipmap.bf
    };
    /**
     * Last value passed to setUserVisibleHint; loading runs only while it is true.
     */
    private boolean userVisible = false;

    public FriendListFragment() {
    }

    /**
     * Receives the choice from ChoiceDialog. Type 1 opens permission settings. Any other value
     * opens the question page, but only when a ConfigBean is stored and its commentProblemUrl is
     * non-empty; otherwise nothing happens.
     */
    private void handleHelpAction(int type) {
        if (type == 1) {
            PermissionSettingActivity.start(getContext());
        } else {
            ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
            if (configBean != null && !TextUtils.isEmpty(configBean.getCommentProblemUrl())) {
                // The ver query parameter is the value of DateUtils.getDateDaysAgo(0), so a base
                // address U becomes U?ver= followed by that value.
                String url = configBean.getCommentProblemUrl() + "?ver=" + DateUtils.getDateDaysAgo(0);
                WebActivity.start(getActivity(), "常见问题查询", url);
            }
        }
    }

    /**
     * Footer button handler; the view argument is ignored and the same AddFriendActivity launch as
     * the bound R.id.ba click is used.
     */
    private void onAddFriendViewClick(View view) {
        onClickAddFriend();
    }

    /**
     * Target of the throttled help-icon click stream; the Unit event carries no data. A new
     * ChoiceDialog is made on each call and its choice goes to handleHelpAction.
     */
    private void showHelpDialog(Unit event) {
        ChoiceDialog helpDialog = new ChoiceDialog(getContext());
        helpDialog.show();
        helpDialog.setListener(this::handleHelpAction);
    }

    /**
     * Does nothing while userVisible is false, so resuming a hidden page does not reload. When
     * visible it requests the list with a Message addressed to this view, then posts the
     * UserEntity event.
     */
    private void loadFriendsIfVisible() {
        if (this.userVisible) {
            ((FriendListPresenter) presenter).loadFriendList(Message.obtain(this));
            postUserEntityEvent();
        }
    }

    /**
     * Posts a fresh, empty UserEntity to the default bus; the effect depends entirely on that
     * bus's subscribers.
     */
    private void postUserEntityEvent() {
        EventBus.getDefault().post(new UserEntity());
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i, container, false);
    }

    /**
     * Keeps an existing friendList if one is already set, so earlier data survives a rebuild of
     * the view. The adapter, footer and click wiring are created anew on each call.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        friendListRecycler.setLayoutManager(layoutManager);
        friendAdapter = new FriendListAdapter();
        friendListRecycler.setAdapter(friendAdapter);
        friendAdapter.setNewData(friendList);
        friendAdapter.setListener(new FriendListAdapter.FriendActionListener() {
            @Override
            public void onLocateUser(UserEntity entity) {
                // Passes the nickname and the whole entity as fastjson JSON; the false flag sets
                // this apart from onTrialStart, which passes true with an empty payload.
                ShowFriendLocationActivity.start(getContext(), entity.getNick_name(),
                        false, JSON.toJSONString(entity));
            }

            @Override
            public void onVipRequest() {
                RechargeV2Activity.startRecharge(getContext());
            }

            @Override
            public void onNotifyUser(UserEntity entity) {
                shareApp();
            }

            @Override
            public void onTrialStart(String userKey) {
                ShowFriendLocationActivity.start(getContext(), "1", true, "");
            }
        });

        // The footer is inflated without a parent; its R.id.b2 view opens AddFriendActivity.
        View footer = getLayoutInflater().inflate(R.layout.aa, null);
        footer.findViewById(R.id.b2).setOnClickListener(this::onAddFriendViewClick);
        friendAdapter.addFooterView(footer);
        // clicks on the help icon are throttled to one per two seconds
        RxView.clicks(helpIcon).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::showHelpDialog);

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Every message is logged, but only what -1 is acted on: presenter logout, the login
        // screen with a cleared task, a toast, then the hosting activity finishes. Other codes are
        // ignored.
        Logger.log(message);
        switch (message.what) {
            case -1:
                ((FriendListPresenter) presenter).logout();
                LoginActivity.startClearTask(getContext());
                ToastUtils.showToast("登录信息过期，请重新登录");
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        AppUtils.showText(message);
    }

    @Override
    public void showLoading() {
    }

    @Nullable
    public FriendListPresenter createPresenter() {
        // Built from the app component obtained through the hosting activity; handlers cast the
        // base presenter field to FriendListPresenter.
        return new FriendListPresenter(com.app.lib.utils.ToastUtils.obtainAppComponent(this.getActivity()));
    }

    /**
     * Sends a plain-text ACTION_SEND intent whose text is shareText, a space, then shareUrl, so
     * "Join" and "u" give "Join u". When no config is stored or shareUrl is empty, it shows the
     * R.string.bz message instead.
     */
    public void shareApp() {
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (configBean != null && !TextUtils.isEmpty(configBean.getShareUrl())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, configBean.getShareText() + " " + configBean.getShareUrl());
            intent.setType("text/plain");
            startActivity(intent);
            return;
        }
        showMessage(getString(R.string.bz));
    }

    /**
     * Reached through the generated binding's debounced listener on R.id.ba and also from the
     * footer button.
     */
    @OnClick({R.id.ba})
    public void onClickAddFriend() {
        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEmpty() {
    }

    /**
     * Reloads on every resume, but only while the page is marked visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFriendsIfVisible();
    }

    /**
     * Runs on the main thread for each posted List<UserEntity>. It clears friendList, inserts a
     * fixed sample entry at index 0 for non-VIP users, appends all entities in order and rebinds
     * the adapter. With three entities a non-VIP user sees four rows, sample first; a VIP sees
     * three.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultData(List<UserEntity> entities) {
        friendList.clear();
        // sample entry placed at the top of the list for users without VIP
        UserEntity sample = new UserEntity();
        sample.setImageId(R.mipmap.bb);
        sample.setNick_name(getString(R.string.c4));
        sample.setLongitude(116.274088);
        sample.setLatitude(39.982571);
        sample.setLocation_name("北京市海淀区西堤");
        // Update time is the current time in whole seconds: milliseconds divided by 1000.
        sample.setLocation_update_time(System.currentTimeMillis() / 1000L);
        sample.setBattery(80);
        double distance = GlobalUserInfo.getDistance(GlobalUserInfo.MyLongtitude,
                GlobalUserInfo.MyLatitude,
                sample.getLongitude(),
                sample.getLatitude());

        // When both own coordinates are exactly 0 the position is treated as unknown, and the
        // computed distance is replaced by -1.
        if (GlobalUserInfo.MyLongtitude == 0 && GlobalUserInfo.MyLatitude == 0) {
            distance = -1;
        }
        sample.setDistance(distance);
        if (!((FriendListPresenter) presenter).isVip()) {
            friendList.add(0, sample);
        }
        friendList.addAll(entities);
        friendAdapter.setNewData(friendList);

    }

    /**
     * Records visibility and loads at once when it becomes true; a false call only stops later
     * resumes from loading.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.userVisible = visible;
        loadFriendsIfVisible();
    }
}
