package com.lanreza.lsaie.jniq.view.stickers;

import android.graphics.Matrix;

/**
 * One undoable sticker action. Types: 101 added, 102 dragged, 103 zoomed, 104 text colour
 * changed, 105 deleted. Drag and zoom keep the matrix from before the change, a colour change
 * keeps the old colour.
 */
public class StickerRecord {
    private final int type;
    private final Sticker sticker;
    private Matrix matrix;
    private int color;

    public StickerRecord(Sticker sticker, int color) {
        this.type = 104;
        this.sticker = sticker;
        this.color = color;
    }

    public StickerRecord(int type, Sticker sticker, Matrix matrix) {
        this.type = type;
        this.sticker = sticker;
        // A copy, so later moves of the sticker leave the stored state unchanged.
        this.matrix = new Matrix(matrix);
    }

    /**
     * For add and delete records, which need only the sticker: matrix stays null and color stays
     * 0.
     */
    public StickerRecord(int type, Sticker sticker) {
        this.type = type;
        this.sticker = sticker;
    }

    public int getType() {
        return type;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getColor() {
        return color;
    }
}
