package com.valsanor.xlsxedu.app.fragment.main;

import max.main.FragmentEvent;

/**
 * 我的. The page is MyV1Fragment, which draws its own header under the status bar, so the tab
 * hides the nav bar and refreshes the user each time it shows again (e.g. back from login).
 */
public class HomeTabMyFragment extends MyV1Fragment {

    @Override
    public void onInit(FragmentEvent fragmentEvent) {
        getBaseActivity().hideNavBar();
        super.onInit(fragmentEvent);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        getBaseActivity().hideNavBar();
        updateUserInfo();
    }
}
