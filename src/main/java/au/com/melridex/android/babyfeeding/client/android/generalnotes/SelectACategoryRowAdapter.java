/*
 * Feeds general note categories to a list or spinner widget. Each row shows the category's small
 * icon, its label in the category's colour, and a marker that appears only on the row equal to the
 * current selection. The selection is a mutable field: the constructor seeds it and
 * setSelectedCategory replaces it, and each row picks up the value the next time getView draws it.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SelectACategoryRowAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<GeneralNotesCategoryType> generalNotesCategories;
    /**
     * May be null, in which case no row shows the marker, since equals against null is false.
     */
    private GeneralNotesCategoryType selectedCategory = null;

    public SelectACategoryRowAdapter(Activity activity, List<GeneralNotesCategoryType> generalNotesCategories, GeneralNotesCategoryType selectedCategory) {
        this.activity = activity;
        this.selectedCategory = selectedCategory;
        this.generalNotesCategories = generalNotesCategories;
    }

    public int getCount() {
        return generalNotesCategories.size();
    }

    public Object getItem(int position) {
        return generalNotesCategories.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a category only while the list
        // order is unchanged.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GeneralNotesCategoryType categoryType = generalNotesCategories.get(position);
        LinearLayout categoryRow;
        // A recycled row is reused as it is. Every child below is reset on each call, so no icon,
        // colour or marker from an earlier category stays on it.
        if (convertView == null) {
            categoryRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.spinner_row_general_notes_category, null);
        } else {
            categoryRow = (LinearLayout) convertView;
        }

        ImageView image = (ImageView) categoryRow.findViewById(R.spinner_row_general_notes_category.icon);
        image.setImageResource(categoryType.getSmallImageResource());

        TextView label = (TextView) categoryRow.findViewById(R.spinner_row_general_notes_category.label);
        label.setText(categoryType.getLabel(activity));
        label.setTextColor(categoryType.getColor());

        View selectedIcon = categoryRow.findViewById(R.spinner_row_general_notes_category.selected_icon);
        // GONE rather than INVISIBLE, so unselected rows leave no empty space where the marker
        // would be.
        if(categoryType.equals(selectedCategory)) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }

        return categoryRow;
    }

    public void setSelectedCategory(GeneralNotesCategoryType selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
