/*
 * Serializable user profile of type, mobile, photo and age strings, with sex preset to -2 rather
 * than 0.
 */
package sjz.zhbc.ipark.app.ui.activity.vo;

import java.io.Serializable;

public class UserVo implements Serializable{
	private static final long serialVersionUID = 517014726046703483L;
	public String type;
	public String mobile;
	public int sex= -2;
	public String photo;
	public String age;
}
