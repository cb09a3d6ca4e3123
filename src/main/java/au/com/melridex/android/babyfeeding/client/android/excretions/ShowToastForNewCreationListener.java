/*
 * Shows a short toast confirming which kind of diaper record was just created, picking the message
 * from string resources by the ExcretionType given at construction.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ShowToastForNewCreationListener implements View.OnClickListener {
    
    private Context context;
    private final ExcretionType excretionType;
    
    public ShowToastForNewCreationListener(Context context, ExcretionType excretionType) {
        this.context = context;
        this.excretionType = excretionType;
    }
    
    public void onClick(View view) {
        // The four cases cover POO, PEE, DRY_DIAPER and POO_AND_PEE. Any value without a case
        // falls through the switch and shows no toast. The resource text is read on each click, so
        // it follows the current locale.
        switch (excretionType) {
            case POO:
                Toast.makeText(context, context.getResources().getText(R.string.mainDaiperActivity_a_new_poo_recorded), Toast.LENGTH_SHORT).show();
                break;
            case PEE:
                Toast.makeText(context, context.getResources().getText(R.string.mainDaiperActivity_a_new_pee_recorded), Toast.LENGTH_SHORT).show();
                break;
            case DRY_DIAPER:
                Toast.makeText(context, context.getResources().getText(R.string.mainDaiperActivity_a_new_dry_diaper_recorded), Toast.LENGTH_SHORT).show();
                break;
            case POO_AND_PEE:
                Toast.makeText(context, context.getResources().getText(R.string.mainDaiperActivity_a_new_pee_and_poo_recorded), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
}
