/*
 * Supplies sub-category rows for a list or spinner, where a null entry in the list stands for a
 * "select one" prompt row. A prompt row gets localized placeholder text styled by the current skin
 * and never shows the selection marker. A real row shows its label tinted with its parent
 * category's colour, plus the marker when it equals the held selection. The selection is replaced
 * through setSelectedSubCategory and is read each time a row is drawn.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SelectASubCategoryRowAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<GeneralNotesSubCategoryType> generalNotesSubCategories;
    private GeneralNotesSubCategoryType selectedSubCategory = null;

    public SelectASubCategoryRowAdapter(Activity activity, List<GeneralNotesSubCategoryType> generalNotesSubCategories, GeneralNotesSubCategoryType selectedSubCategory) {
        this.activity = activity;
        this.selectedSubCategory = selectedSubCategory;
        this.generalNotesSubCategories = generalNotesSubCategories;
    }

    public int getCount() {
        return generalNotesSubCategories.size();
    }

    public Object getItem(int position) {
        return generalNotesSubCategories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GeneralNotesSubCategoryType subCategoryType = generalNotesSubCategories.get(position);
        LinearLayout subCategoryRow;
        if (convertView == null) {
            // Inflated without a parent, so the caller's list decides the row's layout parameters.
            subCategoryRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.spinner_row_general_notes_sub_category, null);
        } else {
            subCategoryRow = (LinearLayout) convertView;
        }

        // A null entry is the placeholder. The skin lookup runs each time a prompt row is drawn
        // and builds a fresh properties registry each time.
        if(subCategoryType == null) {
            ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
            SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

            TextView label = (TextView) subCategoryRow.findViewById(R.spinner_row_general_notes_sub_category.label);
            label.setText(activity.getString(R.string.new_general_note_dialog_sub_category_option_select_one));
            // Styled with the skin's form-value text appearance, so the prompt looks like a form
            // field rather than carrying a category colour.
            label.setTextAppearance(activity, skinConfigFactory.formValue());

            View selectedIcon = subCategoryRow.findViewById(R.spinner_row_general_notes_sub_category.selected_icon);
            // Always hidden for the prompt, even when the held selection is also null.
            selectedIcon.setVisibility(View.GONE);
        } else {
            TextView label = (TextView) subCategoryRow.findViewById(R.spinner_row_general_notes_sub_category.label);
            label.setText(subCategoryType.getLabel(activity));
            // The colour comes from the parent category, so a sub-category row uses the same
            // colour as its category's row in the category adapter.
            label.setTextColor(subCategoryType.getCategory().getColor());

            View selectedIcon = subCategoryRow.findViewById(R.spinner_row_general_notes_sub_category.selected_icon);
            // equals is called on the non-null entry, so a null selection leaves the marker hidden
            // on every real row.
            if(subCategoryType.equals(selectedSubCategory)) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        return subCategoryRow;
    }

    public void setSelectedSubCategory(GeneralNotesSubCategoryType selectedSubCategory) {
        this.selectedSubCategory = selectedSubCategory;
    }
}
