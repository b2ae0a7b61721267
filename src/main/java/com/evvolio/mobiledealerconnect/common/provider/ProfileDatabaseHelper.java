/*
 * Opens and creates a per-profile SQLite database whose file name combines a user id, a brand id
 * and the device language, and keeps one shared helper that is replaced whenever that name
 * changes. The static fields hold the locale, profile and context from the most recent
 * openDatabase call, and buildDatabaseName and deleteDatabaseFiles read them, so openDatabase must
 * run before either. Schema creation runs the table statements, then the link tables, then the
 * triggers, while upgrades to version 7 add the columns later versions introduced. Two helpers run
 * logged raw queries and updates with table-qualified column names.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.*;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class ProfileDatabaseHelper extends SQLiteOpenHelper {

    // database
    private static ProfileDatabaseHelper instance = null;
    /**
     * Set on every openDatabase call and read by buildDatabaseName to add the language suffix.
     */
    private static Locale locale = null;
    /**
     * The profile from the most recent openDatabase call, possibly null; deleteDatabaseFiles
     * relies on it.
     */
    private static Profile profile = null;
    private static Context context = null;

    /**
     * Schema version 7 is passed to SQLiteOpenHelper, which calls onCreate for a new file and
     * onUpgrade for a file at an older version.
     */
    private ProfileDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, 7);
    }

    /**
     * @param context the current application context
     * @param profile an active profile
     * @return an instance of the DB for this application
     */
    public static ProfileDatabaseHelper getInstanceFor(Context context, Profile profile) {
        return openDatabase(context, profile);
    }

    /**
     * @param context the current application context
     * @return an instance of the DB for this application
     */
    public static ProfileDatabaseHelper getInstance(Context context) {
        // Uses the session's current profile, which may be null, in which case openDatabase falls
        // back to the last active user.
        Profile selectedProfile = SessionDataManager.getInstance().getCurrentProfile();
        return openDatabase(context, selectedProfile);
    }

    /**
     * For user id "u1", brand "b2" and an English locale, getISO3Language gives "eng" and the name
     * becomes "u1_b2_eng".
     */
    private static String buildDatabaseName(String id, String brand) {
        return id + "_" + brand + "_" + locale.getISO3Language();
    }

    /**
     * @param context Application Context
     * @param theProfile Current profile in use
     * @return The Database Helper instance for provided profile
     */
    private static ProfileDatabaseHelper openDatabase(Context context, Profile theProfile) {

        // The static fields are assigned before the name is built, because buildDatabaseName reads
        // the locale field.
        locale = context.getResources().getConfiguration().locale;
        profile = theProfile;
        ProfileDatabaseHelper.context = context;

        String databaseName;
        if (profile != null) {
            databaseName = buildDatabaseName(profile.getUserId(), profile.getDealerBrandId());
        } else {
            SurveyDetails surveyDetails = LoginManager.getInstance().getLastActiveUser(context);
            if (surveyDetails != null) {
                // With no profile, the last active user's title and subtitle take the place of the
                // user id and brand in the name.
                databaseName = buildDatabaseName(surveyDetails.getTitle(), surveyDetails.getSubtitle());
            } else {
                // With no profile or last user the name stays null; the first call then builds a
                // helper with a null name, and a later call compares the names null-safely.
                databaseName = null;
            }
        }

        // One helper is shared by all callers; it is reused while the computed name stays the
        // same.
        if (instance == null) {
            instance = new ProfileDatabaseHelper(context, databaseName);
        } else {
            if (!TextUtils.equals(databaseName, instance.getDatabaseName())) {
                // A different name, from another profile or another language, closes the old
                // helper before the new one replaces it, so connections from the old helper are no
                // longer usable.
                instance.close();
                instance = new ProfileDatabaseHelper(context, databaseName);
            }
        }

        // no profile found - DB instance can be set up but not initialized.
        return instance;
    }

    /**
     * Removes the file named from the static profile's user id and brand, with no language suffix,
     * plus its "-journal" companion; nothing happens when the profile is null.
     */
    private void deleteDatabaseFiles() {
        if (profile == null) {
            return;
        }
        String databaseName = profile.getUserId() + "_" + profile.getDealerBrandId();
        File databaseFile = context.getDatabasePath(databaseName);
        File databaseJournalFile = context.getDatabasePath(databaseName + "-journal");
        if (databaseFile != null && databaseFile.exists()) {
            databaseFile.delete();
        }
        if (databaseJournalFile != null && databaseJournalFile.exists()) {
            databaseJournalFile.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Logger.logMessage("Creating database");

        // Runs before any table is created, so it only touches files named as shown above.
        deleteDatabaseFiles();

        // Entity tables are created first, and link tables follow them because the link tables are
        // created after the tables they join.
        db.execSQL(SpecialTable.createTable());
        db.execSQL(DocumentTable.createTable());
        db.execSQL(ContentTable.createTable());
        db.execSQL(DocSetTable.createTable());
        db.execSQL(ImageTable.createTable());
        db.execSQL(QCResourceTable.createTable());
        db.execSQL(ResourceTable.createTable());
        db.execSQL(TrackTraceItemTable.createTable());
        db.execSQL(UserProfileTable.createTable());
        db.execSQL(MenuItemTable.createTable());
        db.execSQL(FolderTable.createTable());
        db.execSQL(RelatedProfileTable.createTable());
        db.execSQL(CollectionTable.createTable());
        db.execSQL(HotSpotTable.createTable());
        db.execSQL(VideoTable.createTable());
        db.execSQL(LinkTable.createTable());

        db.execSQL(SectionTable.createTable());
        db.execSQL(SurveyTable.createTable());
        db.execSQL(EquipmentTable.createTable());
        db.execSQL(ReportTable.createTable());
        db.execSQL(QuestionnaireTable.createTable());
        db.execSQL(QuestionnaireSectionTable.createTable());
        db.execSQL(QuestionTable.createTable());
        db.execSQL(QuestionPossibleAnswerTable.createTable());
        db.execSQL(AnswerTable.createTable());
        db.execSQL(CommentImagesTable.createTable());
        db.execSQL(PipTable.createTable());
        db.execSQL(ProductOrderSpecTable.createTable());
        db.execSQL(ReportLabelTable.createTable());

        db.execSQL(CollectionToImageTable.createTable());
        db.execSQL(CollectionToVideoTable.createTable());
        db.execSQL(ContentToFolderTable.createTable());
        db.execSQL(ContentToImageTable.createTable());
        db.execSQL(ContentToVideoTable.createTable());
        db.execSQL(DocumentToCollectionTable.createTable());
        db.execSQL(DocumentToDocSetTable.createTable());
        db.execSQL(SpecialToUserProfileTable.createTable());
        db.execSQL(MenuItemToUserProfileTable.createTable());

        // Triggers come last, after every table they refer to exists.
        createIndexes(db);
    }

    /**
     * Runs the trigger statements defined for the question, questionnaire section and
     * questionnaire tables.
     */
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL(QuestionTable.TRIGGER_SQL);
        db.execSQL(QuestionnaireSectionTable.TRIGGER_SQL);
        db.execSQL(QuestionnaireTable.TRIGGER_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each case applies only the changes missing from that old version, and only when the
        // target is version 7; any other target leaves the schema as it is.
        switch (oldVersion) {
            case 1:
                if (newVersion == 7) {
                    db.execSQL("ALTER TABLE Question ADD COLUMN canBeNotApplicable BOOLEAN DEFAULT false");
                    db.execSQL("ALTER TABLE Answer ADD COLUMN not_applicable BOOLEAN DEFAULT false");
                    db.execSQL("ALTER TABLE Question ADD COLUMN has_note_button BOOLEAN DEFAULT false");
                    db.execSQL("ALTER TABLE Equipment ADD COLUMN warranty_start_date INT DEFAULT 0");
                    // Added without a type or default, so existing rows get NULL in this column.
                    db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                    // Versions 1 and 2 also get the triggers, while versions 3 to 6 do not run
                    // them here.
                    createIndexes(db);
                }
                break;
            case 2:
                if (newVersion == 7) {
                    db.execSQL("ALTER TABLE Question ADD COLUMN has_note_button BOOLEAN DEFAULT false");
                    db.execSQL("ALTER TABLE Equipment ADD COLUMN warranty_start_date INT DEFAULT 0");
                    db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                    createIndexes(db);
                }
                break;
            case 3:
                if (newVersion == 7) {
                    db.execSQL("ALTER TABLE Question ADD COLUMN has_note_button BOOLEAN DEFAULT false");
                    db.execSQL("ALTER TABLE Equipment ADD COLUMN warranty_start_date INT DEFAULT 0");
                    db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                }
                break;
            case 4:
                if (newVersion == 7) {
                    db.execSQL("ALTER TABLE Equipment ADD COLUMN warranty_start_date INT DEFAULT 0");
                    db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                }
                break;
            // Case 5 has no break, so after its statement control continues into case 6, which
            // runs the same ALTER again inside a try block.
            case 5:
                if (newVersion == 7) {
                    db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                }
            case 6:
                if (newVersion == 7) {
                    try {
                        db.execSQL("ALTER TABLE Report ADD COLUMN visibilitySeconds");
                    } catch (Exception e) {
                        //column probably already exists so dont need to do anything
                    }
                }
                break;
        }

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Applies the sql query and returns the result to a cursor object. Passes the sql query to
     * debug log.
     *
     * @param sql           SQL query for SQLiteDatabase
     * @param selectionArgs SQL selection arguments for SQLiteDatabase
     * @return Cursor with the result of SQL query as rows
     */
    public Cursor queryLogged(String sql, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        Log.d("DB", sql + " " + Arrays.toString(selectionArgs));
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Updates one table from qualified names: only keys that contain a dot are copied, reduced to
     * the text after the last dot, and each value must be a String or the cast fails.
     */
    public int updateRows(String table,
                          ContentValues values,
                          String[] wheres,
                          String[] args) {
        ContentValues tmpValues = new ContentValues();
        String selection = "";
        for (String key : values.keySet()) {
            if (key.contains(".")) {
                tmpValues.put(key.substring(key.lastIndexOf(".") + 1, key.length()), (String) values.get(key));
            }
        }

        // A qualified condition such as "Survey.surveyID" becomes "surveyID=?", while a condition
        // without a dot is used as written; conditions are joined with AND, and args must supply
        // one value per placeholder in order.
        for (String cond : wheres) {
            if (cond.contains(".")) {
                cond = cond.substring(cond.lastIndexOf(".") + 1, cond.length()) + "=?";
            }
            if (selection.length() == 0) {
                selection = cond;
            } else {
                selection = selection + " AND " + cond;
            }
        }

        SQLiteDatabase database = getWritableDatabase();
        Logger.logMessage("UPDATING table " + table);
        // An empty wheres array leaves the selection empty, which lets the update reach every row
        // of the table.
        return database.update(table, tmpValues, selection, args);
    }
}
