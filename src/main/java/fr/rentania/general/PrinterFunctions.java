/*
 * Builds Star printer command bytes for a receipt by drawing all of its text into a single bitmap
 * and ending with a partial cut after a paper feed. The ILocalizeReceipts must already hold its
 * text and paper size, since the image is drawn from them.
 */
package fr.rentania.general;

import android.content.res.Resources;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import fr.rentania.localizereceipts.ILocalizeReceipts;

public class PrinterFunctions
{
    /**
     * Printer commands for the receipt drawn as one raster image, then a partial cut.
     */
    public static byte[] createRasterReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, Resources resources)
    {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendBitmap(localizeReceipts.createRasterReceiptImage(), false);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }
}
