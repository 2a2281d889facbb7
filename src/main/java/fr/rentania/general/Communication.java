package fr.rentania.general;

import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

/**
 * Sends commands through an open port inside a checked block, so success means the printer took
 * them, on a worker thread; the result comes back on the main thread.
 */
public class Communication
{
    public enum Result
    {
        Success,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorReadPort,
        ErrorWritePort,
    }

    public interface SendCallback
    {
        void onStatus(boolean result, Result communicateResult, String id);
    }

    /**
     * lock keeps one send at a time on the port; id comes back unchanged in the callback.
     */
    public static void sendCommands(final Object lock, final byte[] commands, final StarIOPort port, final SendCallback callback, final String id)
    {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final Result result = send(lock, commands, port);
                main.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.onStatus(result == Result.Success, result, id);
                        }
                    }
                });
            }
        }).start();
    }

    private static Result send(Object lock, byte[] commands, StarIOPort port)
    {
        if (port == null)
        {
            return Result.ErrorOpenPort;
        }
        synchronized (lock)
        {
            // Each step names the error it gives when the port throws during it.
            Result step = Result.ErrorBeginCheckedBlock;
            try
            {
                StarPrinterStatus status = port.beginCheckedBlock();
                if (status.offline)
                {
                    return Result.ErrorBeginCheckedBlock;
                }
                step = Result.ErrorWritePort;
                port.writePort(commands, 0, commands.length);
                step = Result.ErrorEndCheckedBlock;
                port.setEndCheckedBlockTimeoutMillis(30000);
                status = port.endCheckedBlock();
                if (status.coverOpen || status.receiptPaperEmpty || status.offline)
                {
                    return Result.ErrorEndCheckedBlock;
                }
                return Result.Success;
            }
            catch (StarIOPortException e)
            {
                return step;
            }
        }
    }
}
