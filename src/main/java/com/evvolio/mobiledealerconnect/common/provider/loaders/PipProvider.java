/*
 * Gives access to the pips of an owner id in two ways: loadPips hands a new PipLoader the caller's
 * AsyncOperation to receive the list, while fetchPips returns that loader's query result directly.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.pip.PipLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;

import java.util.List;

public class PipProvider {

    private PipProvider() {
    }

    /**
     * Lazily created singleton. Its static field is declared at the end of the class.
     */
    public static synchronized PipProvider getInstance() {
        if (instance == null) {
            instance = new PipProvider();
        }
        return instance;
    }

    public void loadPips(Context context, String ownerId,
            AsyncOperation<List<Pip>> asyncOperation) {
        PipLoader pipLoader = new PipLoader(context, ownerId);
        pipLoader.load(asyncOperation);
    }

    public List<Pip> fetchPips(Context context, String ownerId) {
        PipLoader pipLoader = new PipLoader(context, ownerId);
        return pipLoader.query();
    }

    private static PipProvider instance;
}
