/*
 * Main screen callbacks; PageDataPresenter calls initMainDatas or error on the main thread.
 */
package com.telvolio.webapp.views;

import com.telvolio.webapp.modes.InitDataMode;

public interface MainView {
    void initMainDatas(InitDataMode response);

    void error(String msg, Object tag);

    void controlBottomTabLayout(String flag);
}
