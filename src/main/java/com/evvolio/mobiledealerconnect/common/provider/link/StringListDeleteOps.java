package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeletePipsByEquipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

/**
 * Singleton wrapper that runs one command over a list of strings and reports a row count.
 */
public class StringListDeleteOps {
    private static StringListDeleteOps instance;

    private StringListDeleteOps() {
    }

    public static synchronized StringListDeleteOps getInstance() {
        if (instance == null) {
            instance = new StringListDeleteOps();
        }
        return instance;
    }

    /**
     * A null or empty list reports zero without running the command. Otherwise the whole list goes
     * to one command.
     */
    public void deleteStrings(Context context, List<String> manufacTypes, final ProviderFacade.IntCallback callback) {
        if (AppUtils.hasElements(manufacTypes)) {
            new DeletePipsByEquipment(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, manufacTypes).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }
}
