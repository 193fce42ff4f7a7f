/*
 * Shows a list of icon-and-title rows inside a drawer and tells a registered listener which row
 * was tapped. One adapter is created with the fragment and bound to the list in onCreateView, so
 * setListData can feed it rows before or after the view exists. setUp must run while the fragment
 * is attached, because it looks up the drawer's container in the activity; until it runs, a tap
 * still reports its row but closes nothing.
 */
package com.mirelin.otj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The navigation drawer: a list of icon and title rows. A tap on a row closes the drawer and
 * reports the row's position to the listener.
 */
public class FragmentDrawer extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;
    /**
     * Parallel to icons: getView reads titles[position] and icons[position] for each row, and the
     * row count comes from titles alone, so icons must be at least as long as titles.
     */
    private String[] titles = new String[0];
    private int[] icons = new int[0];
    /**
     * Final and built at construction, so notifyDataSetChanged in setListData always has an
     * adapter to call, even before onCreateView has attached it to a list.
     */
    private final DrawerAdapter adapter = new DrawerAdapter();

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Stores the caller's arrays as they are and asks any attached list to redraw. A later change
     * to those arrays shows only on the next notify.
     */
    public void setListData(String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView listView = (ListView) layout.findViewById(R.id.drawer_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null until setUp has run, so a tap before that only reaches the listener.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
            }
        });
        return layout;
    }

    /**
     * Lets the toolbar's home button open and close the drawer that holds the fragment's view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // getActivity() is dereferenced here, so this must be called after the fragment is
        // attached; the view found by fragmentId is the one closeDrawer later slides shut.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The two zeros fill the open and close content-description resource arguments of the
        // toggle.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, 0, 0);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to the layout's queue rather than called at once, so it runs after
        // the layout has set up its drawer state and the home icon matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    private class DrawerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and its title and icon are overwritten below; a new
            // row is inflated only when there is nothing to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.drawer_row_title)).setText(titles[position]);
            ((ImageView) convertView.findViewById(R.id.drawer_row_icon)).setImageResource(icons[position]);
            return convertView;
        }
    }

    /**
     * Receives the tapped row view and its position, which is an index into the titles array given
     * to setListData.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
