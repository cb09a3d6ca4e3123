/*
 * Checks a sync passphrase and throws InvalidPassphraseException, carrying a pair of localized
 * messages, on the first rule it breaks. validate applies these checks in order: non-null, at
 * least five characters after trimming, a number, a letter, then a whole-string pattern.
 * validateBasic applies only the null check and the whole-string check. All patterns come from
 * string resources.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncPassphraseValidator {

    /**
     * Length is counted after trimming, so surrounding spaces never count toward the five.
     */
    private static final int MINIMUM_LENGTH = 5;
    private final Context context;

    public SyncPassphraseValidator(Context context) {
        this.context = context;
    }

    public void validate(String passphrase) throws InvalidPassphraseException {
        // Null gets the same messages as an empty string, which still needs all five characters.
        if (passphrase == null) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_at_least_five_alpha),
                    context.getString(R.string.sync_passphrase_validation_error_five_more_required));
        }

        // Only the local copy is trimmed; the caller's string is unchanged.
        passphrase = passphrase.trim();

        if (passphrase.length() < MINIMUM_LENGTH) {
            // Since the length here is 0 to 4, leftToGo is 1 to 5. For "ab1" it is 2, so the
            // two-more message is chosen; only an empty string reaches the else branch.
            int leftToGo = MINIMUM_LENGTH - passphrase.length();

            String leftToGoString;
            if (leftToGo == 1) {
                leftToGoString = context.getString(R.string.sync_passphrase_validation_error_one_more_required);
            } else if (leftToGo == 2) {
                leftToGoString = context.getString(R.string.sync_passphrase_validation_error_two_more_required);
            } else if (leftToGo == 3) {
                leftToGoString = context.getString(R.string.sync_passphrase_validation_error_three_more_required);
            } else if (leftToGo == 4) {
                leftToGoString = context.getString(R.string.sync_passphrase_validation_error_four_more_required);
            } else {
                leftToGoString = context.getString(R.string.sync_passphrase_validation_error_five_more_required);
            }

            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_at_least_five_alpha),
                    leftToGoString);
        }

        // find succeeds if the pattern matches anywhere, so one matching character is enough. A
        // letters-only passphrase fails here before the letter check is reached.
        Pattern numbersOnlyRegex = Pattern.compile(context.getString(R.string.sync_regex_numbers_only));
        Matcher numbersOnlyMatcher = numbersOnlyRegex.matcher(passphrase);
        if (!numbersOnlyMatcher.find()) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_at_least_one_number),
                    context.getString(R.string.sync_passphrase_validation_error_please_include_a_number));
        }

        Pattern lettersOnlyRegex = Pattern.compile(context.getString(R.string.sync_regex_letters_only));
        Matcher lettersOnlyMatcher = lettersOnlyRegex.matcher(passphrase);
        if (!lettersOnlyMatcher.find()) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_at_least_one_letter),
                    context.getString(R.string.sync_passphrase_validation_error_please_include_a_letter));
        }

        // matches requires the whole trimmed string to fit, unlike the find calls above; this
        // error carries no second message.
        if (!passphrase.matches(context.getString(R.string.sync_regex_entire))) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_only_alpha_numeric), null);
        }
    }

    /**
     * Screens only for allowed characters, with no length, number or letter rule.
     */
    public void validateBasic(String passphrase) throws InvalidPassphraseException {
        if (passphrase == null) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_at_least_five_alpha),
                    context.getString(R.string.sync_passphrase_validation_error_five_more_required));
        }

        passphrase = passphrase.trim();

        if (!passphrase.matches(context.getString(R.string.sync_regex_entire))) {
            throw new InvalidPassphraseException(context.getString(R.string.sync_passphrase_validation_error_only_alpha_numeric), null);
        }
    }

}
