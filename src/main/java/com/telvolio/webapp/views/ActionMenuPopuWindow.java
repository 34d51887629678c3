/*
 * Builds a popup list from the items' names. Clicking a row posts that item's URL as a String
 * event on the default EventBus and closes the popup.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvolio.webapp.modes.MenuItem2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu a "10" tab pops up: one tab wide, listing its items; a click posts the item's URL.
 */
public class ActionMenuPopuWindow extends PopupWindow {

    public ActionMenuPopuWindow(Context context, final List<MenuItem2> items, int bottomSize) {
        super(context);
        // names is filled in the same order as items, so a row's position indexes both lists.
        List<String> names = new ArrayList<>();
        for (MenuItem2 item : items) {
            names.add(item.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same bus also carries the share result strings, so String subscribers
                // receive these URLs alongside them.
                EventBus.getDefault().post(items.get(position).getUrl());
                dismiss();
            }
        });
        setContentView(listView);
        // One tab wide: a 1080-pixel screen with 4 tabs gives 270 px; bottomSize must be above
        // zero.
        setWidth(context.getResources().getDisplayMetrics().widthPixels / bottomSize);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
