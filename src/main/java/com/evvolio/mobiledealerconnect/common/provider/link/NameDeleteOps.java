package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteQuestionnaireSections;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Singleton wrapper that runs a command keyed by a name and reports a row count.
 */
public class NameDeleteOps {
    private static NameDeleteOps instance;

    private NameDeleteOps() {
    }

    public static synchronized NameDeleteOps getInstance() {
        if (instance == null) {
            instance = new NameDeleteOps();
        }
        return instance;
    }

    /**
     * The command runs only when AppUtils.isNotEmpty accepts the name. Otherwise nothing further
     * happens in this method.
     */
    public void deleteByName(Context context, String name, final ProviderFacade.IntCallback callback) {
        if (AppUtils.isNotEmpty(name)) {
            new DeleteQuestionnaireSections(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, name, null).onComplete();
        }
    }
}
