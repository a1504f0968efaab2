/*
 * Serializable pair of an image type string and its URL, both set once through the constructor.
 */
package sjz.zhbc.ipark.app.ui.activity.vo;

import java.io.Serializable;

public class ImageVo implements Serializable{
	private static final long serialVersionUID = 517014726046703483L;
	public String type;
	public String imageUrl;
	public ImageVo(String type ,String imageUrl){
		this.type = type;
		this.imageUrl = imageUrl;
	}
}
