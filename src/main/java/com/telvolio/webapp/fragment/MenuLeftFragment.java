/*
 * Builds a plain ListView in code from the menu file in assets. Each row shows an item's name with
 * a stock one-line layout.
 */
package com.telvolio.webapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvolio.webapp.modes.MenuItem2;
import com.telvolio.webapp.modes.Menus2;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: the items of assets/left.json. A click posts the item's URL, which
 * WebFragmentFixup loads after closing the drawer.
 */
public class MenuLeftFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read and parsed on every onCreateView; getItems() must return a non-null list for the
        // loop below.
        final Menus2 menus = GsonUtils.jsonToBean(
                Utils.readJsonFileFromAsset(getActivity(), "left.json"), Menus2.class);
        List<String> names = new ArrayList<>();
        // names keeps the order of items, so a row's position is also the index of its MenuItem2.
        for (MenuItem2 item : menus.getItems()) {
            names.add(item.getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL is posted as a plain String event, the same event type Browser posts for
                // gotopage and openImage.
                EventBus.getDefault().post(menus.getItems().get(position).getUrl());
            }
        });
        // The list view is created without an XML layout and becomes the fragment's whole view.
        return listView;
    }
}
