/*
 * Replaces the whole vaccinations table with one country's suggested schedule. It fetches the
 * suggestion list from the country's factory, then, in one WRITE command, deletes every existing
 * row and inserts one row per suggestion, each marked not completed.
 */
package au.com.melridex.android.babyfeeding.vaccinations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationDataFactory;

import java.util.List;

public class VaccinationSuggestionService {

    private Context context;

    public VaccinationSuggestionService(Context context) {
        this.context = context;
    }

    public void populate(VaccinationSuggestionCountry country) {
        final SuggestedVaccinationDataFactory dataFactory = country.getDataFactory();

        // The suggestions are fetched before the command runs, so the factory's work happens
        // outside the database command.
        final List<SuggestedVaccinationData> all = dataFactory.getAll(context);
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Existing rows are removed first, including any the user completed or annotated;
                // an empty suggestion list leaves the table empty.
                database.execSQL("delete from vaccinations");

                for (SuggestedVaccinationData suggestedVaccinationData : all) {
                    // Each suggestion's date must be non-null, because getTime() is called on it.
                    database.execSQL("insert into vaccinations (id, name, vaccination_time, completed, notes) values (NULL, ?, ?, 0, ?)",
                            new Object[]{suggestedVaccinationData.getName(), suggestedVaccinationData.getVaccinationDate().getTime(), suggestedVaccinationData.getNote()});
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
