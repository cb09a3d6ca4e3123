/*
 * Builds the help menu. Each initialize method finds one row in the main_help layout and attaches
 * a click handler that opens another screen, a store page, an email composer or the contact dialog
 * that offers the FAQ first. onCreate sets the layout before any lookup and creates the banner and
 * the skin configurator. The inherited registry and ratingsRegistry supply pro status, market URIs
 * and rating tracking. onResume applies the skin each time the screen returns, which relies on
 * onCreate having created skinConfigurator.
 */
package au.com.melridex.android.babyfeeding.client.android.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.legal.FaqsActivity;
import au.com.melridex.android.babyfeeding.client.android.legal.PrivacyPolicyActivity;
import au.com.melridex.android.babyfeeding.client.android.legal.TermsOfServiceActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MainHelpActivity extends OneScreenDeepActivity {

    private SkinConfigFactory factory;
    private SkinConfigurator skinConfigurator;
    private SyncDeviceIdRegistry syncDeviceIdRegistry;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_help);
		
		// Created here but applied only in onResume, which runs after onCreate on every start, so
		// the skin is applied on first display too.
		skinConfigurator = new SkinConfigurator(this);
		setupBanner(getString(R.string.main_help_activity_title));
		
		syncDeviceIdRegistry = new SyncDeviceIdRegistry(this);
		
		factory = registry.skin().getSkinConfigFactory();
		
		initializeUpgradeToProButton();
		initializeRateUsButton();
		initializeMoreAppsButton();
		initializeContactUsButton();
		initializeShareWithFriendButton();
		
		initializeFaqButton();
		initializeAboutUs();
		initializeITUNESButton();
		
		intiializeTos();
		intiializePrivacy();
	}

    private void intiializeTos() {
    	// Opens the terms of service screen.
    	View tos_button = findViewById(R.main_help.tos_button);
    	tos_button.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			startActivity(new Intent(MainHelpActivity.this, TermsOfServiceActivity.class));
			}
		});
 	}

    private void intiializePrivacy() {
    	// Opens the privacy policy screen.
    	View privacy_button = findViewById(R.main_help.privacy_button);
    	privacy_button.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			startActivity(new Intent(MainHelpActivity.this, PrivacyPolicyActivity.class));
			}
		});
 	}

	/**
	 * The row is hidden for pro users; GONE also removes its space. The click listener is attached
	 * in both cases, but a GONE view receives no taps, so it only fires for users who are not pro.
	 */
	private void initializeUpgradeToProButton() {
    	View upgrade_to_pro_container = findViewById(R.main_help.upgrade_to_pro_container);

    	if(registry.isPro()) {
    		upgrade_to_pro_container.setVisibility(View.GONE);
    	} else {
    		upgrade_to_pro_container.setVisibility(View.VISIBLE);    		
    	}
    	
		upgrade_to_pro_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				StartUpgradeActivityUtil.startUpgradeActivity(MainHelpActivity.this);
            }
        });
    }

	/**
	 * The row title names the pro or lite build according to isUnderlyingPro. A tap records that
	 * the user chose to rate, logs a rating event tagged "Help Screen", then opens the app's
	 * market URI in whatever app handles ACTION_VIEW for it.
	 */
	private void initializeRateUsButton() {
    	FlattenedRowView rate_button = (FlattenedRowView)findViewById(R.main_help.rate_button);

    	boolean underlyingPro = registry.isUnderlyingPro();
		if(underlyingPro) {
			rate_button.setFlattened_row_title_text(getString(R.string.main_help_activity_rate_feed_baby_pro));
		} else {
			rate_button.setFlattened_row_title_text(getString(R.string.main_help_activity_rate_feed_baby_lite));
		}
		
		rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				ratingsRegistry.selectedToRate();
				FeedBabyApplication.from(MainHelpActivity.this).trackRating("Help Screen");
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(registry.getApplicationInMarketUri());
				startActivity(intent);
            }
        });
    }
    
    private void initializeFaqButton() {
    	View faqs = findViewById(R.main_help.faqs);
    	faqs.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
            	  openFaqs();
              }
          });
    }

    private void initializeAboutUs() {
    	View about_us = findViewById(R.main_help.about_us);
    	about_us.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
            	  startActivity(new Intent(MainHelpActivity.this, AboutUsActivity.class));
              }
          });
    }

    /**
     * Opens a fixed external store page in whatever app handles that https URI.
     */
    private void initializeITUNESButton() {
    	View itunes_button = findViewById(R.main_help.itunes_button);
    	itunes_button.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View view) {

    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://itunes.apple.com/us/app/feed-baby-baby-tracker-for/id868611155"));
    			startActivity(intent);                  
              }
          });
    }

    /**
     * Used by both the FAQ row and the contact dialog's FAQ button, so both open the same screen.
     */
    private void openFaqs() {
        startActivity(new Intent(MainHelpActivity.this, FaqsActivity.class));
    }

	/**
	 * Tapping "email us" first asks whether the FAQ has been read. The negative button opens the
	 * FAQ and dismisses the dialog. The positive button is a GenerateAndOpenEmailListener, which
	 * builds the support email and dismisses the dialog itself. A new listener is created on each
	 * tap, so the registries it builds are created at that moment.
	 */
	private void initializeContactUsButton() {
    	View email_us = findViewById(R.main_help.email_us);
    	email_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    	        AlertDialogFactory.newAlertBuilder(MainHelpActivity.this)
                    .setTitle(getString(R.string.main_help_activity_dialog_have_you_read_faq_title))
                    .setMessage(getString(R.string.main_help_activity_dialog_have_you_read_faq_blurb))
                    .setNegativeButton(getString(R.string.main_help_activity_dialog_have_you_read_faq_button_view_faq), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openFaqs();
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.main_help_activity_dialog_have_you_read_faq_button_email_us), new GenerateAndOpenEmailListener(MainHelpActivity.this))
                .show();
            }
        });
    }
    
    /**
     * Composes a share email whose body is the hello line followed by four blurb strings, each
     * followed by a blank line. No recipient is set, so the user picks one in the email app.
     */
    private void initializeShareWithFriendButton() {
    	View share_with_friend_via_email = findViewById(R.main_help.share_with_friend_via_email);
    	share_with_friend_via_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        		emailIntent.setType("plain/text");

        		emailIntent.putExtra(
        				android.content.Intent.EXTRA_SUBJECT,
        				getString(R.string.main_help_activity_share_with_friend_email_subject));

        		emailIntent.putExtra(
        				android.content.Intent.EXTRA_TEXT,
        				getString(R.string.main_help_activity_share_with_friend_email_hello) +
        				"\n\n" +
        				getString(R.string.main_help_activity_share_with_friend_email_blurb1) +
        				"\n\n" +
        				getString(R.string.main_help_activity_share_with_friend_email_blurb2) +
        				"\n\n" +
        				getString(R.string.main_help_activity_share_with_friend_email_blurb3) +
        				"\n\n" +
        				getString(R.string.main_help_activity_share_with_friend_email_blurb4) +
        				"\n\n");

    			// Uses the same chooser title resource as the support email.
    			startActivity((Intent.createChooser(emailIntent, getResources().getText(R.string.exportDataActivity_emailClient_chooser_title).toString())));
            }
          });
    }
    
    /**
     * Opens the URI from getVelteLorMarketUri, which is separate from the rating row's
     * getApplicationInMarketUri.
     */
    private void initializeMoreAppsButton() {
    	View more_apps = findViewById(R.main_help.more_apps);
    	more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(registry.getVelteLorMarketUri());
				startActivity(intent);
            }
          });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so any skin change made while this screen was in the background
        // shows when the user returns.
        skinConfigurator.configure();
    }
	
}
