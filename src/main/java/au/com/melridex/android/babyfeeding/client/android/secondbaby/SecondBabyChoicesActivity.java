/*
 * Shows a screen with two buttons, one leading to the sync flow and one to the create flow for a
 * second baby. Each button starts its activity and then finishes this one, so this screen drops
 * out of the back stack. The skin is reapplied in onResume each time the screen becomes visible.
 */
package au.com.melridex.android.babyfeeding.client.android.secondbaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SecondBabyChoicesActivity extends OneScreenDeepActivity {
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.second_baby_choices);
        setupBanner(getString(R.string.second_baby_choices_title));

        // Created in onCreate, which Android runs before onResume, so configure() never sees a
        // null field.
        this.skinConfigurator = new SkinConfigurator(this);

        initializeCreate();
        initializeSync();
    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();
    }

    private void initializeSync() {
        final View second_baby_choices_button_sync = this.findViewById(R.id.second_baby_choices_button_sync);
        second_baby_choices_button_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondBabyChoicesActivity.this, SecondBabySyncActivity.class));
                // Finishing here means pressing back from the sync screen skips this choice
                // screen.
                finish();
            }
        });
    }

    private void initializeCreate() {
        final View second_baby_choices_button_create = this.findViewById(R.id.second_baby_choices_button_create);
        second_baby_choices_button_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondBabyChoicesActivity.this, SecondBabyCreateActivity.class));
                // Same pattern as the sync button: the create screen replaces this one.
                finish();
            }
        });
    }
}
