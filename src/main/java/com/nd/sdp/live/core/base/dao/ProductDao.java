package com.nd.sdp.live.core.base.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.list.bean.Product;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The watch types (definitions) that the live service offers: GET {host}/products. The list is
 * also kept in ProductConfig.sProducts for the screens.
 */
public class ProductDao extends RestDao<ProductDao.Products> {

    public static class ProductConfig {
        public static List<Product> sProducts;
    }

    public static class Products {
        public List<Product> items;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/products";
    }

    public Observable<List<Product>> get() {
        return Observable.fromCallable(new Callable<List<Product>>() {
            @Override
            public List<Product> call() throws Exception {
                ProductConfig.sProducts = get(null).items;
                return ProductConfig.sProducts;
            }
        });
    }
}
