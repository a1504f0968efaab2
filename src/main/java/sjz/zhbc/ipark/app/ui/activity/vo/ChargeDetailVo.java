package sjz.zhbc.ipark.app.ui.activity.vo;

import java.io.Serializable;

/**
 * Holds the start and target coordinates as strings; the charge list asks for the stations
 * between them.
 */
public class ChargeDetailVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String locationLon;
	public String locationLat;
	public String toLat;
	public String toLon;
	
}
