/*
 * Serves the app's SQLite tables through content URIs: each call matches the URI against
 * DealerProviderContract.URI_MATCHER and turns the resulting code into a table name or, for reads
 * only, a join of an entity table with a link table. Every operation fetches the helper again
 * through ProfileDatabaseHelper.getInstance, so it works on whichever profile database is current
 * at the moment of the call. Reads register their URI for change notification, and writes send
 * notifyChange on the URI they received once they have changed something. The query, insert,
 * update, delete and bulkInsert methods are synchronized on the provider instance, so they run one
 * at a time.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

public class CnhContentProvider extends ContentProvider {

    /**
     * Returns true without opening anything; each data method opens the current profile database
     * itself when it runs.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Builds the FROM clause from the matched code, then runs the query with the caller's
     * projection, selection, arguments and order, with no grouping or having clause.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // case labels are the codes registered in DealerProviderContract.URI_MATCHER
        switch (DealerProviderContract.URI_MATCHER.match(uri)) {
            case 0:
                queryBuilder.setTables("Collection");
                break;
            case 1:
                queryBuilder.setTables("Content");
                break;
            case 2:
                queryBuilder.setTables("DocSet");
                break;
            case 3:
                queryBuilder.setTables("Document");
                break;
            case 4:
                queryBuilder.setTables("Folder");
                break;
            case 5:
                queryBuilder.setTables("HotSpot");
                break;
            case 6:
                queryBuilder.setTables("Image");
                break;
            case 7:
                queryBuilder.setTables("Link");
                break;
            case 8:
                queryBuilder.setTables("MenuItem");
                break;
            case 9:
                queryBuilder.setTables("QCResource");
                break;
            case 10:
                queryBuilder.setTables("RelatedProfile");
                break;
            case 11:
                queryBuilder.setTables("Resource");
                break;
            case 12:
                queryBuilder.setTables("Special");
                break;
            case 13:
                queryBuilder.setTables("TrackTraceItem");
                break;
            case 14:
                queryBuilder.setTables("UserProfile");
                break;
            case 15:
                queryBuilder.setTables("Video");
                break;
            case 16:
                // Join codes pair an entity table with a link table so one query can filter
                // entities by the other side of the link; for instance code 17 with a selection on
                // ContentToFolder.folders returns the Content rows linked to that folder.
                queryBuilder.setTables("Special JOIN SpecialToUserProfile ON " +
                        "Special.specialID=SpecialToUserProfile.specials");
                break;
            case 17:
                queryBuilder.setTables("Content JOIN ContentToFolder ON " +
                        "Content.contentID=ContentToFolder.contents");
                break;
            case 18:
                queryBuilder.setTables("Document JOIN DocumentToCollection ON " +
                        "Document.documentID=DocumentToCollection.documents");
                break;
            case 19:
                queryBuilder.setTables("Image JOIN CollectionToImage ON " +
                        "Image.imageID=CollectionToImage.images");
                break;
            case 20:
                queryBuilder.setTables("Video JOIN CollectionToVideo ON " +
                        "Video.videoID=CollectionToVideo.videos");
                break;
            case 21:
                queryBuilder.setTables("Folder JOIN ContentToFolder ON " +
                        "Folder.folderID=ContentToFolder.folders");
                break;
            case 22:
                queryBuilder.setTables("Image JOIN ContentToImage ON " +
                        "Image.imageID=ContentToImage.images");
                break;
            case 23:
                queryBuilder.setTables("Video JOIN ContentToVideo ON " +
                        "Video.videoID=ContentToVideo.videos");
                break;
            case 24:
                queryBuilder.setTables("Collection JOIN CollectionToImage ON " +
                        "Collection.id=CollectionToImage.collections");
                break;
            case 25:
                queryBuilder.setTables("Content JOIN ContentToImage ON " +
                        "Content.contentID=ContentToImage.contents");
                break;
            case 26:
                queryBuilder.setTables("Content JOIN ContentToVideo ON " +
                        "Content.contentID=ContentToVideo.contents");
                break;
            case 27:
                queryBuilder.setTables("Collection JOIN CollectionToVideo ON " +
                        "Collection.id=CollectionToVideo.collections");
                break;
            case 28:
                queryBuilder.setTables("Collection JOIN DocumentToCollection ON " +
                        "Collection.id=DocumentToCollection.collections");
                break;
            case 29:
                queryBuilder.setTables("DocSet JOIN DocumentToDocSet ON " +
                        "DocSet.docSetID=DocumentToDocSet.docSets");
                break;
            case 30:
                queryBuilder.setTables("Document JOIN DocumentToDocSet ON " +
                        "Document.documentID=DocumentToDocSet.documents");
                break;
            case 31:
                queryBuilder.setTables("UserProfile JOIN SpecialToUserProfile ON " +
                        "UserProfile.profileID=SpecialToUserProfile.userProfile");
                break;
            case 39:
                queryBuilder.setTables("SpecialToUserProfile");
                break;
            case 34:
                queryBuilder.setTables("ContentToFolder");
                break;
            case 35:
                queryBuilder.setTables("ContentToImage");
                break;
            case 36:
                queryBuilder.setTables("ContentToVideo");
                break;
            case 32:
                queryBuilder.setTables("CollectionToImage");
                break;
            case 33:
                queryBuilder.setTables("CollectionToVideo");
                break;
            case 37:
                queryBuilder.setTables("DocumentToCollection");
                break;
            case 38:
                queryBuilder.setTables("DocumentToDocSet");
                break;
            case 40:
                queryBuilder.setTables("MenuItemToUserProfile");
                break;
            case 41:
                queryBuilder.setTables("MenuItem JOIN MenuItemToUserProfile ON " +
                        "MenuItem.menuID=MenuItemToUserProfile.menuItem");
                break;
            case 42:
                queryBuilder.setTables("Section");
                break;
            case 43:
                queryBuilder.setTables("Survey");
                break;
            case 44:
                queryBuilder.setTables("Equipment");
                break;
            case 45:
                queryBuilder.setTables("Report");
                break;
            case 46:
                queryBuilder.setTables("Questionnaire");
                break;
            case 47:
                queryBuilder.setTables("QuestionnaireSection");
                break;
            case 48:
                queryBuilder.setTables("Question");
                break;
            case 49:
                queryBuilder.setTables("QuestionPossibleAnswer");
                break;
            case 50:
                queryBuilder.setTables("Answer");
                break;
            case 51:
                queryBuilder.setTables("CommentImages");
                break;
            case 52:
                queryBuilder.setTables("Pip");
                break;
            case 53:
                queryBuilder.setTables("ProductOrderSpec");
                break;
            case 54:
                queryBuilder.setTables("ReportLabel");
                break;
            // These three joins do not use link tables: Equipment rows point to their survey
            // through Equipment.survey, Report rows point to equipment by serial number, and
            // Survey rows point to their user profile.
            case 100:
                queryBuilder.setTables("Survey JOIN Equipment ON " +
                        "Survey.surveyID=Equipment.survey");
                break;
            case 101:
                queryBuilder.setTables("Equipment JOIN Report ON " +
                        "Equipment.serialNumber=Report.equipment");
                break;
            case 102:
                queryBuilder.setTables("Survey JOIN UserProfile ON " +
                        "UserProfile.profileID=Survey.userProfile");
                break;
            // Unknown codes fail here, before any database is opened, so the caller gets the
            // exception rather than an empty cursor.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The readable database of the current profile is used, so a profile switch between two
        // queries sends them to different database files.
        Cursor cursor = queryBuilder.query(ProfileDatabaseHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);

        // Registering the request URI lets a later notifyChange from insert, update, delete or
        // bulkInsert on a matching URI tell observers of this cursor to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts one row and returns the URI of the new row, or null when the insert failed for any
     * reason, including a URI with no single table behind it.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase database = ProfileDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        Uri result = null;
        try {
            result = insertRow(database, uri, initialValues);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a caller only sees the failure as a null
            // return.
            Logger.logExceptionWithMessage("", e);
            e.printStackTrace();
        }
        // Observers are notified only when a row was actually stored.
        if (result != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Shared by insert and bulkInsert; it never throws a RuntimeException to its caller and
     * returns null instead, so a bad row does not stop a batch.
     */
    private Uri insertRow(SQLiteDatabase database, Uri uri, ContentValues initialValues) {
        Uri result = null;
        try {
            // Column keys are stripped of their prefixes before insertion, and getTableName throws
            // for join and unknown codes, which the catch below turns into a null result.
            long rowId = database.insertOrThrow(getTableName(uri), null, CursorUtils.stripColumnPrefixes(initialValues));
            // The new row's id is appended as a path segment, so a rowId of 12 yields the request
            // URI followed by "/12".
            result = ContentUris.withAppendedId(uri, rowId);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Updates rows of the single table behind the URI and returns how many changed; any runtime
     * failure, including an unmapped URI, yields 0.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Prefixes are stripped from the keys first, so callers may pass table-qualified column
        // names.
        values = CursorUtils.stripColumnPrefixes(values);
        SQLiteDatabase database = ProfileDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        int result = 0;
        try {
            result = database.update(getTableName(uri), values, selection, selectionArgs);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        // A zero count, from no matching rows or from a caught failure, sends no notification.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Deletes from the single table behind the URI; a null selection lets SQLiteDatabase.delete
     * remove every row of that table.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = ProfileDatabaseHelper.getInstance(getContext()).getReadableDatabase();

        int result = 0;
        try {
            // An unmapped URI or a constraint failure is caught here and reported as 0 rows
            // deleted.
            result = database.delete(getTableName(uri), selection, selectionArgs);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Inserts every value set inside one transaction, which commits all of the inserts together
     * instead of one by one.
     */
    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase database = ProfileDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < values.length; i++) {
                // insertRow absorbs per-row runtime failures, so the loop continues past a failed
                // row and the rows that did insert are still committed.
                insertRow(database, uri, CursorUtils.stripColumnPrefixes(values[i]));
            }
            // Reached unless an exception escapes the loop; when one does, endTransaction rolls
            // back every row inserted so far.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logExceptionWithMessage("", e);
        } finally {
            database.endTransaction();
        }
        // Observers are notified after the transaction ends, whether or not any row was stored.
        getContext().getContentResolver().notifyChange(uri, null);

        // The count returned is the number of value sets passed in, not the number of rows stored,
        // so 3 sets with one failed row still return 3.
        return values.length;
    }

    /**
     * Maps a URI code to the one table that writes may target; the join codes used by query are
     * absent, so they throw here, which the write methods catch.
     */
    public String getTableName(Uri uri) {
        // case labels are the codes registered in DealerProviderContract.URI_MATCHER
        switch (DealerProviderContract.URI_MATCHER.match(uri)) {
            case 0:
                return "Collection";
            case 1:
                return "Content";
            case 2:
                return "DocSet";
            case 3:
                return "Document";
            case 4:
                return "Folder";
            case 5:
                return "HotSpot";
            case 6:
                return "Image";
            case 7:
                return "Link";
            case 8:
                return "MenuItem";
            case 9:
                return "QCResource";
            case 10:
                return "RelatedProfile";
            case 11:
                return "Resource";
            case 12:
                return "Special";
            case 13:
                return "TrackTraceItem";
            case 14:
                return "UserProfile";
            case 15:
                return "Video";
            case 34:
                return "ContentToFolder";
            case 35:
                return "ContentToImage";
            case 36:
                return "ContentToVideo";
            case 32:
                return "CollectionToImage";
            case 33:
                return "CollectionToVideo";
            case 37:
                return "DocumentToCollection";
            case 38:
                return "DocumentToDocSet";
            case 39:
                return "SpecialToUserProfile";
            case 40:
                return "MenuItemToUserProfile";
            case 42:
                return "Section";
            case 43:
                return "Survey";
            case 44:
                return "Equipment";
            case 45:
                return "Report";
            case 46:
                return "Questionnaire";
            case 47:
                return "QuestionnaireSection";
            case 48:
                return "Question";
            case 49:
                return "QuestionPossibleAnswer";
            case 50:
                return "Answer";
            case 51:
                return "CommentImages";
            case 52:
                return "Pip";
            case 53:
                return "ProductOrderSpec";
            case 54:
                return "ReportLabel";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
}
