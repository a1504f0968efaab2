/*
 * Month-grid date picker drawn entirely on a Canvas. onMeasure fixes the size from the screen,
 * onLayout builds the Surface metrics and paints, and onDraw fills a 42-cell array of day numbers
 * for the month in curDate and paints each cell. Days before today get the expired bitmap, all
 * other days the unavailable one, and days given to setMayClickDate get the available bitmap on
 * top. A touch-down toggles the tapped day in two parallel selection lists, and touch-up hands the
 * padded list to the listener; clickLeftMonth and clickRightMonth move curDate, and the caller
 * redraws with refreshView.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sjz.zhbc.ipark.app.R;

public class CalendarView extends View implements View.OnTouchListener {

	private static final String TAG = "anCalendar";

	/**
	 * Dereferenced on every ACTION_UP without a null check, so it must be set before the view
	 * receives touches.
	 */
	private OnItemClickListener onItemClickListener;

	/** 手指按上去的日期 **/
	private Date downDate;

	/** 一些设置值 **/
	private Surface surface;

	/** 日历 **/
	private Calendar calendar;

	/** 当前在哪个日期格子按下 **/
	private int downIndex;

	/** 当前显示的月份的初一所在的格子 **/
	private int curStartIndex;

	/** 当前显示的月份之后第一个格子 **/
	private int curEndIndex;

	/** 手指按上去时的日期 **/
	private int clickDate = -1;

	/**
	 * Every date computation resets calendar from this value before reading, so calendar holds no
	 * lasting state of its own.
	 */
	private Date curDate;

	/** 已选日期（格式：“yyyy-m-d-格子下标”） **/
	private List<String> choiceDate;

	/** 已选日期（格式：“yyyy-mm-dd”） **/
	private ArrayList<String> choiceDates;

	/**
	 * Day number for each cell of the 6x7 grid, row by row, with Sunday in column 0; calculateDate
	 * refills it on every draw.
	 */
	private int[] date = new int[42];

	/**
	 * Unpadded year-month-day, computed once in init and used as the cutoff for expired days.
	 */
	private String today;

	private Map<String, Object> selectedDate;

	/** 区别多选单选 **/
	private boolean isSelectMore;

	/**
	 * Unpadded year-month-day strings, matched exactly against getYearAndmonth() plus the day
	 * number, so zero-padded entries never match.
	 */
	private List<String> mayClickDates;

	public interface OnItemClickListener {
		/**
		 * 拿到已选日期列表 (String的格式为：“yyyy-mm-dd”) 如：2015-08-03
		 **/
		void OnItemClick(ArrayList<String> dates);
	}

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mayClickDates = new ArrayList<String>();
		choiceDate = new ArrayList<String>();
		choiceDates = new ArrayList<String>();
		selectedDate = new HashMap<String, Object>();
		isSelectMore = false;
		curDate = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		surface = new Surface();
		surface.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(surface.bgColor);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		today = year + "-" + month + "-" + day;
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent measure specs are ignored: a 1080x1920 screen always gives 972x768.
		surface.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		surface.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.4);
		int measureWidth = MeasureSpec.makeMeasureSpec(surface.width,
				MeasureSpec.EXACTLY);
		int measureHeight = MeasureSpec.makeMeasureSpec(surface.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(measureWidth, measureHeight);
		super.onMeasure(measureWidth, measureHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
				+ " left:" + left + " top:" + top + " right:" + right
				+ " bottom:" + bottom);
		// Surface.init needs the width and height set in onMeasure and must run before the first
		// onDraw; it reruns only on a size change.
		if (changed) {
			surface.init();
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画星期
		float baseLine = surface.monthHeight + surface.weekHeight * 3.0f / 4;
		for (int i = 0; i < surface.weekText.length; i++) {
			float offsetX = i * surface.cellWidth;
			float textWidth = surface.weekPaint
					.measureText(surface.weekText[i]);
			offsetX += (surface.cellWidth - textWidth) / 2;
			canvas.drawText(surface.weekText[i], offsetX, baseLine,
					surface.weekPaint);
		}
		// 画日期文字、背景图
		calculateDate();
		for (int i = 0, count = date.length; i < count; i++) {
			int textColor = surface.textColor;
			int textColorBlack = surface.textColorBlack;
			if (isLastMonth(i) || isNextMonth(i)) {
				// 上一月下一月
			} else {
				// True only for days strictly before today, so today itself gets the unavailable
				// bitmap.
				if (compareTwoDate(today, getYearAndmonth() + "-"+date[i]) == true) {
					drawPicture(canvas, i, "outDate");
				} else {
					drawPicture(canvas, i, "unavailable");
				}
				drawCellText(canvas, i, date[i] + "", textColor);
				// Selectable days are drawn again over the first bitmap, with dark text.
				for (int j = 0; j < mayClickDates.size(); j++) {
					if (mayClickDates.get(j).equals(
							getYearAndmonth() + "-" + date[i])) {
						drawPicture(canvas, i, "available");
						drawCellText(canvas, i, date[i] + "", textColorBlack);
					}
				}
			}
		}
		// 画选择的背景
		drawDownOrSelectedBg(canvas);
		super.onDraw(canvas);
	}

	/** 判断日期now是否早于今天tod **/
	private boolean compareTwoDate(String tod,String now) {
		// Compares year, then month, then day as numbers; with today at day 3 of a month, day 2
		// gives true and day 3 false. Both strings need three numeric parts split by '-', or
		// parsing throws.
		boolean flag = true;
		
		String[] today = tod.split("-");
		String[] old = now.split("-");
		int todayYear = Integer.parseInt(today[0]);
		int todayMonth = Integer.parseInt(today[1]);
		int todayDay = Integer.parseInt(today[2]);
		int oldYear = Integer.parseInt(old[0]);
		int oldMonth= Integer.parseInt(old[1]);
		int oldDay = Integer.parseInt(old[2]);
		if (todayYear < oldYear) {
			flag = false;
		} else if (todayYear == oldYear) {
			// 同一年
			if (todayMonth < oldMonth) {
				flag = false;
			} else if (todayMonth == oldMonth) {
				// 同一月
				if (todayDay <= oldDay) {
					flag = false;
				}
			}
		}
		return flag;
	}

	// 选择的时候背景
	private void drawDownOrSelectedBg(Canvas canvas) {
		// downDate stays null until the first touch, so no selection is overlaid before then.
		if (null != downDate) {
			// 画选择的背景
			for (int i = 0; i < choiceDate.size(); i++) {
				// Entries are year-month-day-cellIndex; only those of the displayed month are
				// drawn, at their stored cell, since one month always lays out the same way.
				String[] ya = choiceDate.get(i).split("-");
				if (getYearAndmonth().equals(ya[0] + "-" + ya[1])) {
					drawPicture(canvas,Integer.parseInt(ya[3]),"Selected");
					drawCellText(canvas, Integer.parseInt(ya[3]),
							date[Integer.parseInt(ya[3])] + "", surface.textColor);
				}
			}
		}
	}

	private void drawPicturess(Canvas canvas) {
		
	}

	private void drawPicture(Canvas canvas, int i, String string) {
		int x, y;
		// y receives the column (1-7) and x the row (1-6).
		y = getXByIndex(i);
		x = getYByIndex(i);
		String type = string;
		Resources ress = getResources();
		Bitmap bmpp = null;
		// string must be one of these four keys; the bitmap is decoded again on each call.
		if (type.equals("available")) {
			bmpp = BitmapFactory.decodeResource(ress, R.drawable.kexuan_da);
		} else if (type.equals("unavailable")) {
			bmpp = BitmapFactory.decodeResource(ress, R.drawable.bukexuan_da);
		} else if (type.equals("outDate")) {
			bmpp = BitmapFactory.decodeResource(ress, R.drawable.yiguoqi_da);
		} else if (type.equals("Selected")) {
			bmpp = BitmapFactory.decodeResource(ress, R.drawable.yixuan_da);
		}
		// With cellWidth 100, column 3 gives centre 250; the bitmap is shifted by half its size to
		// centre on it.
		float offsetY = surface.monthHeight + surface.weekHeight
				+ (x - 1) * surface.cellHeight + surface.cellHeight * 1.0f / 2;
		float offsetX = surface.cellWidth * (y - 1) + surface.cellWidth * 1.0f
				/ 2;
		canvas.drawBitmap(bmpp, offsetX - bmpp.getWidth() / 2, offsetY
				- bmpp.getHeight() / 2, null);
	}

	/**
	 * 计算日子
	 */
	private void calculateDate() {
		// 二维转一维处理日期[][]=>[7*i + j]，使用一维数组画日期
		calendar.setTime(curDate);
		calendar.set(Calendar.DATE, 1);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(TAG, "day in week:" + day);
		int start = day;
		// DAY_OF_WEEK runs 1 (Sunday) to 7; a Sunday start maps to cell 7, not 0, leaving a whole
		// leading row of previous-month days. Wednesday (4) gives start 3.
		if (start == 1) {
			start = 8;
		}
		start -= 1;// 周日是第一天
		curStartIndex = start;
		date[start] = 1;
		if (start > 0) {
			// Day 0 rolls back to the previous month's last day, which is counted down into cells
			// start-1 to 0.
			calendar.set(Calendar.DATE, 0);
			int dayInmonth = calendar.get(Calendar.DATE);
			for (int i = start - 1; i >= 0; i--) {
				date[i] = dayInmonth;
				dayInmonth--;
			}
			calendar.set(Calendar.DATE, date[0]);
		}
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		// Day 0 of the next month is this month's last day, i.e. its length.
		calendar.set(Calendar.DATE, 0);
		int maxDate = calendar.get(Calendar.DATE);
		for (int i = 1; i < maxDate; i++) {
			date[start + i] = i + 1;
		}
		// start is at most 7 and maxDate at most 31, so the month fits in 42 cells; a 30-day month
		// with start 3 fills cells 3..32, sets curEndIndex 33 and cells 33..41 to 1..9.
		curEndIndex = start + maxDate;
		for (int i = start + maxDate; i < 42; i++) {
			date[i] = i - (start + maxDate) + 1;
		}
		if (curEndIndex < 42) {
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.DATE, date[41]);
	}

	private void drawCellText(Canvas canvas, int i, String text, int textColor) {
		int x, y;
		y = getXByIndex(i);
		x = getYByIndex(i);

		surface.datePaint.setColor(textColor);
		// Baseline at three fifths of the cell height, text centred in the column.
		float offsetY = surface.monthHeight + surface.weekHeight
				+ (x - 1) * surface.cellHeight + surface.cellHeight * 3.0f / 5;
		float offsetX = surface.cellWidth * (y - 1)
				+ (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
		canvas.drawText(text, offsetX, offsetY, surface.datePaint);
	}

	private boolean isLastMonth(int i) {
		return i < curStartIndex;
	}

	private boolean isNextMonth(int i) {
		return i >= curEndIndex;
	}

	/**
	 * Index 10 gives column 4; getYByIndex gives row 2 for it.
	 */
	private int getXByIndex(int row) {
		return row % 7 + 1;
	}

	private int getYByIndex(int index) {
		return index / 7 + 1;
	}

	/**
	 * 获取完整的年份月份
	 * @return
	 */
	public String getYearAndmonth() {
		String data;
		// Month is not padded, so month 8 yields year-8; this prefix keys mayClickDates and
		// choiceDate.
		calendar.setTime(curDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		data = year + "-" + month;
		return data;
	}
	
	/**
	 * 获取完整的年份月份天数
	 * @return
	 */
	public String getYearAndmonthAndDay() {
		String data;
		calendar.setTime(curDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int n = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String ms = month + "";
		String ds = day + "";
		if (month <= 9 && month > 0) {
			ms = "0" + month;
		}
		if (day <= 9 && day > 0) {
			ds = "0" + day;
		}
		// Month and day are zero-padded and the last part is the month's length; the day is
		// curDate's, not a selected one.
		data = year + "-" + ms + "-" + ds + "-" + n;
		return data;
	}
	
	/**
	 * 左切换日期
	 * 
	 * @return
	 */
	public String clickLeftMonth() {
		calendar.setTime(curDate);
		// Calendar.add clamps the day, so day 31 moved into a 30-day month becomes 30 in curDate.
		// Nothing is redrawn here.
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		return getYearAndmonthAndDay();
	}

	/**
	 * 右切换日期
	 * 
	 * @return
	 */
	public String clickRightMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate = calendar.getTime();
		return getYearAndmonthAndDay();
	}

	public void refreshView() {
		invalidate();
	}

	public void setCalendarData(Date date) {
		calendar.setTime(date);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	/**
	 * Layout metrics and paints shared by the drawing code; width and height come from onMeasure
	 * and init derives the rest.
	 */
	private class Surface {
		public float density;// 密度
		public int width;
		public int height;
		public float borderWidth;
		public float cellWidth;
		public float cellHeight;
		public float monthHeight;
		public float weekHeight;
		public Paint monthPaint;
		public Paint datePaint;
		public Paint weekPaint;
		public Paint borderPaint;
		public Paint monthChangeBtnPaint;
		public Paint cellBgPaint;
		public Path boxPath;
		public int bgColor = Color.parseColor("#efeff4");
		private int textColor = Color.WHITE;
		private int textColorBlack = Color.parseColor("#333333");
		private int btnColor = Color.parseColor("#666666");

		private int borderColor = Color.parseColor("#CCCCCC");
		public int cellSelectedColor = Color.parseColor("#99CCFF");
		public String[] weekText = { "日", "一", "二", "三", "四", "五", "六" };

		public void init() {
			// Header height is 1.3 x 0.7 = 0.91 of a provisional seventh; six rows share the
			// remainder. Height 700 gives weekHeight 91 and cellHeight 101.5.
			cellHeight = height / 7f;
			monthHeight = 0f;
			weekHeight = cellHeight + 0.3f * cellHeight;
			weekHeight *= 0.7;
			cellHeight = (height - monthHeight - weekHeight) / 6f;
			cellWidth = width / 7f;

			// 设置画笔
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderWidth = (float) (1 * density * 0.5);
			if (borderWidth < 1) {
				borderWidth = 1;
			}
			borderPaint.setStrokeWidth(borderWidth);

			monthPaint = new Paint();
			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);
			float textSize = cellHeight * 0.4f;
			monthPaint.setTextSize(textSize);
			monthPaint.setTypeface(Typeface.DEFAULT_BOLD);

			weekPaint = new Paint();
			weekPaint.setColor(textColorBlack);
			weekPaint.setAntiAlias(true);
			textSize = weekHeight * 0.5f;
			weekPaint.setTextSize(textSize);
			weekPaint.setTypeface(Typeface.DEFAULT);

			datePaint = new Paint();
			datePaint.setColor(Color.parseColor("#333333"));
			datePaint.setAntiAlias(true);
			textSize = cellHeight * 0.4f;
			datePaint.setTextSize(textSize);
			datePaint.setTypeface(Typeface.DEFAULT);

			boxPath = new Path();
			boxPath.rLineTo(width, 0);
			boxPath.moveTo(0, monthHeight + weekHeight);
			boxPath.rLineTo(width, 0);
			for (int i = 1; i < 6; i++) {
				boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
				boxPath.rLineTo(width, 0);
				boxPath.moveTo(i * cellWidth, monthHeight);
				boxPath.rLineTo(0, height - monthHeight);
			}
			boxPath.moveTo(cellWidth * 6, monthHeight);
			boxPath.rLineTo(0, height - monthHeight);

			// 按钮
			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			monthChangeBtnPaint.setColor(btnColor);

			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
		}

	}

	/** 设置可选日期 **/
	public void setMayClickDate(ArrayList<String> dates) {
		// Entries are copied into the view's own list, so later changes to dates do not reach it.
		mayClickDates.clear();
		for (int i = 0; i < dates.size(); i++) {
			mayClickDates.add(dates.get(i));
		}
	}

	/** 按坐标选中或取消选中日期 **/
	private void setSelectedDateByCoor(float x, float y) {

		// Taps on the weekday header select nothing but still redraw.
		if (y > surface.monthHeight + surface.weekHeight) {
			// m is the 1-based column and n the row; with cellWidth 100, header 91 and cellHeight
			// 101.5, a touch at (250, 300) lands in column 3, row 3, cell 16.
			int m = (int) (Math.floor(x / surface.cellWidth) + 1);
			int n = (int) (Math.floor(((y - (surface.monthHeight + surface.weekHeight)) / Float
					.valueOf(surface.cellHeight))) + 1);

			downIndex = (n - 1) * 7 + m - 1;
			clickDate = date[downIndex];
			Log.d(TAG, "downIndex:" + downIndex);
			calendar.setTime(curDate);
			downDate = calendar.getTime();
			// The key includes the cell index, so a neighbouring-month cell with the same day
			// number never matches a selection.
			String ss = getYearAndmonth() + "-" + clickDate + "-"+ downIndex;
			
			// Both lists are appended together, so the same index removes the matching padded
			// entry.
			if (choiceDate.contains(ss)) {
				for (int i = 0; i < choiceDate.size(); i++) {
					if (choiceDate.get(i).equals(ss)) {
						choiceDate.remove(i);
						choiceDates.remove(i);
					}
				}
			} else {
				if (!choiceDate.contains(ss)) {
					// Only selectable days of the displayed month can be added.
					if (!isNextMonth(downIndex) && !isLastMonth(downIndex)) {
						if (mayClickDates.contains(getYearAndmonth() + "-"+ clickDate)) {
							choiceDate.add(getYearAndmonth() + "-"+ clickDate + "-" + downIndex);
							String[] ya = getYearAndmonth().split("-");
							String month = ya[1] + "";
							if (Integer.parseInt(month) <= 9
									&& Integer.parseInt(month) > 0) {
								month = "0" + month;
							}
							String day = clickDate + "";
							if (clickDate <= 9 && clickDate > 0) {
								day = "0" + day;
							}
							choiceDates.add(ya[0] + "-" + month + "-" + day);
						}
					}
				}
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The listener gets the view's own list, not a copy, holding every selection so far.
			onItemClickListener.OnItemClick(choiceDates);
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			setSelectedDateByCoor(event.getX(), event.getY());
			break;
		default:
			break;
		}
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
