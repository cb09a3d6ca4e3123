// Stand-in for the legend style of the com.rentavan.charts library (not in the tree, not served):
// the box of the legend and its rows, each a symbol in the series' colour and the series title.
// Text sizes are in sp, other sizes in dp; the text alignment takes View.TEXT_ALIGNMENT_* values.
package com.rentavan.charts;

import android.graphics.Color;
import android.view.View;

public class LegendStyle {

    private float textSize = 12;
    private int textColor = Color.BLACK;
    private int textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
    private float cornerRadius;
    private int borderColor = Color.BLACK;
    private float borderWidth;
    private boolean symbolsShown = true;
    private int backgroundColor = Color.TRANSPARENT;
    private Legend.SymbolAlignment symbolAlignment = Legend.SymbolAlignment.LEFT;
    private float symbolWidth = 12;
    private float padding = 4;
    private float symbolLabelGap = 4;
    private float symbolCornerRadius;
    private float rowVerticalMargin = 2;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setSymbolsShown(boolean symbolsShown) {
        this.symbolsShown = symbolsShown;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSymbolAlignment(Legend.SymbolAlignment symbolAlignment) {
        this.symbolAlignment = symbolAlignment;
    }

    public void setSymbolWidth(float symbolWidth) {
        this.symbolWidth = symbolWidth;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setSymbolLabelGap(float symbolLabelGap) {
        this.symbolLabelGap = symbolLabelGap;
    }

    public void setSymbolCornerRadius(float symbolCornerRadius) {
        this.symbolCornerRadius = symbolCornerRadius;
    }

    public void setRowVerticalMargin(float rowVerticalMargin) {
        this.rowVerticalMargin = rowVerticalMargin;
    }

    float getTextSize() {
        return textSize;
    }

    int getTextColor() {
        return textColor;
    }

    int getTextAlignment() {
        return textAlignment;
    }

    float getCornerRadius() {
        return cornerRadius;
    }

    int getBorderColor() {
        return borderColor;
    }

    float getBorderWidth() {
        return borderWidth;
    }

    boolean isSymbolsShown() {
        return symbolsShown;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    Legend.SymbolAlignment getSymbolAlignment() {
        return symbolAlignment;
    }

    float getSymbolWidth() {
        return symbolWidth;
    }

    float getPadding() {
        return padding;
    }

    float getSymbolLabelGap() {
        return symbolLabelGap;
    }

    float getSymbolCornerRadius() {
        return symbolCornerRadius;
    }

    float getRowVerticalMargin() {
        return rowVerticalMargin;
    }
}
