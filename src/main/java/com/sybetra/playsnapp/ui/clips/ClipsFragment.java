/*
 * Shows the clips recorded into the public Movies/Playsnap folder as a vertical list backed by
 * ClipAdapter. onAttach asks for permission to read storage. onCreate builds the Presenter from
 * two Retrofit services and hands it to the adapter, and onCreateView binds the views and loads
 * the files; if the view already exists when permission is granted, the files are loaded again.
 * Toro is attached to the activity for the fragment's whole lifetime but watches the list only
 * between onResume and onPause. The presenter reports back through showMessageDialog.
 */
package com.sybetra.playsnapp.ui.clips;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.networking.video.AmazonVideoService;
import com.sybetra.playsnapp.networking.video.VideoService;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.ene.toro.Toro;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClipsFragment extends BaseFragment<Contract.Presenter> implements Contract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_search)
    SearchView search;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar_refresh)
    ImageButton refresh;

    /**
     * Created in onCreate, which runs before onCreateView attaches it to the list; its mClips list
     * is what addData fills.
     */
    private ClipAdapter clipAdapter;
    // The FastAdapter
    private FastItemAdapter<ClipItem> mAdapter = new FastItemAdapter<>();

    List<File> mFiles = new ArrayList<>();
    private Disposable mPermission;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with Toro.detach in onDestroy.
        Toro.attach(getActivity());
        // Disposed in onDetach, so a result arriving after the fragment has left is dropped.
        mPermission = new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // The result arrives asynchronously; if the permission is denied, the screen
                    // is left via back navigation. If it is granted once the view exists, the
                    // clips that could not be read before are loaded.
                    if (!granted)
                        getActivity().onBackPressed();
                    else if (getView() != null)
                        addData();
                });
    }

    @Override
    public void onDetach() {
        mPermission.dispose();
        super.onDetach();
    }

    @Override
    protected Contract.Presenter initPresenter() {
        // No presenter reaches the base class; the one built in onCreate goes only to the adapter.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Authenticated client for the app's video API; the client without auth on the next line
        // backs the Amazon service.
        VideoService service = ((BaseActivity) getActivity()).getRetrofit().create(VideoService.class);
        AmazonVideoService amazonService = ((BaseActivity) getActivity()).getRetrofitNoAuth().create(AmazonVideoService.class);
        Presenter presenter = new Presenter(amazonService, service, this);
        clipAdapter = new ClipAdapter(getActivity(), presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clips, container, false);
        // The returned Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        title.setText("My clips");
        // The toolbar layout is shared, and this screen hides its search and refresh controls.
        search.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);

        //set the adapters to the RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(clipAdapter);
        // Changes to the rows do not resize the list itself, so the RecyclerView can skip some
        // layout passes.
        mRecyclerView.setHasFixedSize(true);

        //load the recorded clips into the adapter
        addData();

        return rootView;
    }

    // Menu icon
    @OnClick(R.id.toolbar_menu)
    void clickMenuIcon() {
        // The drawer lives in the host activity, not in this fragment's layout.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }else {
            drawer.openDrawer(Gravity.START);
        }
    }

    private void addData() {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Playsnap"
        );

        // listFiles is null when the folder is missing or cannot be read yet (no permission).
        File[] files = mediaStorageDir.listFiles();
        if (files != null) {
            // The list is filled afresh, so a recreated view or a reload shows each clip once.
            clipAdapter.mClips.clear();
            // With no scheduler this runs synchronously on the calling thread: subfolders are
            // skipped, each file is appended, and the adapter is notified once, after the last
            // file.
            Observable.fromArray(files)
                    .filter(File::isFile)
                    .doOnNext(clipAdapter::add)
                    .doOnComplete(clipAdapter::notifyAdapterDataSetChanged)
                    .subscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed, so Toro stops managing playback once it
        // is paused.
        Toro.register(mRecyclerView);
    }

    @Override
    public void onPause() {
        Toro.unregister(mRecyclerView);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so view work must not run past onDestroyView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        Toro.detach(getActivity());
        super.onDestroy();
    }

    @Override
    public void showMessageDialog(@StringRes int text) {
        // An upload may end after the fragment has left its activity.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(text)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }

    @Override
    public void setLoadingIndicator(boolean loading) {

    }

}
