package fr.rentania.localizereceipts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import fr.rentania.general.PrinterSetting;

/**
 * Draws a receipt's text, black on white, into a bitmap as wide as the paper, sized so that a line
 * of THREE_INCH_SIZE25_MS_GOTHIC characters fills the width. Each language gives its typeface.
 */
public abstract class ILocalizeReceipts
{
    private int paperSize = PrinterSetting.PAPER_SIZE_THREE_INCH;
    private String textToPrint = null;
    private Context context = null;

    public static ILocalizeReceipts createLocalizeReceipts(int language, int paperSize)
    {
        // English is the only language the tickets are written in.
        ILocalizeReceipts localizeReceipts = new EnglishReceipts();
        localizeReceipts.paperSize = paperSize;
        return localizeReceipts;
    }

    protected abstract Typeface getTypeface();

    public void setTextToPrint(String textToPrint)
    {
        this.textToPrint = textToPrint;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public Bitmap createRasterReceiptImage()
    {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(getTypeface());
        // Measured at size 100, then scaled so the widest line just fits the paper.
        paint.setTextSize(100);
        float lineWidth = paint.measureText(PrinterSetting.generateSpace(PrinterSetting.THREE_INCH_SIZE25_MS_GOTHIC));
        paint.setTextSize(lineWidth > 0 ? 100 * paperSize / lineWidth : 100);

        StaticLayout layout = new StaticLayout(textToPrint == null ? "" : textToPrint, paint, paperSize,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        Bitmap bitmap = Bitmap.createBitmap(paperSize, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }
}
