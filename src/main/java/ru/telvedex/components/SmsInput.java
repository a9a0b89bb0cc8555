/*
 * An edit text that draws ruled lines under its text rows. Size and scroll changes recompute how
 * many rows to rule, and text changes record whether the field is empty. Drawing first strokes
 * every row slot in the line colour, then redraws the rows that hold text in the fill colour.
 */
package ru.telvedex.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ru.telvedex.R;

public class SmsInput
    extends AppCompatEditText {

  /**
   * Number of rows to rule: as many as fit in the view height, or the current text line count if
   * that is larger.
   */
  private int lineSlots;
  /**
   * Set on every text change and read in onDraw to skip the fill pass when there is no text.
   */
  private boolean empty;
  private Paint paint = new Paint();

  private int lineColor;
  private int fillColor;
  private int lineHeight;

  public SmsInput(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setStyle(Paint.Style.STROKE);
    lineColor = ContextCompat.getColor(getContext(), R.color.et_lines);
    fillColor = ContextCompat.getColor(getContext(), R.color.et_fill_lines);

    lineHeight = getLineHeight();
    updateLineCount();
  }

  private void updateLineCount() {
    // Integer division drops any partial row, e.g. height 250 with lineHeight 60 gives 4 slots;
    // seven lines of text would raise it to 7.
    lineSlots = getHeight() / lineHeight;
    if (getLineCount() > lineSlots) {
      lineSlots = getLineCount();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateLineCount();
  }

  @Override
  protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
    super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
    updateLineCount();
  }

  @SuppressLint("DefaultLocale")
  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    empty = "".equals(text.toString());
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setColor(lineColor);
    for (int idx = 0; idx < lineSlots; idx++) {
      // Row idx is ruled one line height below its top, so with paddingTop 10 and lineHeight 40
      // the lines fall at y 50, 90, 130 and so on.
      canvas.drawLine(getPaddingLeft(),
          getPaddingTop() + lineHeight + lineHeight * idx,
          getWidth() - getPaddingRight(),
          getPaddingTop() + lineHeight + lineHeight * idx,
          paint);
    }

    paint.setColor(fillColor);
    // Lines with text are drawn over the empty-slot lines in the fill colour, so those rows show
    // the second colour.
    if (!empty) {
      for (int idx = 0; idx < getLineCount(); idx++) {
        canvas.drawLine(getPaddingLeft(),
            getPaddingTop() + lineHeight + lineHeight * idx,
            getWidth() - getPaddingRight(),
            getPaddingTop() + lineHeight + lineHeight * idx,
            paint);
      }
    }
  }

}
