/*
 * Stand-in for the map SDK's map view (the real SDK, a map renderer, cannot be had here). It draws
 * no map: it draws each overlay item's marker at its point, places views given a
 * MapView.LayoutParams above their point and passes a tap near an overlay item to that overlay's
 * onTap, all by a plain linear projection around the centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	/** Micro-degrees per pixel. */
	private static final int SCALE = 10;
	/** How far from an item, in pixels, a tap still hits it. */
	private static final int TOUCH_SLOP = 30;

	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	private int toX(GeoPoint p) {
		return getWidth() / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) / SCALE;
	}

	private int toY(GeoPoint p) {
		return getHeight() / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) / SCALE;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int x = toX(lp.point) + lp.x - child.getMeasuredWidth() / 2;
				int y = toY(lp.point) + lp.y - child.getMeasuredHeight();
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (ItemizedOverlay<?> overlay : overlays) {
			for (OverlayItem item : overlay.getAllItem()) {
				int x = toX(item.getPoint()), y = toY(item.getPoint());
				int w = overlay.marker.getIntrinsicWidth() / 2, h = overlay.marker.getIntrinsicHeight() / 2;
				overlay.marker.setBounds(x - w, y - h, x + w, y + h);
				overlay.marker.draw(canvas);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (ItemizedOverlay<?> overlay : new ArrayList<ItemizedOverlay<?>>(overlays)) {
				List<? extends OverlayItem> items = overlay.getAllItem();
				for (int i = 0; i < items.size(); i++) {
					GeoPoint p = items.get(i).getPoint();
					if (Math.hypot(toX(p) - event.getX(), toY(p) - event.getY()) <= TOUCH_SLOP) {
						overlay.onTap(i);
						return true;
					}
				}
			}
		}
		return true;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		GeoPoint point;
		int x;
		int y;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
