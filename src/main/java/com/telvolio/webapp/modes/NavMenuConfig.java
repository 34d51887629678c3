package com.telvolio.webapp.modes;

import java.util.List;

/**
 * The navigation bar's menu. Item ids: 100 share, 200 scan.
 */
public class NavMenuConfig {
    /**
     * Stays null until something sets it; this class has no setter.
     */
    private List<NavigtionMenu> navigtionMenu;

    public List<NavigtionMenu> getNavigtionMenu() {
        return navigtionMenu;
    }

    public static class NavigtionMenu {
        private int id;

        public int getId() {
            return id;
        }
    }
}
