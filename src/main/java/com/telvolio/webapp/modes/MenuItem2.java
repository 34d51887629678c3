/*
 * Menu entry filled by Gson from the menu files and read through getters only. bottomMenu nests
 * further entries of the same type.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * One menu entry. style: 1 icon and text, 2 icon, 3 text. iconNormal and iconPress name mipmaps.
 */
public class MenuItem2 {
    private String name;
    private String title;
    private String url;
    /**
     * Gson leaves this at 0 when the field is absent, which matches none of the listed styles.
     */
    private int style;
    private String iconNormal;
    private String iconPress;
    /**
     * Kept as the raw string from JSON; this class gives it no meaning.
     */
    private String btnFunction;
    /**
     * Null when the entry has no bottomMenu in the JSON.
     */
    private List<MenuItem2> bottomMenu;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getStyle() {
        return style;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconPress() {
        return iconPress;
    }

    public String getBtnFunction() {
        return btnFunction;
    }

    public List<MenuItem2> getBottomMenu() {
        return bottomMenu;
    }
}
