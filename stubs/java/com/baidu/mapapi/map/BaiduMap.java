// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added, the status last set and the
// marker-click listener, so that a test can read them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/**
	 * This is null until setMapStatus is called, whereas a Baidu map always reports its current
	 * status.
	 */
	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}
}
