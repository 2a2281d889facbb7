package fr.rentania.print;

import core.base.BaseSort;

public class PrintSort  extends BaseSort<PrintModel>
{
    // Selected printers come first, ordered by the time they were selected
    @Override
    public int compare(PrintModel dishModel1, PrintModel dishModel2)
    {
        int result = 0;

        if (dishModel1.select && dishModel2.select)
        {
            if (dishModel1.selectTime == dishModel2.selectTime)
            {
                result = 0;
            }
            else
            {
                // The earlier selectTime sorts first.
                result = ((dishModel1.selectTime - dishModel2.selectTime) <= 0) ? -1 : 1;
            }
        }
        else
        {
            // A selected printer sorts before an unselected one. Two unselected printers compare
            // equal.
            result = (!dishModel1.select) ? (dishModel2.select) ? 1 : 0 : -1;
        }
        return result;
    }
}
