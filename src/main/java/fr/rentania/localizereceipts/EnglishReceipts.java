package fr.rentania.localizereceipts;

import android.graphics.Typeface;

/**
 * English tickets: a monospaced font keeps PrinterSetting's columns aligned.
 */
public class EnglishReceipts extends ILocalizeReceipts
{
    @Override
    protected Typeface getTypeface()
    {
        return Typeface.MONOSPACE;
    }
}
