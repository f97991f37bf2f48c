// Stand-in for the AMap (Gaode) search SDK's com.amap.api.services.poisearch.PoiResult, the answer of the
// PoiSearch stand-in: the places found, on one page.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {
    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
    }

    public final int getPageCount() {
        return 1;
    }

    public final PoiSearch.Query getQuery() {
        return query;
    }

    public final PoiSearch.SearchBound getBound() {
        return bound;
    }

    public final ArrayList<PoiItem> getPois() {
        return pois;
    }
}
