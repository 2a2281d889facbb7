package fr.rentania.general;

import java.util.Locale;

/**
 * Which command set a Star printer speaks, from its model name. TCP and USB printers report their
 * model name, Bluetooth ones only their device name, so names are matched by the series they
 * contain.
 */
public class ModelCapability
{
    /**
     * Series and the PrinterSetting emulation code of each, most specific first.
     */
    private static final String[][] SERIES = {
            {"TSP100", "2"}, {"TSP113", "2"}, {"TSP143", "2"},
            {"TSP650", "1"}, {"TSP700", "1"}, {"TSP800", "1"},
            {"SP700", "3"}, {"SP742", "3"},
            {"SM-L", "7"},
            {"SM-S", "0"}, {"SM-T", "0"}, {"MC-PRINT", "0"}, {"MPOP", "0"}, {"POP10", "0"},
            {"BSC10", "4"},
    };

    /**
     * The emulation code that PrinterSetting.getEmulation takes; StarLine (1), the series most
     * Star desktop printers speak, for names that match no series.
     */
    public static int getModel(String modelName)
    {
        if (modelName != null)
        {
            String name = modelName.toUpperCase(Locale.US).replace(" ", "");
            for (String[] series : SERIES)
            {
                if (name.contains(series[0]))
                {
                    return Integer.parseInt(series[1]);
                }
            }
        }
        return 1;
    }
}
