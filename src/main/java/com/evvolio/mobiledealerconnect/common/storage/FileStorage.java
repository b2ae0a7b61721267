package com.evvolio.mobiledealerconnect.common.storage;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.storage.task.DecryptFileTask;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the FileStorage singleton that allows files to be read asynchronously from the phone's storage.
 */
public class FileStorage {

    /**
     * Created lazily on first getInstance() call; guarded by the synchronized accessor, so only
     * one instance and one executor ever exist.
     */
    private static FileStorage instance;
    private final ExecutorService executor;

    /**
     * A single worker thread means file tasks run one at a time in submission order, so a large
     * read delays every later one.
     */
    private FileStorage() {
        // Create an Executor that can handle asynchronous tasks.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized FileStorage getInstance() {
        if (instance == null) {
            instance = new FileStorage();
        }
        return instance;
    }

    private void execute(final Runnable task) {
        executor.execute(task);
    }

    /**
     * Return the error message id to display based on the error Exception raised when accessing the phone's storage.
     *
     * @param error The error
     * @return The error message id
     */
    public int getErrorMessageId(final Exception error) {
        int errorMessageId = AppResources.StringIds.error_generic;
        if (error instanceof IOException) {
            errorMessageId = AppResources.StringIds.error_io;
        }

        return errorMessageId;
    }

    /**
     * Get the the path to external storage
     *
     * @param context The context to use
     * @return The File directory if there is an external storage or null
     */
    public File getExternalFilesDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * Get the directory that represents the profile, creating it if needed
     *
     * @param profile The profile to check
     * @return The profile directory if it exists or could be created, null otherwise
     */
    public File getProfileDirectory(final Context context, final Profile profile) {
        boolean profilePathExist = false;
        File currentProfileDirectory = null;

        // If the profile if not empty get the fileStorage
        if (profile != null) {
            // Directory name combines user id and dealer brand id, e.g. user "42" with brand "7"
            // gives "42_7", so each user and brand pair gets its own folder.
            final String profileDirectoryName = profile.getUserId() + "_" + profile.getDealerBrandId();
            // If external storage is unavailable getExternalFilesDir returns null, and the string
            // concatenation then yields a path starting with "null/".
            currentProfileDirectory = new File(context.getExternalFilesDir(null) + "/" + profileDirectoryName);
            // If the directory already exists we are good else we create it
            profilePathExist = true;
            if (!currentProfileDirectory.exists()) {
                profilePathExist = currentProfileDirectory.mkdir();
            }
        }

        // Null is returned both for a null profile and for a directory that could not be created;
        // callers cannot tell these apart.
        File profileDirectory = null;
        if (profilePathExist) {
            profileDirectory = currentProfileDirectory;
        }

        return profileDirectory;
    }

    /**
     * Uses whatever profile the session currently holds, so the result changes when the session
     * switches profile.
     */
    public File getCurrentProfileDirectory(Context context) {
        return getProfileDirectory(context, SessionDataManager.getInstance().getCurrentProfile());
    }

    /**
     * Extract name of the file from a complete file path
     *
     * @param filepath The complete file path
     * @return The name of the file
     */
    public String extractFileName(final String filepath) {
        String filename = null;

        // Check if string is valid & its not only a filename
        if (AppUtils.isNotEmpty(filepath) && filepath.contains("/")) {
            // With exactly one "?" the name is the part between the last "/" before that "?" and it, e.g.
            // "a/b/doc.pdf?x=1" gives "doc.pdf". The inner contains check is always true once the
            // count is one.
            int countOccurrences = StringUtils.countOccurrences(filepath, '?');
            // file has only one question mark occurrence
            if (countOccurrences == 1) {
                // Check if string has a question mark
                if (filepath.contains("?")) {
                    filename = filepath.substring(filepath.lastIndexOf('/', filepath.indexOf('?')) + 1, filepath.indexOf("?"));
                } else {
                    filename = filepath.substring(filepath.lastIndexOf('/') + 1, filepath.length());
                }

            } else {
                // Try to get Filename from param value
                int idxEqual = filepath.lastIndexOf("=");
                // has value, we have filename
                if (idxEqual != -1) {
                    filename = filepath.substring(idxEqual + 1, filepath.length());
                } else {
                    // No other way, assume string after last / to be the
                    // filename
                    filename = filepath.substring(filepath.lastIndexOf('/') + 1, filepath.length());
                }
            }
        }

        return filename;
    }

    public String getLocalFilePath(String url, Context context) {
        File fileStorage = getCurrentProfileDirectory(context);
        String fileName = extractFileName(url);

        String localFilePath = null;
        // Null is returned when there is no profile directory or no name can be extracted from the
        // url.
        if (fileStorage != null && AppUtils.isNotEmpty(fileName)) {
            localFilePath = fileStorage.getPath() + "/" + fileName;
        }

        return localFilePath;
    }

    public boolean fileExists(String filepath) {
        boolean exists = false;
        if (AppUtils.isNotEmpty(filepath)) {
            exists = new File(filepath).exists();
        }

        return exists;
    }

    //
    // Decrypt file methods
    //

    /**
     * Asynchronously read file and returns as ByteArray decrypted
     *
     * @param context The context used to get the decryption cipher.
     * @param callBack CallBack used to communicate the file success or error upon finishing reading the file.
     * @param fileFullPath Full path to the file
     */
    public void decryptFileAsync(Context context, ReadFileTask.ReadFileCallback callBack, final String fileFullPath) {
        // Both async readers share the one worker thread, so decrypt and plain reads are queued
        // together.
        this.execute(new DecryptFileTask(this, context, callBack, fileFullPath));
    }

    public void readFileAsync(Context context, ReadFileTask.ReadFileCallback callBack, final String fileFullPath) {
        this.execute(new ReadFileTask(this, context, callBack, fileFullPath));
    }
}
