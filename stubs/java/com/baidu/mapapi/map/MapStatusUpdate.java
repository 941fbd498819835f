// Stand-in for the Baidu map SDK's MapStatusUpdate: a whole new status, or a new zoom only.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private MapStatus status;
	private float zoom;

	MapStatusUpdate(MapStatus status, float zoom) {
		this.status = status;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return status;
		}
		return new MapStatus(current == null ? null : current.target, zoom);
	}
}
