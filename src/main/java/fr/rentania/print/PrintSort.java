/*
 * Compares PrintModel objects by select and selectTime for BaseSort.
 */
package fr.rentania.print;

import core.base.BaseSort;

public class PrintSort  extends BaseSort<PrintModel>
{
    // Selected printers come first, ordered by the time they were selected
    @Override
    public int compare(PrintModel printModel1, PrintModel printModel2)
    {
        int result = 0;

        if (printModel1.select && printModel2.select)
        {
            if (printModel1.selectTime == printModel2.selectTime)
            {
                result = 0;
            }
            else
            {
                // Between two selected printers, the earlier time sorts first; for example, 100
                // against 250 gives -1.
                result = ((printModel1.selectTime - printModel2.selectTime) <= 0) ? -1 : 1;
            }
        }
        else
        {
            // Here at most one is selected: the result is -1 when only the first is selected, 1
            // when only the second is, and 0 when neither is.
            result = (!printModel1.select) ? (printModel2.select) ? 1 : 0 : -1;
        }
        return result;
    }
}
