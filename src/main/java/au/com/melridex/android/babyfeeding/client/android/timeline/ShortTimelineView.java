/*
 * Draws one day as a horizontal row in layers: background, a shaded "future" region from now
 * onward on the first day, a label strip, one coloured block per tick, hour markers with labels,
 * and a red now line on the first day. onDraw hands everything to drawTimeline, whose call order
 * decides what sits on top. Pixel sizes and the row's font colour are read once in the
 * constructor, while skin colours are fetched again on every draw. Blocks come from setTicks, and
 * setShowNoTickLabels should be called before the first draw because it changes the label strip
 * height that most drawing steps use.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ShortTimelineView extends View {

	/**
	 * Only ONE_DAY (86,400,000 ms) is used here: it turns the time elapsed today into a fraction
	 * of the view width.
	 */
	private static final float ONE_MINUTE = 60 * 1000;
	private static final float ONE_HOUR = ONE_MINUTE * 60;
	private static final float ONE_SECOND = 1000;
	private static final float ONE_DAY = ONE_HOUR * 24;

	private static final int TICK_TYPE_OPACITY = 100;
	/**
	 * One marker position per hour; drawLabelTicks visits 0 through 24 inclusive, so both edges of
	 * the row are positions too.
	 */
	private static final int COUNT_OF_TICKS = 24;
	
	/**
	 * Starts empty, so a draw before setTicks paints no blocks.
	 */
	private List<TodayTimelineTick> ticks = new ArrayList<TodayTimelineTick>();
	private boolean showNoTickLabels;
	private boolean isCompacted;
	/**
	 * Only rows whose index is a multiple of 3 get the superimposed date in compact mode.
	 */
	private int rowIndex = 0;
	private final int fontColorOnTimelineRow;
	private final Date date;

	private int short_timeline_view_single_tick_width;
	private int short_timeline_view_label_size;
	private int short_timeline_view_major_marker_padding_between_tip_and_label;
	private int short_timeline_no_duration_width;
	private int short_timeline_minimum_duration_width;
	private final InternationalizableDateFormatter internationalizableDateFormatter;
	/**
	 * Height of the label strip at the top; markers hang from its bottom edge and blocks are sized
	 * within the area below it.
	 */
	private int short_timeline_top_padding;
	private final boolean firstDay;
	private final int leftPaddingForCOmpact;
	private final int timeline_compact_superimposed_text_text_size;
	private int heightPixels;

	/**
	 * Resolves the skin's font colour and every dimension used for layout up front, so onDraw does
	 * no resource lookups for these.
	 */
	public ShortTimelineView(Context context, boolean isCompacted, Date date, int rowIndex, boolean firstDay) {
		super(context);

		this.rowIndex = rowIndex;
		this.firstDay = firstDay;
		
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		SkinConfigFactory skinConfigFactory = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		fontColorOnTimelineRow = skinConfigFactory.fontColorOnTimelineRow();
		
		this.date = date;

		this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);
		this.isCompacted = isCompacted;

		short_timeline_view_single_tick_width = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_view_single_tick_width);
		short_timeline_view_label_size = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_view_label_size);
		short_timeline_view_major_marker_padding_between_tip_and_label = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_view_major_marker_padding_between_tip_and_label);
		short_timeline_no_duration_width = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_no_duration_width);
		short_timeline_minimum_duration_width = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_minimum_duration_width);
		short_timeline_top_padding = context.getResources().getDimensionPixelSize(R.dimen.short_timeline_top_padding);
		leftPaddingForCOmpact = context.getResources().getDimensionPixelSize(R.dimen.timeline_compact_superimposed_text_left_padding);
		timeline_compact_superimposed_text_text_size = context.getResources().getDimensionPixelSize(R.dimen.timeline_compact_superimposed_text_text_size);
	}

	/**
	 * Passing true zeroes the strip height; a later call with false does not restore it, so blocks
	 * then fill the full view height.
	 */
	public void setShowNoTickLabels(boolean showNoTickLabels) {
		if (showNoTickLabels) {
			short_timeline_top_padding = 0;
		}
		this.showNoTickLabels = showNoTickLabels;
	}

	public void setTicks(List<TodayTimelineTick> ticks) {
		this.ticks = ticks;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTimeline(canvas);
	}

	/**
	 * The sequence matters: background and future shading first, then the label strip, date text
	 * and blocks, then markers and labels over them, and the now line last so nothing hides it.
	 */
	private void drawTimeline(Canvas canvas) {
		
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this.getContext());
		SkinConfigFactory skinConfigFactory = applicationPropertiesRegistry.skin().getSkinConfigFactory();

		canvas.drawColor(skinConfigFactory.colorRowColor());
		if (firstDay) {
			drawFutureBackgroundRow(canvas, skinConfigFactory);
		}
		
		Paint stroke = new Paint();
		stroke.setColor(skinConfigFactory.fontColorOnTimelineRow());
		stroke.setStrokeWidth(0);

		Paint tickTypePaint = new Paint();
		tickTypePaint.setAlpha(TICK_TYPE_OPACITY);
		tickTypePaint.setStrokeWidth(0);
		
		Paint paintText = new Paint();
		paintText.setColor(skinConfigFactory.fontColorOnTimelineRow());
		paintText.setTextSize(short_timeline_view_label_size);
		paintText.setFakeBoldText(true);
		
		drawLabelBackground(canvas, skinConfigFactory);
		drawSuperImposedDateOnBackground(canvas, skinConfigFactory);
		drawTicks(canvas, tickTypePaint);
		drawLabelTicks(canvas, stroke, paintText);
		if (firstDay) {
			drawNowLine(canvas);
		}
	}

	private void drawFutureBackgroundRow(Canvas canvas, SkinConfigFactory skinConfigFactory) {
		// Everything right of the now line, down to the bottom edge, is painted in the future-row
		// colour, covering the plain background.
		int xPositionOfLine = getXPositionOfNowLine();
		Paint paintRect = new Paint();
		paintRect.setColor(skinConfigFactory.timelineFutureRowBackground());
		canvas.drawRect(new RectF(xPositionOfLine, 0, getWidth(), getHeight()), paintRect);
	}

	private void drawNowLine(Canvas canvas) {
		int xPositionOfLine = getXPositionOfNowLine();

		final int short_timeline_view_now_line_width = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_now_line_width);
		final int short_timeline_view_now_line_triangle_size = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_now_line_triangle_size);

		Paint triangleStroke = new Paint();
		triangleStroke.setAntiAlias(true);
		triangleStroke.setColor(Color.RED);
		triangleStroke.setStrokeWidth(short_timeline_view_now_line_width);
		triangleStroke.setStyle(Style.STROKE);

		Paint stroke = new Paint();
		stroke.setAntiAlias(true);
		stroke.setColor(Color.RED);
		stroke.setStrokeWidth(short_timeline_view_now_line_width);
		stroke.setStyle(Style.FILL_AND_STROKE);

		int bottomY = getHeight();
		canvas.drawLine(xPositionOfLine, 0, xPositionOfLine, bottomY, stroke);

		// The triangle is 2 × size wide and 2 × size tall, with its base on the top edge and its
		// point facing down onto the line.
		Point topLeftTriangle = new Point(xPositionOfLine - short_timeline_view_now_line_triangle_size, 0);
		Point topRightTriangle = new Point(xPositionOfLine + short_timeline_view_now_line_triangle_size, 0);
		Point bottomTriangle = new Point(xPositionOfLine, 0 + (short_timeline_view_now_line_triangle_size * 2));

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(topLeftTriangle.x, topLeftTriangle.y);
		path.lineTo(topRightTriangle.x, topRightTriangle.y);
		path.lineTo(bottomTriangle.x, bottomTriangle.y);
		path.lineTo(topLeftTriangle.x, topLeftTriangle.y);
		path.close();
		// The line paint uses FILL_AND_STROKE, so the triangle is drawn filled rather than as an
		// outline.
		canvas.drawPath(path, stroke);
	}

	/**
	 * Places "now" by the real current time, not by this row's date. Example: at 18:00, 64,800,000
	 * / 86,400,000 = 0.75, so on an 800 px wide view x = 600.
	 */
	private int getXPositionOfNowLine() {
		DateTime now = new DateTime();
		long millisOfDayNow = now.toDate().getTime();
		long millisOfStartOfDay = now.withTimeAtStartOfDay().toDate().getTime();

		long durationIntoDayInMillis = millisOfDayNow - millisOfStartOfDay;

		float percentageIntoTheDay = (float) durationIntoDayInMillis / ONE_DAY;
		int xPositionOfLine = (int)(getWidth() * percentageIntoTheDay);
		return xPositionOfLine;
	}

	private void drawSuperImposedDateOnBackground(Canvas canvas, SkinConfigFactory skinConfigFactory) {
		// Example: rows 0, 3 and 6 get the date; rows 1, 2, 4 and 5 do not; non-compact rows never
		// do.
		if (rowIndex % 3 == 0 && isCompacted) {
			int bottomY = getHeight();
			int height = bottomY - short_timeline_top_padding;
			// The baseline sits half the text size below the middle of the area under the strip.
			// Example: height 100, padding 20, text 20 gives 100 − 40 + 10 = 70.
			int yPos = bottomY - (height / 2) + (timeline_compact_superimposed_text_text_size / 2);
			
			Paint paintText = new Paint();
			paintText.setColor(fontColorOnTimelineRow);
			paintText.setStyle(Style.FILL);
			paintText.setTextSize(timeline_compact_superimposed_text_text_size);
			paintText.setAlpha(125);
			paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			
			String date = internationalizableDateFormatter.formatEnglishDateForTimeline(this.date).toUpperCase();
			canvas.drawText(date, leftPaddingForCOmpact, yPos, paintText);
		}
	}

	private void drawLabelBackground(Canvas canvas, SkinConfigFactory skinConfigFactory) {
		// When labels are hidden there is no strip to paint, and the padding is zero anyway.
		if (!showNoTickLabels) {
			Paint paintRect = new Paint();
			paintRect.setColor(skinConfigFactory.timelineRowLabelBackground());
			paintRect.setStrokeWidth(0);

			canvas.drawRect(0, 0, getWidth(), short_timeline_top_padding, paintRect);
		}
	}

	private void drawLabelTicks(Canvas canvas, Paint paint, Paint paintText) {
		int width = getWidth();
		// Integer division: at width 1000 each step is 41, so hour 24 lands at 984, not at the
		// right edge where drawTicks places the end of the day.
		int tickIncrements = width / COUNT_OF_TICKS;

		int tickWidthMajor = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_marker_width);
		int tickWidthMinor = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_minor_marker_width);

		// In compact mode every marker uses the thin width; the heights still vary.
		if (isCompacted) {
			tickWidthMajor = tickWidthMinor;
		}

		int tickHeightMajor = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_major_marker_height);
		int tickHeightHalf = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_half_marker_height);
		int tickHeightQuarter = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_quarter_marker_height);

		for (int i = 0; i <= COUNT_OF_TICKS; i++) {
			int x = i * tickIncrements;

			int tickHeight;
			int tickWidth;

			// Hours not divisible by 3 get quarter height; 3, 9, 15 and 21 get half height; 0, 6,
			// 12, 18 and 24 get full height.
			if (isTinyMarker(i)) {
				tickHeight = tickHeightQuarter;
				tickWidth = tickWidthMinor;
			} else if (isMinorMarker(i)) {
				tickHeight = tickHeightHalf;
				tickWidth = tickWidthMajor;
			} else {
				tickHeight = tickHeightMajor;
				tickWidth = tickWidthMajor;
			}

			int yStart = short_timeline_top_padding;
			// The end y is measured from the top of the view, so the padding is added for the
			// marker to keep its full height below the strip.
			tickHeight = tickHeight + short_timeline_top_padding;

			paint.setStrokeWidth(tickWidth);
			if (isTimeToShowTick(i)) {
				// centre the tick on its position; the label below follows the shifted position
				x = x - (tickWidth / 2);
				canvas.drawLine(x, yStart, x, tickHeight, paint);
			}

			if (timeToShowTickLabel(i)) {
				// Offsets by half the font size rather than the measured text width;
				// formatLabelText pads single digits with a space so one- and two-digit labels
				// occupy similar widths.
				int middlePointOfText = (short_timeline_view_label_size / 2);
				int x_pos_for_label = x - middlePointOfText;
				// The baseline is one text height plus the gap, so labels sit inside the top strip
				// above the markers.
				int y_pos_for_label = short_timeline_view_label_size + short_timeline_view_major_marker_padding_between_tip_and_label;
				canvas.drawText(formatLabelText(i), x_pos_for_label, y_pos_for_label, paintText);
			}
		}
	}

	/**
	 * Each block is anchored to the bottom edge; its horizontal span comes from start/end
	 * fractions of the full width and its height from a fraction of the area below the strip.
	 */
	private void drawTicks(Canvas canvas, Paint tickTypePaint) {
		int width = getWidth();
		int bottomY = getHeight();

		int height = bottomY - short_timeline_top_padding;

		// The largest start x that still leaves room for a minimum-width block inside the view.
		int xPositionOfOvershoot = width - short_timeline_minimum_duration_width;

		for (TodayTimelineTick tick : ticks) {

			int color = tick.getColor();
			int startX = (int) (width * tick.getPercentageStart());
			// A block starting near midnight is pulled left so it stays fully visible rather than
			// running off the right edge.
			if (startX > xPositionOfOvershoot) {
				startX = xPositionOfOvershoot;
			}
			int endX;

			if (tick.isHasDuration()) {
				int endXDperceated = (int) (width * tick.getPercentageEnd());

				int widthOfTick = endXDperceated - startX;

				// Example: at 800 px, start 0.5 gives x 400 and end 0.51 gives x 408; with a 20 px
				// minimum the block is widened to span 400 to 420.
				if (widthOfTick < short_timeline_minimum_duration_width) {
					// snap to minimum width
					endX = startX + short_timeline_minimum_duration_width;
				} else {
					endX = endXDperceated;
				}
			} else {
				// Instant events have no end, so they get a fixed-width sliver starting at their
				// time.
				endX = startX + short_timeline_no_duration_width;
			}

			tickTypePaint.setColor(color);
			// Example: an alpha fraction of 0.5 gives (int) 127.5 = 127.
			int alpha = (int) (255 * tick.getPercentageOfAlpha());
			tickTypePaint.setAlpha(alpha);
			float heightOfBlock = (height * tick.getPercentageOfHeight());
			// Example: with a 100 px area below the strip and a 0.4 height fraction, the block is
			// 40 px tall, ending at the view's bottom edge.
			float topAdjusted = bottomY - heightOfBlock;
			canvas.drawRect(startX, topAdjusted, endX, bottomY, tickTypePaint);
		}
	}

	private String formatLabelText(int i) {
		// The edge positions are never labelled by timeToShowTickLabel, so the empty string here
		// is only a fallback.
		if (i == COUNT_OF_TICKS || i == 0) {
			return "";
		} else if (i < 10) {
			return " " + String.valueOf(i);
		} else {
			return String.valueOf(i);
		}
	}

	/**
	 * Labels go every 3 hours, or every 6 when compacted, never at positions 0 or 24, and not at
	 * all when labels are turned off.
	 */
	private boolean timeToShowTickLabel(int i) {
		if (showNoTickLabels) {
			return false;
		} else
		// by default every 3 hours
		if (isCompacted) {
			return i % 6 == 0 && i != 0 && i != COUNT_OF_TICKS;
		} else {
			return i % 3 == 0 && i != 0 && i != COUNT_OF_TICKS;
		}
	}

	/**
	 * The edge positions get no marker, so no line is drawn at the row's left or right border.
	 */
	private boolean isTimeToShowTick(int i) {
		return i != 0 && i != COUNT_OF_TICKS;
	}

	private boolean isTinyMarker(int i) {
		// the very tip quarter size hour ticks
		return i % 3 != 0;
	}

	private boolean isMinorMarker(int i) {
		// the very tip half size hour ticks
		return i % 6 != 0;
	}
}
