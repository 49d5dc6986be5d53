package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evriza.mcall2.util.LoadingDialogUtils;

/**
 * Base of the app's pages. Pages inside a ViewPager load their data lazily: the base tracks
 * whether the page is shown to the user and calls the load hooks when it becomes visible; each
 * page checks its own view-ready and loaded flags before loading.
 */
public abstract class BaseFragment extends Fragment {

    /** Whether the page is shown to the user, under the names the pages read it. */
    protected boolean visible, isVisible, isVisibleToUser, visibleToUser, userVisible, isFragmentVisible;

    /** Set by a page once its views are bound. */
    protected boolean viewCreated, viewReady, isViewPrepared;

    /** Set by a page once its data has loaded. */
    protected boolean loaded, dataLoaded, mHasLoadedOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page outside a pager is never told its visibility, and getUserVisibleHint() stays true.
        setVisibleFlags(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changeVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisibility(!hidden);
    }

    private void changeVisibility(boolean shown) {
        setVisibleFlags(shown);
        if (shown) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    private void setVisibleFlags(boolean shown) {
        visible = isVisible = isVisibleToUser = visibleToUser = userVisible = isFragmentVisible = shown;
    }

    /** The page became visible: runs the load hooks. */
    protected void onVisible() {
        onFragmentVisible();
        lazyLoad();
        loadDataIfReady();
        loadDataIfVisible();
        onPostLoad();
    }

    /** The page was hidden. */
    protected void onInvisible() {
        onFragmentInvisible();
    }

    /** Called once the page's view exists. */
    protected void initData() {
    }

    protected void lazyLoad() {
    }

    /** A page's own loader; pages call it themselves when their data is due. */
    protected void loadData() {
    }

    protected void loadDataIfReady() {
    }

    protected void loadDataIfVisible() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInvisible() {
    }

    /** Called after the load hooks have run. */
    protected void onPostLoad() {
    }

    public void showLoadingDialog(boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadingDialogUtils.showLoadingDialog(getActivity(), "", cancelable);
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() != null) {
            LoadingDialogUtils.hideLoadingDialog(getActivity());
        }
    }
}
