/*
 * Shows a title-less dialog that makes the given screen type the favorite. The right button stores
 * that choice in the application properties registry, shows a short toast naming it, closes the
 * dialog and then notifies the finish listener. The left button only closes it. The constructor
 * inflates the layout and applies the skin before wiring the buttons, because the buttons are
 * looked up in the inflated content.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class SetAsFavoriteDialog extends Dialog {
	
	private final GeneralListener finishListener;
	private final Activity activity;
	private ApplicationPropertiesRegistry registry;
	
	public SetAsFavoriteDialog(final Activity activity, final FavoriteScreenType activityType, final GeneralListener finishListener) {
		super(activity);
		this.finishListener = finishListener;
	
		// Android requires window features to be requested before content is set, so this must
		// stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.dialog_set_as_favorite);
	
		this.activity = activity;
		registry = new ApplicationPropertiesRegistryImpl(activity);
		
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		initializeButtons(activityType);
		
	}

	private void initializeButtons(final FavoriteScreenType activityType) {
		// This only finds the widget because setContentView has already run; the cast assumes
		// action_buttons in this layout is a FlattenedDialogTwoButtons.
		FlattenedDialogTwoButtons buttons = (FlattenedDialogTwoButtons)findViewById(R.dialog_set_as_favorite.action_buttons);
		
		buttons.setOnClickListenerForLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		 
		buttons.setOnClickListenerForRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registry.setFavoriteScreenType(activityType);
				
				// The string resource is used as a MessageFormat pattern and the label is its
				// argument, so single quotes in the translated text act as escapes.
				String msg = MessageFormat.format(activity.getString(R.string.set_as_favorite_success_message), activityType.getLabel());
				
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				
				dismiss();			
				
				// The listener fires only on the confirming button and only after dismiss, so the
				// caller reacts once the dialog is closing.
				finishListener.onEvent();
			}
		});
	}

}
