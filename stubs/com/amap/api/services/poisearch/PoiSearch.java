// Stand-in for the AMap (Gaode) search SDK's place search com.amap.api.services.poisearch.PoiSearch,
// taking the place of the served jar's class (com.amap.api:search), which asks AMap's web service. Here
// the places come from android.location.Geocoder (as the AMap location client's stand-in does): a keyword
// is looked up by name (inside the search bound when one is set), no keyword gives the addresses the
// geocoder knows around the bound's centre. One page of at most the query's page size; the result goes
// to the listener on the main thread with AMap's codes (1000 found, 1902 when the device's geocoder fails).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range) {
            this(center, range, true);
        }

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    // one page: later pages find nothing more
                    if (q.getPageNum() == 0) {
                        pois = search(q, b);
                    }
                } catch (Exception e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final PoiResult result = new PoiResult(q, b, pois);
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private ArrayList<PoiItem> search(Query q, SearchBound b) throws Exception {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (!Geocoder.isPresent()) {
            return pois;
        }
        Geocoder geocoder = new Geocoder(context);
        int max = Math.max(1, q.getPageSize());
        String keyword = q.getQueryString() == null ? "" : q.getQueryString().trim();
        List<Address> found;
        if (!keyword.isEmpty()) {
            if (b != null && b.getCenter() != null) {
                // the bound's circle as a box: 1 degree of latitude is about 111 km
                double dLat = b.getRange() / 111000.0;
                double dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(b.getCenter().getLatitude())));
                found = geocoder.getFromLocationName(keyword, max, b.getCenter().getLatitude() - dLat,
                        b.getCenter().getLongitude() - dLng, b.getCenter().getLatitude() + dLat, b.getCenter().getLongitude() + dLng);
            } else {
                found = geocoder.getFromLocationName(keyword, max);
            }
        } else if (b != null && b.getCenter() != null) {
            found = geocoder.getFromLocation(b.getCenter().getLatitude(), b.getCenter().getLongitude(), max);
        } else {
            found = null;
        }
        for (int i = 0; found != null && i < found.size() && pois.size() < max; i++) {
            Address a = found.get(i);
            LatLonPoint point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude())
                    : b != null ? b.getCenter() : null;
            String line = GeocodeSearch.line(a);
            String title = a.getFeatureName() != null ? a.getFeatureName() : a.getThoroughfare() != null ? a.getThoroughfare() : line;
            PoiItem item = new PoiItem(String.valueOf(i), point, title, line);
            // AMap gives "" for a name it doesn't have
            item.setProvinceName(a.getAdminArea() == null ? "" : a.getAdminArea());
            item.setCityName(a.getLocality() == null ? "" : a.getLocality());
            item.setAdName(a.getSubLocality() == null ? "" : a.getSubLocality());
            pois.add(item);
        }
        return pois;
    }
}
