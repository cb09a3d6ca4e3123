/*
 * Feeds a list view with two kinds of rows: entries of type T and group separators whose data is a
 * label string. Both kinds share one list in display order. A separate map marks which positions
 * are separators, and getItemViewType uses it so the list recycles separator views and item views
 * separately. Subclasses supply item view creation, holder lookup and data binding; getView reuses
 * a recycled view when given one and keeps the holder in its tag.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGroupedViewAdapter<T extends StartTimeProviderEntity, ViewHolder> extends BaseAdapter {

    /**
     * Keys are positions in data at the moment the separator was appended; they stay valid because
     * rows are only appended, and clear empties both collections together.
     */
    private Map<Integer, String> seperatorPositionToLabel = new HashMap<Integer, String>();
    private List data = new ArrayList();
    private final Activity activity;

    /**
     * BaseAdapter requires every value from getItemViewType to be below getViewTypeCount, hence a
     * count of TYPE_SEPARATOR + 1 = 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    protected AbstractGroupedViewAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        data.clear();
        seperatorPositionToLabel.clear();
    }

    public void addItem(final T newData) {
        data.add(newData);
    }

    /**
     * Only the view's tag text is kept, not the view itself. For example, after three items the
     * separator lands at position 3 and its label is mapped there.
     */
    public void addSeparatorItem(final View seperatorView) {
        data.add(seperatorView.getTag().toString());
        seperatorPositionToLabel.put(data.size() - 1, seperatorView.getTag().toString());
    }

    /**
     * Inflates a header row and styles its text with the current skin's incidental label
     * appearance; skin properties are read again on each inflation.
     */
    private View createSeperatorViewFor(){
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(activity);
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        View convertView = activity.getLayoutInflater().inflate(R.layout.group_header_view, null);
        TextView date_text_view = (TextView) convertView.findViewById(R.group_header_view.date_text_view);

        date_text_view.setTextAppearance(activity, skinConfig.incidentalLabel());
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return seperatorPositionToLabel.containsKey(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        if (type == TYPE_SEPARATOR) {
            // A recycled convertView here always comes from a separator row, because the two view
            // types are reported separately.
            if (convertView == null) {
                convertView = createSeperatorViewFor();
            }
            String labelString = seperatorPositionToLabel.get(position);
            TextView textView = (TextView) convertView.findViewById(R.group_header_view.date_text_view);
            textView.setText(labelString);

            view = convertView;
        } else {
            // The cast is unchecked, but separator positions were filtered out above, so this
            // element was added through addItem.
            T data = (T) getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = createView();
                viewHolder = createViewHolder(convertView);

                // Keeping the holder in the tag lets recycled rows skip the lookups in
                // createViewHolder.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // selected is always passed as true from this adapter.
            injectDataForView(viewHolder, data, true);
            view = convertView;
        }

        return view;
    }


    /**
     * Subclasses fill the holder's views from one entry.
     */
    protected abstract void injectDataForView(ViewHolder viewHolder, T data, boolean selected);

    /**
     * Subclasses build the holder from a view returned by createView.
     */
    protected abstract ViewHolder createViewHolder(View v);

    protected abstract View createView();


}
