// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: a plain view that keeps its map's markers and draws them around the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A map view. Its only child is the surface the map is drawn on (callers attach touch listeners
 * to it); the map draws a plain background and its markers, placed by a Web-Mercator projection
 * around the map centre at the map's zoom. There are no map tiles.
 */
public class TextureMapView extends FrameLayout {

    private final MapSurface surface;
    private final BaiduMap map;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new BaiduMap(surface);
    }

    /** The map shown by this view. */
    public BaiduMap getMap() {
        return map;
    }

    /** Lifecycle: the activity is shown. */
    public void onResume() {
        surface.invalidate();
    }

    /** Lifecycle: the activity is hidden; nothing runs in the background. */
    public void onPause() {
    }

    /** Lifecycle: the activity ends; the map lets go of its overlays. */
    public void onDestroy() {
        map.clear();
    }

    /** The surface the map is drawn on. */
    private class MapSurface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
            paint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
            paint.setStrokeWidth(1f);
            int step = Math.max(32, Math.min(w, h) / 4);
            for (int x = step; x < w; x += step) {
                canvas.drawLine(x, 0, x, h, paint);
            }
            for (int y = step; y < h; y += step) {
                canvas.drawLine(0, y, w, y, paint);
            }
            MapStatus status = map.getMapStatus();
            List<Marker> markers = new ArrayList<Marker>(map.getMarkers());
            if (markers.isEmpty()) {
                return;
            }
            LatLng centre = status.target != null ? status.target : markers.get(0).getPosition();
            double worldSize = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
            double cx = projectX(centre.longitude, worldSize);
            double cy = projectY(centre.latitude, worldSize);
            Collections.sort(markers, new Comparator<Marker>() {
                @Override
                public int compare(Marker a, Marker b) {
                    return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
                }
            });
            for (Marker marker : markers) {
                float x = (float) (w / 2.0 + projectX(marker.getPosition().longitude, worldSize) - cx);
                float y = (float) (h / 2.0 + projectY(marker.getPosition().latitude, worldSize) - cy);
                Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap(getResources()) : null;
                if (bitmap != null) {
                    // The image's bottom centre points at the position.
                    canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }

        private double projectX(double longitude, double worldSize) {
            return (longitude + 180.0) / 360.0 * worldSize;
        }

        private double projectY(double latitude, double worldSize) {
            double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
            double s = Math.sin(Math.toRadians(lat));
            return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
        }
    }
}
