/*
 * Gives access to the product order specs of a pip id in two ways. loadProductOrderSpecs passes
 * the caller's AsyncOperation to a new ProductOrderSpecLoader, while fetchProductOrderSpecs
 * returns that loader's query result directly.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.productorder.ProductOrderSpecLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;

import java.util.List;

public class ProductOrderSpecProvider {

    private ProductOrderSpecProvider() { }

    /**
     * Get the singleton instance of <code>ProductOrderSpecProvider</code>.
     *
     * @return the <code>ProductOrderSpecProvider</code> instance
     */
    public static synchronized ProductOrderSpecProvider getInstance() {
        if (instance == null) {
            instance = new ProductOrderSpecProvider();
        }
        return instance;
    }

    /**
     * A new loader is built on every call, so separate requests never share a loader object.
     */
    public void loadProductOrderSpecs(
            Context context,
            String pipId,
            AsyncOperation<List<ProductOrderSpec>> asyncOperation) {
        ProductOrderSpecLoader productOrderSpecLoader =
                new ProductOrderSpecLoader(context, pipId);
        productOrderSpecLoader.load(asyncOperation);
    }

    /**
     * Returns the list from query on a loader built for this pip id. No AsyncOperation is
     * involved.
     */
    public List<ProductOrderSpec> fetchProductOrderSpecs(Context context, String pipId) {
        ProductOrderSpecLoader productOrderSpecLoader =
                new ProductOrderSpecLoader(context, pipId);
        return productOrderSpecLoader.query();
    }

    private static ProductOrderSpecProvider instance;
}
