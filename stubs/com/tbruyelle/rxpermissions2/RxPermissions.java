// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), the runtime-permission helper: checks
// through ContextCompat and asks through the platform from a headless support Fragment, whose
// onRequestPermissionsResult answers the waiting requests. Written from this app's callers.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "com.tbruyelle.rxpermissions2.RxPermissions";
    private FragmentActivity activity;
    private Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    private Context context() {
        return activity != null ? activity : fragment.getContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        }).toObservable();
    }

    /** Emits one Permission per name, asking the user for those not yet granted. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names, this merges an empty list and completes without emitting, so request
        // emits true; the library's request and requestEach throw IllegalArgumentException for an
        // empty permission list instead.
        return Observable.defer(() -> {
            RequestFragment holder = holder();
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    results.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                // Unlike the library, which answers false without asking for a permission revoked
                // by device policy, the stub asks the user for every permission not yet granted.
                PublishSubject<Permission> subject = holder.waiting.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    holder.waiting.put(name, subject);
                    ask.add(name);
                }
                results.add(subject);
            }
            if (!ask.isEmpty()) holder.requestPermissions(ask.toArray(new String[0]), RequestFragment.REQUEST_CODE);
            return Observable.merge(results);
        });
    }

    private RequestFragment holder() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment holder = (RequestFragment) manager.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new RequestFragment();
            manager.beginTransaction().add(holder, TAG).commitNow();
        }
        return holder;
    }

    public static class Permission {
        public final String name;
        public final boolean granted;
        public final boolean shouldShowRequestPermissionRationale;

        public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
            this.name = name;
            this.granted = granted;
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }
    }

    /** The headless fragment that asks and receives the answers. */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        final Map<String, PublishSubject<Permission>> waiting = new HashMap<>();

        public RequestFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = waiting.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
