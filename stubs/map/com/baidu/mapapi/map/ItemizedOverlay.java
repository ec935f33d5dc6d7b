/*
 * Stand-in for the map SDK's itemized overlay (the real SDK cannot be had here): it keeps its items
 * and MapView calls onTap(index) for a tap near one of them. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> {
	private final ArrayList<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public ArrayList<T> getAllItem() {
		return items;
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}
}
