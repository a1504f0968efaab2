/*
 * Wraps one park's data record with its id and its distance from a given point, which is computed
 * once at construction. Equality and hash use only the id, so two entities built from the same
 * park at different points count as one in a set.
 */
package sjz.zhbc.ipark.app.info;

import sjz.zhbc.ipark.app.ui.util.AMapUtil;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class ParkEntity extends BaseEntity {

	public String id;
	public CommonDataInfo dataInfo;
	public double disToCamera;

	/**
	 * With a null dataInfo, id stays null and disToCamera 0.
	 */
	public ParkEntity(CommonDataInfo dataInfo,double listLat,double listLng) {
        this.dataInfo = dataInfo;
        if (dataInfo != null) {
            this.id = dataInfo.getString("parkId");
            double toLat = dataInfo.getDouble("lat");
            double toLng = dataInfo.getDouble("lng");
            disToCamera = AMapUtil.DistanceOfTwoPoints(listLat, listLng, toLat, toLng);
        }
	}

	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null)
			return false;
		ParkEntity park = (ParkEntity)o;    
		if(!park.id.equals(this.id))
			return false;
		return true;    
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
