/*
 * Stand-in for the map SDK's itemized overlay (the real SDK cannot be had here): it keeps its items
 * and its marker, which MapView draws at each item's point and calls onTap(index) for a tap near one.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> {
	private final ArrayList<T> items = new ArrayList<T>();
	final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.marker = defaultMarker;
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
