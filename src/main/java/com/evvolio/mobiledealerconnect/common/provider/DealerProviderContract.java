/*
 * Describes the dealer database and how it is exposed through a content provider. There is one
 * authority string and a nested class per table; each table class holds the table name, its
 * content URI, its qualified column names and the SQL that creates it. Column constants are built
 * as "Table.column", which keeps names from different tables apart in one projection. Each
 * createTable hands its raw SQL to CursorUtils.removePrefix, and the method returns that result.
 * The static block fills URI_MATCHER once, when the class loads, by reading TABLE_NAME and
 * URI_MATCH_ID from the nested classes. Trigger strings on the questionnaire tables delete
 * dependent rows down the chain from questionnaire to section, question and answer.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.UriMatcher;
import android.net.Uri;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Dealer provider contract.
 */
public final class DealerProviderContract {

    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Every CONTENT_URI and every addURI call reads this one constant, so those URIs and the
     * matcher stay in step. A URI written by hand with any other authority never matches.
     */
    private static final String CONTENT_AUTHORITY = "com.evvolio.mobiledealerconnect";

    /**
     * Joins a table name and a column name into a qualified name such as "Collection.id". The
     * unwrap helper and the trigger strings rely on this dot. Changing it changes every column
     * constant and all SQL built from them.
     */
    private static final String ELEMENT_SEPARATOR = ".";


    //////////////////////////////// URI MATCH IDs ////////////////////////////////
    private static final int URI_MATCH_COLLECTION = 0;

    /**
     * Codes for plain data tables run from 0 to 15 and resume at 42 through 54. Join paths use 16
     * to 31 and 41. The link tables use 32 to 40, held in their own URI_MATCH_ID fields. The
     * survey and equipment joins use 100 and 101. Every value is distinct, so a new code must
     * avoid all of them, including those declared inside the nested classes.
     */
    private static final int URI_MATCH_CONTENT = 1;

    private static final int URI_MATCH_DOC_SET = 2;

    private static final int URI_MATCH_DOCUMENT = 3;

    private static final int URI_MATCH_FOLDER = 4;

    private static final int URI_MATCH_HOTSPOT = 5;

    private static final int URI_MATCH_IMAGE = 6;

    private static final int URI_MATCH_LINK = 7;

    private static final int URI_MATCH_MENUITEM = 8;

    private static final int URI_MATCH_QCRESOURCE = 9;

    private static final int URI_MATCH_RELATEDPROFILE = 10;

    private static final int URI_MATCH_RESOURCE = 11;

    private static final int URI_MATCH_SPECIAL = 12;

    private static final int URI_MATCH_TRACKTRACEITEM = 13;

    private static final int URI_MATCH_USERPROFILE = 14;

    private static final int URI_MATCH_VIDEO = 15;

    /**
     * Data-table numbering jumps from 15 to 42 here because 16 through 41 are taken by join and
     * link-table codes.
     */
    private static final int URI_MATCH_SECTION = 42;

    private static final int URI_MATCH_SURVEY = 43;

    private static final int URI_MATCH_EQUIPMENT = 44;

    private static final int URI_MATCH_REPORT = 45;

    private static final int URI_MATCH_QUESTIONNAIRE = 46;

    private static final int URI_MATCH_QUESTIONNAIRE_SECTION = 47;

    private static final int URI_MATCH_QUESTION = 48;

    private static final int URI_MATCH_QUESTION_POSSIBLE_ANSWER = 49;

    private static final int URI_MATCH_ANSWER = 50;

    private static final int URI_MATCH_COMMENT_IMAGES = 51;

    private static final int URI_MATCH_PIP = 52;

    private static final int URI_MATCH_PRODUCT_ORDER_SPEC = 53;

    /**
     * 54 is the highest data-table code. Join codes start again at 16 below.
     */
    private static final int URI_MATCH_REPORT_LABEL = 54;

    // Table join
    private static final int URI_MATCH_SPECIALS_JOIN_USERPROFILES = 16;

    /**
     * From here on, the constant's name usually lists the two tables in the opposite order to the
     * join class it is registered with. This code, for example, is matched by
     * Contents_Join_ContentsToFolders. Any switch on these values should follow the pairing made
     * in the static block, not the constant's name.
     */
    private static final int URI_MATCH_FOLDERS_JOIN_CONTENTS = 17;

    private static final int URI_MATCH_COLLECTIONS_JOIN_DOCUMENTS = 18;

    private static final int URI_MATCH_COLLECTIONS_JOIN_IMAGES = 19;

    private static final int URI_MATCH_COLLECTIONS_JOIN_VIDEOS = 20;

    private static final int URI_MATCH_CONTENTS_JOIN_FOLDERS = 21;

    private static final int URI_MATCH_CONTENTS_JOIN_IMAGES = 22;

    private static final int URI_MATCH_CONTENTS_JOIN_VIDEOS = 23;

    private static final int URI_MATCH_IMAGES_JOIN_COLLECTIONS = 24;

    private static final int URI_MATCH_IMAGES_JOIN_CONTENTS = 25;

    private static final int URI_MATCH_VIDEOS_JOIN_CONTENTS = 26;

    private static final int URI_MATCH_VIDEOS_JOIN_COLLECTIONS = 27;

    private static final int URI_MATCH_DOCUMENTS_JOIN_COLLECTIONS = 28;

    private static final int URI_MATCH_DOCUMENTS_JOIN_DOCSETS = 29;

    private static final int URI_MATCH_DOCSETS_JOIN_DOCUMENTS = 30;

    private static final int URI_MATCH_USERPROFILES_JOIN_SPECIALS = 31;

    /**
     * 41 is the last free value before the data-table codes that restart at 42.
     */
    private static final int URI_MATCH_MENUITEMS_JOIN_USERPROFILES = 41;

    /**
     * Codes 100 and 101 are tied to literal path strings in the static block, not to a join class.
     */
    private static final int URI_MATCH_SURVEY_JOIN_EQUIPMENTS = 100;

    private static final int URI_MATCH_EQUIPMENT_JOIN_REPORT = 101;


    static {
        // Each data table's path is its own TABLE_NAME, so a table class's CONTENT_URI resolves to
        // that table's code. For example, CollectionTable.CONTENT_URI ends in /Collection and
        // matches URI_MATCH_COLLECTION, which is 0.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionTable.TABLE_NAME, URI_MATCH_COLLECTION);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentTable.TABLE_NAME, URI_MATCH_CONTENT);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocSetTable.TABLE_NAME, URI_MATCH_DOC_SET);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocumentTable.TABLE_NAME, URI_MATCH_DOCUMENT);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, FolderTable.TABLE_NAME, URI_MATCH_FOLDER);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, HotSpotTable.TABLE_NAME, URI_MATCH_HOTSPOT);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ImageTable.TABLE_NAME, URI_MATCH_IMAGE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, LinkTable.TABLE_NAME, URI_MATCH_LINK);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, MenuItemTable.TABLE_NAME, URI_MATCH_MENUITEM);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, QCResourceTable.TABLE_NAME, URI_MATCH_QCRESOURCE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, RelatedProfileTable.TABLE_NAME, URI_MATCH_RELATEDPROFILE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ResourceTable.TABLE_NAME, URI_MATCH_RESOURCE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, SpecialTable.TABLE_NAME, URI_MATCH_SPECIAL);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, TrackTraceItemTable.TABLE_NAME, URI_MATCH_TRACKTRACEITEM);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, UserProfileTable.TABLE_NAME, URI_MATCH_USERPROFILE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, VideoTable.TABLE_NAME, URI_MATCH_VIDEO);
        // Section is registered with code 42, the first value after the gap.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, SectionTable.TABLE_NAME, URI_MATCH_SECTION);

        // Survey through ReportLabel take codes 43 to 54, in the order they are declared above.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, SurveyTable.TABLE_NAME, URI_MATCH_SURVEY);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, EquipmentTable.TABLE_NAME, URI_MATCH_EQUIPMENT);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ReportTable.TABLE_NAME, URI_MATCH_REPORT);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, QuestionnaireTable.TABLE_NAME, URI_MATCH_QUESTIONNAIRE);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, QuestionnaireSectionTable.TABLE_NAME, URI_MATCH_QUESTIONNAIRE_SECTION);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, QuestionTable.TABLE_NAME, URI_MATCH_QUESTION);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, QuestionPossibleAnswerTable.TABLE_NAME, URI_MATCH_QUESTION_POSSIBLE_ANSWER);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, AnswerTable.TABLE_NAME, URI_MATCH_ANSWER);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, CommentImagesTable.TABLE_NAME, URI_MATCH_COMMENT_IMAGES);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, PipTable.TABLE_NAME, URI_MATCH_PIP);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ProductOrderSpecTable.TABLE_NAME, URI_MATCH_PRODUCT_ORDER_SPEC);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ReportLabelTable.TABLE_NAME, URI_MATCH_REPORT_LABEL);

        // Table join
        URI_MATCHER.addURI(CONTENT_AUTHORITY, SpecialsToUserProfilesJoin.TABLE_NAME, URI_MATCH_SPECIALS_JOIN_USERPROFILES);

        // Join paths are the TABLE_NAME strings of the join classes at the end of this file. This
        // contract defines only the path and its code; it contains no SQL that performs the join.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentsToFoldersJoin.TABLE_NAME, URI_MATCH_FOLDERS_JOIN_CONTENTS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocumentsToCollectionsJoin.TABLE_NAME, URI_MATCH_COLLECTIONS_JOIN_DOCUMENTS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, ImagesToCollectionsJoin.TABLE_NAME, URI_MATCH_COLLECTIONS_JOIN_IMAGES);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, VideosToCollectionsJoin.TABLE_NAME, URI_MATCH_COLLECTIONS_JOIN_VIDEOS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, FoldersToContentsJoin.TABLE_NAME, URI_MATCH_CONTENTS_JOIN_FOLDERS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, ImagesToContentsJoin.TABLE_NAME, URI_MATCH_CONTENTS_JOIN_IMAGES);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, VideosToContentsJoin.TABLE_NAME, URI_MATCH_CONTENTS_JOIN_VIDEOS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentsToImagesJoin.TABLE_NAME, URI_MATCH_IMAGES_JOIN_CONTENTS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionsToImagesJoin.TABLE_NAME, URI_MATCH_IMAGES_JOIN_COLLECTIONS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentsToVideosJoin.TABLE_NAME, URI_MATCH_VIDEOS_JOIN_CONTENTS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionsToVideosJoin.TABLE_NAME, URI_MATCH_VIDEOS_JOIN_COLLECTIONS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionsToDocumentsJoin.TABLE_NAME, URI_MATCH_DOCUMENTS_JOIN_COLLECTIONS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocSetsToDocumentsJoin.TABLE_NAME, URI_MATCH_DOCUMENTS_JOIN_DOCSETS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocumentsToDocSetsJoin.TABLE_NAME, URI_MATCH_DOCSETS_JOIN_DOCUMENTS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, UserProfilesToSpecialsJoin.TABLE_NAME, URI_MATCH_USERPROFILES_JOIN_SPECIALS);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, MenuItemsToUserProfilesJoin.TABLE_NAME, URI_MATCH_MENUITEMS_JOIN_USERPROFILES);

        URI_MATCHER.addURI(CONTENT_AUTHORITY, "Survey_JOIN_Equipments", URI_MATCH_SURVEY_JOIN_EQUIPMENTS);

        // The equipment-to-report join path, also a bare literal, maps to code 101.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, "Equipment_JOIN_Reports", URI_MATCH_EQUIPMENT_JOIN_REPORT);

        // Link tables carry their own codes in package-private URI_MATCH_ID fields:
        // CollectionToImage is 32, up through MenuItemToUserProfile at 40. These values live in
        // the nested classes, not in the list above, so they are easy to miss when choosing a new
        // code.
        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionToImageTable.TABLE_NAME, CollectionToImageTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, CollectionToVideoTable.TABLE_NAME, CollectionToVideoTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentToFolderTable.TABLE_NAME, ContentToFolderTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentToImageTable.TABLE_NAME, ContentToImageTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, ContentToVideoTable.TABLE_NAME, ContentToVideoTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocumentToCollectionTable.TABLE_NAME, DocumentToCollectionTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, DocumentToDocSetTable.TABLE_NAME, DocumentToDocSetTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, SpecialToUserProfileTable.TABLE_NAME, SpecialToUserProfileTable.URI_MATCH_ID);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, MenuItemToUserProfileTable.TABLE_NAME, MenuItemToUserProfileTable.URI_MATCH_ID);
    }

    /**
     * Safely unwraps a potentially table wrapped string, i.e. Question.databaseId -> databaseId
     * */
    public static String unwrap(String input){
        // Delegates entirely to CursorUtils.stripTablePrefix. The trigger strings below use it to
        // turn a qualified constant into the bare name that must follow OLD., because
        // "OLD.Question.databaseId" is not valid SQLite syntax.
        return CursorUtils.stripTablePrefix(input);
    }

    /**
     * Common token type held by the tables
     */
    abstract static class TableType {
    }


    ///////////////////////////////////////////////////////
    /////////////////// Data Tables ///////////////////////
    ///////////////////////////////////////////////////////

    /**
     * Collection contract.
     */
    public static final class CollectionTable {

        /**
         * This string is the path segment of CONTENT_URI, the path registered in URI_MATCHER and
         * the prefix on every column constant. Renaming it changes all three at once.
         */
        public static final String TABLE_NAME = "Collection";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Evaluates to "Collection.id". Columns in the other tables are qualified the same way, so
         * a projection that mixes tables never repeats a name.
         */
        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "id";

        public static final String DESC = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * Holds a UserProfile primary key value (profileID). The REFERENCES clause below names
         * only the table, and SQLite then points the foreign key at the parent's primary key.
         */
        public static final String USERPROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";

        /**
         * Lists the qualified names, here in the same order as the CREATE TABLE. In several other
         * tables the two orders differ, so COLUMNS is a list of names, not a guide to column
         * positions.
         */
        public static final String[] COLUMNS = {
                CollectionTable.ID,
                CollectionTable.DESC,
                CollectionTable.TITLE,
                CollectionTable.USERPROFILE
        };

        /**
         * Each table class creates its own anonymous TableType subclass. Tokens from two tables
         * are therefore never the same object and never share a runtime class.
         */
        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Builds CREATE TABLE text with qualified names, such as "Collection.id TEXT PRIMARY KEY",
         * and returns whatever CursorUtils.removePrefix produces from it. With ON DELETE CASCADE,
         * deleting a UserProfile row deletes its collections, but only on a connection where
         * SQLite foreign key enforcement is switched on.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " TEXT PRIMARY KEY, " +
                    DESC + " TEXT, " +
                    TITLE + " TEXT, " +
                    USERPROFILE + " TEXT REFERENCES " + UserProfileTable.TABLE_NAME + " ON DELETE CASCADE" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Content contract.
     */
    public static final class ContentTable {

        public static final String TABLE_NAME = "Content";

        /**
         * A bare column name with no table prefix. CONTENT_SERVICE_TYPE below is this same name
         * prefixed, "Content.content_service", and that prefixed form is the one in COLUMNS and
         * the CREATE TABLE.
         */
        public static final String CONTENT_SERVICE = "content_service";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String CHANGED = TABLE_NAME + ELEMENT_SEPARATOR + "changed";

        public static final String COVER_IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "coverImage";

        public static final String COVER_IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "coverImageSize";

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String DESCRIPTION_TEXT_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionTextType";

        public static final String DOWNLOAD_VIDEO = TABLE_NAME + ELEMENT_SEPARATOR + "downloadVideo";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String FAVORITE = TABLE_NAME + ELEMENT_SEPARATOR + "favorite";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        /**
         * ID names the contentID column, not a column called id. It is this table's primary key
         * and the value that DocSet, Link and the link tables store when they reference Content.
         */
        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "contentID";

        public static final String STORED_LOCALLY = TABLE_NAME + ELEMENT_SEPARATOR + "storedLocally";

        public static final String SUMMARY = TABLE_NAME + ELEMENT_SEPARATOR + "summary";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * Holds a Special primary key value (specialID). Because of ON DELETE SET NULL, deleting
         * that Special clears this field and keeps the content row.
         */
        public static final String SPECIAL = TABLE_NAME + ELEMENT_SEPARATOR + "special";

        public static final String CONTENT_SERVICE_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + CONTENT_SERVICE;

        /**
         * The last two entries are SPECIAL then CONTENT_SERVICE_TYPE, while the CREATE TABLE ends
         * in the reverse order. Code that reads a cursor by position cannot assume this array
         * gives the table's column order.
         */
        public static final String[] COLUMNS = {
                ContentTable.CHANGED,
                ContentTable.ID,
                ContentTable.COVER_IMAGE,
                ContentTable.COVER_IMAGE_SIZE,
                ContentTable.DESCRIPTION_TEXT,
                ContentTable.DESCRIPTION_TEXT_TYPE,
                ContentTable.DOWNLOAD_VIDEO,
                ContentTable.EXPIRED_DATE,
                ContentTable.FAVORITE,
                ContentTable.IMAGE,
                ContentTable.IMAGE_SIZE,
                ContentTable.MODIFIED_DATE,
                ContentTable.NAME,
                ContentTable.PUBLISHED_DATE,
                ContentTable.STORED_LOCALLY,
                ContentTable.SUMMARY,
                ContentTable.THUMBNAIL,
                ContentTable.THUMBNAIL_SIZE,
                ContentTable.TITLE,
                ContentTable.SPECIAL,
                ContentTable.CONTENT_SERVICE_TYPE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * SQLite has no separate boolean or date storage class. Columns declared BOOLEAN or DATE
         * get NUMERIC affinity, so the stored value is whatever integer, real or text the insert
         * supplies, converted only where NUMERIC affinity allows.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CHANGED + " BOOLEAN, " +
                    ID + " TEXT PRIMARY KEY, " +
                    COVER_IMAGE + " BLOB, " +
                    COVER_IMAGE_SIZE + " INTEGER, " +
                    DESCRIPTION_TEXT + " TEXT, " +
                    DESCRIPTION_TEXT_TYPE + " INTEGER, " +
                    DOWNLOAD_VIDEO + " BOOLEAN, " +
                    EXPIRED_DATE + " DATE, " +
                    FAVORITE + " BOOLEAN, " +
                    IMAGE + " BLOB, " +
                    IMAGE_SIZE + " INTEGER, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    PUBLISHED_DATE + " DATE, " +
                    STORED_LOCALLY + " BOOLEAN, " +
                    SUMMARY + " TEXT, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    CONTENT_SERVICE_TYPE + " TEXT, " +
                    SPECIAL + " TEXT REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE SET NULL" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * DocSet contract.
     */
    public static final class DocSetTable {

        public static final String TABLE_NAME = "DocSet";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        /**
         * The primary key column is docSetID. Link rows in DocumentToDocSet reference this value.
         */
        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "docSetID";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * Holds a Content primary key value. With ON DELETE CASCADE, deleting a content row also
         * deletes every DocSet that points at it, which in turn clears their DocumentToDocSet
         * rows.
         */
        public static final String CONTENT = TABLE_NAME + ELEMENT_SEPARATOR + "content";

        public static final String[] COLUMNS = {
                DocSetTable.DESCRIPTION_TEXT,
                DocSetTable.ID,
                DocSetTable.TITLE,
                DocSetTable.CONTENT
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    ID + " TEXT PRIMARY KEY, " +
                    TITLE + " TEXT, " +
                    CONTENT + " TEXT REFERENCES " + ContentTable.TABLE_NAME + " ON DELETE CASCADE" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Document contract.
     */
    public static final class DocumentTable {

        public static final String TABLE_NAME = "Document";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        /**
         * The primary key is the documentID column. DocumentToDocSet and DocumentToCollection
         * reference it, and both cascade when a document is deleted.
         */
        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "documentID";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String LOCAL_PATH = TABLE_NAME + ELEMENT_SEPARATOR + "localPath";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String NEW = TABLE_NAME + ELEMENT_SEPARATOR + "new";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String REMOTE_URL = TABLE_NAME + ELEMENT_SEPARATOR + "remoteURL";

        public static final String SECURE = TABLE_NAME + ELEMENT_SEPARATOR + "secure";

        public static final String SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "size";

        public static final String STORED_LOCALLY = TABLE_NAME + ELEMENT_SEPARATOR + "storedLocally";

        public static final String SUMMARY = TABLE_NAME + ELEMENT_SEPARATOR + "summary";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        public static final String TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "type";

        public static final String UPDATED = TABLE_NAME + ELEMENT_SEPARATOR + "updated";

        public static final String SPECIAL = TABLE_NAME + ELEMENT_SEPARATOR + "special";

        public static final String MIME_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "mimeType";

        /**
         * Holds the same twenty-two names as the CREATE TABLE. MIME_TYPE and SPECIAL appear here
         * in the opposite order to the table definition.
         */
        public static final String[] COLUMNS = {
                DocumentTable.DESCRIPTION_TEXT,
                DocumentTable.ID,
                DocumentTable.EXPIRED_DATE,
                DocumentTable.IMAGE,
                DocumentTable.IMAGE_SIZE,
                DocumentTable.LOCAL_PATH,
                DocumentTable.MODIFIED_DATE,
                DocumentTable.NAME,
                DocumentTable.NEW,
                DocumentTable.PUBLISHED_DATE,
                DocumentTable.REMOTE_URL,
                DocumentTable.SECURE,
                DocumentTable.SIZE,
                DocumentTable.STORED_LOCALLY,
                DocumentTable.SUMMARY,
                DocumentTable.THUMBNAIL,
                DocumentTable.THUMBNAIL_SIZE,
                DocumentTable.TITLE,
                DocumentTable.TYPE,
                DocumentTable.UPDATED,
                DocumentTable.SPECIAL,
                DocumentTable.MIME_TYPE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Deleting a Special only nulls this table's special column (SET NULL). Documents
         * themselves are removed only when deleted directly; the link rows pointing at them then
         * cascade.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    ID + " TEXT PRIMARY KEY, " +
                    EXPIRED_DATE + " DATE, " +
                    IMAGE + " BLOB, " +
                    IMAGE_SIZE + " INTEGER, " +
                    LOCAL_PATH + " TEXT, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    NEW + " BOOLEAN, " +
                    PUBLISHED_DATE + " DATE, " +
                    REMOTE_URL + " TEXT, " +
                    SECURE + " BOOLEAN, " +
                    SIZE + " INTEGER, " +
                    STORED_LOCALLY + " BOOLEAN, " +
                    SUMMARY + " TEXT, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    TYPE + " INTEGER, " +
                    UPDATED + " BOOLEAN, " +
                    MIME_TYPE + " TEXT, " +
                    SPECIAL + " TEXT REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE SET NULL" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Folder contract.
     */
    public static final class FolderTable {

        public static final String TABLE_NAME = "Folder";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String CHANGED = TABLE_NAME + ELEMENT_SEPARATOR + "changed";

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String FAVORITE = TABLE_NAME + ELEMENT_SEPARATOR + "favorite";

        /**
         * FOLDER_ID is the primary key. PARENT_FOLDER values and ContentToFolder link rows
         * reference it.
         */
        public static final String FOLDER_ID = TABLE_NAME + ELEMENT_SEPARATOR + "folderID";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * Holds a MenuItem primary key (menuID). SET NULL keeps the folder and clears this field
         * when that menu item is deleted.
         */
        public static final String MENU_ITEM = TABLE_NAME + ELEMENT_SEPARATOR + "menuItem";

        /**
         * A self-reference into this same table. Because of ON DELETE SET NULL, deleting a folder
         * turns its direct children into folders with no parent rather than deleting the subtree.
         */
        public static final String PARENT_FOLDER = TABLE_NAME + ELEMENT_SEPARATOR + "parentFolder";

        public static final String SPECIAL = TABLE_NAME + ELEMENT_SEPARATOR + "special";

        /**
         * SPECIAL is last here, but in the CREATE TABLE it comes before PARENT_FOLDER.
         */
        public static final String[] COLUMNS = {
                FolderTable.CHANGED,
                FolderTable.DESCRIPTION_TEXT,
                FolderTable.EXPIRED_DATE,
                FolderTable.FAVORITE,
                FolderTable.FOLDER_ID,
                FolderTable.MODIFIED_DATE,
                FolderTable.NAME,
                FolderTable.PUBLISHED_DATE,
                FolderTable.THUMBNAIL,
                FolderTable.THUMBNAIL_SIZE,
                FolderTable.TITLE,
                FolderTable.MENU_ITEM,
                FolderTable.PARENT_FOLDER,
                FolderTable.SPECIAL
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Three foreign keys are declared. All use SET NULL, so a folder row survives the deletion
         * of its menu item, special or parent folder.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CHANGED + " BOOLEAN, " +
                    DESCRIPTION_TEXT + " TEXT, " +
                    EXPIRED_DATE + " DATE, " +
                    FAVORITE + " BOOLEAN, " +
                    FOLDER_ID + " TEXT PRIMARY KEY, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    PUBLISHED_DATE + " DATE, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    MENU_ITEM + " TEXT REFERENCES " + MenuItemTable.TABLE_NAME + " ON DELETE SET NULL, " +
                    SPECIAL + " TEXT REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE SET NULL, " +
                    PARENT_FOLDER + " TEXT REFERENCES " + FolderTable.TABLE_NAME + " ON DELETE SET NULL" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * HotSpot contract.
     */
    public static final class HotSpotTable {

        public static final String TABLE_NAME = "HotSpot";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        /**
         * NOT NULL is needed because this column is half of the composite primary key declared at
         * the end of createTable.
         */
        public static final String HOTSPOT_ID = TABLE_NAME + ELEMENT_SEPARATOR + "hotSpotID";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        /**
         * ORDER holds the bare name "orderr", and COLUMN_ORDER holds the qualified form used in
         * COLUMNS and the CREATE TABLE. ORDER is a reserved word in SQL, so a column literally
         * named order would need quoting in every statement.
         */
        public static final String ORDER = "orderr", COLUMN_ORDER = TABLE_NAME + ELEMENT_SEPARATOR + "orderr";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * X and Y are declared INTEGER. Any fractional value inserted is kept as a REAL by
         * SQLite's INTEGER affinity rather than rounded.
         */
        public static final String X = TABLE_NAME + ELEMENT_SEPARATOR + "x";

        public static final String Y = TABLE_NAME + ELEMENT_SEPARATOR + "y";

        /**
         * Holds a Resource primary key (resourceID). With ON DELETE CASCADE, deleting the resource
         * deletes every hotspot that points at it.
         */
        public static final String RESOURCE = TABLE_NAME + ELEMENT_SEPARATOR + "resource";

        /**
         * Holds an Image primary key (imageID) and may not be null. Every hotspot belongs to
         * exactly one image, and deleting that image deletes its hotspots.
         */
        public static final String PARENT_IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "parentImage";

        public static final String[] COLUMNS = {
                HotSpotTable.DESCRIPTION_TEXT,
                HotSpotTable.EXPIRED_DATE,
                HotSpotTable.HOTSPOT_ID,
                HotSpotTable.IMAGE,
                HotSpotTable.IMAGE_SIZE,
                HotSpotTable.MODIFIED_DATE,
                HotSpotTable.COLUMN_ORDER,
                HotSpotTable.PUBLISHED_DATE,
                HotSpotTable.THUMBNAIL,
                HotSpotTable.THUMBNAIL_SIZE,
                HotSpotTable.TITLE,
                HotSpotTable.X,
                HotSpotTable.Y,
                HotSpotTable.RESOURCE,
                HotSpotTable.PARENT_IMAGE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The key is the pair (hotSpotID, parentImage). For example, hotspot "h1" can exist once
         * under image "a" and once under image "b", but a second ("h1", "a") insert violates the
         * key. The leading space before PRIMARY KEY only adds whitespace to the statement.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    EXPIRED_DATE + " DATE, " +
                    HOTSPOT_ID + " TEXT NOT NULL, " +
                    IMAGE + " BLOB, " +
                    IMAGE_SIZE + " INTEGER, " +
                    MODIFIED_DATE + " DATE, " +
                    COLUMN_ORDER + " INTEGER, " +
                    PUBLISHED_DATE + " DATE, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    X + " INTEGER, " +
                    Y + " INTEGER, " +
                    PARENT_IMAGE + " TEXT NOT NULL REFERENCES " + ImageTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    RESOURCE + " TEXT REFERENCES " + ResourceTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    " PRIMARY KEY (" + HOTSPOT_ID + "," + PARENT_IMAGE +")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Image contract.
     */
    public static final class ImageTable {

        public static final String TABLE_NAME = "Image";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        /**
         * IMAGE_ID is the primary key. HotSpot, ContentToImage and CollectionToImage reference it,
         * and each of them cascades when an image is deleted.
         */
        public static final String IMAGE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "imageID";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String LOCAL_PATH = TABLE_NAME + ELEMENT_SEPARATOR + "localPath";

        /**
         * A second, separate thumbnail blob with its own size column. Document and Video have only
         * the single THUMBNAIL pair.
         */
        public static final String MEDIUM_THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "mediumThumbnail";

        public static final String MEDIUM_THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "mediumThumbnailSize";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String NEW = TABLE_NAME + ELEMENT_SEPARATOR + "new";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String STORED_LOCALLY = TABLE_NAME + ELEMENT_SEPARATOR + "storedLocally";

        public static final String SUMMARY = TABLE_NAME + ELEMENT_SEPARATOR + "summary";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        public static final String TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "type";

        public static final String UPDATED = TABLE_NAME + ELEMENT_SEPARATOR + "updated";

        public static final String SPECIAL = TABLE_NAME + ELEMENT_SEPARATOR + "special";

        public static final String MIME_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "mimeType";

        public static final String[] COLUMNS = {
                ImageTable.DESCRIPTION_TEXT,
                ImageTable.EXPIRED_DATE,
                ImageTable.IMAGE,
                ImageTable.IMAGE_ID,
                ImageTable.IMAGE_SIZE,
                ImageTable.LOCAL_PATH,
                ImageTable.MEDIUM_THUMBNAIL,
                ImageTable.MEDIUM_THUMBNAIL_SIZE,
                ImageTable.MODIFIED_DATE,
                ImageTable.NAME,
                ImageTable.NEW,
                ImageTable.PUBLISHED_DATE,
                ImageTable.STORED_LOCALLY,
                ImageTable.SUMMARY,
                ImageTable.THUMBNAIL,
                ImageTable.THUMBNAIL_SIZE,
                ImageTable.TITLE,
                ImageTable.TYPE,
                ImageTable.UPDATED,
                ImageTable.SPECIAL,
                ImageTable.MIME_TYPE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The column list matches COLUMNS apart from MIME_TYPE and SPECIAL swapping places. As in
         * Document, only the special column is cleared when a Special is deleted.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    EXPIRED_DATE + " DATE, " +
                    IMAGE + " BLOB, " +
                    IMAGE_ID + " TEXT PRIMARY KEY, " +
                    IMAGE_SIZE + " INTEGER, " +
                    LOCAL_PATH + " TEXT, " +
                    MEDIUM_THUMBNAIL + " BLOB, " +
                    MEDIUM_THUMBNAIL_SIZE + " INTEGER, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    NEW + " BOOLEAN, " +
                    PUBLISHED_DATE + " DATE, " +
                    STORED_LOCALLY + " BOOLEAN, " +
                    SUMMARY + " TEXT, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    TYPE + " INTEGER, " +
                    UPDATED + " BOOLEAN, " +
                    MIME_TYPE + " TEXT, " +
                    SPECIAL + " TEXT REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE SET NULL" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Link contract.
     */
    public static final class LinkTable {

        public static final String TABLE_NAME = "Link";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * URL is the primary key, so one URL can appear in at most one Link row. A second insert
         * with the same URL conflicts, even if it belongs to a different content or user profile.
         */
        public static final String URL = TABLE_NAME + ELEMENT_SEPARATOR + "url";

        public static final String USER_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";

        public static final String CONTENT = TABLE_NAME + ELEMENT_SEPARATOR + "content";

        public static final String[] COLUMNS = {
                LinkTable.TITLE,
                LinkTable.URL,
                LinkTable.USER_PROFILE,
                LinkTable.CONTENT
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Two independent cascades: deleting either the referenced UserProfile row or the
         * referenced Content row deletes the link.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    TITLE + " TEXT, " +
                    URL + " TEXT PRIMARY KEY, " +
                    USER_PROFILE + " TEXT REFERENCES " + UserProfileTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    CONTENT + " TEXT REFERENCES " + ContentTable.TABLE_NAME + " ON DELETE CASCADE" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * MenuItem contract.
     */
    public static final class MenuItemTable {

        public static final String TABLE_NAME = "MenuItem";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        /**
         * MENU_ID is the primary key. Folder.menuItem and MenuItemToUserProfile reference it.
         */
        public static final String MENU_ID = TABLE_NAME + ELEMENT_SEPARATOR + "menuID";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";


        public static final String[] COLUMNS = {
                MenuItemTable.IMAGE,
                MenuItemTable.MENU_ID,
                MenuItemTable.TITLE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The statement ends with ")" followed by a single space. The trailing whitespace does not
         * change what the CREATE TABLE defines.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    IMAGE + " BLOB, " +
                    MENU_ID + " TEXT PRIMARY KEY, " +
                    TITLE + " TEXT)" +
                    " ";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * QCResource contract.
     */
    public static final class QCResourceTable {

        public static final String TABLE_NAME = "QCResource";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        // Column names of this table carry no table prefix
        public static final String ADVANCED_PAYMENT = "advancePayment";

        public static final String AMOUNT_FINANCED = "amountFinanced";

        public static final String EFFECTIVE_DATE = "effectiveDate";

        public static final String FIRST_PAYMENT_DATE = "firstPaymentDate";

        public static final String FREQUENCY = "frequency";

        public static final String INTEREST_START_DATE = "interestStartDate";

        public static final String IRREGULAR_ADVANCED_PAYMENT = "irregularAdvancePayment";

        public static final String MATURITY_DATE = "maturityDate";

        public static final String MONTHS_PERIOD = "monthsPeriod";

        /**
         * NAME is stored as the bare "name" and is the primary key. There is one row per name, and
         * inserting an existing name conflicts.
         */
        public static final String NAME = "name";

        /**
         * RATE, VALUE_SLIDER and VALUE_SLIDER_RESIDUAL are the only REAL columns and TYPE is the
         * only INTEGER one. Every other value, including the dates, is stored as TEXT.
         */
        public static final String RATE = "rate";

        public static final String RESIDUAL_AMOUNT = "residualAmount";

        public static final String RESIDUAL_PERCENT = "residualPercent";

        public static final String RESULT = "result";

        public static final String SOLVE_FOR = "solveFor";

        public static final String TERM_IN_MONTHS = "termInMonths";

        public static final String TYPE = "type";

        public static final String VALUE_SLIDER = "valueSlider";

        public static final String VALUE_SLIDER_RESIDUAL = "valueSliderResidual";

        public static final String WAVER_PERIOD = "waverPeriod";


        /**
         * Unlike most tables, these projection names have no table prefix. In a query that joins
         * QCResource with another table that also has a bare column of the same name, such as
         * "name" or "type", the reference would be ambiguous.
         */
        public static final String[] COLUMNS = {
                QCResourceTable.ADVANCED_PAYMENT,
                QCResourceTable.AMOUNT_FINANCED,
                QCResourceTable.EFFECTIVE_DATE,
                QCResourceTable.FIRST_PAYMENT_DATE,
                QCResourceTable.FREQUENCY,
                QCResourceTable.INTEREST_START_DATE,
                QCResourceTable.IRREGULAR_ADVANCED_PAYMENT,
                QCResourceTable.MATURITY_DATE,
                QCResourceTable.MONTHS_PERIOD,
                QCResourceTable.NAME,
                QCResourceTable.RATE,
                QCResourceTable.RESIDUAL_AMOUNT,
                QCResourceTable.RESIDUAL_PERCENT,
                QCResourceTable.RESULT,
                QCResourceTable.SOLVE_FOR,
                QCResourceTable.TERM_IN_MONTHS,
                QCResourceTable.TYPE,
                QCResourceTable.VALUE_SLIDER,
                QCResourceTable.VALUE_SLIDER_RESIDUAL,
                QCResourceTable.WAVER_PERIOD
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Because none of these names contains "QCResource.", the SQL given to
         * CursorUtils.removePrefix has no qualified column names to work on. Only the table name
         * itself appears.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    ADVANCED_PAYMENT + " TEXT, " +
                    AMOUNT_FINANCED + " TEXT, " +
                    EFFECTIVE_DATE + " TEXT, " +
                    FIRST_PAYMENT_DATE + " TEXT, " +
                    FREQUENCY + " TEXT, " +
                    INTEREST_START_DATE + " TEXT, " +
                    IRREGULAR_ADVANCED_PAYMENT + " TEXT, " +
                    MATURITY_DATE + " TEXT, " +
                    MONTHS_PERIOD + " TEXT, " +
                    NAME + " TEXT PRIMARY KEY, " +
                    RATE + " REAL, " +
                    RESIDUAL_AMOUNT + " TEXT, " +
                    RESIDUAL_PERCENT + " TEXT, " +
                    RESULT + " TEXT, " +
                    SOLVE_FOR + " TEXT, " +
                    TERM_IN_MONTHS + " TEXT, " +
                    TYPE + " INTEGER, " +
                    VALUE_SLIDER + " REAL, " +
                    VALUE_SLIDER_RESIDUAL + " REAL, " +
                    WAVER_PERIOD + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * RelatedProfile contract.
     */
    public static final class RelatedProfileTable {

        public static final String TABLE_NAME = "RelatedProfile";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String BRAND_ID = TABLE_NAME + ELEMENT_SEPARATOR + "brandID";

        public static final String DISPLAY_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "displayText";

        /**
         * PROFILE_ID is the primary key, so a related profile id appears at most once regardless
         * of which main profile it hangs under.
         */
        public static final String PROFILE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "profileID";

        public static final String USER_ID = TABLE_NAME + ELEMENT_SEPARATOR + "userID";

        /**
         * Holds a UserProfile primary key. With ON DELETE CASCADE, deleting the main profile
         * deletes all its related profiles.
         */
        public static final String MAIN_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "mainProfile";


        public static final String[] COLUMNS = {
                RelatedProfileTable.BRAND_ID,
                RelatedProfileTable.DISPLAY_TEXT,
                RelatedProfileTable.PROFILE_ID,
                RelatedProfileTable.USER_ID,
                RelatedProfileTable.MAIN_PROFILE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    BRAND_ID + " TEXT, " +
                    DISPLAY_TEXT + " TEXT, " +
                    PROFILE_ID + " TEXT PRIMARY KEY, " +
                    USER_ID + " TEXT, " +
                    MAIN_PROFILE + " TEXT REFERENCES " + UserProfileTable.TABLE_NAME + " ON DELETE CASCADE" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Resource contract.
     */
    public static final class ResourceTable {

        public static final String TABLE_NAME = "Resource";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String DESCRIPTION_TEXT_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionTextType";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String LOCAL_PATH = TABLE_NAME + ELEMENT_SEPARATOR + "localPath";

        public static final String MIME_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "mimeType";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String REMOTE_URL = TABLE_NAME + ELEMENT_SEPARATOR + "remoteURL";

        /**
         * RESOURCE_ID is the primary key. HotSpot.resource references it with a cascade.
         */
        public static final String RESOURCE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "resourceID";

        public static final String SECURE = TABLE_NAME + ELEMENT_SEPARATOR + "secure";

        public static final String SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "size";

        public static final String STORED_LOCALLY = TABLE_NAME + ELEMENT_SEPARATOR + "storedLocally";

        public static final String SUMMARY = TABLE_NAME + ELEMENT_SEPARATOR + "summary";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        public static final String TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "type";

        public static final String[] COLUMNS = {
                ResourceTable.DESCRIPTION_TEXT,
                ResourceTable.DESCRIPTION_TEXT_TYPE,
                ResourceTable.EXPIRED_DATE,
                ResourceTable.IMAGE,
                ResourceTable.IMAGE_SIZE,
                ResourceTable.LOCAL_PATH,
                ResourceTable.MIME_TYPE,
                ResourceTable.MODIFIED_DATE,
                ResourceTable.NAME,
                ResourceTable.PUBLISHED_DATE,
                ResourceTable.REMOTE_URL,
                ResourceTable.RESOURCE_ID,
                ResourceTable.SECURE,
                ResourceTable.SIZE,
                ResourceTable.STORED_LOCALLY,
                ResourceTable.SUMMARY,
                ResourceTable.THUMBNAIL,
                ResourceTable.THUMBNAIL_SIZE,
                ResourceTable.TITLE,
                ResourceTable.TYPE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Like the other media tables, but with no special column, so deleting a Special leaves
         * resources untouched. Deleting a resource cascades to the hotspots that point at it.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    DESCRIPTION_TEXT_TYPE + " INTEGER, " +
                    EXPIRED_DATE + " DATE, " +
                    IMAGE + " BLOB, " +
                    IMAGE_SIZE + " INTEGER, " +
                    LOCAL_PATH + " TEXT, " +
                    MIME_TYPE + " INTEGER, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    PUBLISHED_DATE + " DATE, " +
                    REMOTE_URL + " TEXT, " +
                    RESOURCE_ID + " TEXT PRIMARY KEY, " +
                    SECURE + " BOOLEAN, " +
                    SIZE + " INTEGER, " +
                    STORED_LOCALLY + " BOOLEAN, " +
                    SUMMARY + " TEXT, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    TYPE + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Section contract.
     */
    public static final class SectionTable {

        public static final String TABLE_NAME = "Section";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);


        /**
         * The bare part of this constant, "sectionID", is reused by
         * QuestionnaireSectionTable.TRIGGER_SQL through unwrap. Renaming it here changes that
         * trigger's OLD. reference too.
         */
        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "sectionID";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String STATUS = TABLE_NAME + ELEMENT_SEPARATOR + "status";

        public static final String RELATED_APPLICATION = TABLE_NAME + ELEMENT_SEPARATOR + "relatedApplication";

        /**
         * The foreign key has no ON DELETE action, so SQLite's default NO ACTION applies. With
         * enforcement on, deleting a UserProfile that still has sections fails instead of
         * cascading.
         */
        public static final String USER_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";

        public static final String[] COLUMNS = {
                SectionTable.ID,
                SectionTable.NAME,
                SectionTable.RELATED_APPLICATION,
                SectionTable.STATUS,
                SectionTable.USER_PROFILE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The primary key is written as a separate table constraint on ID, which is also declared
         * NOT NULL. Some fragments end in "," without a following space; this still forms valid
         * SQL.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + ID + " TEXT NOT NULL, "
                    + NAME + " TEXT, "
                    + STATUS + " TEXT,"
                    + RELATED_APPLICATION + " TEXT,"
                    + USER_PROFILE + " TEXT REFERENCES " + UserProfileTable.TABLE_NAME + ", "
                    + " PRIMARY KEY (" + ID + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Survey contract.
     */
    public static final class SurveyTable {

        public static final String TABLE_NAME = "Survey";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * There is no primary key on this table, so several rows may share one surveyID. Rows are
         * told apart only by SQLite's implicit rowid.
         */
        public static final String SURVEY_ID = TABLE_NAME + ELEMENT_SEPARATOR + "surveyID";

        /**
         * These three timestamps are INTEGER columns, separate from each other, one each for
         * active equipment, archived equipment and questionnaires.
         */
        public static final String ACTIVE_EQUIPMENTS_TIMESTAMP = TABLE_NAME + ELEMENT_SEPARATOR + "activeEquipmentsTimestamp";

        public static final String ARCHIVED_EQUIPMENTS_TIMESTAMP = TABLE_NAME + ELEMENT_SEPARATOR + "archivedEquipmentsTimestamp";

        public static final String QUESTIONNAIRES_TIMESTAMP = TABLE_NAME + ELEMENT_SEPARATOR + "questionnairesTimestamp";

        /**
         * Plain TEXT with no REFERENCES clause. Deleting a user profile does not touch surveys,
         * unlike Section or Collection.
         */
        public static final String USER_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";

        public static final String[] COLUMNS = {
                SurveyTable.ACTIVE_EQUIPMENTS_TIMESTAMP,
                SurveyTable.ARCHIVED_EQUIPMENTS_TIMESTAMP,
                SurveyTable.QUESTIONNAIRES_TIMESTAMP,
                SurveyTable.SURVEY_ID,
                SurveyTable.USER_PROFILE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The table has no keys, defaults or foreign keys, so inserting the same survey twice
         * simply adds a second row.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    SURVEY_ID + " TEXT, " +
                    ACTIVE_EQUIPMENTS_TIMESTAMP + " INTEGER, " +
                    ARCHIVED_EQUIPMENTS_TIMESTAMP + " INTEGER, " +
                    QUESTIONNAIRES_TIMESTAMP + " INTEGER, " +
                    USER_PROFILE + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Equipment contract.
     */
    public static final class EquipmentTable {

        public static final String TABLE_NAME = "Equipment";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * The constant is called VIN, but the column it names is vehicleNumber.
         */
        public static final String VIN = TABLE_NAME + ELEMENT_SEPARATOR + "vehicleNumber";

        public static final String DATE = TABLE_NAME + ELEMENT_SEPARATOR + "date";

        /**
         * These three names use underscores ("retail_date", "invoice_date",
         * "warranty_start_date"), while the other columns here use camel case. Queries must match
         * the exact stored names.
         */
        public static final String RETAIL_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "retail_date";

        public static final String INVOICE_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "invoice_date";

        public static final String WARRANTY_START_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "warranty_start_date";

        public static final String LAST_MODIFICATION_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "lastModified";

        public static final String EXPECTED_DELIVERY_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expectedDeliveryDate";

        public static final String MODEL = TABLE_NAME + ELEMENT_SEPARATOR + "model";

        public static final String PRODUCT_LINE = TABLE_NAME + ELEMENT_SEPARATOR + "productLineName";

        public static final String ORDER_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "orderType";

        public static final String IMAGE_PATH = TABLE_NAME + ELEMENT_SEPARATOR + "image_path";

        public static final String SERIAL_NUMBER = TABLE_NAME + ELEMENT_SEPARATOR + "serialNumber";

        /**
         * Plain TEXT, not a foreign key. Equipment rows stay when a survey row is deleted, and
         * nothing enforces that the value exists in Survey.
         */
        public static final String SURVEY = TABLE_NAME + ELEMENT_SEPARATOR + "survey";

        public static final String[] COLUMNS = {
                EquipmentTable.VIN,
                EquipmentTable.DATE,
                EquipmentTable.RETAIL_DATE,
                EquipmentTable.INVOICE_DATE,
                EquipmentTable.LAST_MODIFICATION_DATE,
                EquipmentTable.EXPECTED_DELIVERY_DATE,
                EquipmentTable.MODEL,
                EquipmentTable.PRODUCT_LINE,
                EquipmentTable.ORDER_TYPE,
                EquipmentTable.IMAGE_PATH,
                EquipmentTable.SERIAL_NUMBER,
                EquipmentTable.SURVEY
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * All date columns are INTEGER here, unlike the DATE-typed columns of the media tables. No
         * primary key is declared, so duplicate vehicle numbers are allowed.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    VIN + " TEXT, " +
                    DATE + " INTEGER, " +
                    RETAIL_DATE + " INTEGER, " +
                    INVOICE_DATE +" INTEGER, " +
                    EXPECTED_DELIVERY_DATE + " INTEGER, " +
                    WARRANTY_START_DATE + " INTEGER, " +
                    LAST_MODIFICATION_DATE + " INTEGER, " +
                    MODEL + " TEXT, " +
                    PRODUCT_LINE + " TEXT, " +
                    ORDER_TYPE + " TEXT, " +
                    IMAGE_PATH + " TEXT, " +
                    SERIAL_NUMBER + " TEXT, " +
                    SURVEY + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    /**
     * Holds questionnaires whose deletion is propagated by a trigger rather than by foreign keys.
     * None of the questionnaire tables declares REFERENCES.
     */
    public static final class QuestionnaireTable {
        public static final String TABLE_NAME = "Questionnaire";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * The questionnaire id that QuestionnaireSection.questionnaire rows store. TRIGGER_SQL
         * compares against its bare name.
         */
        public static final String QUESTIONNAIRE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "questionnaireID";

        public static final String TIMESTAMP = TABLE_NAME + ELEMENT_SEPARATOR + "timestamp";

        public static final String REPORT_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "reportType";

        public static final String REPORT_TYPE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "reportTypeId";

        public static final String[] COLUMNS = {
                QuestionnaireTable.QUESTIONNAIRE_ID,
                QuestionnaireTable.TIMESTAMP,
                QuestionnaireTable.REPORT_TYPE_ID,
                QuestionnaireTable.REPORT_TYPE
        };

        /**
         * No primary key and no constraints, so duplicate questionnaire ids are possible. Each
         * matching row's deletion fires the trigger separately.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    QUESTIONNAIRE_ID + " TEXT, " +
                    TIMESTAMP + " INTEGER, " +
                    REPORT_TYPE + " TEXT, " +
                    REPORT_TYPE_ID + " TEXT)";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }

        /**
         * A statement separate from createTable; the trigger exists only if this string is
         * executed after the table is created. For example, deleting the row with questionnaireID
         * "q1" first deletes every QuestionnaireSection row whose questionnaire column equals
         * "q1". That deletion in turn fires the section trigger when it has been installed. The
         * qualified "QuestionnaireSection.questionnaire" is valid after DELETE FROM that same
         * table.
         */
        public static final String TRIGGER_SQL = "CREATE TRIGGER" +
                " DeleteSectionsByQuestionnaireTrigger " +
                "BEFORE DELETE ON " + TABLE_NAME +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM " + QuestionnaireSectionTable.TABLE_NAME +
                " WHERE " + QuestionnaireSectionTable.QUESTIONNAIRE +
                " = OLD." + unwrap(QUESTIONNAIRE_ID) +
                "; END";

        /**
         * Declared after the trigger string. Field order inside the class does not affect its
         * value.
         */
        static final TableType TABLE_TOKEN = new TableType() {};
    }

    /**
     * Unlike most data tables, this class declares no TABLE_TOKEN.
     */
    public static final class ReportTable {
        public static final String TABLE_NAME = "Report";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * The report's id column is "Report.id". Answer.reportIdDb values point at reports only by
         * convention, since no foreign key or trigger links them.
         */
        public static final String REPORT_ID = TABLE_NAME + ELEMENT_SEPARATOR + "id";

        public static final String FORM_ID = TABLE_NAME + ELEMENT_SEPARATOR + "formID";

        public static final String STATUS = TABLE_NAME + ELEMENT_SEPARATOR + "status";

        public static final String TYPE_LABEL = TABLE_NAME + ELEMENT_SEPARATOR + "reportType";

        public static final String TYPE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "reportTypeID";

        public static final String CONTACT_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "contactName";

        public static final String CONTACT_PHONE = TABLE_NAME + ELEMENT_SEPARATOR + "contactPhone";

        public static final String POSITION = TABLE_NAME + ELEMENT_SEPARATOR + "position";

        public static final String MANDATORY = TABLE_NAME + ELEMENT_SEPARATOR + "mandatory";

        public static final String READ_ONLY = TABLE_NAME + ELEMENT_SEPARATOR + "readOnly";

        public static final String AUTO_NOTIFICATION = TABLE_NAME + ELEMENT_SEPARATOR + "autonotification";

        /**
         * The constant is EQUIPMENT_ID, but the column is named "equipment". It is plain TEXT,
         * with no foreign key to Equipment.
         */
        public static final String EQUIPMENT_ID = TABLE_NAME + ELEMENT_SEPARATOR + "equipment";

        /**
         * Defaults to 0 when an insert omits it, so 0 is the value a report has before a
         * submission date is written.
         */
        public static final String SUBMITTED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "submittedDate";

        public static final String CAN_BE_SHOWN = TABLE_NAME + ELEMENT_SEPARATOR + "canBeShown";

        public static final String VISIBILITY_SECONDS = TABLE_NAME + ELEMENT_SEPARATOR + "visibilitySeconds";

        public static final String[] COLUMNS = {
                ReportTable.REPORT_ID,
                ReportTable.FORM_ID,
                ReportTable.STATUS,
                ReportTable.TYPE_LABEL,
                ReportTable.TYPE_ID,
                ReportTable.EQUIPMENT_ID,

                ReportTable.CONTACT_NAME,
                ReportTable.CONTACT_PHONE,
                ReportTable.SUBMITTED_DATE,
                ReportTable.READ_ONLY,
                ReportTable.MANDATORY,
                ReportTable.AUTO_NOTIFICATION,
                ReportTable.CAN_BE_SHOWN,
                ReportTable.VISIBILITY_SECONDS,
                ReportTable.POSITION
        };

        /**
         * The DEFAULT clauses apply only to columns an insert leaves out. For example, a row
         * inserted with only id and status gets canBeShown set to the default true, the three
         * flags set to false and submittedDate set to 0. Position and visibilitySeconds stay null.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    REPORT_ID + " TEXT, " +
                    FORM_ID + " TEXT, " +
                    STATUS + " TEXT, " +
                    TYPE_LABEL + " TEXT, " +
                    TYPE_ID + " TEXT, " +
                    CONTACT_NAME + " TEXT, " +
                    CONTACT_PHONE +" TEXT, " +
                    POSITION + " INTEGER, " +
                    MANDATORY + " BOOLEAN DEFAULT false, " +
                    READ_ONLY + " BOOLEAN DEFAULT false, " +
                    AUTO_NOTIFICATION + " BOOLEAN DEFAULT false, " +
                    SUBMITTED_DATE + " INTEGER DEFAULT 0, " +
                    CAN_BE_SHOWN + " BOOLEAN DEFAULT true, " +
                    VISIBILITY_SECONDS + " INTEGER, " +
                    EQUIPMENT_ID + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class QuestionnaireSectionTable {
        public static final String TABLE_NAME = "QuestionnaireSection";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String SECTION_ID = TABLE_NAME + ELEMENT_SEPARATOR + "sectionID";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        /**
         * Holds the parent questionnaire id. It is the column the Questionnaire trigger filters
         * on.
         */
        public static final String QUESTIONNAIRE = TABLE_NAME + ELEMENT_SEPARATOR + "questionnaire";

        public static final String[] COLUMNS = {
                QuestionnaireSectionTable.SECTION_ID,
                QuestionnaireSectionTable.TITLE,
                QuestionnaireSectionTable.QUESTIONNAIRE
        };

        /**
         * No key or constraint. Several sections may share a sectionID, and deleting any one of
         * them fires the trigger for that row.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    SECTION_ID + " TEXT, " +
                    TITLE + " TEXT, " +
                    QUESTIONNAIRE + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }

        /**
         * Runs once for each deleted section row and removes the questions whose
         * questionnaireSection equals that row's sectionID. The bare name comes from
         * SectionTable.ID, whose column part is "sectionID", the same as this table's SECTION_ID.
         * So OLD.sectionID reads the deleted QuestionnaireSection row.
         */
        public static final String TRIGGER_SQL = "CREATE TRIGGER" +
                " DeleteQuestionsBySectionsTrigger " +
                "BEFORE DELETE ON " + TABLE_NAME +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM " + QuestionTable.TABLE_NAME +
                " WHERE " + QuestionTable.SECTION +
                " = OLD." + unwrap(SectionTable.ID) +
                "; END";

        static final TableType TABLE_TOKEN = new TableType() {};
    }

    public static final class QuestionTable {
        public static final String TABLE_NAME = "Question";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Two ids are kept per question. Child rows in QuestionPossibleAnswer and Answer are
         * matched by the trigger against DATABASE_ID, not SERVER_ID.
         */
        public static final String SERVER_ID = TABLE_NAME + ELEMENT_SEPARATOR + "serverId";
        public static final String DATABASE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "databaseId";
        public static final String QUESTION_TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "questionTitle";
        public static final String QUESTION_NOTE = TABLE_NAME + ELEMENT_SEPARATOR + "questionNote";
        public static final String TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "type";
        public static final String COMMENT_ENABLED = TABLE_NAME + ELEMENT_SEPARATOR + "commentEnabled";
        public static final String CAN_BE_NOT_APPLICABLE = TABLE_NAME + ELEMENT_SEPARATOR + "canBeNotApplicable";
        public static final String PICTURE_ENABLED = TABLE_NAME + ELEMENT_SEPARATOR + "pictureEnabled";
        public static final String DEFAULT_ANSWER = TABLE_NAME + ELEMENT_SEPARATOR + "defaultAnswer";
        public static final String COMMENT_NOTE = TABLE_NAME + ELEMENT_SEPARATOR + "commentNote";
        public static final String SHOW_SUBQUESTION_IF = TABLE_NAME + ELEMENT_SEPARATOR + "showSubquestionIf";
        public static final String COMMENT_MANDATORY_IF = TABLE_NAME + ELEMENT_SEPARATOR + "commentMandatoryIf";
        /**
         * Plain TEXT. No trigger shown here deletes sub-questions when their parent question is
         * deleted; only rows in the same section are removed by the section trigger.
         */
        public static final String PARENT_QUESTION = TABLE_NAME + ELEMENT_SEPARATOR + "parentQuestion";
        /**
         * The column name is "questionnaireSection", not "section". The QuestionnaireSection
         * trigger filters on this column.
         */
        public static final String SECTION = TABLE_NAME + ELEMENT_SEPARATOR + "questionnaireSection";
        public static final String HAS_NOTE_BUTTON = TABLE_NAME + ELEMENT_SEPARATOR + "has_note_button";

        public static final String[] COLUMNS = {
                QuestionTable.SERVER_ID,
                QuestionTable.DATABASE_ID,
                QuestionTable.QUESTION_TITLE,
                QuestionTable.QUESTION_NOTE,
                QuestionTable.TYPE,
                QuestionTable.COMMENT_ENABLED,
                QuestionTable.CAN_BE_NOT_APPLICABLE,
                QuestionTable.PICTURE_ENABLED,
                QuestionTable.DEFAULT_ANSWER,
                QuestionTable.COMMENT_NOTE,
                QuestionTable.SHOW_SUBQUESTION_IF,
                QuestionTable.COMMENT_MANDATORY_IF,
                QuestionTable.HAS_NOTE_BUTTON,
                QuestionTable.PARENT_QUESTION,
                QuestionTable.SECTION
        };

        /**
         * No keys are declared. Uniqueness of databaseId is not enforced, so a duplicate id would
         * make the trigger delete answers belonging to both rows.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    SERVER_ID + " TEXT, " +
                    DATABASE_ID + " TEXT, " +
                    QUESTION_TITLE + " TEXT, " +
                    QUESTION_NOTE + " TEXT, " +
                    TYPE + " INTEGER, " +
                    COMMENT_ENABLED + " BOOLEAN, " +
                    CAN_BE_NOT_APPLICABLE + " BOOLEAN, " +
                    PICTURE_ENABLED + " BOOLEAN, " +
                    DEFAULT_ANSWER + " INTEGER, " +
                    COMMENT_NOTE + " TEXT, " +
                    SHOW_SUBQUESTION_IF + " TEXT, " +
                    COMMENT_MANDATORY_IF + " TEXT, " +
                    HAS_NOTE_BUTTON + " BOOLEAN, " +
                    PARENT_QUESTION + " TEXT, " +
                    SECTION + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }

        /**
         * Two deletes run inside one BEGIN...END for each deleted question row. First the possible
         * answers, then the recorded answers, both matched on OLD.databaseId. If the first fails,
         * SQLite aborts the triggering statement, so neither table is left half-cleaned by that
         * statement.
         */
        public static final String TRIGGER_SQL = "CREATE TRIGGER" +
                " DeleteAnswersByQuestionsTrigger " +
                "BEFORE DELETE ON " + TABLE_NAME +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM " + QuestionPossibleAnswerTable.TABLE_NAME +
                " WHERE " + QuestionPossibleAnswerTable.QUESTION +
                " = OLD." + unwrap(DATABASE_ID) + ";" +
                " DELETE FROM " + AnswerTable.TABLE_NAME +
                " WHERE " + AnswerTable.QUESTION_ID_DATABASE +
                " = OLD." + unwrap(DATABASE_ID) +
                "; END";

        static final TableType TABLE_TOKEN = new TableType() {};
    }

    public static final class QuestionPossibleAnswerTable {
        public static final String TABLE_NAME = "QuestionPossibleAnswer";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String LABEL = TABLE_NAME + ELEMENT_SEPARATOR + "label";
        public static final String VALUE = TABLE_NAME + ELEMENT_SEPARATOR + "value";
        /**
         * Holds a Question databaseId value. It is the column the Question trigger deletes by.
         */
        public static final String QUESTION = TABLE_NAME + ELEMENT_SEPARATOR + "question";

        public static final String[] COLUMNS = {
                QuestionPossibleAnswerTable.LABEL,
                QuestionPossibleAnswerTable.VALUE,
                QuestionPossibleAnswerTable.QUESTION
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    LABEL + " TEXT, " +
                    VALUE + " TEXT, " +
                    QUESTION + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class AnswerTable {
        public static final String TABLE_NAME = "Answer";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String ANSWER_ID = TABLE_NAME + ELEMENT_SEPARATOR + "answerId";
        public static final String COMMENT_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "commentText";
        public static final String ANSWER_VALUE = TABLE_NAME + ELEMENT_SEPARATOR + "answerValue";
        /**
         * The question link used by the Question trigger. QUESTION_ID_SERVER is stored alongside
         * it but plays no part in deletion.
         */
        public static final String QUESTION_ID_DATABASE = TABLE_NAME + ELEMENT_SEPARATOR + "questionIdDb";
        public static final String QUESTION_ID_SERVER = TABLE_NAME + ELEMENT_SEPARATOR + "questionIdServer";
        /**
         * A report id stored as TEXT with no foreign key or trigger. Deleting a report leaves its
         * answers in place.
         */
        public static final String REPORT_ID_DATABASE = TABLE_NAME + ELEMENT_SEPARATOR + "reportIdDb";
        public static final String NOT_APPLICABLE = TABLE_NAME + ELEMENT_SEPARATOR + "not_applicable";

        public static final String[] COLUMNS = {
                AnswerTable.ANSWER_ID,
                AnswerTable.COMMENT_TEXT,
                AnswerTable.ANSWER_VALUE,
                AnswerTable.QUESTION_ID_SERVER,
                AnswerTable.QUESTION_ID_DATABASE,
                AnswerTable.REPORT_ID_DATABASE,
                AnswerTable.NOT_APPLICABLE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * ANSWER_VALUE is INTEGER and NOT_APPLICABLE is BOOLEAN (NUMERIC affinity). The rest is
         * TEXT, and no keys are declared.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    ANSWER_ID + " TEXT, " +
                    COMMENT_TEXT + " TEXT, " +
                    ANSWER_VALUE + " INTEGER, " +
                    REPORT_ID_DATABASE + " TEXT, " +
                    QUESTION_ID_SERVER + " TEXT, " +
                    QUESTION_ID_DATABASE + " TEXT, " +
                    NOT_APPLICABLE + " BOOLEAN" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class CommentImagesTable {
        public static final String TABLE_NAME = "CommentImages";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String ID = TABLE_NAME + ELEMENT_SEPARATOR + "id";
        public static final String IMAGE_FILE_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "imageFileName";
        public static final String SUBMITTED = TABLE_NAME + ELEMENT_SEPARATOR + "submitted";
        public static final String MIME_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "mimeType";
        /**
         * Refers to an answer only by value. No trigger or foreign key removes comment images when
         * an answer is deleted, including when the Question trigger deletes answers.
         */
        public static final String ANSWER = TABLE_NAME + ELEMENT_SEPARATOR + "answer";

        public static final String[] COLUMNS = {
                CommentImagesTable.ID,
                CommentImagesTable.IMAGE_FILE_NAME,
                CommentImagesTable.SUBMITTED,
                CommentImagesTable.MIME_TYPE,
                CommentImagesTable.ANSWER
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * No keys or constraints, so the same image file name may be recorded more than once.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " TEXT, " +
                    IMAGE_FILE_NAME + " TEXT, " +
                    SUBMITTED + " BOOLEAN, " +
                    MIME_TYPE + " TEXT, " +
                    ANSWER + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class PipTable {
        public static final String TABLE_NAME = "Pip";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String PIP_ID = TABLE_NAME + ELEMENT_SEPARATOR + "pip_id";
        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";
        public static final String BODY = TABLE_NAME + ELEMENT_SEPARATOR + "body";
        /**
         * Plain TEXT pointing at equipment. Equipment itself has no primary key, so nothing
         * enforces or cascades this link.
         */
        public static final String EQUIPMENT = TABLE_NAME + ELEMENT_SEPARATOR + "equipment";

        public static final String[] COLUMNS = {
                PipTable.PIP_ID,
                PipTable.TITLE,
                PipTable.BODY,
                PipTable.EQUIPMENT
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Four TEXT columns and no key, so repeated inserts of the same pip_id create duplicates.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    PIP_ID + " TEXT, " +
                    TITLE + " TEXT, " +
                    BODY + " TEXT, " +
                    EQUIPMENT + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class ProductOrderSpecTable {
        public static final String TABLE_NAME = "ProductOrderSpec";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String SPEC_ID = TABLE_NAME + ELEMENT_SEPARATOR + "spec_id";
        public static final String LABEL = TABLE_NAME + ELEMENT_SEPARATOR + "label";
        public static final String VALUE = TABLE_NAME + ELEMENT_SEPARATOR + "value";
        /**
         * Same pattern as Pip: a plain TEXT equipment reference with no cascade.
         */
        public static final String EQUIPMENT = TABLE_NAME + ELEMENT_SEPARATOR + "equipment";

        public static final String[] COLUMNS = {
                ProductOrderSpecTable.SPEC_ID,
                ProductOrderSpecTable.LABEL,
                ProductOrderSpecTable.VALUE,
                ProductOrderSpecTable.EQUIPMENT
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * No key is declared, so several specs may share spec_id, even for the same equipment.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    SPEC_ID + " TEXT, " +
                    LABEL + " TEXT, " +
                    VALUE + " TEXT, " +
                    EQUIPMENT + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }

    public static final class ReportLabelTable {
        public static final String TABLE_NAME = "ReportLabel";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * The report type whose short and long labels this row holds. No primary key makes it
         * unique, so two rows for one type can coexist.
         */
        public static final String REPORT_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "report_type";
        public static final String SHORT_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "short_name";
        public static final String LONG_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "long_name";

        public static final String[] COLUMNS = {
                ReportLabelTable.REPORT_TYPE,
                ReportLabelTable.SHORT_NAME,
                ReportLabelTable.LONG_NAME
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Three TEXT columns with no constraints.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    REPORT_TYPE + " TEXT, " +
                    SHORT_NAME + " TEXT, " +
                    LONG_NAME + " TEXT" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class MenuItemToUserProfileTable {

        public static final String TABLE_NAME = "MenuItemToUserProfile";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 40, registered in the outer static block. It is the highest link-table code
         * and must stay distinct from the 41 used by the menu-item join.
         */
        static final int URI_MATCH_ID = 40;

        public static final String MENU_ITEM = TABLE_NAME + ELEMENT_SEPARATOR + "menuItem";

        public static final String USER_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";


        public static final String[] COLUMNS = {
                MenuItemToUserProfileTable.MENU_ITEM,
                MenuItemToUserProfileTable.USER_PROFILE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * The composite key allows each (menuItem, userProfile) pair once. Neither reference has
         * an ON DELETE action, so with enforcement on, deleting a menu item or user profile that
         * still has a pairing fails.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    MENU_ITEM + " TEXT" + " REFERENCES " + MenuItemTable.TABLE_NAME + ", " +
                    USER_PROFILE + " TEXT" + " REFERENCES " + UserProfileTable.TABLE_NAME + ", " +
                    "PRIMARY KEY (" + MENU_ITEM + ", " + USER_PROFILE + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class SpecialToUserProfileTable {

        public static final String TABLE_NAME = "SpecialToUserProfile";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 39, registered in the outer static block.
         */
        static final int URI_MATCH_ID = 39;

        /**
         * The column is named "specials" (plural) and holds a Special primary key value.
         */
        public static final String SPECIALS = TABLE_NAME + ELEMENT_SEPARATOR + "specials";

        public static final String USER_PROFILE = TABLE_NAME + ELEMENT_SEPARATOR + "userProfile";


        public static final String[] COLUMNS = {
                SpecialToUserProfileTable.SPECIALS,
                SpecialToUserProfileTable.USER_PROFILE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Both references cascade. For example, deleting Special "s1" removes every pairing row
         * whose specials is "s1", while the user profiles remain. A duplicate (specials,
         * userProfile) pair violates the primary key.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    SPECIALS + " TEXT" + " REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    USER_PROFILE + " TEXT" + " REFERENCES " + UserProfileTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + SPECIALS + ", " + USER_PROFILE + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class DocumentToDocSetTable {

        public static final String TABLE_NAME = "DocumentToDocSet";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 38.
         */
        static final int URI_MATCH_ID = 38;

        public static final String DOC_SETS = TABLE_NAME + ELEMENT_SEPARATOR + "docSets";

        public static final String DOCUMENTS = TABLE_NAME + ELEMENT_SEPARATOR + "documents";


        public static final String[] COLUMNS = {
                DocumentToDocSetTable.DOC_SETS,
                DocumentToDocSetTable.DOCUMENTS
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Deleting either a DocSet or a Document removes only the pairing rows that mention it;
         * the row at the other end stays. Note that deleting a Content row cascades to its DocSets
         * and from there to these rows.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DOC_SETS + " TEXT" + " REFERENCES " + DocSetTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    DOCUMENTS + " TEXT" + " REFERENCES " + DocumentTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + DOC_SETS + ", " + DOCUMENTS + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class DocumentToCollectionTable {

        public static final String TABLE_NAME = "DocumentToCollection";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 37.
         */
        static final int URI_MATCH_ID = 37;

        public static final String COLLECTIONS = TABLE_NAME + ELEMENT_SEPARATOR + "collections";

        public static final String DOCUMENTS = TABLE_NAME + ELEMENT_SEPARATOR + "documents";


        public static final String[] COLUMNS = {
                DocumentToCollectionTable.COLLECTIONS,
                DocumentToCollectionTable.DOCUMENTS
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Same shape as the other link tables: a composite primary key of the two ids, with both
         * sides cascading on delete.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLLECTIONS + " TEXT" + " REFERENCES " + CollectionTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    DOCUMENTS + " TEXT" + " REFERENCES " + DocumentTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + COLLECTIONS + ", " + DOCUMENTS + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class ContentToVideoTable {

        public static final String TABLE_NAME = "ContentToVideo";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 36.
         */
        static final int URI_MATCH_ID = 36;

        public static final String CONTENTS = TABLE_NAME + ELEMENT_SEPARATOR + "contents";

        public static final String VIDEOS = TABLE_NAME + ELEMENT_SEPARATOR + "videos";


        public static final String[] COLUMNS = {
                ContentToVideoTable.CONTENTS,
                ContentToVideoTable.VIDEOS
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * For example, deleting Content "c1" deletes every (c1, video) pairing but no Video rows.
         * The videos stay even if no content references them any more.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CONTENTS + " TEXT" + " REFERENCES " + ContentTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    VIDEOS + " TEXT" + " REFERENCES " + VideoTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + CONTENTS + ", " + VIDEOS + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class ContentToImageTable {

        public static final String TABLE_NAME = "ContentToImage";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 35.
         */
        static final int URI_MATCH_ID = 35;

        public static final String CONTENTS = TABLE_NAME + ELEMENT_SEPARATOR + "contents";

        public static final String IMAGES = TABLE_NAME + ELEMENT_SEPARATOR + "images";


        public static final String[] COLUMNS = {
                ContentToImageTable.CONTENTS,
                ContentToImageTable.IMAGES
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Pairs content and image ids. A repeated pair conflicts with the composite key, and
         * deleting either side cascades here.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CONTENTS + " TEXT" + " REFERENCES " + ContentTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    IMAGES + " TEXT" + " REFERENCES " + ImageTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + CONTENTS + ", " + IMAGES + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class ContentToFolderTable {

        public static final String TABLE_NAME = "ContentToFolder";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 34.
         */
        static final int URI_MATCH_ID = 34;

        public static final String CONTENTS = TABLE_NAME + ELEMENT_SEPARATOR + "contents";

        public static final String FOLDERS = TABLE_NAME + ELEMENT_SEPARATOR + "folders";


        public static final String[] COLUMNS = {
                ContentToFolderTable.CONTENTS,
                ContentToFolderTable.FOLDERS
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Pairs content with folders. Deleting a folder removes its pairings, while its child
         * folders only lose their parent (Folder.parentFolder is SET NULL).
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CONTENTS + " TEXT" + " REFERENCES " + ContentTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    FOLDERS + " TEXT" + " REFERENCES " + FolderTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + CONTENTS + ", " + FOLDERS + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class CollectionToVideoTable {

        public static final String TABLE_NAME = "CollectionToVideo";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 33.
         */
        static final int URI_MATCH_ID = 33;

        public static final String COLLECTIONS = TABLE_NAME + ELEMENT_SEPARATOR + "collections";

        public static final String VIDEOS = TABLE_NAME + ELEMENT_SEPARATOR + "videos";


        public static final String[] COLUMNS = {
                CollectionToVideoTable.COLLECTIONS,
                CollectionToVideoTable.VIDEOS
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Pairs collections with videos. Deleting a UserProfile cascades to its collections and
         * from there to these rows.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLLECTIONS + " TEXT" + " REFERENCES " + CollectionTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    VIDEOS + " TEXT" + " REFERENCES " + VideoTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + COLLECTIONS + ", " + VIDEOS + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class CollectionToImageTable {

        public static final String TABLE_NAME = "CollectionToImage";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        /**
         * Match code 32, the lowest of the link-table codes.
         */
        static final int URI_MATCH_ID = 32;

        public static final String COLLECTIONS = TABLE_NAME + ELEMENT_SEPARATOR + "collections";

        public static final String IMAGES = TABLE_NAME + ELEMENT_SEPARATOR + "images";


        public static final String[] COLUMNS = {
                CollectionToImageTable.COLLECTIONS,
                CollectionToImageTable.IMAGES
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Pairs collections with images, with both sides cascading.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLLECTIONS + " TEXT" + " REFERENCES " + CollectionTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    IMAGES + " TEXT" + " REFERENCES " + ImageTable.TABLE_NAME + " ON DELETE CASCADE, " +
                    "PRIMARY KEY (" + COLLECTIONS + ", " + IMAGES + ")" +
                    ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class VideoTable {

        public static final String TABLE_NAME = "Video";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        public static final String EXPIRED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expiredDate";

        public static final String IMAGE = TABLE_NAME + ELEMENT_SEPARATOR + "image";

        public static final String IMAGE_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "imageSize";

        public static final String LOCAL_PATH = TABLE_NAME + ELEMENT_SEPARATOR + "localPath";

        public static final String MODIFIED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "modifiedDate";

        public static final String NAME = TABLE_NAME + ELEMENT_SEPARATOR + "name";

        public static final String NEW = TABLE_NAME + ELEMENT_SEPARATOR + "new";

        public static final String PUBLISHED_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "publishedDate";

        public static final String REMOTE_URL = TABLE_NAME + ELEMENT_SEPARATOR + "remoteURL";

        public static final String SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "size";

        public static final String STORED_LOCALLY = TABLE_NAME + ELEMENT_SEPARATOR + "storedLocally";

        public static final String SUMMARY = TABLE_NAME + ELEMENT_SEPARATOR + "summary";

        public static final String THUMBNAIL = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnail";

        public static final String THUMBNAIL_SIZE = TABLE_NAME + ELEMENT_SEPARATOR + "thumbnailSize";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        public static final String TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "type";

        public static final String UPDATED = TABLE_NAME + ELEMENT_SEPARATOR + "updated";

        /**
         * VIDEO_ID is the primary key, even though it is declared near the end of the CREATE
         * TABLE. ContentToVideo and CollectionToVideo reference it.
         */
        public static final String VIDEO_ID = TABLE_NAME + ELEMENT_SEPARATOR + "videoID";

        public static final String SPECIAL = TABLE_NAME + ELEMENT_SEPARATOR + "special";

        public static final String MIME_TYPE = TABLE_NAME + ELEMENT_SEPARATOR + "mimeType";

        public static final String[] COLUMNS = {
                VideoTable.DESCRIPTION_TEXT,
                VideoTable.EXPIRED_DATE,
                VideoTable.IMAGE,
                VideoTable.IMAGE_SIZE,
                VideoTable.LOCAL_PATH,
                VideoTable.MODIFIED_DATE,
                VideoTable.NAME,
                VideoTable.NEW,
                VideoTable.PUBLISHED_DATE,
                VideoTable.REMOTE_URL,
                VideoTable.SIZE,
                VideoTable.STORED_LOCALLY,
                VideoTable.SUMMARY,
                VideoTable.THUMBNAIL,
                VideoTable.THUMBNAIL_SIZE,
                VideoTable.TITLE,
                VideoTable.TYPE,
                VideoTable.UPDATED,
                VideoTable.VIDEO_ID,
                VideoTable.SPECIAL,
                VideoTable.MIME_TYPE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * MIME_TYPE and VIDEO_ID come before SPECIAL here. As in the other media tables, deleting
         * a Special only nulls the special column.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    DESCRIPTION_TEXT + " TEXT, " +
                    EXPIRED_DATE + " DATE, " +
                    IMAGE + " BLOB, " +
                    IMAGE_SIZE + " INTEGER, " +
                    LOCAL_PATH + " TEXT, " +
                    MODIFIED_DATE + " DATE, " +
                    NAME + " TEXT, " +
                    NEW + " BOOLEAN, " +
                    PUBLISHED_DATE + " DATE, " +
                    REMOTE_URL + " DATE, " +
                    SIZE + " INTEGER, " +
                    STORED_LOCALLY + " BOOLEAN, " +
                    SUMMARY + " TEXT, " +
                    THUMBNAIL + " BLOB, " +
                    THUMBNAIL_SIZE + " INTEGER, " +
                    TITLE + " TEXT, " +
                    TYPE + " INTEGER, " +
                    UPDATED + " BOOLEAN, " +
                    MIME_TYPE + " TEXT, " +
                    VIDEO_ID + " TEXT PRIMARY KEY, " +
                    SPECIAL + " TEXT REFERENCES " + SpecialTable.TABLE_NAME + " ON DELETE SET NULL" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class UserProfileTable {

        public static final String TABLE_NAME = "UserProfile";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String BRAND = TABLE_NAME + ELEMENT_SEPARATOR + "brand";

        public static final String BRAND_ID = TABLE_NAME + ELEMENT_SEPARATOR + "brandId";

        public static final String CITY = TABLE_NAME + ELEMENT_SEPARATOR + "city";

        public static final String COUNTRY = TABLE_NAME + ELEMENT_SEPARATOR + "country";

        public static final String DEALER_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "dealerName";

        public static final String FIRST_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "firstName";

        public static final String IS_DEALER = TABLE_NAME + ELEMENT_SEPARATOR + "isDealer";

        public static final String LANGUAGE = TABLE_NAME + ELEMENT_SEPARATOR + "language";

        public static final String EMAIL = TABLE_NAME + ELEMENT_SEPARATOR + "email";

        public static final String LAST_NAME = TABLE_NAME + ELEMENT_SEPARATOR + "lastName";

        /**
         * PROFILE_ID is the primary key targeted by every REFERENCES UserProfile clause. Deleting
         * a profile cascades to Collection, Link, RelatedProfile and SpecialToUserProfile. It is
         * blocked by Section and MenuItemToUserProfile rows while enforcement is on.
         */
        public static final String PROFILE_ID = TABLE_NAME + ELEMENT_SEPARATOR + "profileID";

        /**
         * Stored as a BLOB. Nothing in this contract interprets its contents.
         */
        public static final String TOKENS = TABLE_NAME + ELEMENT_SEPARATOR + "tokens";

        public static final String USER_ID = TABLE_NAME + ELEMENT_SEPARATOR + "userID";

        public static final String[] COLUMNS = {
                UserProfileTable.BRAND,
                UserProfileTable.BRAND_ID,
                UserProfileTable.CITY,
                UserProfileTable.COUNTRY,
                UserProfileTable.DEALER_NAME,
                UserProfileTable.FIRST_NAME,
                UserProfileTable.IS_DEALER,
                UserProfileTable.LANGUAGE,
                UserProfileTable.EMAIL,
                UserProfileTable.LAST_NAME,
                UserProfileTable.PROFILE_ID,
                UserProfileTable.TOKENS,
                UserProfileTable.USER_ID
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Only PROFILE_ID is constrained. USER_ID is ordinary TEXT, so one user id can appear
         * under several profiles.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    BRAND + " TEXT, " +
                    BRAND_ID + " TEXT, " +
                    CITY + " TEXT, " +
                    COUNTRY + " TEXT, " +
                    DEALER_NAME + " TEXT, " +
                    FIRST_NAME + " TEXT, " +
                    IS_DEALER + " BOOLEAN, " +
                    LANGUAGE + " TEXT, " +
                    EMAIL + " TEXT, " +
                    LAST_NAME + " TEXT, " +
                    PROFILE_ID + " TEXT PRIMARY KEY, " +
                    TOKENS + " BLOB, " +
                    USER_ID + " TEXT" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class TrackTraceItemTable {

        public static final String TABLE_NAME = "TrackTraceItem";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String CARRIER = TABLE_NAME + ELEMENT_SEPARATOR + "carrier";

        public static final String SAP_CODE = TABLE_NAME + ELEMENT_SEPARATOR + "sapCode";

        public static final String DEPOT = TABLE_NAME + ELEMENT_SEPARATOR + "depot";

        public static final String DESTINATION = TABLE_NAME + ELEMENT_SEPARATOR + "destination";

        public static final String EXP_DELIVERY_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "expDeliveryDate";

        public static final String LAST_SCAN_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "lastScanDate";

        public static final String LAST_SCAN_LOCATION = TABLE_NAME + ELEMENT_SEPARATOR + "lastScanLocation";

        public static final String LAST_UPDATE = TABLE_NAME + ELEMENT_SEPARATOR + "lastUpdate";

        public static final String PSO = TABLE_NAME + ELEMENT_SEPARATOR + "pso";

        public static final String SHIP_DATE = TABLE_NAME + ELEMENT_SEPARATOR + "shipDate";

        public static final String STATUS = TABLE_NAME + ELEMENT_SEPARATOR + "status";

        /**
         * The tracking number is the primary key, so a repeated tracking number conflicts instead
         * of adding a second row.
         */
        public static final String TRACKING_NUMBER = TABLE_NAME + ELEMENT_SEPARATOR + "trackingNumber";

        public static final String[] COLUMNS = {
                TrackTraceItemTable.CARRIER,
                TrackTraceItemTable.SAP_CODE,
                TrackTraceItemTable.DEPOT,
                TrackTraceItemTable.DESTINATION,
                TrackTraceItemTable.EXP_DELIVERY_DATE,
                TrackTraceItemTable.LAST_SCAN_DATE,
                TrackTraceItemTable.LAST_SCAN_LOCATION,
                TrackTraceItemTable.LAST_UPDATE,
                TrackTraceItemTable.PSO,
                TrackTraceItemTable.SHIP_DATE,
                TrackTraceItemTable.STATUS,
                TrackTraceItemTable.TRACKING_NUMBER
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * No foreign keys. These rows are not removed by any cascade in this contract.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    CARRIER + " TEXT, " +
                    SAP_CODE + " TEXT, " +
                    DEPOT + " TEXT, " +
                    DESTINATION + " TEXT, " +
                    EXP_DELIVERY_DATE + " DATE, " +
                    LAST_SCAN_DATE + " DATE, " +
                    LAST_SCAN_LOCATION + " TEXT, " +
                    LAST_UPDATE + " DATE, " +
                    PSO + " TEXT, " +
                    SHIP_DATE + " DATE, " +
                    STATUS + " TEXT, " +
                    TRACKING_NUMBER + " TEXT PRIMARY KEY" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    public static final class SpecialTable {

        public static final String TABLE_NAME = "Special";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);

        public static final String BG_COLOR = TABLE_NAME + ELEMENT_SEPARATOR + "bgColor";

        public static final String DESCRIPTION_TEXT = TABLE_NAME + ELEMENT_SEPARATOR + "descriptionText";

        /**
         * SPECIAL_ID is the primary key. Content, Document, Image, Video and Folder reference it
         * with SET NULL, and SpecialToUserProfile references it with a cascade.
         */
        public static final String SPECIAL_ID = TABLE_NAME + ELEMENT_SEPARATOR + "specialID";

        public static final String TITLE = TABLE_NAME + ELEMENT_SEPARATOR + "title";

        public static final String[] COLUMNS = {
                SpecialTable.BG_COLOR,
                SpecialTable.DESCRIPTION_TEXT,
                SpecialTable.SPECIAL_ID,
                SpecialTable.TITLE
        };

        static final TableType TABLE_TOKEN = new TableType() {};

        /**
         * Deleting a special clears the special field on the five referencing tables and deletes
         * its user-profile pairings. All other rows survive.
         */
        public static String createTable() {
            String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                    BG_COLOR + " TEXT, " +
                    DESCRIPTION_TEXT + " TEXT, " +
                    SPECIAL_ID + " TEXT PRIMARY KEY, " +
                    TITLE + " TEXT" + ")";

            return CursorUtils.removePrefix(TABLE_NAME, sql);
        }
    }


    ///////////////////////////////////////////////////////
    ///////////////////// Join Tables /////////////////////
    ///////////////////////////////////////////////////////

    public static final class SpecialsToUserProfilesJoin {

        /**
         * Join classes hold only a path and its URI. This one is registered with code 16,
         * URI_MATCH_SPECIALS_JOIN_USERPROFILES.
         */
        public static final String TABLE_NAME = "Specials_Join_SpecialsToUserProfiles";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class UserProfilesToSpecialsJoin {

        /**
         * Registered with code 31, URI_MATCH_USERPROFILES_JOIN_SPECIALS.
         */
        public static final String TABLE_NAME = "UserProfiles_Join_SpecialsToUserProfiles";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class FoldersToContentsJoin {

        /**
         * Registered with code 21, whose constant is named URI_MATCH_CONTENTS_JOIN_FOLDERS.
         */
        public static final String TABLE_NAME = "Folders_Join_ContentsToFolders";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class ContentsToFoldersJoin {

        /**
         * Registered with code 17, whose constant is named URI_MATCH_FOLDERS_JOIN_CONTENTS.
         */
        public static final String TABLE_NAME = "Contents_Join_ContentsToFolders";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class DocumentsToCollectionsJoin {

        /**
         * Registered with code 18, URI_MATCH_COLLECTIONS_JOIN_DOCUMENTS.
         */
        public static final String TABLE_NAME = "Documents_Join_CollectionsToDocuments";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class CollectionsToDocumentsJoin {

        /**
         * Registered with code 28, URI_MATCH_DOCUMENTS_JOIN_COLLECTIONS.
         */
        public static final String TABLE_NAME = "Collections_Join_CollectionsToDocuments";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class ImagesToCollectionsJoin {

        /**
         * Registered with code 19.
         */
        public static final String TABLE_NAME = "Images_Join_CollectionsToImages";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class CollectionsToImagesJoin {

        /**
         * Registered with code 24.
         */
        public static final String TABLE_NAME = "Collections_Join_CollectionsToImages";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class VideosToCollectionsJoin {

        /**
         * Registered with code 20.
         */
        public static final String TABLE_NAME = "Videos_Join_CollectionsToVideos";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class CollectionsToVideosJoin {

        /**
         * Registered with code 27.
         */
        public static final String TABLE_NAME = "Collections_Join_CollectionsToVideos";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class ImagesToContentsJoin {

        /**
         * Registered with code 22.
         */
        public static final String TABLE_NAME = "Images_Join_ContentsToImages";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class ContentsToImagesJoin {

        /**
         * Registered with code 25.
         */
        public static final String TABLE_NAME = "Contents_Join_ContentsToImages";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class VideosToContentsJoin {

        /**
         * Registered with code 23.
         */
        public static final String TABLE_NAME = "Videos_Join_ContentsToVideos";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class ContentsToVideosJoin {

        /**
         * Registered with code 26.
         */
        public static final String TABLE_NAME = "Contents_Join_ContentsToVideos";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class DocumentsToDocSetsJoin {

        /**
         * Registered with code 30.
         */
        public static final String TABLE_NAME = "Documents_Join_DocSetsToDocuments";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class DocSetsToDocumentsJoin {

        /**
         * Registered with code 29.
         */
        public static final String TABLE_NAME = "DocSets_Join_DocSetsToDocuments";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }


    public static final class MenuItemsToUserProfilesJoin {

        /**
         * Spelled with uppercase "JOIN", unlike the other join classes. UriMatcher compares path
         * segments exactly, so the path must be used with this exact case to reach code 41.
         */
        public static final String TABLE_NAME = "MenuItems_JOIN_MenuItemsToUserProfiles";

        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }
}
