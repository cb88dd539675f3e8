/*
 * Shows an array of strings in a spinner, using one layout for the selected item and another for
 * the drop-down list. Both paths go through getCustomView, which inflates a fresh row each time
 * and writes the item into its text view.
 */
package mivolor.maxvideoplayer.DroidAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mivolor.maxvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private Context activity;
    private LayoutInflater inflater;

    private static int sLayout = R.layout.simple_spinner_item_mplayer;
    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] objects, PageType pageType) {
        super(context, sLayout, objects);
        activity = context;
        mPageType = pageType;
        // The inflater comes from the system service of the given context and serves both layouts.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row.
        View row = inflater.inflate(layout, parent, false);
        TextView text = (TextView) row.findViewById(R.id.text);
        String item = getItem(position);
        text.setText(item);

        return row;
    }

    /**
     * Kinds of page the spinner is built for; the constructor keeps the one passed in.
     */
    public enum PageType {
        FAVORITE,
        FOLDERS,
        VIDEOS;
    }
}
