package com.lannovan.hipception.glsl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.lannovan.hipception.dataobject.MutableFloat;

import java.util.Arrays;

public class TextureUtils {

    /**
     * Texture coordinates for CUBE's vertex order. An uploaded bitmap has its top row at t = 0,
     * so the bottom vertices take t = 1 and the bitmap shows upright.
     */
    public static final float TEXTURE_NO_ROTATION[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static void setNoTexture(int[] textureIds) {
        Arrays.fill(textureIds, OpenGlUtils.NO_TEXTURE);
    }

    /**
     * Draws text on a transparent bitmap as tall as the font's ascent plus descent and as wide as
     * the text, and loads it as a texture. widthRatio gets the bitmap's width over its height.
     */
    public static int genTextureWithText(String text, int color, float textSize, boolean bold,
                                         MutableFloat widthRatio) {
        Paint paint = createTextPaint(color, textSize, bold);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        Bitmap bitmap = createTextBitmap(paint.measureText(text), metrics);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

        widthRatio.value = (float) bitmap.getWidth() / bitmap.getHeight();
        return OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
    }

    /**
     * The monster's label in one line: its name in bold, then a smaller "CP" and the combat
     * power, on one baseline. The frame draws the rounded background pieces around it.
     * widthRatio gets the bitmap's width over its height.
     */
    public static int genPokemonMonsterNameCPTexture(String name, String cp, int color,
                                                     MutableFloat widthRatio) {
        Paint namePaint = createTextPaint(color, 64f, true);
        Paint cpLabelPaint = createTextPaint(color, 40f, true);
        Paint.FontMetrics metrics = namePaint.getFontMetrics();

        String nameText = name + "  ";
        String cpLabel = "CP ";
        float nameWidth = namePaint.measureText(nameText);
        float cpLabelWidth = cpLabelPaint.measureText(cpLabel);

        Bitmap bitmap = createTextBitmap(nameWidth + cpLabelWidth + namePaint.measureText(cp), metrics);
        Canvas canvas = new Canvas(bitmap);
        float baseline = -metrics.ascent;
        canvas.drawText(nameText, 0, baseline, namePaint);
        canvas.drawText(cpLabel, nameWidth, baseline, cpLabelPaint);
        canvas.drawText(cp, nameWidth + cpLabelWidth, baseline, namePaint);

        widthRatio.value = (float) bitmap.getWidth() / bitmap.getHeight();
        return OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
    }

    private static Paint createTextPaint(int color, float textSize, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return paint;
    }

    /**
     * At least one pixel wide, so empty text still gives a bitmap.
     */
    private static Bitmap createTextBitmap(float textWidth, Paint.FontMetrics metrics) {
        int width = Math.max(1, (int) Math.ceil(textWidth));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
