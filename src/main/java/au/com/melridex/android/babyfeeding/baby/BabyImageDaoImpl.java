/*
 * Reads and writes the baby_images table through a DatabaseCommandExecutor. Each method wraps its
 * SQL in an anonymous DatabaseCommand and runs it with a READ or WRITE access type. Cursors go
 * into the executor's list rather than being closed here. Saving a primary image demotes the
 * existing rows, inserts the new row, reads back its id and refreshes CachedBabyImage, so later
 * reads through the cache see the new picture without a query.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class BabyImageDaoImpl implements BabyImageDao {

  private final DatabaseCommandExecutor executor;
  private final Context context;

  public BabyImageDaoImpl(Context context) {
    this.context = context;
    this.executor = new DatabaseCommandExecutor(context);
  }

  /**
   * Same as the single-argument form, but hands the given BabyIdControl to the executor.
   */
  public BabyImageDaoImpl(Context context, BabyIdControl babyIdControl) {
    this.context = context;
    this.executor = new DatabaseCommandExecutor(context, babyIdControl);
  }

  @Override
  public BabyImage saveAsPrimary(final BabyImage babyImage) {

    return executor.execute(new DatabaseCommand<BabyImage>() {
      @Override
      public BabyImage execute(SQLiteDatabase sqLiteDatabase, List<Cursor> databaseCursors) {
        // The update has no where clause, so every existing row becomes a secondary thumbnail;
        // once the insert below runs, only one row is primary.
        sqLiteDatabase.execSQL("update baby_images set type = ?;", new Object[] { BabyImageType.SECONDARY_THUMBNAIL.name() });
        // Values go in the order id, type, image bytes, baby id, and NULL lets SQLite assign the
        // id. getPrimaryThumbnail reads the columns back by these same positions.
        sqLiteDatabase.execSQL("insert into baby_images values (NULL, ?, ?, ?);", new Object[] { BabyImageType.PRIMARY_THUMBNAIL.name(), babyImage.getImage(), babyImage.getBabyId() });

        // The row just inserted is taken to be the one with the largest id, which is how SQLite
        // assigns ids given as NULL.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from baby_images order by id desc limit 1", new String[] {});
        databaseCursors.add(cursor);
        cursor.moveToFirst();

        long id = cursor.getLong(0);
        BabyImage image = new BabyImage(id, BabyImageType.PRIMARY_THUMBNAIL, babyImage.getImage(), babyImage.getBabyId());

        // Caches the decoded bitmap with hasImage true for whichever baby BabyIdControl.CURRENTLY
        // reports.
        CachedBabyImage.setCachedImage(context, image.getBitmap(), true);

        return image;
      }
    }, DatabaseAccessType.WRITE);

  }

  @Override
  public BabyImage getPrimaryThumbnail() {
    return executor.execute(new DatabaseCommand<BabyImage>() {
      @Override
      public BabyImage execute(SQLiteDatabase sqLiteDatabase, List<Cursor> cursors) {
        // Returns null when no primary row exists; if several rows matched, only the first is
        // used.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from baby_images where type = ?", new String[] { BabyImageType.PRIMARY_THUMBNAIL.name() });
        cursors.add(cursor);

        BabyImage image = null;
        if (cursor.moveToFirst()) {
          long id = cursor.getLong(0);
          String typeName = cursor.getString(1);
          byte[] imageBytes = cursor.getBlob(2);
          long babyId = cursor.getLong(3);

          // valueOf throws IllegalArgumentException if the stored type text is not a BabyImageType
          // name.
          image = new BabyImage(id, BabyImageType.valueOf(typeName), imageBytes, babyId);
        }

        return image;
      }
    }, DatabaseAccessType.READ);
  }

  @Override
  public int getCount() {
    return executor.execute(new DatabaseCommand<Integer>() {
      @Override
      public Integer execute(SQLiteDatabase sqLiteDatabase, List<Cursor> cursors) {
        // count(*) yields one row even on an empty table, so an empty table gives 0 from the
        // cursor itself.
        Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from baby_images", new String[]{});
        cursors.add(cursor);
        if (cursor.moveToFirst()) {
          return cursor.getInt(0);
        }

        return 0;
      }
    }, DatabaseAccessType.READ);
  }
}
