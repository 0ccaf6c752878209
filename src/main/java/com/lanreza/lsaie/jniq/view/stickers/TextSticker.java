package com.lanreza.lsaie.jniq.view.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * A text sticker; each line of the text is drawn on its own row, in one colour.
 */
public class TextSticker extends Sticker {
    private final TextPaint mPaint;
    private final String[] mLines;
    private final int mPadding;

    public TextSticker(Context context, String text, int textColor) {
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(QMUIDisplayHelper.sp2px(context, 24));
        mPaint.setColor(textColor);
        mLines = text.split("\n");
        mPadding = QMUIDisplayHelper.dp2px(context, 4);
    }

    public int getTextColor() {
        return mPaint.getColor();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    private float getLineHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    @Override
    public int getWidth() {
        float width = 0;
        for (String line : mLines) {
            width = Math.max(width, mPaint.measureText(line));
        }
        return (int) Math.ceil(width) + mPadding * 2;
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(getLineHeight() * mLines.length) + mPadding * 2;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float baseline = mPadding - mPaint.getFontMetrics().ascent;
        for (String line : mLines) {
            canvas.drawText(line, mPadding, baseline, mPaint);
            baseline += getLineHeight();
        }
    }
}
